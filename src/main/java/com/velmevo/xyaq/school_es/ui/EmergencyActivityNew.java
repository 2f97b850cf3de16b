/*
 * Drives the screen for one emergency plan. initView reads the id, status and address from the
 * extras, shows the running state, and may start the plan at once. initData fetches the plan's
 * detail, filling in the document content, the stop time and the list of live streams. post starts
 * or stops the drill; on success it updates the shared status, sets RESULT_OK and fetches the
 * detail again. onClicks sends each tile to its screen with the fetched content and streams;
 * tapped before the detail arrives, those tiles pass none.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.HLS;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * An emergency plan (EmergencyActivity's list: extras id, status int, vice_direct_name;
 * AlarmCallNewActivity: id, status "1", autoPlay, vice_direct_name, address). Shows the plan,
 * starts or stops its drill (RESULT_OK tells the list to reload), opens its document and live
 * cameras and the screens used in an emergency. Views are bound by EmergencyActivityNew$$ViewBinder.
 */
public class EmergencyActivityNew extends BaseActivity {
    TitleBarView mTitleBarView;
    TextView eme_tv;
    TextView eme_tv2;
    TextView eme_tv3;
    RelativeLayout start;
    RelativeLayout stop;
    TextView tv_stop_time;
    private String id;
    /**
     * Kept as a string: "1" means running, and anything else, including "null" when the extra is
     * missing, counts as not started.
     */
    private String status;
    private String address;
    /**
     * Stays null until a detail request succeeds and returns a content value.
     */
    private String content;
    /**
     * One list reused throughout: it is cleared and refilled on each detail fetch and given to the
     * monitor screen.
     */
    private ArrayList<HLS> hls = new ArrayList<>();

    public EmergencyActivityNew() {
        super(R.layout.activity_emergency_new);
    }

    @Override
    public int getTitleName() {
        return R.string.title_emergency_new;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        Bundle b = getIntent().getExtras();
        id = b.getString("id");
        // EmergencyActivity passes status as an int, AlarmCallNewActivity as a String.
        status = String.valueOf(b.get("status"));
        address = b.getString("address", "");
        eme_tv.setText(b.getString("vice_direct_name", ""));
        eme_tv3.setText(address);
        // Runs before any network reply, so the start and stop buttons match the passed status
        // right away.
        showStatus();
        // AlarmCallNewActivity's "启动预案" confirmation asks for the plan to start at once.
        if (b.getBoolean("autoPlay", false)) {
            post("/index.php/api/safetydrillapi/start", "1");
        }
    }

    @Override
    public void initData() {
        // A failed status or missing data leaves the earlier content, stop time and streams as
        // they were.
        RequestParams params = new RequestParams(AppShareData.getHost() + "/index.php/api/safetydrillapi/detail");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                if ("1".equals(res.getStatus())) {
                    JSONObject data = JSON.parseObject(res.getData());
                    if (data != null) {
                        content = data.getString("content");
                        // A missing stop_time gives an empty label instead of the prefix alone.
                        tv_stop_time.setText(data.getString("stop_time") == null ? "" : "结束时间：" + data.getString("stop_time"));
                        List<HLS> list = JSON.parseArray(data.getString("hls"), HLS.class);
                        // Cleared first so that fetching again after a start or stop does not
                        // duplicate streams; a null parse result leaves the list empty.
                        hls.clear();
                        if (list != null) {
                            hls.addAll(list);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("网络错误：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showStatus() {
        // Only the exact string "1" counts as running; for example, status "0" shows the start
        // button and hides stop.
        boolean running = status.equals("1");
        eme_tv2.setText(running ? "预案已启动" : "预案未启动");
        start.setVisibility(running ? View.GONE : View.VISIBLE);
        stop.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /** Starts ("1") or stops ("0") the drill. */
    private void post(String path, final String newStatus) {
        // Shown here and dismissed in onFinished, which xUtils calls after success, error or
        // cancellation alike.
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + path);
        params.addBodyParameter("id", id);
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("pid", AppShareData.getUserId());
        params.addBodyParameter("address", address);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                if ("1".equals(res.getStatus())) {
                    // State changes only when the status is 1, so a rejected request leaves the
                    // buttons as they were.
                    status = newStatus;
                    showStatus();
                    // Tells the calling list to reload; set on every successful start or stop.
                    setResult(RESULT_OK);
                    // Fetches the detail again so the screen shows what the server now reports for
                    // the plan.
                    initData();
                }
                // Toasted whether or not the status was 1, so a rejection still shows the server's
                // message.
                toast(res.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("网络错误：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    /**
     * Handles the plan tiles; ids not listed in the switch do nothing.
     */
    public void onClicks(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.start:
                post("/index.php/api/safetydrillapi/start", "1");
                break;
            case R.id.stop:
                post("/index.php/api/safetydrillapi/stop", "0");
                break;
            case R.id.layout_1:
                // With no fetched document the extra is left out, so EmergencyFileActivity
                // receives no EME_FILE.
                if (content != null) {
                    bundle.putString(EmergencyFileActivity.EME_FILE, content);
                }
                bundle.putString("title", eme_tv.getText().toString());
                skip(EmergencyFileActivity.class, bundle, SkipType.RIGHT_IN);
                break;
            case R.id.layout_2:
                // Passes the same list, which stays empty until the detail has loaded.
                bundle.putSerializable(EmergencyMonitorActivity.EME_LIST, hls);
                skip(EmergencyMonitorActivity.class, bundle, SkipType.RIGHT_IN);
                break;
            case R.id.layout_3:
                skip(AlarmCallNewActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.layout_4:
                skip(CampusBroadcast2Activity.class, SkipType.RIGHT_IN);
                break;
            case R.id.layout_5:
                skip(OrganizationalActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.layout_6:
                skip(NoticeListActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.layout_7:
                skip(SafetyPatrolNewActivity.class, SkipType.RIGHT_IN);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
