/*
 * Runs a second check for the stored phone number. Tapping the code text asks the server to send
 * an SMS, starts a 60-second countdown that blocks asking again, and stores the code from the
 * reply. Submitting compares the typed code with that stored value and, on a match, posts the user
 * id and device id to the authentication endpoint. A status of 1 saves the device id and opens the
 * main screen. The back button, when started with tag "main", wipes stored login state except the
 * saved credentials and returns to login.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.AppManager;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.GetDeviceId;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 短信验证页面
 */
public class SmsValidationActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.btn_submit)
    Button btn_submit;
    @Bind(R.id.ed_code)
    EditText ed_code;
    @Bind(R.id.tv_code)
    TextView tv_code;
    @Bind(R.id.tv_detail)
    TextView tv_detail;

    TimeCount timeCount;
    public static final String TAG_MAIN = "main";
    public static final String TAG_LOGIN = "login";

    private String mTag;
    private String mCode = "0";
    private String mPhone = "";
    
    /**
     * Set right before the authentication request and read in its callback, so the saved device id
     * is the one that was actually sent.
     */
    String deviceId;

    public SmsValidationActivity() {
        super(R.layout.activity_sms_validation);
    }


    @Override
    public int getTitleName() {
        return R.string.title_sms;
    }

    @Override
    public void initView() {
        // Needs the starting intent to carry extras with a "tag" string; missing extras throw
        // here, and a null tag throws later in the back handler's equals call.
        mTag = getIntent().getExtras().getString("tag");

        // Falls back to "0" when no phone is stored; sendSms then cuts this value with substrings
        // that need at least 11 characters.
        mPhone = PrefsHelper.getPrefsHelper().getPref("xg_iphone", "0");

        tv_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());

        mTitleBarView.setBtnLeftOnclickListener(v -> {
            /**
             * 标记为main时清空数据并返回登录页面，其他情况返回上一个页面
             */
            if (mTag.equals(TAG_MAIN)) {
                //清空数据跳转登录
                SharedPreferences sp = mContext.getSharedPreferences("new", MODE_PRIVATE); //取得一个SharedPreferences对象
                SharedPreferences.Editor editor = sp.edit();       //创建一个SharedPreferences.Editor接口对象
                editor.clear();       //清空数据
                editor.commit();

                // Credentials are read before the prefs are cleared so they can be written back
                // right after; in the other order the remembered login name and password would be
                // lost.
                String name = AppShareData.getLoginName();
                String pwd = AppShareData.getLoginPwd();

                // Gives the helper this context before the static clearAll call.
                PrefsHelper.getPrefsHelper(mContext);
                PrefsHelper.clearAll();

                // After the wipe only these keys are written back: first-run flag false, the saved
                // name and password, login flag "0" and device_id reset to "0".
                PrefsHelper.getPrefsHelper()
                        .addPref("xg_isfirstin", false)
                        .addPref("xg_login_name", name)
                        .addPref("xg_login_pwd", pwd)
                        .addPref("xg_IsLogin", "0")
                        .addPref("device_id", "0");//清除是否绑定手机

                AppShareData.clear();

                // Clears the activity stack held by AppManager before login is started.
                AppManager.getInstance().killAllActivity();

                skip(LoginActivity.class, SkipType.RIGHT_IN);
            }

            // Runs in both cases: with tag main it closes this screen after starting login,
            // otherwise it just goes back.
            defaultFinish(SkipType.RIGHT_OUT);
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 发送验证码短信
     */
    public void sendSms() {
        FinalHttp fh = new FinalHttp();
        AjaxParams ap = new AjaxParams();
        ap.put("iphone", mPhone);

        // Every failure path shows the same limit toast: a status other than "1", an exception
        // while handling the reply, or a request failure.
        fh.post(AppShareData.getHost() + "/api/tool/sendSms", ap, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // 响应中含有验证码，不记录内容
                LogUtils.i("sms", "response received");
                try {
                    ResponseVO res = HttpUtils.getRes(s);
                    if (res.getStatus().equals("1")) {
                        // Masks the middle digits, so 13812345678 becomes 138****5678. Needs at
                        // least 11 characters, otherwise substring throws and the outer catch
                        // shows the limit toast.
                        String temp = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
                        tv_detail.setText("手机动态码已发送到手机号" + temp + "，请在120秒内输入");
                        // The countdown starts only after a status of "1", so a failed request
                        // leaves tv_code clickable for an immediate retry.
                        timeStart();
                        try {
                            JSONObject json = new JSONObject(res.getData());
                            // The "auth" value is also copied into Constants.SmsCpde, which is the
                            // value the submit check compares against.
                            mCode = json.optString("auth");
                            Constants.SmsCpde = json.optString("auth");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        toast("验证码使用超过限制次数5次，请明天再试！");
                    }
                } catch (Exception e) {
                    toast("验证码使用超过限制次数5次，请明天再试！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                toast("验证码使用超过限制次数5次，请明天再试！");
            }
        });
    }

    public void timeStart() {
        // 60 000 ms in total with 1 000 ms ticks gives about one onTick per second before onFinish
        // enables tv_code again.
        timeCount = new TimeCount(60 * 1000, 1000);
        timeCount.start();
        toast("动态码已发送，请注意查收！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (TextUtil.isEmpty(ed_code.getText().toString())) {
                    toast("请输入动态码");
                } else {

                    // The typed code must equal the value stored from the last SMS reply; the
                    // server call below only runs after this local match.
                    if (Constants.SmsCpde.equals(ed_code.getText().toString())) {

                        RequestParams params = new RequestParams( AppShareData.getHost() + "/api/user/app_authentication");
                        // Posts the user id as pid and the device id as app_mac; only status 1 in
                        // the JSON reply counts as success.
                        deviceId = GetDeviceId.getDeviceId(this);
                        params.addBodyParameter("pid", AppShareData.getUserId());
                        params.addBodyParameter("app_mac", deviceId);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtils.i("验证结果",s);
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(s);
                                    int status = json.optInt("status");
                                    if(status == 1){
                                        // Stores the checked device id under device_id, the same
                                        // key the back handler resets to "0".
                                        PrefsHelper.getPrefsHelper().savePref("device_id",deviceId);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login","1");
                                        skip(MainActivity.class,bundle,SkipType.RIGHT_IN);
                                        toast("安全认证成功");

                                    }else{
                                        toast("安全认证失败");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        toast("验证码不匹配");
                    }
                }
                break;
            case R.id.tv_code:
                sendSms();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise write to tv_code after the activity
        // is gone.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enabled only here, when the full countdown ends.
            tv_code.setEnabled(true);
            tv_code.setText("重新验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabled on every tick so a tap cannot call sendSms while counting; the label shows
            // whole seconds left, so 45300 ms shows (45s).
            tv_code.setEnabled(false);
            tv_code.setText("(" + millisUntilFinished / 1000 + "s)可重新获取");
        }
    }

}
