/*
 * Emergency screen with four actions: dial the number in ALARM, open a video call, pick an
 * address, and, for enterprise id "135" only, start a fixed emergency plan. initView starts a
 * single AMap location fix. Its listener stores the address in mAddress and shows it, and a result
 * from the address picker (request 200) overwrites that value later. The dial dialog and the plan
 * launch both read mAddress at click time, and dialing also posts a record with the user,
 * enterprise and address to the server. onDestroy stops and releases the location client.
 */
package com.velmevo.xyaq.school_es.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;
import com.velmevo.xyaq.school_es.view.alertview.OnItemClickListener;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlarmCallNewActivity extends BaseActivity {

    @Bind(R.id.ivCall)
    ImageView ivCall;
    @Bind(R.id.ivVideo)
    ImageView ivVideo;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.layout_address)
    RelativeLayout layout_address;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;//标题栏
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Used both as the dialog message text and as the number put in the tel: URI.
     */
    private static final String ALARM = "110";

    /**
     * Starts empty; the location listener and a picked address write it. sendRecord and the plan
     * launch send whatever it holds at click time, so a click before a fix or a pick sends "".
     */
    private String mAddress = "";

    public AlarmCallNewActivity() {
        super(R.layout.activity_alarm_call_new);
    }
    @Override
    public int getTitleName() {
        return R.string.title_alarm_call;
    }

    @Override
    public void initView() {
        initLocation();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnRight("报警记录");
        mTitleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));
        mTitleBarView.setBtnRightOnclickListener(v -> {
            skip(AlarmDetailListActivity.class, SkipType.RIGHT_IN);
        });
        // Request code 200 ties this launch to the only branch in onActivityResult, which reads
        // the "address" extra.
        layout_address.setOnClickListener(v -> {
            skip(com.velmevo.xyaq.school_es.ui.location.MainActivity.class, 200, SkipType.RIGHT_IN);
        });
        ivCall.setOnClickListener(v ->
                new AlertView("一键报警", ALARM, "取消", new String[]{"呼叫"}, null, AlarmCallNewActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A non-negative position means the single "呼叫" button was tapped; any
                        // negative position goes to the cancel branch, which only shows a toast.
                        if (position >= 0) {
                            // 打开拨号界面
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ALARM));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            sendRecord();
                        } else toast("取消");
                    }
                }).show()
        );

        ivVideo.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Sends the int extra TYPE with value 100 to the video-call screen.
            bundle.putInt("TYPE", 100);
            skip(AlarmVideoCallActivity.class, bundle, SkipType.RIGHT_IN);
        });

        layout.setOnClickListener(v -> {
            // Any enterprise id other than "135" makes this tap do nothing.
            if (AppShareData.getEnterpriseId().equals("135")) {
                new AlertView("应急预案启动确认", "是否开启学校关联的应急预案？应急预案名称：外来入侵应急预案（陕西项目勿删）", "取消", new String[]{"启动预案"},
                        null, this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position >= 0) {
                                    // The plan is started with fixed extras (id "639", status "1",
                                    // autoPlay true) plus the current mAddress. Its request code
                                    // 100 has no branch in onActivityResult, so whatever it
                                    // returns is ignored.
                                    Intent intent = new Intent(AlarmCallNewActivity.this, EmergencyActivityNew.class);
                                    intent.putExtra("id", "639");
                                    intent.putExtra("status", "1");
                                    intent.putExtra("autoPlay", true);
                                    intent.putExtra("vice_direct_name", "外来入侵应急预案（陕西项目勿删）");
                                    intent.putExtra("address", mAddress);
                                    startActivityForResult(intent, 100);
                                } else toast("取消");
                            }
                        }).show();
            }
        });
    }


    /**
     * Posts a call record built from the user id, the enterprise id and mAddress. On success it
     * only logs the server message; on error it shows the throwable message as a toast. Nothing is
     * retried.
     */
    public void sendRecord() {
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/callPolice/add");
        params.addBodyParameter("user_id", AppShareData.getUserId());
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("address", mAddress);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The response is parsed with the raw Result class, and only its message is read.
                Result<String> bean = JSON.parseObject(s, Result.class);
                LogUtils.i(bean.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BaseActivity.toast(throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 200 is read. The picked address replaces the located one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                mAddress = TextUtil.isEmptyText(data.getStringExtra("address"));
                tvAddress.setText(mAddress);
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        if (mlocationClient == null) {
            // The null checks mean a second call reuses the existing client and option; only the
            // listener and the option are set again.
            mlocationClient = new AMapLocationClient(this);
        }
        if (mLocationOption == null) {
            // With once-location set, each startLocation gives at most one fix, so the address is
            // not refreshed while the screen stays open.
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
        }
        //设置定位监听
        mlocationClient.setLocationListener(amapLocation -> {
            // A null location or a non-zero error code leaves both mAddress and the label as they
            // were.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LogUtils.i(TAG, "定位：" + amapLocation.getAddress());
                    mAddress = amapLocation.getAddress();
                    // The update is posted to the UI thread. The label shows "未知" when the address
                    // is empty, while mAddress keeps the raw value.
                    runOnUiThread(() -> tvAddress.setText(TextUtil.isEmptyText(mAddress, "未知")));
                }
            }
        });
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Stopping before starting ends any request still running, so each call to initLocation
        // begins a fresh one-shot fix.
        mlocationClient.stopLocation();//停止定位
        mlocationClient.startLocation();//启动定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and released here, also after its one-shot fix has finished.
        if (mlocationClient != null) {
            LogUtils.i("结束定位");
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            // Clearing the field lets a later initLocation build a new client instead of using the
            // destroyed one.
            mlocationClient = null;
        }
    }
}
