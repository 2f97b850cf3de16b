package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baidu.aip.fl.APIService;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.AppManager;
import com.velmevo.xyaq.school_es.base.BaseFragmentActivity;
import com.velmevo.xyaq.school_es.base.UmengManage;
import com.velmevo.xyaq.school_es.fragment.ApplicationNewFragmentNew;
import com.velmevo.xyaq.school_es.fragment.NewsFragment;
import com.velmevo.xyaq.school_es.fragment.SettingFragment;
import com.velmevo.xyaq.school_es.fragment.StatisticalFragment;
import com.velmevo.xyaq.school_es.im.utils.PushUtil;
import com.velmevo.xyaq.school_es.bean.LoginBean;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.model.VersionModel;
import com.velmevo.xyaq.school_es.util.APKUtils;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.AppUpdateUtils;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.DateFormatEnum;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.Des;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.NotificationUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.BannerPopWindow;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;
import com.velmevo.xyaq.school_es.view.alertview.OnItemClickListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：移动校园主界面
 */
public class MainActivity extends BaseFragmentActivity implements ApplicationNewFragmentNew.ShowBannerImpl {

    @Bind(R.id.layout_application)
    RelativeLayout layout_application;
    @Bind(R.id.layout_new)
    RelativeLayout layout_new;
    @Bind(R.id.layout_statistical)
    LinearLayout layout_statistical;
    @Bind(R.id.layout_setting)
    LinearLayout layout_setting;

    @Bind(R.id.tab_img_1)
    ImageView image1;
    @Bind(R.id.tab_img_2)
    ImageView image2;
    @Bind(R.id.tab_img_3)
    ImageView image3;
    @Bind(R.id.tab_img_4)
    ImageView image4;

    @Bind(R.id.tab_text_1)
    TextView tv1;
    @Bind(R.id.tab_text_2)
    TextView tv2;
    @Bind(R.id.tab_text_3)
    TextView tv3;
    @Bind(R.id.tab_text_4)
    TextView tv4;
    @Bind(R.id.tv_count)
    TextView tv_count;//应用图标上的消息提醒
    @Bind(R.id.tv_news_count)
    TextView tvCount;//消息图标上的消息提醒


    private Fragment mTab_1;
    private Fragment mTab_2;
    private Fragment mTab_3;
    private Fragment mTab_4;
    private long nowtime;
    private boolean onLine;

    private Fragment fromfg;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    @Override
    public int getTitleName() {
        return R.string.title_main;
    }


