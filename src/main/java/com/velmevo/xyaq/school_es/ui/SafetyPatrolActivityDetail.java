/*
 * Shows the detail of one patrol task. Task fields come from the launching Intent, the record is
 * fetched from /Api/Inspection/new_detail, and the screen is filled with the inspector, up to
 * three photos, a position text and the checklist items. initView must run before initData,
 * because the request uses the extras it reads and the response fills the adapter it builds. The
 * response's btn_status picks the button's role: 2 starts a one-shot location fix and makes the
 * button post a make-up check-in through submit. Otherwise, the task's own inspector with is_valid
 * "2" gets a scan button. Photo URLs go into the static PhotoActivity.bitmapUrl list, and
 * showImage indexes into that list.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.LocalDangerModel;
import com.velmevo.xyaq.school_es.model.PatrolItemModel;
import com.velmevo.xyaq.school_es.model.PatrolModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.MyListView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SafetyPatrolActivityDetail extends BaseActivity {

    private static final String TAG = "SafetyPatrolActivityDetail";
    @Bind(R.id.title_bar)
    TitleBarView titleBarView;
    @Bind(R.id.ed_remark)
    EditText ed_remark;
    @Bind(R.id.base_listview)
    MyListView listView;
    @Bind(R.id.teacher_name)
    TextView teacher_name;
    @Bind(R.id.teacher_time)
    TextView teacher_time;
    /**
     * HTTP client used only by submit, which sets its timeout to 60000 ms before each post.
     */
    private FinalHttp fh = new FinalHttp();
    @Bind(R.id.iv_image1)
    ImageView iv_image1;
    @Bind(R.id.iv_image2)
    ImageView iv_image2;
    @Bind(R.id.iv_image3)
    ImageView iv_image3;
    @Bind(R.id.layout_img)
    LinearLayout layout_img;
    @Bind(R.id.et_tel)
    TextView et_tel;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_remark)
    TextView tv_remark;
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_tag)
    TextView tv_tag;
    @Bind(R.id.tv_status)
    TextView mTvStatus;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.hidden_image_layout_old)
    LinearLayout layout_upload;
    /**
     * hide_check is assigned from the detail response before any rows are added to data. convert,
     * which reads it, only runs for rows, so it sees the loaded value.
     */
    private String remark, date, hide_check;
    /**
     * These stay at 0.0, 0.0 and null until a location fix or a 1002 activity result sets them.
     * submit sends whatever they hold at that moment.
     */
    private double Latitude, Longitude;
    private String address;
    /**
     * 巡查类型
     */
    private String mDataType, mTaskName, mInspId, mInspName, mFlowId, mTaskTime, mIsValid;
    CommonAdapter<PatrolItemModel> adapter;
    PatrolModel model;
    /**
     * 定位服务
     */
    private AMapLocationClient mlocationClient;
    /**
     * 定位参数
     */
    private AMapLocationClientOption mLocationOption;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> image_path = new ArrayList<String>();
    /**
     * Rows shown by the adapter. initData appends one per response item, and submit reads each
     * row's is_check and id.
     */
    List<PatrolItemModel> data = new ArrayList<PatrolItemModel>();
    String[] name;
    /**
     * Copied from the response and sent back unchanged by submit. It is 0 until the response
     * arrives.
     */
    private int btn_status = 0;

    public SafetyPatrolActivityDetail() {
        super(R.layout.activity_safety_patrol);
    }

    @Override
    public int getTitleName() {
        return R.string.home_patrol;
    }

    @Override
    public void initView() {
        // bitmapUrl is static and shared with PhotoActivity. It is emptied before this screen adds
        // its URLs, so the indexes handed to showImage start at 0.
        PhotoActivity.bitmapUrl.clear();// 清空图片缓存地址
        Bundle bundle = getIntent().getExtras();
        // If reading the extras throws, for example because getExtras() returned null, the
        // exception is only printed. Fields not yet read keep their earlier values, which is null
        // for the strings.
        try {
            teacher_time.setText(bundle.getString("task_time"));
            mDataType = bundle.getString("data_type", "");
            mTaskName = bundle.getString("task_name", "");
            mInspId = bundle.getString("insp_id", "");
            mInspName = bundle.getString("insp_name", "");
            mFlowId = bundle.getString("flow_id", "");
            mTaskTime = bundle.getString("task_time", "");
            // Unlike the other extras, is_valid has no default. initData compares it with "1", "2"
            // and "3".
            mIsValid = bundle.getString("is_valid");
            date = bundle.getString("date", DateUtils.getToDate(""));
            // task_type defaults to "1". Only "4" replaces the tag text; any other value keeps the
            // layout's text.
            if (bundle.getString("task_type", "1").equals("4")) {
                tv_tag.setText("食堂\n巡查");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvContent.setText(mTaskTime);
        mTvTitle.setText(mTaskName);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(mInspName);
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setBtnLeftOnclickListener(view -> defaultFinish(SkipType.RIGHT_OUT));

        // Binds each PatrolItemModel in data to a list_item_record_detail row.
        adapter = new CommonAdapter<PatrolItemModel>(mContext, data, R.layout.list_item_record_detail) {

            @Override
            public void convert(MyViewHolder holder, PatrolItemModel model) {
                holder.setText(R.id.tv_item_title, model.getPatrolTitle());
                CheckBox cb = holder.getView(R.id.cb_content);
                TextView state = holder.getView(R.id.tv_danger_state1);
                // Only the first danger entry is shown; initData stores at most one per item
                // anyway. Tapping the row opens DangerDetailActivity with a LocalDangerModel that
                // carries only the id. Integer.valueOf throws NumberFormatException if danger_id
                // is not numeric.
                if (model.getDangerarr() != null && model.getDangerarr().size() > 0) {
                    state.setVisibility(View.VISIBLE);
                    state.setText("隐患:" + model.getDangerarr().get(0).getDanger_code()
                            + "\t\t上传人:" + model.getDangerarr().get(0).getCreate_user());
                    state.setOnClickListener(v -> {
                        LocalDangerModel danger = new LocalDangerModel();
                        danger.setId(Integer.valueOf(model.getDangerarr().get(0).getDanger_id()));
                        Bundle b1 = new Bundle();
                        b1.putSerializable("data", danger);
                        skip(DangerDetailActivity.class, b1, SkipType.RIGHT_IN);
                    });
                } else {
                    state.setVisibility(View.GONE);
                }
                // hide_check "1" hides the checkbox. Otherwise the box is shown but disabled, and
                // it is checked for any is_check other than "0", so "1" and "2" both show as
                // checked.
                if (hide_check.equals("1")) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                    cb.setEnabled(false);
                    if (model.getIs_check().equals("0")) {
                        cb.setChecked(false);
                    } else {
                        cb.setChecked(true);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Client and option are created once and then reused. The option asks for a high-accuracy,
     * one-shot fix, so each start yields at most one callback.
     */
    private void initLocation() {
        if (mlocationClient == null) {
            // 初始化定位
            mlocationClient = new AMapLocationClient(this);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
        }
        // 设置定位回调监听
        mlocationClient.setLocationListener(amapLocation -> {
            // A null location or a non-zero error code leaves the previous coordinates and address
            // untouched. On success the text update is posted to the UI thread through
            // runOnUiThread.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LogUtils.i(TAG, "定位：" + amapLocation.getAddress());
                    Latitude = amapLocation.getLatitude();// 获取纬度
                    Longitude = amapLocation.getLongitude();// 获取经度
                    address = amapLocation.getAddress();
                    runOnUiThread(() -> et_tel.setText(address));
                }
            }
        });
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.stopLocation();
        // Stopping first means a call made while a fix is in progress restarts it instead of
        // overlapping.
        mlocationClient.startLocation();
    }

    /**
     * Makes the view visible before loading, and passes url and 6 through to ImageUtils.display.
     */
    private void setImage(ImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        ImageUtils.display(imageView, url, 6);
    }

    @Override
    public void initData() {
        // The loading dialog shown here is dismissed in onFinished, which xUtils calls after
        // success, error or cancel alike.
        loading.show();
        String url = AppShareData.getHost() + "/Api/Inspection/new_detail";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("pid", AppShareData.getUserId());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("date_time", date);
        params.addQueryStringParameter("insp_id", mInspId);
        params.addQueryStringParameter("flow_id", mFlowId);
        params.addQueryStringParameter("data_type", mDataType);
        params.addQueryStringParameter("platform", "Android");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.i("日常巡查记录", response);
                ResponseVO res = HttpUtils.getRes(response);
                // Status "1" (compared as a string) means success. Any other status shows the
                // server's message and leaves the screen unfilled.
                if (res.getStatus().equals("1")) {
                    // The data is parsed twice: into PatrolModel for the header fields, and as a
                    // raw JSONObject because the items are built by hand below.
                    model = JSON.parseObject(res.getData(), PatrolModel.class);
                    JSONObject json = JSON.parseObject(res.getData());
                    hide_check = model.getHide_check();
                    teacher_name.setText("巡查人：" + model.getUser_name());
                    mTvStatus.setText(model.getUser_name());
                    btn_status = model.getBtn_status();// 按钮状态
                    boolean hasImg = false;
                    if (!TextUtil.isEmpty(model.getImg1())) {
                        setImage(iv_image1, model.getImg1());
                        hasImg = true;
                        // Each photo's index is the list size at the time it is added. With img1
                        // empty and img2 and img3 present, img2 gets 0 and img3 gets 1, matching
                        // their positions in bitmapUrl.
                        PhotoActivity.bitmapUrl.add(model.getImg1());
                        iv_image1.setOnClickListener(v -> showImage(0));
                    }
                    if (!TextUtil.isEmpty(model.getImg2())) {
                        setImage(iv_image2, model.getImg2());
                        hasImg = true;
                        int index2 = PhotoActivity.bitmapUrl.size();
                        PhotoActivity.bitmapUrl.add(model.getImg2());
                        iv_image2.setOnClickListener(v -> showImage(index2));
                    }
                    if (!TextUtil.isEmpty(model.getImg3())) {
                        setImage(iv_image3, model.getImg3());
                        hasImg = true;
                        int index3 = PhotoActivity.bitmapUrl.size();
                        PhotoActivity.bitmapUrl.add(model.getImg3());
                        iv_image3.setOnClickListener(v -> showImage(index3));
                    }
                    // layout_img is only ever made visible here, never hidden, so the layout's own
                    // visibility applies when there is no photo.
                    if (hasImg) {
                        layout_img.setVisibility(View.VISIBLE);
                    }
                    layout_upload.setVisibility(View.GONE);
                    // Shows the saved position, or "无" when it is empty. A later location fix
                    // overwrites this text with the current address.
                    et_tel.setText(TextUtil.isEmptyText(model.getPosition(), "无"));
                    // In make-up mode the remark box stays editable, and submit sends its text as
                    // sub_remark.
                    if (model.getBtn_status() == 2) {// 补卡
                        btnSubmit.setVisibility(View.VISIBLE);
                        layout_upload.setVisibility(View.GONE);
                        initLocation();
                        tv_remark.setText("补卡备注:");
                        ed_remark.setHint("请填写补卡备注");
                        btnSubmit.setText("确定补卡");
                        btnSubmit.setOnClickListener(v -> submit());
                    } else {
                        // The scan button appears only when the logged-in user id equals the
                        // record's user_id and is_valid is "2"; in every other case the button is
                        // hidden.
                        if (AppShareData.getUserId().equals(model.getUser_id()) && mIsValid.equals("2")) {
                            initLocation();
                            btnSubmit.setText("扫码巡查");
                            btnSubmit.setVisibility(View.VISIBLE);
                            btnSubmit.setOnClickListener(v -> skip(CaptureActivity.class, SkipType.RIGHT_IN));
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                        }
                        // is_valid "1" shows the patrol remark and "3" the make-up remark, both
                        // read-only. Any other value leaves the remark box as the layout defines
                        // it.
                        if (mIsValid.equals("1")) {
                            tv_remark.setText("巡查备注:");
                            ed_remark.setEnabled(false);
                            ed_remark.setText(TextUtil.isEmptyText(model.getRemark(), "无"));
                        } else if (mIsValid.equals("3")) {
                            tv_remark.setText("补卡备注:");
                            ed_remark.setEnabled(false);
                            ed_remark.setText(TextUtil.isEmptyText(model.getSub_remark(), "无"));
                        }
                    }
                    // Each item becomes a row with name, item_id and is_check. An empty dangerarr
                    // gives an empty list, which convert treats as having no danger.
                    JSONArray items = JSON.parseArray(json.getString("items"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject itemJson = items.getJSONObject(i);
                        PatrolItemModel m = new PatrolItemModel();
                        m.setPatrolTitle(itemJson.getString("name"));
                        m.setPatrolId(itemJson.getString("item_id"));
                        m.setIs_check(itemJson.getString("is_check"));
                        JSONArray dangers = JSON.parseArray(itemJson.getString("dangerarr"));
                        List<PatrolItemModel> temp = new ArrayList<PatrolItemModel>();
                        // 只取第一条隐患
                        if (dangers.size() > 0) {
                            JSONObject dangerJson = dangers.getJSONObject(0);
                            PatrolItemModel dangerItem = new PatrolItemModel();
                            dangerItem.setDanger_id(dangerJson.getString("danger_id"));
                            dangerItem.setDanger_code(dangerJson.getString("danger_code"));
                            dangerItem.setCreate_user(dangerJson.getString("create_user"));
                            temp.add(dangerItem);
                        }
                        m.setDangerarr(temp);
                        data.add(m);
                    }
                    // Refreshes once, after all rows have been appended.
                    adapter.notifyDataSetChanged();
                } else {
                    toast(res.getMsg());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appends the exception message to the server_error string.
                toast(getString(R.string.server_error) + ex.getMessage());
            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    /**
     * Clicks on this screen are wired with lambdas in initView and initData, so this override does
     * nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 显示大图
     *
     * @param ind
     */
    private void showImage(int ind) {
        // ind is a position in PhotoActivity.bitmapUrl, which this screen filled in initData. It
        // is passed as the ID extra together with isUrl=true.
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("ID", ind);
        intent.putExtra("isUrl", true);
        startActivity(intent);
    }

    /**
     * 确定补卡
     */
    public void submit() {
        loading.setText("正在上传...");
        loading.show();
        // Joins, with commas, the ids of rows whose is_check is exactly "1"; isfirst keeps the
        // string from starting with a comma. For rows with ids 5, 6, 7 and is_check "1", "0", "1"
        // the result is "5,7". With no such rows it is empty.
        StringBuffer sb = new StringBuffer();
        boolean isfirst = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIs_check().equals("1")) {
                if (isfirst) {
                    sb.append(data.get(i).getPatrolId());
                    isfirst = false;
                } else {
                    sb.append(",");
                    sb.append(data.get(i).getPatrolId());
                }
            }
        }
        AjaxParams ap = new AjaxParams();
        ap.put("flow_id", mFlowId);
        ap.put("pid", AppShareData.getUserId());
        ap.put("account_id", AppShareData.getEnterpriseId());
        ap.put("insp_id", mInspId);
        // Numbers are sent as text: btn_status 2 becomes "2", and with no fix the coordinates go
        // as "0.0".
        ap.put("btn_status", btn_status + "");
        ap.put("data_type", mDataType);
        ap.put("sub_remark", ed_remark.getText().toString());
        ap.put("itemids_arr", sb.toString());
        ap.put("position", address);
        ap.put("longitude", Longitude + "");
        ap.put("latitude", Latitude + "");
        // The three image fields are always sent empty from this screen.
        ap.put("img1", "");
        ap.put("img2", "");
        ap.put("img3", "");
        fh.configTimeout(60000);
        fh.post(AppShareData.getHost() + "/Api/Inspection/new_saveinfo", ap, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.i("巡查数据error", t.toString());
                // Every failure shows the time_out message, whatever its cause, and closes the
                // loading dialog.
                toast(R.string.time_out);
                loading.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    LogUtils.i("巡查数据", "" + response);
                    JSONObject json = JSON.parseObject(response);
                    loading.dismiss();
                    // Here the status is read as an int, while initData compares the detail status
                    // as a string. Success closes the screen; any other status shows the server's
                    // msg.
                    if (json.getIntValue("status") == 1) {
                        toast("补卡成功");
                        defaultFinish(SkipType.RIGHT_OUT);
                    } else {
                        toast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON only closes the dialog, with no message to
                    // the user.
                    e.printStackTrace();
                    loading.dismiss();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and destroyed. It is set to null so a later initLocation
        // builds a new one.
        if (mlocationClient != null) {
            LogUtils.i("结束定位");
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results with request code 1002 are used. Missing lat or lon extras become
        // 0.0, and the address text replaces whatever et_tel showed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    Latitude = intent.getDoubleExtra("lat", 0.0);
                    Longitude = intent.getDoubleExtra("lon", 0.0);
                    et_tel.setText(intent.getStringExtra("address"));
                    break;

                default:
                    break;
            }
        }
    }

}
