/*
 * Runs one patrol inspection task on screen. initView reads the task from the intent extras,
 * builds the photo grid, the video button and the location request, and sets up a checklist
 * adapter over data. initData fills data with the task's check items from the server. A row is
 * either checked (is_check "1") or unchecked, and an unchecked row may carry a danger degree
 * returned from DangerUploadActivity into the row held in checkItem. submit checks the rules,
 * joins the checked item ids, and posts the record with up to three photos and an optional video.
 * On failure it saves the record locally. On success it uploads every stored danger one at a time,
 * using index as the cursor, and then closes.
 */
package com.velmevo.xyaq.school_es.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseFragmentActivity;
import com.velmevo.xyaq.school_es.db.DBHandler;
import com.velmevo.xyaq.school_es.im.ui.VideoActivity;
import com.velmevo.xyaq.school_es.model.DangerModel;
import com.velmevo.xyaq.school_es.model.PatrolItemModel;
import com.velmevo.xyaq.school_es.model.PatrolModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.model.SafePatrolModel;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Bimp;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.velmevo.xyaq.school_es.view.MyListView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.VideoInputDialog2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SafetyPatrolActivity extends BaseFragmentActivity {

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
    @Bind(R.id.tv_tag)
    TextView tv_tag;
    @Bind(R.id.ll_loc)
    LinearLayout ll_loc;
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
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_status)
    TextView mTvStatus;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.addaudio)
    ImageView addaudio;
    @Bind(R.id.item_delete)
    Button item_delete;

    /**
     * Task detail parsed in initData. Its btn_status and item_open values decide how submit labels
     * the remark and how each row starts out.
     */
    PatrolModel model;
    String[] name;
    String remark;

    /**
     * Read once when the activity is constructed. A value of "1" makes submit refuse to post until
     * bmp holds at least one photo.
     */
    private String photoRequired = PrefsHelper.getPrefsHelper().getPref("insp_pic_upload", "0");

    /**
     * Shared client for the main record post. submitDanger creates its own client for each danger.
     */
    private FinalHttp fh = new FinalHttp();
    /**
     * Photos in grid order. The grid's cell count and submit's img1–img3 slots both come from its
     * size, and the grid delete button removes the same index from this list, image_path and
     * PhotoActivity.bitmap, so the three lists stay parallel.
     */
    public List<Bitmap> bmp = new ArrayList<>();
    public List<String> image_path = new ArrayList<>();

    /**
     * Rows behind the checklist adapter. checkItem and holder.getPosition() are indexes into this
     * list.
     */
    List<PatrolItemModel> data = new ArrayList<>();
    private String mDataType, mTaskName, mInspId, mInspName, mFlowId, mTaskTime, date;
    CommonAdapter<PatrolItemModel> adapter;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private boolean isfirst = true;
    /**
     * Both stay 0.0 until a location fix or a 1002 result arrives. submit sends them as text, for
     * example "0.0".
     */
    private double Latitude, Longitude;
    /**
     * Null until the first successful fix or a 1002 result. submit posts it as position either
     * way.
     */
    private String address;
    // position of the item whose danger report is being edited
    private int checkItem = -1;
    public static final int REQUEST_DANGER_REPORT = 1003;

    private Uri imageUri;
    private String filePath;
    private Bitmap photo;
    /**
     * Server URL of the uploaded clip. When it is empty, submit sends no video or video_img
     * fields.
     */
    private String videourl = "";
    /**
     * Local file of the recorded clip. Empty or null puts the addaudio button in record mode;
     * otherwise a tap plays the clip.
     */
    private String path;
    private Bitmap thumb;
    private String[] img_arr = null;
    /**
     * Cursor into dangers for the sequential danger upload. It starts at 0 and only ever increments.
     */
    private int index = 0;
    DBHandler dbHandler = null;
    /**
     * Value "4" only changes the tag label in initView.
     */
    private String mTaskType = "1";
    /**
     * Chooses the key for the remark text in submit: 1 sends remark, 2 sends sub_remark, and any
     * other value sends no remark.
     */
    private int btn_status = 0;
    /**
     * Built fresh on each submit and sent with the patrol record and with every danger uploaded
     * after it.
     */
    private String saveId;

    /**
     * Passes the screen's layout resource to the base activity.
     */
    public SafetyPatrolActivity() {
        super(R.layout.activity_safety_patrol);
    }

    @Override
    public int getTitleName() {
        return R.string.home_patrol;
    }

    @Override
    public void initView() {
        // Must be assigned before the adapter below is built, because its delete and reset
        // handlers call dbHandler.
        dbHandler = DBHandler.getInstance(this);
        // PhotoActivity.bitmap is static, so it is emptied here to start in step with the new,
        // empty bmp.
        PhotoActivity.bitmap.clear();
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle throws on the first call and is swallowed. The task fields then
        // stay null and date is never set.
        try {
            teacher_time.setText(bundle.getString("task_time"));
            mDataType = bundle.getString("data_type", "");
            mTaskName = bundle.getString("task_name", "");
            mInspId = bundle.getString("insp_id", "");
            mInspName = bundle.getString("insp_name", "");
            mFlowId = bundle.getString("flow_id", "");
            mTaskTime = bundle.getString("task_time", "");
            date = bundle.getString("date", DateUtils.getToDate(""));
            mTaskType = bundle.getString("task_type", "1");
            if (mTaskType.equals("4")) {
                tv_tag.setText("食堂\n巡查");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With bmp empty, this builds a grid with only the add-photo cell.
        gridviewInit();

        initLocation();
        mTvContent.setText(mTaskTime);
        mTvTitle.setText(mTaskName);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(mInspName);
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));

        // The same button records when no clip exists and plays it once path is set.
        addaudio.setOnClickListener(v -> {
            if (TextUtil.isEmpty(path)) {// no video yet: record one
                try {
                    VideoInputDialog2.show(getSupportFragmentManager());
                } catch (Exception e) {
                    toast("打开录制视频异常：" + e.getMessage());
                }
            } else {// play the recorded video
                if (!TextUtil.isEmpty(path)) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("path", path);
                    mContext.startActivity(intent);
                }
            }
        });

        item_delete.setOnClickListener(v -> {
            // Clearing both path and videourl returns the button to record mode and makes submit
            // skip the video fields.
            path = "";
            videourl = "";
            if (thumb != null) {
                // recycle frees the thumbnail's pixels. The field is nulled so that nothing draws
                // the recycled bitmap again.
                thumb.recycle();
                thumb = null;
            }
            item_delete.setVisibility(View.GONE);
            addaudio.setImageResource(R.mipmap.addaudio);
        });

        // Each row shows one of three states. A checked row hides every danger control. An
        // unchecked row with a degree shows that degree and a delete button. An unchecked row
        // without a degree shows the report button, unless its dangerarr list is non-empty.
        adapter = new CommonAdapter<PatrolItemModel>(mContext, data, R.layout.list_item_record_detail) {
            @Override
            public void convert(MyViewHolder holder, PatrolItemModel model) {
                holder.setText(R.id.tv_item_title, model.getPatrolTitle());
                CheckBox cb = holder.getView(R.id.cb_content);
                final ImageButton ibn_delete = holder.getView(R.id.ibn_delete);
                Button btn_danger = holder.getView(R.id.btn_danger);
                TextView tv_danger_state = holder.getView(R.id.tv_danger_state);
                // Listeners are set again on every bind, because recycled row views would
                // otherwise act on the model of the row they last showed.
                btn_danger.setOnClickListener(v -> {
                    // Remembered so the REQUEST_DANGER_REPORT result in onActivityResult updates this row.
                    checkItem = holder.getPosition();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("tag", 2);
                    bundle1.putString("content", model.getPatrolTitle() + "-不符合规范");
                    bundle1.putString("taskId", mInspId);
                    bundle1.putString("itemId", model.getPatrolId());
                    skip(DangerUploadActivity.class, REQUEST_DANGER_REPORT, bundle1, SKIP_RIGHT_IN);
                    adapter.notifyDataSetChanged();
                });
                // getIs_check must not be null here. initData always sets it.
                if (model.getIs_check().equals("0")) {
                    cb.setChecked(false);
                    if (TextUtil.isEmpty(model.getDegree())) {
                        tv_danger_state.setVisibility(View.GONE);
                        ibn_delete.setVisibility(View.GONE);
                        if (model.getDangerarr() != null && model.getDangerarr().size() > 0) {
                            btn_danger.setVisibility(View.GONE);
                        } else {
                            btn_danger.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_danger_state.setText(model.getDegree());
                        tv_danger_state.setVisibility(View.VISIBLE);
                        ibn_delete.setVisibility(View.VISIBLE);
                        btn_danger.setVisibility(View.GONE);
                        // Deletes the danger stored for this task and item and clears the degree,
                        // so the row goes back to showing the report button.
                        ibn_delete.setOnClickListener(v -> {
                            DangerModel danger = new DangerModel();
                            danger.setTaskid(mInspId);
                            danger.setItemid(model.getPatrolId());
                            String result = dbHandler.deleteDanger(danger);
                            LogUtils.i("删除隐患", result);
                            data.get(holder.getPosition()).setDegree("");
                            adapter.notifyDataSetChanged();
                        });
                    }
                } else {
                    cb.setChecked(true);
                    btn_danger.setVisibility(View.GONE);
                    tv_danger_state.setVisibility(View.GONE);
                    ibn_delete.setVisibility(View.GONE);
                }
                // The old listener is still attached when setChecked runs above. The isPressed
                // guard makes that programmatic change, and any other change not made by a touch,
                // skip the model update.
                cb.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (compoundButton.isPressed()) {
                        if (b) {
                            LogUtils.i("选择");
                            // Checking a row that has a reported danger asks first. Confirming
                            // deletes the stored danger and marks the row checked; cancelling sets
                            // the model back to unchecked.
                            if (!TextUtil.isEmpty(model.getDegree())) {// a danger was reported for this item
                                AlertDialog.Builder builder = new AlertDialog.Builder(SafetyPatrolActivity.this);
                                builder.setTitle("温馨提示:");
                                builder.setCancelable(false);
                                builder.setMessage("本条巡查隐患将重置，请确认操作！");
                                builder.setPositiveButton("重置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DangerModel danger = new DangerModel();
                                        danger.setTaskid(mInspId);
                                        danger.setItemid(model.getPatrolId());
                                        String result = dbHandler.deleteDanger(danger);
                                        data.get(holder.getPosition()).setDegree("");
                                        data.get(holder.getPosition()).setIs_check("1");
                                        LogUtils.i("删除隐患", result);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                builder.setNeutralButton("取消", (dialog, which) -> data.get(holder.getPosition()).setIs_check("0"));
                                builder.show();
                            } else {
                                data.get(holder.getPosition()).setIs_check("1");
                            }

                        } else {
                            LogUtils.i("取消");
                            data.get(holder.getPosition()).setIs_check("0");

                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        };

        listView.setAdapter(adapter);

        // Tapping the location text starts a new one-shot fix through the same client.
        et_tel.setOnClickListener(v -> {
            isfirst = true;
            ToastUtils.show("重新获取定位");
            initLocation();
        });
    }

    /**
     * Starts a single high-accuracy location request.
     */
    private void initLocation() {
        // The client and the options are each created only once. Later calls reuse them and only
        // replace the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
        }
        // Only a non-null fix with error code 0 updates the coordinates and address. A failed fix
        // leaves the previous values in place.
        mlocationClient.setLocationListener(amapLocation -> {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    String str = amapLocation.getAddress();
                    LogUtils.i(TAG, "定位：" + str);
                    Latitude = amapLocation.getLatitude();
                    Longitude = amapLocation.getLongitude();
                    address = amapLocation.getAddress();
                    // The text update is posted to the main thread, whichever thread delivers the
                    // fix.
                    runOnUiThread(() -> et_tel.setText(TextUtil.isEmptyText(address, "无")));
                }
            }
        });
        mlocationClient.setLocationOption(mLocationOption);
        // Stopping first lets a repeated call restart the one-shot request instead of overlapping
        // a running one.
        mlocationClient.stopLocation();
        mlocationClient.startLocation();
    }

    @Override
    public void initData() {
        loading.show();
        // GET with the user, enterprise, date and task identifiers as query parameters.
        String url = AppShareData.getHost() + "/Api/Inspection/new_detail";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("pid", AppShareData.getUserId());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("date_time", date);
        params.addQueryStringParameter("insp_id", mInspId);
        params.addQueryStringParameter("flow_id", mFlowId);
        params.addQueryStringParameter("data_type", mDataType);
        params.addQueryStringParameter("platform", "Android");
        LogUtils.i("日常巡查列表", "" + params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("日常巡查列表", s);
                ResponseVO res = HttpUtils.getRes(s);
                // Only status "1" fills the list; any other status shows the server's message.
                if (res.getStatus().equals("1")) {
                    // The payload is parsed twice: into PatrolModel for the user name and
                    // btn_status, and as a raw object to read the items array.
                    model = JSON.parseObject(res.getData(), PatrolModel.class);
                    JSONObject json = JSON.parseObject(res.getData());
                    teacher_name.setText("巡查人：" + model.getUser_name());
                    mTvStatus.setText(model.getUser_name());
                    btn_status = model.getBtn_status();
                    // The submit button appears only after a successful load.
                    btnSubmit.setVisibility(View.VISIBLE);
                    JSONArray items = JSON.parseArray(json.getString("items"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject itemJson = items.getJSONObject(i);
                        // This local model hides the field of the same name, so the field is
                        // reached through SafetyPatrolActivity.this.model.
                        PatrolItemModel model = new PatrolItemModel();
                        model.setPatrolTitle(itemJson.getString("name"));
                        model.setPatrolId(itemJson.getString("item_id"));
                        model.setDegree("");
                        // Every row starts with the task's item_open value, or "1" (checked) when
                        // the server sends none.
                        model.setIs_check(SafetyPatrolActivity.this.model.getItem_open() != null ? SafetyPatrolActivity.this.model.getItem_open() : "1");
                        data.add(model);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    toast(res.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast(getString(R.string.server_error) + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the loading dialog closes in every
                // case.
                loading.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick(R.id.btn_submit)
    public void submit(View view) {
       loading.setText("正在上传...");
        loading.show();
        // When the must_up_danger preference is "1", any unchecked row without a degree blocks the
        // upload before anything is sent.
        if (PrefsHelper.getPrefsHelper().getPref("must_up_danger", "0").equals("1")) {
            // every unchecked item must have a danger report
            for (PatrolItemModel item : data) {
                if (item.getIs_check().equals("0") && TextUtil.isEmpty(item.getDegree())) {
                    loading.dismiss();
                    ToastUtils.show("检查项存在异常，请上传隐患！");
                    return;
                }
            }
        }
        
        StringBuffer sb = new StringBuffer();
        // Format is enterprise id, user id and current milliseconds joined by underscores, so two
        // submits from the same user get different ids.
        saveId = AppShareData.getEnterpriseId() + "_" + AppShareData.getUserId() + "_" + System.currentTimeMillis();
        // The local counter isfirst hides the field and only marks the first id. For rows A
        // (checked), B (unchecked) and C (checked), sb becomes "A,C"; with nothing checked it
        // stays empty.
        for (int i = 0, isfirst = 1; i < data.size(); i++) {
            if (data.get(i).getIs_check().equals("1")) {
                if (isfirst++ == 1) {
                    sb.append(data.get(i).getPatrolId());
                } else {
                    sb.append(",");
                    sb.append(data.get(i).getPatrolId());
                }
            }
        }
        // A local copy of the posted values, kept so the failure callback can store the record on
        // the device.
        SafePatrolModel model = new SafePatrolModel();
        model.setArr_id(sb.toString());
        model.setInsp_id(mInspId);
        model.setRemark(ed_remark.getText().toString());
        model.setLongitude(Longitude + "");
        model.setLatitude(Latitude + "");
        model.setPosition(address);

        AjaxParams ap = new AjaxParams();
        ap.put("flow_id", mFlowId);
        ap.put("pid", AppShareData.getUserId());
        ap.put("account_id", AppShareData.getEnterpriseId());
        ap.put("insp_id", mInspId);
        ap.put("btn_status", btn_status + "");
        if (btn_status == 1) {
            ap.put("remark", ed_remark.getText().toString());
        } else if (btn_status == 2) {
            ap.put("sub_remark", ed_remark.getText().toString());
        }
        ap.put("data_type", mDataType);

        ap.put("itemids_arr", sb.toString());
        ap.put("position", address);
        ap.put("longitude", Longitude + "");
        ap.put("latitude", Latitude + "");
        ap.put("save_id", saveId);

        // This check runs after the dialog is shown, so it must dismiss the dialog itself.
        if (photoRequired.equals("1") && bmp.size() == 0) {
            toast("请至少上传一张图片");
            loading.dismiss();
        } else {

            if (!TextUtil.isEmpty(videourl)) {
                ap.put("video", videourl);
                ap.put("video_img", CommonUtil.getImageContent(thumb));
            }
            // Photos fill img1, img2 and img3 in bmp order, and unused slots are sent as empty
            // strings. A size of 0, or any size above 3, sends all three empty.
            switch (bmp.size()) {
                case 1:
                    ap.put("img1", CommonUtil.getImageContent(bmp.get(0)));
                    ap.put("img2", "");
                    ap.put("img3", "");
                    model.setImg1(getbyte(bmp.get(0)));
                    model.setImg2(null);
                    model.setImg3(null);
                    break;

                case 2:
                    ap.put("img1", CommonUtil.getImageContent(bmp.get(0)));
                    ap.put("img2", CommonUtil.getImageContent(bmp.get(1)));
                    ap.put("img3", "");
                    model.setImg1(getbyte(bmp.get(0)));
                    model.setImg2(getbyte(bmp.get(1)));
                    model.setImg3(null);
                    break;
                case 3:
                    ap.put("img1", CommonUtil.getImageContent(bmp.get(0)));
                    ap.put("img2", CommonUtil.getImageContent(bmp.get(1)));
                    ap.put("img3", CommonUtil.getImageContent(bmp.get(2)));
                    model.setImg1(getbyte(bmp.get(0)));
                    model.setImg2(getbyte(bmp.get(1)));
                    model.setImg3(getbyte(bmp.get(2)));
                    break;
                default:
                    ap.put("img1", "");
                    ap.put("img2", "");
                    ap.put("img3", "");
                    model.setImg1(null);
                    model.setImg2(null);
                    model.setImg3(null);
                    break;
            }
            // Sixty seconds, to allow for several image payloads in one form post.
            fh.configTimeout(60 * 1000);
            fh.post(AppShareData.getHost() + "/Api/Inspection/new_saveinfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtils.i("巡查数据error", t.toString());
                    toast(getString(R.string.create_error) + strMsg);
                    // A failed post keeps the record locally with its image bytes from getbyte.
                    if (model != null) {
                        DBHandler.getInstance(mContext).AddSafePatrol(model);
                    }
                    loading.dismiss();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        LogUtils.i("巡查数据", s + "");
                        JSONObject json = JSON.parseObject(s);
                        toast(json.getString("msg"));
                        // On status 1 the local patrol row with model's id is deleted and
                        // RESULT_OK is set. Then the stored dangers are sent, or the screen closes
                        // if there are none.
                        if (json.getIntValue("status") == 1) {
                            String result = DBHandler.getInstance(mContext).deletePatrol(model.getId());
                            LogUtils.i("db", "delete=" + result);
                            setResult(RESULT_OK);
                            dangers = dbHandler.loadDanger();
                            if (dangers != null && dangers.size() > 0) {

                                for (int i = 0; i < dangers.size(); i++) {
                                    LogUtils.i("巡查隐患", dangers.get(i).getItemid());
                                }
                                // Starts the chain at index. Each callback advances index and
                                // posts the next danger, so uploads run strictly one after
                                // another.
                                submitDanger(dangers.get(index));
                            } else {
                                loading.dismiss();
                                defaultFinish(SkipType.RIGHT_OUT);
                            }
                        } else {
                            loading.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Filled in submit's success callback and read by every submitDanger callback to find the next
     * item.
     */
    private List<DangerModel> dangers;

    /**
     * Posts one stored danger with the same saveId as the patrol record. Success and failure both
     * move index forward and recurse, so one failed danger does not stop the rest, and the screen
     * closes after the last one.
     */
    public void submitDanger(DangerModel model) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        String url = AppShareData.getHost() + "/api/danger/daily_add";
        params.put("pid", AppShareData.getUserId());
        params.put("account_id", AppShareData.getEnterpriseId());
        params.put("title", "");
        params.put("save_id", saveId);
        params.put("position", model.getLocation());
        params.put("description", model.getDescription());
        params.put("leader_id", model.getLeader_id());
        params.put("leader_name", model.getLeader_name());
        params.put("video_url", model.getVideourl());
        params.put("status", model.getIsaccept());
        params.put("item_id", model.getItemid());
        params.put("insp_id", mInspId);
        if (!TextUtil.isEmpty(model.getVideourl())) {
            // The thumbnail is built from the danger's local video file, not from its URL.
            params.put("video_img", CommonUtil.getImageContent(ThumbnailUtils.createVideoThumbnail(model.getVideo(), MediaStore.Video.Thumbnails.MINI_KIND)));
        }

        // These locals hide the fields of the same names, so the danger's photos never touch the
        // patrol grid's lists.
        List<String> image_path = new ArrayList<>();
        List<Bitmap> bmp = new ArrayList<>();
        if (!TextUtil.isEmpty(model.getPhoto())) {
            // Photo paths are stored joined by '%', and empty pieces are skipped. "a.jpg%%b.jpg"
            // gives two photos.
            img_arr = model.getPhoto().split("%");
            LogUtils.i("图片", model.getPhoto());
            if (img_arr.length > 0) {
                for (int i = 0; i < img_arr.length; i++) {
                    if (img_arr[i].length() > 0) {
                        image_path.add(img_arr[i]);
                        bmp.add(IntentUtils.getSmallBitmap(img_arr[i]));
                    }
                }
            }
        }

        // The first slot key here is "img", not "img1". With one or two photos, the unused keys
        // are left out instead of being sent empty.
        switch (bmp.size()) {
            case 1:
                params.put("img", CommonUtil.getImageContent(bmp.get(0)));
                break;

            case 2:
                params.put("img", CommonUtil.getImageContent(bmp.get(0)));
                params.put("img2", CommonUtil.getImageContent(bmp.get(1)));
                break;
            case 3:
                params.put("img", CommonUtil.getImageContent(bmp.get(0)));
                params.put("img2", CommonUtil.getImageContent(bmp.get(1)));
                params.put("img3", CommonUtil.getImageContent(bmp.get(2)));
                break;
            default:
                params.put("img", "");
                params.put("img2", "");
                params.put("img3", "");
                break;
        }

        fh.configTimeout(30000);
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.i(TAG, s);
                try {
                    if (JSON.parseObject(s).getIntValue("status") == 1) {
                        LogUtils.i("----", "写入完成=" + index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Advanced whatever the status in the response, so a rejected danger is passed
                // over, not retried.
                index++;
                if (index < dangers.size()) {
                    submitDanger(dangers.get(index));
                } else {
                    LogUtils.i("----", "写入完成,总共= " + dangers.size());
                    loading.dismiss();
                    defaultFinish(SkipType.RIGHT_OUT);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                t.printStackTrace();
                LogUtils.e("error", t.toString() + "==" + strMsg);
                index++;
                if (index < dangers.size()) {
                    submitDanger(dangers.get(index));
                } else {
                    LogUtils.i("----", "写入完成,总共= " + dangers.size());
                    loading.dismiss();
                    // The success path already set RESULT_OK in submit. Setting it again here
                    // keeps the result when the last danger fails.
                    setResult(RESULT_OK);
                    defaultFinish(SkipType.RIGHT_OUT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dbHandler != null){
            // Clears every stored danger when the screen is destroyed, whether or not it was
            // uploaded.
            dbHandler.deleteDangerAll();
        }
        // The client is stopped if it is running, released, and nulled, so a later initLocation
        // would build a new one.
        if (mlocationClient != null) {
            if (mlocationClient.isStarted()) {
                LogUtils.i("结束定位");
                mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }


    public byte[] getbyte(Bitmap bit) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 60 has no effect on the bytes produced.
        bit.compress(Bitmap.CompressFormat.PNG, 60, os);
        return os.toByteArray();
    }

    /**
     * Rebuilds the adapter and resizes the grid each time bmp changes, since the cell count and
     * width depend on its size.
     */
    public void gridviewInit() {
        GridAdapter adapter = new GridAdapter(SafetyPatrolActivity.this);
        adapter.setSelectId(0);
        int size;
        // An add cell follows the photos while there are fewer than three. With 2 photos size is
        // 3; with 3 photos size stays 3.
        if (bmp.size() < 3) {
            size = bmp.size() + 1;
        } else {
            size = bmp.size();
        }
        GridView gridview = findViewById(R.id.gv_img);
        android.view.ViewGroup.LayoutParams params = gridview.getLayoutParams();
        // Cells are a third of the screen width minus 10. On a 1080-pixel screen with size 2, the
        // width is 2*1080/3-10 = 710.
        final int width = size * ScreenUtil.width / 3 - 10;
        params.width = width;
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(ScreenUtil.width / 3 - 10);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getCurrentFocus can be null when nothing has focus. The try keeps that from
                    // stopping the click.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cell at index bmp.size() is the add cell; any other cell opens PhotoActivity
                // at that position.
                if (position == bmp.size()) {
                    if (bmp.size() > 3) {
                        toast("图片添加已达到上限");
                    } else {
                        new ActionSheetDialog(SafetyPatrolActivity.this).builder()
                                .setTitle("图片来源")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.BG,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                Intent openCameraIntent = new Intent(
                                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                                // The camera writes to this uri. Result code 2
                                                // handles the file in onActivityResult.
                                                imageUri = IntentUtils.getOutputMediaFileUri(SafetyPatrolActivity.this);
                                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                // From Android N on, the uri needs a write grant for
                                                // the camera app to save into it.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                }
                                                startActivityForResult(openCameraIntent, 2);
                                            }
                                        })
                                .show();
                    }
                } else {
                    Intent intent = new Intent(SafetyPatrolActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Runs once before the next draw: it scrolls to the grid's full width so the newest cell
        // is in view, then removes itself.
        final HorizontalScrollView hsvSelectImg = findViewById(R.id.icar_horizon);
        hsvSelectImg.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        hsvSelectImg.scrollTo(width, 0);
                        hsvSelectImg.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // Returning false cancels that one frame's draw, letting the scrolled
                        // position show on the next frame.
                        return false;
                    }
                });
    }

    public class GridAdapter extends BaseAdapter {
        private int selectId = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Must match the column count set in gridviewInit, or the last cell would not line up.
            return bmp.size() < 3 ? bmp.size() + 1 : bmp.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectId(int i) {
            selectId = i;
        }

        public int getSelectId() {
            return selectId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final int id = position;
            // Standard holder reuse: views are looked up only when a new cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_girdview_item, null);
                holder.image = convertView.findViewById(R.id.item_show_image);
                holder.btButton = convertView.findViewById(R.id.item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell after the last photo shows the add image, with its delete button hidden.
            if (position == bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.btn_add_pic));
                holder.btButton.setVisibility(View.GONE);
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(bmp.get(position));
            }
            // id is the final copy of position, so the listener removes the index this cell was
            // bound to.
            holder.btButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotoActivity.bitmap.remove(id);
                    image_path.remove(id);
                    // Recycled before removal, while get(id) can still reach it.
                    bmp.get(id).recycle();
                    bmp.remove(id);
                    // Rebuilding resets the column count and width to the new bmp size.
                    gridviewInit();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button btButton;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            switch (requestCode) {
                // Takes the picked image's path from the returned uri. The local image_path hides
                // the field, so the list is reached through this.image_path.
                case 1:
                    String image_path = IntentUtils.getPathFromUri(this, data.getData());
                    this.image_path.add(image_path);
                    photo = IntentUtils.getSmallBitmap(image_path);
                    PhotoActivity.bitmap.add(photo);
                    bmp.add(photo);
                    gridviewInit();
                    break;
                case 2:
                    // The path of the captured photo comes from IntentUtils.mediaFile, not from
                    // the result intent.
                    filePath = IntentUtils.mediaFile.getAbsolutePath();
                    image_path = filePath;
                    this.image_path.add(image_path);
                    photo = IntentUtils.getSmallBitmap(image_path);
                    // Each pass halves both sides, so the byte count drops to a quarter. A
                    // 4000x3000 ARGB_8888 image at 48,000,000 bytes passes through 12,000,000 and
                    // 3,000,000 and stops at 500x375, which is 750,000 bytes.
                    while (photo.getByteCount() > 2 * 1024 * 1024) {// halve until at most 2 MB
                        photo = Bitmap.createScaledBitmap(photo, photo.getWidth() / 2,
                                photo.getHeight() / 2, true);
                    }
                    LogUtils.i("zsm--->中压缩", photo.getByteCount() + "");
                    photo = Bimp.imageZoom(photo, 200);
                    LogUtils.i("zsm--->最终压缩", photo.getByteCount() + "");
                    PhotoActivity.bitmap.add(photo);
                    bmp.add(photo);
                    gridviewInit();
                    break;
                case REQUEST_DANGER_REPORT:
                    bundle = data.getExtras();
                    String degree = bundle.getString("degree");
                    // checkItem was set by the row's report button just before
                    // DangerUploadActivity was started.
                    this.data.get(checkItem).setDegree(degree);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002:
                    // Coordinates fall back to 0 when the extras are missing.
                    Latitude = data.getDoubleExtra("lat", 0);
                    Longitude = data.getDoubleExtra("lon", 0);
                    et_tel.setText(data.getStringExtra("address"));
                    break;
                case VideoInputDialog2.REQUEST_RESULT:
                    toast("上传小视频成功");
                    // path and videourl are set even if no thumbnail can be made. The next tap
                    // then plays the clip, though the button keeps its add image.
                    path = data.getStringExtra("path");
                    videourl = data.getStringExtra("url");
                    thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (thumb != null) {
                        addaudio.setImageBitmap(thumb);
                        item_delete.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    }

}
