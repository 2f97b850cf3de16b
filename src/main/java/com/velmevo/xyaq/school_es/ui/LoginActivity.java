/*
 * Runs the app's start and login screen. It fetches a start image from the server and then either
 * shows that image with a countdown skip label or plays a bundled one-shot GIF; afterwards it
 * sends users with a saved session to MainActivity or reveals the login entry. Tapping login_tv
 * opens a popup form that is built once and reused, and its login button refuses to proceed until
 * the privacy checkbox is ticked. Login is a chain of asynchronous callbacks: initLoginFrist
 * resolves ipHost, getAccount may let a phone number pick among several accounts, and initLogin
 * stores the returned profile in preferences and picks the next screen. Fields such as onLine,
 * ipHost, passwordDes, deviceID and pop carry state between these steps, and EventBus events from
 * other screens reopen the form or reset the environment.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.Event;
import com.velmevo.xyaq.school_es.base.EventBusUtil;
import com.velmevo.xyaq.school_es.model.BaseItem;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.util.APKUtils;
import com.velmevo.xyaq.school_es.util.AppCacheUtils;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.Des;
import com.velmevo.xyaq.school_es.util.FileUtils;
import com.velmevo.xyaq.school_es.util.GetDeviceId;
import com.velmevo.xyaq.school_es.util.GlideLoadUtils;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Bound by LoginActivity$$ViewBinder; it shows the countdown skip text only while a
     * server-supplied start image is on screen.
     */
    @Bind(R.id.time)
    TextView time;
    /**
     * Hidden at first and made visible once the splash logic decides the user must log in; tapping
     * it opens the login popup.
     */
    @Bind(R.id.login_tv)
    TextView login_tv;
    /**
     * These form views are not bound by ButterKnife; initPop assigns them when it first inflates
     * the popup layout, so they stay null until the popup has been opened once.
     */
    TextView remenber_pwd;
    EditText loginname_l;
    EditText password_l;
    TextView login;
    /**
     * Login form popup, created lazily and only once in initPop, then reused; getAccount hides it
     * and the account chooser shows it again.
     */
    PopupWindow pop;

    @Bind(R.id.login_gif)
    ImageView login_gif;

    /**
     * Countdown seconds for the start image. Each tick shows reclen and then decrements it, so the
     * label runs from 5 down to 0, and navigation happens on the sixth tick, when reclen becomes
     * -1 (about 5.1 s after scheduling).
     */
    private int reclen = 5;
    Timer mTimer;
    /**
     * When true, initLoginFrist asks the platform server for the host; it is restored from
     * preferences, set by the environment sheet and cleared by event code 3.
     */
    private boolean onLine = false;
    /**
     * loginname and password hold the raw form text; deviceID is filled only by
     * onPermissionsGranted, so it stays null until permissions are granted.
     */
    String loginname, password, deviceID;
    /**
     * Encrypted password sent to both servers; it falls back to the plain password when encryption
     * throws.
     */
    String passwordDes;
    /**
     * Start image decoded from the cached file; onDestroy recycles it.
     */
    Bitmap bitmap;
    TextView tvSetting;
    /**
     * Account chooser popup, rebuilt on every initAccount call.
     */
    PopupWindow pw;
    /**
     * Accounts linked to a phone number, refilled by getAccount. BaseItem fields are reused here:
     * id holds PID, title holds UserName, count holds LoginName and area_ids holds AccountName.
     */
    List<BaseItem> mAccount = new ArrayList<>();
    TimerTask mTask;
    /**
     * isAdmin comes from the login response; ipHost is the server base chosen in initLoginFrist,
     * and getAccount and initLogin build their URLs from it.
     */
    String isAdmin, ipHost;
    /**
     * Stays true unless the server returns a non-empty android_img URL; onFinished uses it to
     * choose between the GIF intro and the countdown.
     */
    boolean defaultStart = true;
    AppCompatCheckBox cb_check;
    TextView tv_ys;
    /**
     * Privacy-policy consent; it is persisted under onCheck and gates the login button.
     */
    private boolean onYs = false;
    /**
     * App version name, set only when permissions are granted; it is sent with both login
     * requests.
     */
    String mVersion;
    ImageView pop_back;

    /**
     * Passes the layout resource to BaseActivity.
     */
    public LoginActivity() {
        super(R.layout.activity_login);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        //登录时，滑动条默认是关闭的
        onYs = PrefsHelper.getPrefsHelper().getPref("onCheck", onYs);
        // Registration here is paired with the unregister in onDestroy, and it must happen before
        // any code 2 or 3 event can reach onReceiveEvent.
        EventBusUtil.register(this);
        // Restores the environment saved by the last initLoginFrist call, so the choice survives a
        // restart.
        onLine = PrefsHelper.getPrefsHelper().getPref("onLine", false);
        Constants.SmsCpde = "0";
        // Only login_tv is wired here; the popup's views receive their listeners inside initPop.
        login_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The start-image request decides the splash path in its onFinished callback, so nothing
        // beyond the layout default is shown until that request completes.
        getLoginImage();

    }

    /*** 获取登录页面的图 ***/
    public void getLoginImage() {
        // Uses the saved host, or Constants.URL_ONLINE when no host is saved.
        String imgUrl = TextUtil.isEmptyText(AppShareData.getHost(), Constants.URL_ONLINE) + "/api/user/login_images";
        RequestParams params = new RequestParams(imgUrl);
        // xUtils GET. All view work happens in the callbacks, and onFinished chooses the splash
        // path whether the request succeeded or failed.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("【活动图】" + s);
                try {
                    // The response envelope is parsed with fastjson; its data field is itself a
                    // JSON string, which is parsed again with org.json to read android_img.
                    Result<String> res = JSON.parseObject(s, new TypeReference<Result<String>>() {
                    });
                    if (res.getStatus() == 1) {
                        // getString throws JSONException when android_img is missing; the catch
                        // below then leaves defaultStart true, so the GIF intro plays.
                        String imageUrl = new JSONObject(res.getData()).getString("android_img");
                        if (!TextUtil.isEmpty(imageUrl)) {
                            // Set before any image is shown, so onFinished takes the countdown
                            // path even if loading the image later fails.
                            defaultStart = false;
                            // Cache check by file name: the URL's last path segment is looked for
                            // inside the saved startImage path. For example, a URL ending in b.png
                            // against a saved path ending in action_b.png matches, so the cached
                            // file is decoded instead of downloading again.
                            String url = PrefsHelper.getPrefsHelper().getPref("startImage", "null");
                            String[] imageName = imageUrl.split("/");
                            if (!url.contains(imageName[imageName.length - 1])) {
                                // Shows the image directly from the URL, and at the same time
                                // downloads its bytes at screen size so that the next launch can
                                // use the cached copy.
                                GlideLoadUtils.getInstance().glideLoad(LoginActivity.this, imageUrl, login_gif, R.mipmap.img_login);
                                Glide.with(LoginActivity.this).load(imageUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>(ScreenUtil.getInstance(LoginActivity.this).getScreenWidth(), ScreenUtil.getInstance(LoginActivity.this).getScreenHeight()) {
                                    @Override
                                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                                        String path = AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.images);
                                        // The action_ prefix keeps the URL's file name inside the
                                        // cached file name, which the contains check above relies
                                        // on.
                                        File file = new File(path, "action_" + imageName[imageName.length - 1]);
                                        FileUtils.copy(file, bytes);
                                        // The saved path is what the next launch both compares
                                        // against and decodes.
                                        PrefsHelper.getPrefsHelper().savePref("startImage", file.getAbsolutePath());
                                    }

                                    // A failed download is ignored: the image already shown by
                                    // glideLoad stays, and no new cache path is saved.
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    }
                                });
                            } else {
                                try {
                                    // Reads the file at the path saved by an earlier download.
                                    FileInputStream fis = new FileInputStream(PrefsHelper.getPrefsHelper().getPref("startImage", "").toString());
                                    bitmap = BitmapFactory.decodeStream(fis);
                                    fis.close();
                                    // decodeStream returns null for data it cannot decode, and in
                                    // that case the layout's default image stays in place.
                                    if (bitmap != null) {
                                        login_gif.setImageBitmap(bitmap);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response leaves defaultStart true, so onFinished falls back to
                    // the bundled GIF.
                    e.printStackTrace();
                    Util.showException(e);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors also reach onFinished, which plays the GIF intro because
                // defaultStart is still true.
                Util.showException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // defaultStart still true means no usable server image, so the local GIF intro
                // runs instead of the countdown.
                if (defaultStart) {
                    initLoginView();
                } else {
                    time.setVisibility(View.VISIBLE);
                    //创建一个TimerTask实例，这个就是所说的任务
                    mTimer = new Timer();
                    // Ticks run on the Timer thread, so each one switches to the UI thread before
                    // touching views or reclen.
                    mTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> {
                                time.setText(reclen + "s跳过");
                                reclen--;
                                if (reclen < 0) {
                                    time.setVisibility(View.GONE);
                                    // An xg_IsLogin value of "0" means no saved session, so only
                                    // the login entry is revealed; any other value goes straight
                                    // to MainActivity with login "2" and finishes this screen.
                                    if (PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", "0").equals("0")) {
                                        login_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login", "2");
                                        skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                                        defaultFinish(null);
                                    }
                                }
                            });
                        }
                    };
                    // First tick after 100 ms, then one every second.
                    mTimer.schedule(mTask, 100, 1000);
                    // Tapping the countdown label performs the same routing right away, without
                    // waiting for the count to reach zero.
                    time.setOnClickListener((view) -> {
                        if (PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", "0").equals("0")) {
                            login_tv.setVisibility(View.VISIBLE);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("login", "2");
                            skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                            defaultFinish(null);
                        }
                    });

                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onReceiveEvent(Event event) {
        // Code 2 reopens the login popup after a 300 ms delay; code 3 switches back to the offline
        // route, which takes effect at the next login.
        if (event.getCode() == 2) {
            new Handler().postDelayed(() -> initPop(), 300);
        } else if (event.getCode() == 3) {
            onLine = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the views that use this activity as their click listener: login_tv opens the
        // form, and the popup's remenber_pwd opens FindPwdActivity.
        switch (view.getId()) {
            case R.id.login_tv:
                initPop();
                break;
            case R.id.remenber_pwd:
                skip(FindPwdActivity.class, SkipType.RIGHT_IN);
                break;
            default:
                break;
        }

    }

    /*** 初始化开始界面 */
    public void initLoginView() {
        GifDrawable gifFromResource = null;
        gifFromResource = GifDrawable.createFromResource(getResources(), R.mipmap.login);
        //是否循环
        gifFromResource.setLoopCount(1);
        login_gif.setImageDrawable(gifFromResource);
        // Waits 3 s while the GIF plays. On a first launch it also reveals login_tv before opening
        // SplashActivity; later launches route by xg_IsLogin, the same way the countdown does.
        login_gif.postDelayed(() -> {
            //是否第一次使用APP
            if (PrefsHelper.getPrefsHelper().getPref("xg_isfirstin", true)) {
                login_tv.setVisibility(View.VISIBLE);
                //选择环境的界面
                skip(SplashActivity.class, SkipType.RIGHT_IN);
            } else {
                if (PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", "0").equals("0")) {
                    login_tv.setVisibility(View.VISIBLE);
                } else {
                    //已登录，进入主界面
                    Bundle bundle = new Bundle();
                    bundle.putString("login", "2");
                    skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                    defaultFinish(null);
                }
            }
        }, 3000);
    }

    /*** pop 登录界面 */
    private void initPop() {
        // Builds the popup and its listeners only once. Later calls just dim the background and
        // show the same instance, so typed text and the checkbox state are kept.
        if (pop == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.login_pop, null);
            loginname_l = (EditText) v.findViewById(R.id.loginname_l);
            password_l = (EditText) v.findViewById(R.id.password_l);
            remenber_pwd = (TextView) v.findViewById(R.id.remenber_pwd);
            tvSetting = (TextView) v.findViewById(R.id.tvSetting);
            tv_ys = (TextView) v.findViewById(R.id.tv_ys);
            cb_check = (AppCompatCheckBox) v.findViewById(R.id.cb_check);
            pop_back = (ImageView) v.findViewById(R.id.pop_back);
            // Dismissing triggers the popup's dismiss listener, which restores full window alpha.
            pop_back.setOnClickListener((backView) -> {
                pop.dismiss();
            });

            remenber_pwd.setOnClickListener(this);
            /**上次保存的账号、密码*/
            loginname_l.setText(AppShareData.getLoginName());
            password_l.setText(AppShareData.getLoginPwd());
            //切换环境
            tvSetting.setOnClickListener((view) -> {
                // The sheet is shown over an undimmed window, and its dismiss listener dims back
                // to 0.5 because the login popup is still open underneath.
                Util.backgroundAlpha(this, 1f);
                ActionSheetDialog dialog = new ActionSheetDialog(this)
                        .builder()
                        .setTitle("切换环境")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("手动配置", ActionSheetDialog.SheetItemColor.BG, (i) -> {
                            // Opens SecretActivityNew and leaves onLine unchanged here.
                            skip(SecretActivityNew.class, SkipType.RIGHT_IN);
                        })
                        .addSheetItem("线上环境", ActionSheetDialog.SheetItemColor.BG, (i) -> {
                            // Only flips the flag; nothing is persisted until initLoginFrist saves
                            // onLine at login time.
                            onLine = true;
                            toast("当前切换为线上模式");
                        });
                dialog.show();
                dialog.getDialog().setOnDismissListener((dlg) -> {
                            Util.backgroundAlpha(this, 0.5f);
                        }
                );

            });

            login = (TextView) v.findViewById(R.id.login);
            // When consent was stored on an earlier run, the checkbox is restored and
            // onPermissionsGranted is called directly, so deviceID and mVersion are filled in
            // without asking again.
            if (onYs) {
                cb_check.setChecked(true);
                onPermissionsGranted();
            } else {
                cb_check.setChecked(false);
            }
            // The listener is attached after setChecked above, so restoring the saved state does
            // not trigger a permission request.
            cb_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    //选中
                    onYs = true;
                    // Request code 100 routes the outcome to the @PermissionSuccess and
                    // @PermissionFail methods that carry the same code.
                    PermissionGen.needPermission(this, 100,
                            new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION});

                } else {
                    onYs = false;
                    //未选中
                }
                // Consent is saved on every toggle, whatever the permission outcome.
                PrefsHelper.getPrefsHelper().savePref("onCheck", onYs);
            });
            login.setOnClickListener((view) -> {
                if (!onYs) {
                    ToastUtils.show("请先查阅并同意隐私政策");
                } else {
                    //获取登录信息
                    loginname = loginname_l.getText().toString();
                    password = password_l.getText().toString();
                    // The account name is checked before the password, so an empty form reports
                    // the account first; both must be non-empty to continue.
                    if (!TextUtil.isEmptyAnimation(this, loginname_l, loginname)) {
                        if (!TextUtil.isEmptyAnimation(this, password_l, password)) {
                            try {
                                // On any encryption failure the plain password is sent instead, so
                                // passwordDes is always set after this block.
                                passwordDes = Des.encryptDES(password, "YOUR_KEY");
                            } catch (Exception e) {
                                e.printStackTrace();
                                passwordDes = password;
                            }
                            // initLoginFrist reads loginname, passwordDes, deviceID and mVersion
                            // from fields, so they must be assigned before this call.
                            initLoginFrist();
                        } else {
                            toast("密码不能为空");
                        }
                    } else {
                        toast("账号不能为空");
                    }
                }
            });
            // Wrap-content popup; it is focusable so the text fields can take input, and touches
            // outside it dismiss it.
            pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.popwin_anim_style);
            // Every dismissal restores the window alpha that the show call below dimmed.
            pop.setOnDismissListener(() -> {
                Util.backgroundAlpha(this, 1f);
            });
            // Opens the privacy policy page in WebViewActivity, passing a page title and singUrl
            // false.
            tv_ys.setOnClickListener((ysView) -> {
                Bundle bundle = new Bundle();
                bundle.putString("link", "http://policy.school-app.example/home/index/pravite.html");
                bundle.putString("title", "用户协议及隐私政策");//传递网页标题
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class,bundle,SkipType.RIGHT_IN);
            });
        }
        // Dims the activity before showing the popup; the dismiss listener undoes this.
        Util.backgroundAlpha(this, 0.5f);
        pop.showAtLocation(login_gif, Gravity.CENTER, 0, 0);
    }

    /*** 获取运营平台的信息 */
    private void initLoginFrist() {
        // The loading dialog stays up across the chained requests: each failure branch dismisses
        // it, and initLogin's onFinished closes it at the end.
        loading.setText("正在登陆...");
        loading.show();
        LogUtils.i(TAG, "当前环境：" + (onLine ? "线上" : "线下"));
        // Saving onLine here is what initView restores on the next start.
        PrefsHelper.getPrefsHelper().savePref("onLine", onLine);
        if (onLine) {
            // Online route: the platform server answers with the host for this account, and its
            // host field becomes ipHost for every later request.
            RequestParams params = new RequestParams(Constants.URL_LOGIN_FRIST);
            params.addBodyParameter("username", loginname);
            params.addBodyParameter("platform", "Android");
            params.addBodyParameter("deviceid", deviceID);
            params.addBodyParameter("password", passwordDes);
            params.addBodyParameter("version", mVersion);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (TextUtil.isEmpty(s)) {
                        ToastUtils.show("运营平台登录失败");
                        loading.dismiss();
                    } else {
                        LogUtils.i(TAG, "运营平台：" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // status is compared as the string "1"; any other value shows msg, or
                            // a default text when msg is empty.
                            if (json.has("status") && json.optString("status").equals("1")) {
                                ipHost = json.optString("host");
                                PrefsHelper.getPrefsHelper().savePref("xg_IPhost", ipHost);
                                // A phone number may map to several accounts, so it goes through
                                // getAccount first; any other name logs in directly.
                                if (Util.isMobile(loginname)) {
                                    getAccount(loginname);
                                } else {
                                    initLogin();
                                }
                            } else {
                                loading.dismiss();
                                ToastUtils.show(TextUtil.isEmptyText(json.optString("msg"), "登录失败"));
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Util.showException(e);
                        }

                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Util.showException(throwable);
                    loading.dismiss();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                // Loading is not dismissed here, because a success continues into getAccount or
                // initLogin, which still need it.
                @Override
                public void onFinished() {

                }
            });
        } else {
            // Offline route: ipHost comes from testLoginIp, defaulting to URL_ONLINE, and the
            // value is written back so the key always exists afterwards.
            ipHost = PrefsHelper.getPrefsHelper().getPref("testLoginIp", Constants.URL_ONLINE);
            PrefsHelper.getPrefsHelper().savePref("testLoginIp", ipHost);
            PrefsHelper.getPrefsHelper().savePref("xg_IPhost", ipHost);
            if (Util.isMobile(loginname)) {
                getAccount(loginname);
            } else {
                initLogin();
            }

        }
    }


    /*** 获取多账号 */
    private void getAccount(String iphone) {
        // Asks the chosen host which accounts belong to this phone number.
        RequestParams params = new RequestParams(ipHost + "/api/user/chooseIphone");
        params.addBodyParameter("iphone", iphone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("获取多账号", s);
                try {
                    ResponseVO res = HttpUtils.getRes(s);
                    // Cleared before parsing, so a failed or repeated lookup never leaves stale
                    // accounts behind.
                    mAccount.clear();
                    if (res.getStatus().equals("1")) {
                        JSONArray ar = new JSONArray(res.getData());
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject obj = (JSONObject) ar.opt(i);
                            BaseItem bi = new BaseItem();
                            bi.setId(obj.optString("PID"));
                            bi.setTitle(obj.optString("UserName"));
                            bi.setCount(obj.optString("LoginName"));
                            bi.setArea_ids(obj.optString("AccountName"));
                            mAccount.add(bi);
                        }
                        // With two or more accounts, the form and loading dialog are hidden and
                        // the user picks one. With zero or one account, login proceeds with the
                        // name as typed.
                        if (mAccount.size() > 1) {
                            pop.dismiss();
                            loading.dismiss();
                            initAccount();
                        } else {
                            initLogin();
                        }
                    } else {
                        toast(res.getMsg());
                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    Util.showException(e);
                    loading.dismiss();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Util.showException(throwable);
                loading.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*** 登录 */
    private void initLogin() {
        // Shown only if it is not already visible, because initLoginFrist normally has it open by
        // this point.
        if (!loading.isShowing()) {
            loading.show();
        }
        LogUtils.i(TAG, "域名:" + ipHost);
        // Stores ipHost as the app-wide host, which Validation reads back through
        // AppShareData.getHost.
        AppShareData.setHost(ipHost);
        RequestParams params = new RequestParams(ipHost + "/index.php/api/user/schoolLogin");
        params.addBodyParameter("username", loginname);
        params.addBodyParameter("password", passwordDes);
        // Platform is sent as "1" here, while the platform server request sends "Android".
        params.addBodyParameter("platform", "1");
        params.addBodyParameter("deviceid", deviceID);
        params.addBodyParameter("version", mVersion);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    LogUtils.i("登录", s);
                    ResponseVO res = HttpUtils.getRes(s);
                    if (res.getStatus().equals("1")) {
                        //保存登录的账号、密码
                        PrefsHelper.getPrefsHelper().savePref("xg_login_name", loginname);
                        PrefsHelper.getPrefsHelper().savePref("xg_login_pwd", password);
                        // Each profile field is copied to preferences; the isEmptyText fallbacks
                        // supply defaults such as "0" for flags, "1" for server_id, "男" for sex
                        // and an empty string for names.
                        JSONObject json = new JSONObject(res.getData());
                        PrefsHelper.getPrefsHelper().savePref("xg_enterprise_id", json.optString("AccountID"));
                        PrefsHelper.getPrefsHelper().savePref("xg_enterprise_name", TextUtil.isEmptyText(json.optString("AccountName"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_user_id", json.optString("PID"));
                        PrefsHelper.getPrefsHelper().savePref("xg_nickname_new", TextUtil.isEmptyText(json.optString("UserName"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_username", json.optString("LoginName"));
                        PrefsHelper.getPrefsHelper().savePref("xg_name_video", json.optString("video"));
                        PrefsHelper.getPrefsHelper().savePref("xg_sign_im", json.optString("sign"));
                        PrefsHelper.getPrefsHelper().savePref("xg_avatar_url", json.optString("avatar"));
                        PrefsHelper.getPrefsHelper().savePref("xg_email_new", TextUtil.isEmptyText(json.optString("email"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_phone", TextUtil.isEmptyText(json.optString("phone"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_iphone", TextUtil.isEmptyText(json.optString("iphone"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_post_new", TextUtil.isEmptyText(json.optString("job"), ""));
                        PrefsHelper.getPrefsHelper().savePref("xg_sex_new", TextUtil.isEmptyText(json.optString("sex"), "男"));
                        PrefsHelper.getPrefsHelper().savePref("xg_user_identity", TextUtil.isEmptyText(json.optString("isLead"), "0"));
                        // Identity is also placed in AppShareData, so it can be read without going
                        // through preferences.
                        AppShareData.setIdentity(TextUtil.isEmptyText(json.optString("isLead"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("xg_Department_id", TextUtil.isEmptyText(json.optString("DepartmentID"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("xg_permission_login", TextUtil.isEmptyText(json.optString("autharr"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("xg_vender", json.optString("vender"));
                        PrefsHelper.getPrefsHelper().savePref("xg_ty_open", json.optString("ty_open"));
                        PrefsHelper.getPrefsHelper().savePref("video_url", json.optString("video_url"));
                        PrefsHelper.getPrefsHelper().savePref("ent_type", json.optString("ent_type"));
                        PrefsHelper.getPrefsHelper().savePref("insp_pic_upload", json.optString("insp_pic_upload"));
                        PrefsHelper.getPrefsHelper().savePref("insp_nfc", json.optString("insp_nfc", ""));
                        PrefsHelper.getPrefsHelper().savePref("change_password", TextUtil.isEmptyText(json.optString("change_password"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("danger_moudle_verify", TextUtil.isEmptyText(json.optString("danger_moudle_verify"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("safe_accident_moudle_verify", TextUtil.isEmptyText(json.optString("safe_accident_moudle_verify"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("commit_password", TextUtil.isEmptyText(json.optString("commit_password"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("must_up_danger", TextUtil.isEmptyText(json.optString("must_up_danger"), "0"));
                        PrefsHelper.getPrefsHelper().savePref("xg_server_id", TextUtil.isEmptyText(json.optString("server_id"), "1"));
                        PrefsHelper.getPrefsHelper().savePref("xg_manage", TextUtil.isEmptyText(json.optString("is_admin"), "0"));//1为管理员
                        isAdmin = TextUtil.isEmptyText(json.optString("is_admin"), "0");
                        // An empty app_mac means the server has no device recorded for this
                        // account, which the online routing below treats as unbound.
                        String appMac = TextUtil.isEmptyText(json.optString("app_mac"), "");

                        // Sets the call endpoints. Online, they are built from this response's
                        // video_url plus a fixed port; offline, a manually saved testRadioIp value
                        // is preferred when present.
                        if (onLine) {
                            Constants.CAll_URL = PrefsHelper.getPrefsHelper().getPref("video_url", "203.0.113.10");
                            Constants.CAll_URL_api = "http://" + Constants.CAll_URL + ":188";
                        } else {
                            if (TextUtil.isEmpty(PrefsHelper.getPrefsHelper().getPref("testRadioIp", ""))) {
                                Constants.CAll_URL = PrefsHelper.getPrefsHelper().getPref("video_url", "203.0.113.10");
                                Constants.CAll_URL_api = "http://" + Constants.CAll_URL + ":188";
                            } else {
                                String gbIP = PrefsHelper.getPrefsHelper().getPref("testRadioIp", "203.0.113.10:188");
                                Constants.CAll_URL = gbIP.split(":")[0];
                                Constants.CAll_URL_api = "http://" + (gbIP);
                            }
                        }


                        // Online routing: one fixed login name skips every device check and goes
                        // straight to MainActivity.
                        if (onLine) {
                            if (loginname.equals("40000000001")) {
                                MobclickAgent.onProfileSignIn(loginname);
                                Bundle bundle = new Bundle();
                                bundle.putString("login", "1");
                                skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                            } else {
                                // With no recorded device, this device is submitted for binding,
                                // and the user then goes to UpdatePassWordActivity if the server
                                // flagged change_password, or to MainActivity otherwise.
                                if (TextUtil.isEmpty(appMac)) {
                                    //提交验证
                                    Validation(deviceID);
                                    // Reads the change_password value saved a few lines above.
                                    if (PrefsHelper.getPrefsHelper().getPref("change_password").equals("1")) {
                                        MobclickAgent.onProfileSignIn(loginname);
                                        skip(UpdatePassWordActivity.class, SkipType.RIGHT_IN);
                                    } else {
                                        MobclickAgent.onProfileSignIn(loginname);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login", "1");
                                        skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                                    }
                                } else {
                                    // device_id is written only by Validation after the server
                                    // accepts a binding, so a match means this device is the
                                    // recorded one.
                                    String tempId = PrefsHelper.getPrefsHelper().getPref("device_id", "0");
                                    if (tempId.equals(appMac)) {
                                        MobclickAgent.onProfileSignIn(loginname);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login", "1");
                                        skip(MainActivity.class, bundle, SkipType.RIGHT_IN);

                                    } else {
                                        // A different device is recorded: administrators rebind to
                                        // this one and proceed, while everyone else is sent to
                                        // SmsValidationActivity tagged login.
                                        if (isAdmin.equals("1")) {
                                            //管理员直接登录
                                            Validation(deviceID);
                                            MobclickAgent.onProfileSignIn(loginname);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("login", "1");
                                            skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("tag", "login");
                                            skip(SmsValidationActivity.class, bundle, SkipType.RIGHT_IN);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The offline environment skips all device and password-change checks.
                            MobclickAgent.onProfileSignIn(loginname);
                            LogUtils.i("ip", PrefsHelper.getPrefsHelper().getPref("xg_IPhost").toString());
                            Bundle bundle = new Bundle();
                            bundle.putString("login", "1");
                            skip(MainActivity.class, bundle, SkipType.RIGHT_IN);
                        }

                    } else {
                        // Rejected credentials show the server message and reveal login_tv again;
                        // the popup is left as it was.
                        login_tv.setVisibility(View.VISIBLE);
                        toast(res.getMsg());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.showException(e);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are only reported here; the loading dialog is closed in onFinished, which
                // runs for every outcome.
                Util.showException(throwable);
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
     * 提交设备标识到后台做验证
     *
     * @param deviceId 设备标识
     */
    public void Validation(String deviceId) {
        // Relies on the host and user data that initLogin stored just before calling this method.
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/user/app_authentication");
        params.addBodyParameter("pid", AppShareData.getUserId());
        params.addBodyParameter("app_mac", deviceId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("验证结果", s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Only an accepted binding records deviceId as device_id, which later online
                    // logins compare with app_mac; failures and errors leave it unchanged.
                    if (json.optInt("status") == 1) {
                        PrefsHelper.getPrefsHelper().savePref("device_id", deviceId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*** 选择账号 */
    private void initAccount() {
        View v = View.inflate(mContext, R.layout.view_dialog_listview, null);
        ((TextView) v.findViewById(R.id.tv_item_title)).setText("多账号选择");
        ListView listView = (ListView) v.findViewById(R.id.base_listview);
        // Each row shows AccountName-UserName, read from area_ids and title.
        CommonAdapter<BaseItem> adapter = new CommonAdapter<BaseItem>(mContext, mAccount, R.layout.list_item_title) {
            @Override
            public void convert(MyViewHolder holder, BaseItem item) {
                holder.setText(R.id.tv_item_title, item.getArea_ids() + "-" + item.getTitle());
            }
        };
        listView.setAdapter(adapter);
        // Picking a row puts that account's LoginName into the form and reopens it; the user must
        // tap login again, which restarts the chain from initLoginFrist.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            loginname_l.setText("" + mAccount.get(i).getCount());
            pop.showAtLocation(login_gif, Gravity.CENTER, 0, 0);
            pw.dismiss();
        });
        // Sized at 280 by 300 dp, converted to pixels with dip2px.
        pw = new PopupWindow(v, Util.dip2px(mContext, 280), Util.dip2px(mContext, 300));
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.pullup_bottom_int);
        Util.backgroundAlpha(this, 0.5f);
        // Anchored centred on the activity's root view with id main.
        pw.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
    }

    /*** 监听位置、手机 权限回调 */
    @PermissionSuccess(requestCode = 100)
    public void onPermissionsGranted() {
        LogUtils.i("权限申请成功");
        // deviceID and mVersion are assigned only here, so login requests carry them only after
        // permission was granted or consent had been stored on an earlier run.
        deviceID = GetDeviceId.getDeviceId(this);
        mVersion = APKUtils.getVersionName(this);
    }

    /*** 监听返回申请失败 */
    @PermissionFail(requestCode = 100)
    public void onPermissionsDenied() {
        // After a denied permission, opens this app's system settings page so the user can grant
        // it by hand.
        ToastUtils.show("权限申请失败，请前往设置申请");
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 权限申请 回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to PermissionGen, which dispatches them to the annotated methods for
        // request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded start image, if one was loaded.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Cancelling both the task and the timer stops countdown ticks from navigating after this
        // screen is destroyed.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Matches the register call in initView.
        EventBusUtil.unregister(this);
    }

}
