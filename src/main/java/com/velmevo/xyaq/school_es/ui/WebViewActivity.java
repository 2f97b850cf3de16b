/*
 * Shows one web page in a WebView under a title bar, set up from intent extras, and links the
 * page's actions to native screens. initView reads the extras and may append the user and
 * enterprise ids to the link. It picks title-bar buttons by title, registers a JavaScript bridge
 * and installs the clients; the web client opens every http(s) navigation in a new instance of
 * this activity. When the page asks for a file, the chrome client stores its callback and
 * takePhoto starts the camera or a picker. onActivityResult then answers that callback with a Uri
 * or null and clears it. When singUrl is set, initData fetches a JSON config that sets the title
 * and right button.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.DeliveryListModel;
import com.velmevo.xyaq.school_es.model.WebViewModel;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.UMShare;
import com.velmevo.xyaq.school_es.view.ActionSheetDialog;
import com.velmevo.xyaq.school_es.view.ProgressWebView;
import com.velmevo.xyaq.school_es.view.SmsDialog;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;
import com.velmevo.xyaq.school_es.view.alertview.OnItemClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebViewActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. The camera uses
     * the literal 2, and the branch for code 3 reads IntentUtils.uritempFile.
     */
    private static final int CODE_FACE = 300;
    private static final int CODE_SCAN = 200;
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.info_web)
    ProgressWebView info_web;
    @Bind(R.id.fl_video)
    FrameLayout mLayout;
    /**
     * Extra key read into singUrl. The fill-in buttons below pass the same string as a literal
     * "singUrl".
     */
    public static final String TAG_URL = "singUrl";
    /**
     * link is the URL actually loaded and may carry appended pid/account_id. tempUrl keeps the
     * extra as received, and sharing uses it; it stays null when there are no extras.
     */
    String link;
    String tempUrl;
    /**
     * Passed through Integer.valueOf when sharing, so it must hold digits; the default "-1" parses
     * to -1.
     */
    String id = "-1";
    private boolean singUrl = false;
    boolean share = false;
    String title = "";
    /**
     * Set when a sheet item starts an activity, so the dialog's dismiss listener does not cancel
     * the page's pending file callback. onActivityResult clears it again.
     */
    private boolean isOpen = false;

    /**
     * The full-screen video view currently held in mLayout. Non-null means full screen is active,
     * and a second show request is refused.
     */
    private View mCustomView;


    Bundle bundle;
    CommonAdapter<DeliveryListModel> adapter;
    List<DeliveryListModel> data = new ArrayList<>();
    String tag;
    private String shareTitle;

    public WebViewActivity() {
        super(R.layout.activity_web);
    }

    @Override
    public int getTitleName() {
        return R.string.tv_detail;
    }

    /**
     * Created with the activity on the main thread, so posted UI updates run there. onDestroy
     * removes its callbacks.
     */
    Handler handler = new Handler();

    @Override
    public void initView() {
        // With no extras, the default device-list URL and a fixed title are used. Otherwise each
        // field is read only if its key is present, so the field defaults stay for missing keys.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            link = CommonUtil.getUrlDeviceList();
            title = "用电安全";
            shareTitle = title;
        } else {
            if (bundle.containsKey("link")) {
                link = bundle.getString("link");
            }

            if (bundle.containsKey(TAG_URL)) {
                singUrl = bundle.getBoolean(TAG_URL, false);
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title", "详情");
            }

            if (bundle.containsKey("share")) {
                share = bundle.getBoolean("share", false);
            }

            if (bundle.containsKey("id")) {
                id = bundle.getString("id", "-1");
            }
            shareTitle = title;
            tempUrl = link;
        }

        // Example with user U and enterprise E: "h/p" becomes "h/p?pid=U&account_id=E", while
        // "h/p?a=1" becomes "h/p?a=1&pid=U&account_id=E". initData relies on the query string that
        // exists after this.
        if (singUrl) {
            if (link.contains("?")) {
                link += "&pid=" + AppShareData.getUserId() + "&account_id=" + AppShareData.getEnterpriseId();
            } else {
                link += "?pid=" + AppShareData.getUserId() + "&account_id=" + AppShareData.getEnterpriseId();
            }
        }

        LogUtils.i("link", link + "  " + share);

        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        // The share text and icon are chosen by substring of tempUrl. The shared link is therefore
        // the URL without the appended ids.
        if (share) {
            mTitleBarView.setBtnRight2(R.mipmap.share2, TitleBarView.Orientation.RIGHT);
            mTitleBarView.setBtnRightOnclickListener((v) -> {
                if (tempUrl.contains("scoreMall")) {
                    new UMShare(this, this, shareTitle, "积分商城", tempUrl, R.mipmap.icon_logo, Integer.valueOf(id));
                } else if (tempUrl.contains("luckDraw")) {
                    new UMShare(this, this, shareTitle, "来领钱啦！最佳校园安全卫士大奖等你来拿~", tempUrl, R.mipmap.share_money, Integer.valueOf(id));
                } else {
                    new UMShare(this, this, shareTitle, "校园安全领导者", tempUrl, R.mipmap.icon_logo, Integer.valueOf(id));
                }
            });
        }

        // Right-button behaviour depends on an exact title match. The fill-in buttons open another
        // instance with singUrl false, so no ids are appended. The face button starts
        // FaceDetectActivity with CODE_FACE, and onActivityResult handles its result.
        if (title.equals("学生考勤") || title.equals("晨午检")) {
            mTitleBarView.setBtnRight("填报");
            mTitleBarView.setBtnRightOnclickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putString("link", CommonUtil.getUrlmnChcek());
                bundle.putString("title", "填报");
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
            });
        } else if (title.equals("体温检测")) {
            mTitleBarView.setBtnRight("异常统计");

            mTitleBarView.setBtnRightOnclickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putString("link", CommonUtil.getUrlTemperatureStat());
                bundle.putString("title", "异常统计");
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
            });
        } else if (title.equals("学生请假")) {
            mTitleBarView.setBtnRight("人脸识别");
            mTitleBarView.setBtnRightOnclickListener((v) -> {
                skip(FaceDetectActivity.class, CODE_FACE, SkipType.RIGHT_IN);
            });
        }

        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        if (TextUtil.isEmpty(title))
            mTitleBarView.setTitleText(getTitleName());
        else
            mTitleBarView.setTitleText(title);
        mTitleBarView.setBtnLeftOnclickListener(this);

        info_web.getSettings().setJavaScriptEnabled(true);

        // Exposed to page scripts under the name "ajhl", and only target chooses the action;
        // "share" does nothing. "finishResult" returns result code 998, which makes the opening
        // instance reload. Bridge methods run on a WebView background thread, which is why reload
        // is posted to the view.
        info_web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void android(String url, String target, String img, String content) {
                LogUtils.i("android=" + url + "\t\ttarget=" + target);
                if (target.equals("share")) {
                } else if (target.equals("finishResult")) {
                    Intent intent = new Intent();
                    setResult(998, intent);
                    defaultFinish(SkipType.RIGHT_OUT);
                } else if (target.equals("self")) {
                    info_web.post(() -> info_web.reload());
                } else if (target.equals("openScan")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("openScan", "openScan");
                    skip(CaptureActivity.class, CODE_SCAN, bundle, SkipType.RIGHT_IN);
                } else if (target.equals("backPage")) {
                    LogUtils.i("backPage");
                    defaultFinish(SkipType.RIGHT_OUT);
                } else if (target.equals("faceRecognition")) {
                    skip(FaceDetectActivity.class, CODE_FACE, SkipType.RIGHT_IN);
                }
            }
        }, "ajhl");

        info_web.loadUrl(link);
        info_web.setWebChromeClient(new WebChromeClient());

        // Static setting, so it applies to every WebView in the process and not only to this one.
        ProgressWebView.setWebContentsDebuggingEnabled(true);

        // Downloads are handed to an external app through ACTION_VIEW; an empty URL is ignored.
        info_web.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            LogUtils.i("下载", url + "\n" + userAgent + "\n" + contentDisposition + "\n" + mimetype + "\n" + contentLength);
            if (!TextUtil.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        info_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar when the page finishes, in addition to the progress-100
                // check in the chrome client.
                info_web.SetGone();

            }

            // Returning true keeps the current page where it is. A tel: URL shows a confirm dialog
            // before dialing. Any other non-http scheme, for example mailto:x, returns false and
            // the WebView handles it itself. An http(s) URL opens a new instance with only a link
            // extra, so its title is empty and it shows getTitleName.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isUrl;
                LogUtils.i("shouldOverrideUrlLoading=" + url);
                if (!url.startsWith("http") & !url.startsWith("https")) {
                    LogUtils.i("http=" + url);
                    if (url.contains("tel:")) {
                        final String tel = url;
                        AlertView mAlertView = new AlertView("提示", "拨打电话咨询？", "取消", new String[]{"呼叫"}, null, WebViewActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Only non-negative positions start the dialer with the original
                                // tel: URL.
                                if (position >= 0) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                        mAlertView.show();
                        isUrl = true;

                    } else {
                        isUrl = false;
                    }
                } else {
                    isUrl = true;

                    Bundle bundle = new Bundle();
                    bundle.putString("link", url);
                    // A URL containing is_refresh=1 opens with request code 998. If that child
                    // finishes through "finishResult" with result 998, the branch for result 998
                    // in onActivityResult reloads this page.
                    if (url.contains("is_refresh=1")) {
                        skip(WebViewActivity.class, 998, bundle, SkipType.RIGHT_IN);
                    } else {
                        skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                    }
                }
                return isUrl;
            }
        });

        // Gate shown only when the stored flag is "1" and the title matches. The dialog cannot be
        // cancelled, and dismissing it finishes the activity. A code that matches
        // Constants.SmsCpde calls update, which clears the flag on the server's success.
        if (PrefsHelper.getPrefsHelper().getPref("safe_accident_moudle_verify", "0").equals("1") && title.equals("事故管理")) {

            SmsDialog sms = new SmsDialog(this);
            sms.setCancelable(false);
            sms.setSmsCallBack(new SmsDialog.SmsCallBack() {
                @Override
                public void subimt(String code) {
                    if (code.equals(Constants.SmsCpde)) {
                        ToastUtils.show("验证成功");
                        update();
                        sms.dismiss();

                    } else {
                        ToastUtils.show("验证码不匹配，请重试！");
                    }
                }

                @Override
                public void smsDismiss() {
                    defaultFinish(SkipType.RIGHT_OUT);

                }
            });
            sms.show();
        }

    }

    /**
     * Reports the completed verification for the fixed menu ids. The local flag is reset to "0"
     * only in onSuccess; errors and cancellations leave it at "1", so the SMS dialog appears again
     * next time.
     */
    public void update() {
        String url = AppShareData.getHost() + "/api/user/menu_verify_flow";
        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", AppShareData.getUserId());
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("menu_id", "4");
        params.addBodyParameter("menu_type", "2");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                PrefsHelper.getPrefsHelper().savePref("safe_accident_moudle_verify", "0");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Both the legacy and the Lollipop file-chooser paths come through here after their callback
     * is stored.
     */
    private void openImageChooserActivity() {
        takePhoto();

    }

    /**
     * Where the camera writes its photo. It is set before the camera starts and then passed to the
     * crop step when result code 2 returns OK.
     */
    Uri imageUri;

    private void takePhoto() {

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle("附件来源")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.BG,
                        which -> {
                            isOpen = true;
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            imageUri = IntentUtils.getOutputMediaFileUri(this);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // On API 24 and above this grants the camera app write access to
                            // imageUri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(
                                    openCameraIntent, 2);

                        }).addSheetItem("从图库选取", ActionSheetDialog.SheetItemColor.BG,
                        which -> {
                            if (title.equals("食品留样")) {
                                toast("请现场拍照留样");
                            } else {
                                isOpen = true;
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("image/*");
                                startActivityForResult(
                                        Intent.createChooser(i, "Image Chooser"),
                                        FILE_CHOOSER_RESULT_CODE);
                            }


                        }).addSheetItem("从媒体库选取", ActionSheetDialog.SheetItemColor.BG,
                        which -> {
                            if (title.equals("食品留样")) {
                                toast("请现场拍照留样");
                            } else {
                                isOpen = true;
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("*/*");
                                startActivityForResult(
                                        Intent.createChooser(i, "Image Chooser"),
                                        FILE_CHOOSER_RESULT_CODE);
                            }


                        });

        dialog.show();
        // If the sheet closes without starting an activity, both pending callbacks are answered
        // with null. This ends the page's file request so that a later chooser request can reach
        // this activity again.
        dialog.getDialog().setOnDismissListener(dialogInterface -> {
            if (!isOpen) {
                try {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("requestCode", requestCode + "");
        // Any returning activity clears isOpen, so the next sheet that closes without a choice
        // cancels again.
        isOpen = false;
        // A face-detection result with a non-empty id calls the page function with the id written
        // straight into the script. For example, id "42" gives javascript:agreeToLeave(42).
        if (requestCode == CODE_FACE && resultCode == RESULT_OK) {
            String id = data.getExtras().getString("id");
            if (!TextUtil.isEmpty(id)) {
                info_web.loadUrl("javascript:agreeToLeave("+id+")");
            }
        } else if (requestCode == CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                toast(data.getExtras().getString("result"));
            } else {
                info_web.reload();
            }
        } else {
            if (resultCode == RESULT_OK) {

                // 拍照返回
                if (requestCode == 2 && imageUri != null) {
                    IntentUtils.startPhotoZoom(imageUri, WebViewActivity.this);
                } else if (requestCode == 2) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                    // The Uri[] callback is preferred and goes through onActivityResultAboveL;
                    // only when it is absent does the legacy callback get the single data Uri.
                    if (null != mUploadCallbackAboveL) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (null != uploadMessage) {
                        uploadMessage.onReceiveValue(data.getData());
                        uploadMessage = null;
                    }
                } else if (requestCode == 3) {
                    // 返回的用相片

                    if (IntentUtils.uritempFile != null) {

                        if (null != mUploadCallbackAboveL) {
                            onActivityResultAboveL(requestCode, resultCode, data);
                        } else if (null != uploadMessage) {
                            uploadMessage.onReceiveValue(IntentUtils.uritempFile);
                            uploadMessage = null;
                        }

                    }
                    // Always cleared after code 3 so a later result cannot reuse a stale crop
                    // file.
                    IntentUtils.uritempFile = null;
                }

            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
            // Runs for any request code in this branch, for example request 998 from an
            // is_refresh=1 link.
            if (resultCode == 998) {
                info_web.reload();
            }

        }


    }

    /**
     * Fallback used when a result intent carried neither a data string nor clip data; it answers
     * with the crop file.
     */
    private void takePictureFromCamera() {
        mUploadCallbackAboveL.onReceiveValue(new Uri[]{IntentUtils.uritempFile});
        mUploadCallbackAboveL
                = null;
    }
    /**
     * Builds the Uri[] for the page. Clip data gives one entry per item, but a data string then
     * replaces them with a single entry; for example, three clip items plus a data string yield
     * one Uri. A null intent yields the crop file. A non-OK result answers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        isOpen = false;
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                results = new Uri[]{IntentUtils.uritempFile};
            }
            try {
                if (results == null) {
                    takePictureFromCamera();
                } else {
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LogUtils.i("data", "is null3");
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * uploadMessage is filled by the openFileChooser overloads and mUploadCallbackAboveL by
     * onShowFileChooser. Each is set to null once answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * The name matches the platform class, so the base class is given by its full name.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        /**
         * 全屏播放限制属性声明
         */
        private CustomViewCallback mCustomViewCallback;

        /**
         * 重写该方法 当打开视频的时候 显示视频并把标题栏隐藏
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            super.onShowCustomView(view, callback);
            // While one video is showing, a new request is refused by reporting it hidden at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // 1.得到当前视频页面的容器并设置为显示
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            this.mCustomViewCallback = callback;
            // The video is moved into mLayout and the page is hidden. The window then switches to
            // landscape and full screen; onConfigurationChanged updates the same window flags
            // again when the orientation changes.
            mLayout.addView(mCustomView);
            mLayout.setVisibility(View.VISIBLE);
            info_web.setVisibility(View.GONE);

            // 2.全屏播放
            mLayout.bringToFront();

            // 3.设置横屏
            WebViewActivity.this.mTitleBarView.setVisibility(View.GONE);
            WebViewActivity.this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * 退出全屏视频时 删除视频资源 恢复页面和标题栏并切回竖屏
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing unless a video is shown. It then reverses every step of
            // onShowCustomView and clears mCustomView, so a later show request is accepted again.
            if (mCustomView != null) {

                //1.设置视频隐藏并删除视频资源
                mCustomView.setVisibility(View.GONE);
                mLayout.removeView(mCustomView);
                mCustomView = null;
                mLayout.setVisibility(View.GONE);
                info_web.setVisibility(View.VISIBLE);
                // 2.删除视频显示资源
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //3.设置竖屏
                WebViewActivity.this.mTitleBarView.setVisibility(View.VISIBLE);
                WebViewActivity.this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // At 100 the bar is hidden; any other value shows the bar at that progress.
                if (newProgress == 100) {
                    info_web.SetGone();
                } else {
                    info_web.SetVisibility(newProgress);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback valueCallback,
                                    String acceptType) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this activity will answer filePathCallback
            // later, either in onActivityResult or in the dismiss listener.
            mUploadCallbackAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }

    @Override
    public void initData() {

        // Only singUrl pages fetch a config. The link already has a query string at this point, so
        // "&" is appended; for example "h/p?pid=U&account_id=E" becomes
        // "h/p?pid=U&account_id=E&id=1&node=index".
        if (singUrl) {
            String url = link + "&id=1&node=index";
            RequestParams params = new RequestParams(url);
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtils.i(TAG, result);
                    Gson gson = new Gson();
                    WebViewModel model = gson.fromJson(result, WebViewModel.class);
                    // Only status 1 is used. An entry with index "1" sets the title text. An entry
                    // with index "2" sets the right button, whose click runs that entry's action
                    // as page script; finalI captures the loop index for the lambdas.
                    if (model.getStatus() == 1) {
                        List<WebViewModel.DataBean> bean = model.getData();
                        for (int i = 0; i < bean.size(); i++) {

                            if (bean.get(i).getIndex().equals("1")) {
                                mTitleBarView.setTitleText(bean.get(i).getText());
                            }

                            if (bean.get(i).getIndex().equals("2")) {
                                mTitleBarView.setBtnRight(bean.get(i).getText());

                                int finalI = i;
                                mTitleBarView.setBtnRightOnclickListener((v) -> {
                                    info_web.post(() -> {
                                        info_web.loadUrl("javascript:" + bean.get(finalI).getAction());
                                    });

                                });

                                // Sets the same button text again through the main-thread handler.
                                handler.post(() -> mTitleBarView.setBtnRight(bean.get(finalI).getText()));
                            }


                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.i("error", ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rules as the back key. With history, "教师请假" hands the step to the page's
            // backLeave script and other titles go back. Without history, "安全食堂" calls the page's
            // judgeImage script, and other titles finish.
            case R.id.title_btn_left:
                if (info_web.canGoBack()) {
                    if (title.equals("教师请假")) {
                        info_web.loadUrl("javascript:backLeave()");
                    } else {
                        info_web.goBack();
                    }
                } else {
                    if (title.equals("安全食堂")) {
                        info_web.loadUrl("javascript:judgeImage()");
                    } else {
                        defaultFinish(SkipType.RIGHT_OUT);
                    }

                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, with the camera as first permission, is checked. A denial points
        // the user to the app's settings.
        if (requestCode == 100 && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                startAlertDiaLog();

            }
        }
    }

    /**
     * Opens this app's details settings. Request code 10 matches no special case, so
     * onActivityResult sends it to its generic branch.
     */
    public void startAlertDiaLog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("说明");
        alert.setMessage("需要相机权限 去拍照");
        alert.setPositiveButton("立即开启", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 10);
        });
        alert.setNegativeButton("取消", (dialog, which) -> {

        });
        alert.create();
        alert.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait removes full screen and forces it off; landscape does the reverse. This matches
        // the orientation set by the video show and hide calls.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;// 竖屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;// 横屏
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so the system never finishes the activity
        // directly; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("title:" + title);
            {
                if (info_web.canGoBack()) {
                    if (title.equals("教师请假")) {
                        info_web.loadUrl("javascript:backLeave()");
                    } else {
                        info_web.goBack();
                    }
                } else {
                    if (title.equals("安全食堂")) {
                        info_web.loadUrl("javascript:judgeImage()");
                    } else {
                        defaultFinish(SkipType.RIGHT_OUT);
                    }

                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are removed first so none runs against a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (info_web != null) {
            // The WebView is detached from its parent before destroy, and scripts are disabled
            // first, so the page can no longer call the bridge during teardown.
            ViewParent parent = info_web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(info_web);
            }

            info_web.stopLoading();
            info_web.getSettings().setJavaScriptEnabled(false);
            info_web.clearHistory();
            info_web.clearView();
            info_web.removeAllViews();
            info_web.destroy();
        }
        super.onDestroy();
    }
}