    @Override
    public void initView() {

        layout_application.setOnClickListener(this);
        layout_new.setOnClickListener(this);
        layout_statistical.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        //查看sp所有key
        PrefsHelper.getPrefsHelper().getAllKey();
        //判断权限
        getPermission(Manifest.permission.CALL_PHONE, Manifest.permission.NFC, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS);
        //判断是否为oem版本
        onLine = PrefsHelper.getPrefsHelper().getPref("onLine", true);
        //记录用户是否登录
        PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "1");
        //如果手机重载 APP ，保存的用户信息为空，再次登陆
        if (getIntent().getExtras().getString("login").equals("2")) {
            initLogin();
        } else {
            updateLoginDate();
        }
        this.initFragment();
        //游客身份不显示统计
        if (AppShareData.getIdentity().equals("0")) {
            layout_statistical.setVisibility(View.GONE);
        }
        initIM();
        //判断是否保持锁屏接收消息的状态
        if (!NotificationUtils.isNotificationEnabled(MainActivity.this)) {
            NotificationUtils.gotoSet(MainActivity.this);
        }
        String groupID = Constants.groupID;
        String server = PrefsHelper.getPrefsHelper().getPref("xg_server_id", "1");
        String groupname = AppShareData.getEnterpriseId();
        APIService.getInstance().setGroupId(groupID + server + "_" + groupname);
        checkVersion();
        //友盟初始化和添加别名
        UmengManage.getInstance(this).initAddAlias(AppShareData.getEnterpriseId(), AppShareData.getUserId(), (String) PrefsHelper.getPrefsHelper().getPref("xg_Department_id"));
    }

    /**
     * 判断权限集合
     *
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denyPermissions = new ArrayList<>();

        for (String value : permissions) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }

        return denyPermissions;
    }


    //权限
    public void getPermission(String... permission) {
//6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (findDeniedPermissions(this, permission).size() > 0) {
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(permission)
                        .request();
            } else {
                LogUtils.i(TAG, "onPermissionSuccess");
            }
        } else {
            LogUtils.i(TAG, "onPermissionSuccess");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("onRequestPermissionsResult", grantResults[i] + " == " + permissions[i]);
                result = result + 1;
            }
        }
        if (result > 0) {
            LogUtils.i(TAG, "onPermissionFail");
            //跳转到APP权限设置页
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            LogUtils.i(TAG, "onPermissionSuccess");
        }
    }


    /**
     * 初始化聊天相关服务
     */
    public void initIM() {
        String sign = PrefsHelper.getPrefsHelper().getPref("xg_sign_im", "");

        //消息事件接收处理
        FriendshipEvent.getInstance().init();//注册资料关系链更新回调
        GroupEvent.getInstance().init();//注册普通组事件监听
        loginIm(AppShareData.getUsername(), sign, new TIMCallBack() {//登录IM聊天服务器
            @Override
            public void onError(int i, String s) {
                LogUtils.i("登陆聊天服务器失败,请退出重试");
            }

            @Override
            public void onSuccess() {
                PushUtil.getInstance();
                MessageEvent.getInstance();
            }
        });


        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LogUtils.i(TAG, "账号已在其他地方登录，请重新登录");
                AppShareData.loginOut();
                AppShareData.clear();
                skip(LoginActivity.class, SKIP_RIGHT_IN);
                defaultFinish(null);
                toast("账号已在其他地方登录，请重新登录~");
            }

            @Override
            public void onUserSigExpired() {
                LogUtils.i("IM已过期，请重新登录");
            }
        });
    }

    /**
     * 消息数量
     */
    public void getCount() {
        String url = AppShareData.getHost() + "/Api/message/notice_count";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", AppShareData.getUserId());
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("enterprise_type", "2");
        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i(TAG, result);
                        ResponseVO res = HttpUtils.getRes(result);
                        if (res.getStatus().equals("1")) {
                            try {
                                JSONObject json = new JSONObject(res.getData());
                                PrefsHelper.getPrefsHelper().savePref("count1", json.optInt("count1"));
                                PrefsHelper.getPrefsHelper().savePref("count2", json.optInt("count2"));
                                PrefsHelper.getPrefsHelper().savePref("count3", json.optInt("count3"));
                                PrefsHelper.getPrefsHelper().savePref("count4", json.has("count4") ? json.optInt("count4") : 0);
                                PrefsHelper.getPrefsHelper().savePref("notice_work", TextUtil.isEmptyText(json.has("notice_work") ? json.optString("notice_work") : "您有新的工作提醒", "您有新的工作提醒！"));
                                PrefsHelper.getPrefsHelper().savePref("count_total", json.optInt("count_total"));
                                int count_total = json.optInt("count_total");
                                if (count_total > 0) {
                                    if (count_total > 99) {
                                        tv_count.setText("99+");
                                    } else {
                                        tv_count.setText(String.valueOf(json.optInt("count_total")));
                                    }
                                    tv_count.setVisibility(View.VISIBLE);
                                } else {
                                    tv_count.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_count.setVisibility(View.GONE);
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.i(TAG, ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * IM登陆
     *
     * @param identify 用户名
     * @param userSig  用户签名
     * @param callback 回调函数
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callback) {
        if (identify == null || userSig == null) return;
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(Constants.ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(Constants.SDK_APPID));
        user.setIdentifier(identify);
        TIMManager.getInstance().login(Constants.SDK_APPID, user, userSig, callback);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        getCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            BadgeUtil.setBadgeCount(mContext, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        getCount();

        resetTab();
        switch (view.getId()) {
            case R.id.layout_application://应用
                if (mTab_1 == null) {
                    mTab_1 = new ApplicationNewFragmentNew();
                }
                commitFragments(mTab_1);
                setTab(image1, tv1, R.mipmap.tab_application_pressed);
                break;
            case R.id.layout_new://新闻通知
                if (mTab_2 == null) {
                    mTab_2 = new NewsFragment();
                }
                commitFragments(mTab_2);
                setTab(image2, tv2, R.mipmap.tab_news_pressed);
                break;
            case R.id.layout_statistical://统计
                if (mTab_3 == null) {
                    mTab_3 = new StatisticalFragment();
                }
                commitFragments(mTab_3);
                setTab(image3, tv3, R.mipmap.tab_statistics_pressed);
                break;
            case R.id.layout_setting://设置
                if (mTab_4 == null) {
                    mTab_4 = new SettingFragment();
                }
                commitFragments(mTab_4);
                setTab(image4, tv4, R.mipmap.tab_setting_pressed);
                break;
            default:
                break;
        }

    }

    /**
     * 初始化工作
     */
    private void initFragment() {
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        // 重建时去掉恢复出来的标签页，只留下新的首页
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.main_reside) {
                trans.remove(restored);
            }
        }
        // 首页fragment
        mTab_1 = new ApplicationNewFragmentNew();
        trans.add(R.id.main_reside, mTab_1);

        fromfg = mTab_1;

        trans.commit();

        // 设置标签一开始的状态
        setTab(image1, tv1, R.mipmap.tab_application_pressed);
    }


    private void commitFragments(Fragment to) {
        if (fromfg != to) {
            FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                trans.hide(fromfg).add(R.id.main_reside, to).commit();
            } else {
                trans.hide(fromfg).show(to).commit();
            }
            fromfg = to;
        }
    }


    private void setTab(ImageView iv, TextView tv, int img) {
        iv.setImageResource(img);
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_2));
    }

    // 重置标签
    private void resetTab() {
        image1.setImageResource(R.mipmap.tab_application_normal);
        image2.setImageResource(R.mipmap.tab_news_normal);
        image3.setImageResource(R.mipmap.tab_statistics_normal);
        image4.setImageResource(R.mipmap.tab_setting_normal);

        tv1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tv2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tv3.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tv4.setTextColor(ContextCompat.getColor(this, R.color.gray));
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean flag;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {

            if ((System.currentTimeMillis() - nowtime) > 2000) {

                nowtime = System.currentTimeMillis();

                ToastUtils.show("再次点击退出应用");

            } else {

                AppManager.getInstance().AppExit(this);
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }


    public void updateMsgCount(int total_count) {
        if (total_count > 0) {
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    /**
     * 检查版本升级
     */
    private void checkVersion() {
        if (!onLine) {
            LogUtils.i("OEM不提示更新");
        } else {
            RequestParams params = new RequestParams(APKUtils.getCheckVersion());
            x.http().get(params,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            //获取success的通知，果断去更新
                            LogUtils.i("版本更新：", result);
                            ResponseVO res = HttpUtils.getRes(result);
                            if (res.getStatus().equals("1")) {
                                try {
                                    JSONObject json = new JSONObject(res.getData());
                                    VersionModel version = new VersionModel();
                                    version.setVersion(json.optString("version_name"));
                                    version.setVersionCode(Integer.valueOf(json.optString("version_code")));
                                    version.setUpgrade_url(json.optString("app_url"));
                                    //通知是否强制更新,默认为1强制更新   1 是 2 否
                                    version.setIs_force(1);//默认全版本使用强制更新
                                    version.setTips(json.optString("app_name") + "\n" + json.optString("changelog"));
                                    AppUpdateUtils.init(mContext, MainActivity.this, version, true, true);
                                    AppUpdateUtils.update();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.i("version", "无版本信息");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.i("version", "无版本信息");
                            ex.printStackTrace();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        }
    }
    /**
     * 请求更新登录时间
     */
    public void updateLoginDate() {
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/user/update_login_date.html");
        params.addBodyParameter("pid", AppShareData.getUserId());
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i("修改时间", result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.i("修改时间error", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 程序被杀死后，再次登陆
     */
    private void initLogin() {
        final String deviceID = PrefsHelper.getPrefsHelper().getPref("device_id", "0");
        AjaxParams ap = new AjaxParams();
        ap.put("username", AppShareData.getLoginName());
        try {
            // 登录密码加密
            String pwd = Des.encryptDES(PrefsHelper.getPrefsHelper().getPref(
                    "xg_login_pwd", ""), "YOUR_KEY");
            ap.put("password", pwd);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ap.put("platform", "1");
        ap.put("deviceid", deviceID);
        ap.put("version", APKUtils.getVersionName(mContext));
        LogUtils.i("登录：" + AppShareData.getLoginName());

        fh.post(AppShareData.getHost() + "/index.php/api/user/schoolLogin", ap,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            LogUtils.i("静默登录：" + t);
                            Result<LoginBean> res = JSON.parseObject(t, new TypeReference<Result<LoginBean>>() {
                            });
                            if (res.getStatus() == 1) {
                                LoginBean login = res.getData();
                                PrefsHelper.getPrefsHelper().savePref("last_time", new Date().getTime());

                                PrefsHelper.getPrefsHelper().savePref(
                                        "xg_name_video", login.getVideo());
                                PrefsHelper.getPrefsHelper().savePref("xg_sign_im", login.getSign());
                                PrefsHelper.getPrefsHelper().savePref("xg_username", login.getLoginName());
                                PrefsHelper.getPrefsHelper().savePref("xg_user_id", login.getPID());
                                PrefsHelper.getPrefsHelper().savePref("xg_enterprise_id", login.getAccountID());
                                PrefsHelper.getPrefsHelper().savePref("xg_avatar_url", login.getAvatar());
                                PrefsHelper.getPrefsHelper().savePref("xg_email_new", login.getEmail());
                                PrefsHelper.getPrefsHelper().savePref("xg_phone", login.getPhone());
                                PrefsHelper.getPrefsHelper().savePref("xg_iphone", login.getIphone());
                                PrefsHelper.getPrefsHelper().savePref("xg_nickname_new", login.getUserName());
                                PrefsHelper.getPrefsHelper().savePref("xg_post_new", login.getJob());
                                PrefsHelper.getPrefsHelper().savePref("xg_sex_new", login.getSex());
                                PrefsHelper.getPrefsHelper().savePref("xg_enterprise_name", login.getAccountName());
                                PrefsHelper.getPrefsHelper().savePref("xg_user_identity", login.getIsLead());
                                PrefsHelper.getPrefsHelper().savePref("xg_Department_id", login.getDepartmentID());
                                PrefsHelper.getPrefsHelper().savePref("xg_permission_login", login.getAutharr());
                                PrefsHelper.getPrefsHelper().savePref("xg_vender", login.getVender());
                                PrefsHelper.getPrefsHelper().savePref("xg_ty_open", login.getTy_open());
                                PrefsHelper.getPrefsHelper().savePref("video_url", login.getVideo_url());
                                PrefsHelper.getPrefsHelper().savePref("ent_type", login.getEnt_type());
                                PrefsHelper.getPrefsHelper().savePref("insp_pic_upload", String.valueOf(login.getInsp_pic_upload()));
                                PrefsHelper.getPrefsHelper().savePref("change_password", String.valueOf(login.getChange_password()));
                                PrefsHelper.getPrefsHelper().savePref("danger_moudle_verify", String.valueOf(login.getDanger_moudle_verify()));
                                PrefsHelper.getPrefsHelper().savePref("safe_accident_moudle_verify", String.valueOf(login.getSafe_accident_moudle_verify()));
                                PrefsHelper.getPrefsHelper().savePref("commit_password", String.valueOf(login.getCommit_password()));
                                PrefsHelper.getPrefsHelper().savePref("must_up_danger", login.getMust_up_danger());
                                final String app_mac = login.getApp_mac();//MAC地址
                                final String app_login_date = login.getApp_login_date();//登录时间

                                if (onLine) {
                                    Constants.CAll_URL = PrefsHelper.getPrefsHelper().getPref("video_url", "203.0.113.10");
                                    Constants.CAll_URL_api = "http://" + Constants.CAll_URL + ":188";
                                    //转折线判断逻辑
                                    if (AppShareData.getLoginName().equals("10000000000")) {//测试用户
                                        MobclickAgent.onProfileSignIn(AppShareData.getLoginName());
                                        PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "1");
                                    } else {
                                        if (deviceID.equals(TextUtil.isEmptyText(app_mac, ""))) {//deviceID存在有值并且是第一次

                                            if (DateUtils.getDateCha(TextUtil.isEmptyText(app_login_date, DateUtils.getToDate(DateFormatEnum.ymd.getType())), DateUtils.getToDate(DateFormatEnum.ymd.getType()))) {
                                                toast(getString(R.string.app_login_date));
                                                //跳转到短信验证
                                                Bundle bundle = new Bundle();
                                                bundle.putString("tag", "main");
                                                skip(SmsValidationActivity.class, bundle, SKIP_RIGHT_IN);
                                            } else {
                                                MobclickAgent.onProfileSignIn(AppShareData.getLoginName());
                                                updateLoginDate();
                                            }
                                        }
                                    }
                                } else {
                                    //测试版测试IP
                                    if (TextUtil.isEmpty(PrefsHelper.getPrefsHelper().getPref("testRadioIp", ""))) {
                                        Constants.CAll_URL = PrefsHelper.getPrefsHelper().getPref("video_url", "203.0.113.10");
                                        Constants.CAll_URL_api = "http://" + Constants.CAll_URL + ":188";
                                    } else {
                                        String gbIP = PrefsHelper.getPrefsHelper(mContext).getPref("testRadioIp", "203.0.113.10:188");
                                        Constants.CAll_URL = gbIP.split(":")[0];
                                        Constants.CAll_URL_api = "http://" + gbIP;
                                    }

                                    MobclickAgent.onProfileSignIn(AppShareData.getLoginName());
                                }

                            } else if (res.getMsg().contains("没有该用户") || res.getMsg().contains("密码错误")) {
                                AppShareData.loginOut();
                                AppShareData.clear();
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    toast("登录信息已失效，请重新登录！");
                                    skip(LoginActivity.class, SKIP_RIGHT_IN);
                                    defaultFinish(null);
                                }, 500);
                            } else {
                                toast(res.getMsg());
                            }
                        } catch (Exception e1) {
                            Util.showException(e1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Util.showException(t);
                    }
                });
    }

    private BannerPopWindow mBanner;

    /**
     * 初始化首页轮播图
     */
    private void initBanner() {
        mBanner = new BannerPopWindow(this);
        Util.backgroundAlpha(this, 0.6f);
        mBanner.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mBanner.setOnImageChange(pos -> {
            Bundle bundle = new Bundle();
            if (pos == 1) {//安全地图
                bundle.putString("link", CommonUtil.getUrlSafeMap());
                bundle.putString("title", "安全地图");
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle, SKIP_RIGHT_IN);
            } else if (pos == 2) {//特殊学生
                bundle.putString("link", CommonUtil.getUrlEspecialStudent());
                bundle.putString("title", "重点关怀");
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle, SKIP_RIGHT_IN);
            } else if (pos == 3) {//安全巡查
                skip(SafetyPatrolNewActivity.class, SKIP_RIGHT_IN);
            } else {
                mBanner.dismiss();
                Util.backgroundAlpha(this, 1f);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mBanner != null && mBanner.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Android 8.0 及以上 申请未知来源安装权限
     * 两种结果 第一种 拒绝安装未知来源权限
     * 第二种允许安装未知来源权限
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1) {
                    //用户已允许安装应用
                    APKUtils.install(MainActivity.this, new File(AppUpdateUtils.mLocalFilepath));
                }
                break;

            default:
                if (requestCode == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0版本请求安装应用权限
                        boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                        if (!hasInstallPermission) { //没有赋予 未知来源安装权限
                            LogUtils.e(TAG, "没有赋予 未知来源安装权限");
                            showUnKnowResourceDialog();
                        }
                    }
                } else if (requestCode == 2) {
                    LogUtils.e(TAG, "从安装页面回到欢迎页面--拒绝安装");
                    showApkInstallDialog();
                }

                break;

        }
    }

    /**
     * 允许未知来源但不安装应用
     */
    private void showApkInstallDialog() {
        new AlertView("安装提示", "请确认继续安装", null,
                new String[]{"确定"}, null, MainActivity.this, AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        APKUtils.install(MainActivity.this, new File(AppUpdateUtils.mLocalFilepath));

                    }
                }).show();
    }

    /**
     * 未赋予未知来源安装权限 提示框
     */
    private void showUnKnowResourceDialog() {
        new AlertView("安装提示", "请允许未知来源安装", null,
                new String[]{"确定"}, null, MainActivity.this, AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void onItemClick(Object o, int position) {
                        startInstallPermissionSettingActivity();
                    }
                }).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    @Override
    public void showBanner() {
        initBanner();
    }
}
