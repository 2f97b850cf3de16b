/*
 * Tests WebViewActivity as the signed-in user. open builds it from extras (link, title, singUrl,
 * share and a fixed id "5"), web returns the shadow of its info_web WebView, and js calls the
 * "ajhl" JavaScript interface's android method with a target, as page script would. The tests
 * check what the activity does in response: the title bar set up from the server, reloads and
 * finishes, the activities it starts for scan, face check, camera, gallery, dial and share, and
 * the URLs it loads back into the page. A fresh signed-in server backs each test.
 */
package com.velmevo.xyaq.school_es.ui;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.await;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.clickText;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;

/** WebViewActivity after a login: title-bar config, the JS bridge, uploads, tel: links, the SMS gate and sharing. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private SchoolServer server;

    @Before
    public void signIn() throws IOException {
        server = AppTestSupport.signedIn("zhangsan", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * singUrl makes the page load its title-bar setup from the server. share makes the right title
     * button share the page.
     */
    private static WebViewActivity open(String link, String title, boolean singUrl, boolean share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("singUrl", singUrl);
        intent.putExtra("share", share);
        intent.putExtra("id", "5");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.info_web));
    }

    /**
     * The bridge is reached by reflection because only its registered name is known here.
     * setAccessible lets the call through even if the bridge class is not public. Only the second
     * argument, the target, is set.
     */
    private static void js(Activity page, String target) throws Exception {
        Object bridge = web(page).getJavascriptInterface("ajhl");
        Method android = bridge.getClass().getMethod("android", String.class, String.class, String.class, String.class);
        android.setAccessible(true);
        android.invoke(bridge, "", target, "", "");
    }

    @Test
    public void singUrlPageTakesItsTitleBarFromTheServer() {
        WebViewActivity page = open(CommonUtil.getUrlLeave(), "请假", true, false);
        // Polled because the title-bar setup arrives from the server. The right button then reads
        // "请假记录" and the centre title "学生请假".
        await(() -> "请假记录".equals(text(page, R.id.title_btn_right)));
        assertEquals("学生请假", text(page, R.id.title_txt_center));
        // The loaded URL has pid 1001 and the account id appended as query parameters.
        assertTrue(web(page).getLastLoadedUrl().contains("/h5/leave/student.html?pid=1001&account_id="));
        page.findViewById(R.id.title_btn_right).performClick();
        // The right button runs the page's showRecords function by loading a javascript: URL.
        await(() -> "javascript:showRecords()".equals(web(page).getLastLoadedUrl()));
    }

    @Test
    public void jsBridgeClosesReloadsScansAndAgreesToLeaveByFace() throws Exception {
        WebViewActivity page = open(CommonUtil.getUrlLeave(), "学生请假", false, false);
        // Called from its own thread, as a WebView calls JavaScript interfaces off the UI thread,
        // so the reload has to be posted to the main looper.
        Thread bridgeThread = new Thread(() -> {
            try {
                js(page, "self");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(0, web(page).getReloadInvocations()); // the bridge's thread leaves the reload to the UI thread
        // Idling the main looper runs the posted reload, bringing the count from 0 to 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(page).getReloadInvocations());
        js(page, "openScan");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 200.
        assertEquals(200, scan.requestCode);
        js(page, "faceRecognition");
        ShadowActivity.IntentForResult face = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FaceDetectActivity.class.getName(), face.intent.getComponent().getClassName());
        // The id from the face check result is passed into the page as agreeToLeave(1002).
        shadowOf(page).receiveResult(face.intent, Activity.RESULT_OK, new Intent().putExtra("id", "1002"));
        assertEquals("javascript:agreeToLeave(1002)", web(page).getLastLoadedUrl());
        js(page, "finishResult");
        // finishResult ends the page with result code 998.
        assertEquals(998, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // A second page is needed because the first one has already finished.
        WebViewActivity other = open(CommonUtil.getUrlLeave(), "学生请假", false, false);
        js(other, "backPage");
        assertTrue(other.isFinishing());
    }

    @Test
    public void fileUploadTakesACameraPhotoOrAGalleryPictureExceptForFoodSamples() {
        WebViewActivity page = open(CommonUtil.getUrlFoodCheck(), "抽样检测", false, false);
        // A one-cell array lets the lambda store the Uris the chooser hands back.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        web(page).getWebChromeClient().onShowFileChooser((WebView) page.findViewById(R.id.info_web), callback, null);
        clickText("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // After the camera returns, the app starts a crop for a result. The Uri handed to the
        // callback is IntentUtils.uritempFile, read below before the crop result is delivered.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        Uri cropped = IntentUtils.uritempFile;
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{cropped}, chosen[0]);

        Uri picture = Uri.parse("content://media/external/images/media/3");
        web(page).getWebChromeClient().onShowFileChooser((WebView) page.findViewById(R.id.info_web), callback, null);
        clickText("从图库选取");
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        WebViewActivity sample = open(CommonUtil.getUrlFoodSample(), "食品留样", false, false);
        web(sample).getWebChromeClient().onShowFileChooser((WebView) sample.findViewById(R.id.info_web), callback, null);
        // Drains every activity started while the sample page opened, so the null check at the end
        // sees only what the gallery tap would start.
        while (shadowOf(sample).getNextStartedActivity() != null) {
        }
        clickText("从图库选取");
        // On the food-sample page the gallery is refused with a toast, so a sample must be
        // photographed with the camera.
        assertEquals("请现场拍照留样", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(sample).getNextStartedActivity());
    }

    @Test
    public void telLinkDialsAndHttpLinkOpensANewPage() {
        WebViewActivity page = open(CommonUtil.getUrlSafeMap(), "安全地图", false, false);
        WebView view = page.findViewById(R.id.info_web);
        // A tel: link is handled by the app (returns true) and confirmed through a dialog before
        // ACTION_DIAL starts with the same number.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "tel:029-8888001"));
        clickText("呼叫");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:029-8888001", dial.getDataString());
        // A link on the server's host opens a new WebViewActivity carrying that link instead of
        // loading it in place.
        web(page).getWebViewClient().shouldOverrideUrlLoading(view, AppTestSupport.host(server) + "/h5/map/detail.html");
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("link").endsWith("/h5/map/detail.html"));
    }

    @Test
    public void accidentPagesAskForTheSmsCodeAndShareGoesToTheShareBoard() {
        // A flag of "1" makes the accident page show the SMS code dialog as soon as it opens.
        PrefsHelper.getPrefsHelper().savePref("safe_accident_moudle_verify", "1");
        WebViewActivity page = open(CommonUtil.getUrlDangerManager(), "事故管理", false, false);
        android.app.Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.sms_code)).setText(Constants.SmsCpde + "9");
        sms.findViewById(R.id.sms_submit).performClick();
        assertEquals("验证码不匹配，请重试！", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.sms_code)).setText(Constants.SmsCpde);
        sms.findViewById(R.id.sms_submit).performClick();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // After a correct code, the flag is saved as "0" asynchronously, so the next opening skips
        // the dialog.
        await(() -> "0".equals(PrefsHelper.getPrefsHelper().getPref("safe_accident_moudle_verify", "")));

        // With share true, the right title button starts a chooser that wraps an ACTION_SEND
        // intent holding the share text.
        WebViewActivity shared = open(AppTestSupport.host(server) + "/h5/luckDraw/index.html", "抽奖", false, true);
        shared.findViewById(R.id.title_btn_right).performClick();
        Intent board = shadowOf(shared).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, board.getAction());
        Intent send = board.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("来领钱啦"));
    }
}
