/*
 * Drives the signed-in profile screens under Robolectric against a local SchoolServer that is
 * started for each test and stopped after it. Each test opens a real activity, clicks its views,
 * hands back results for the camera, crop or other started screens, and then checks toasts,
 * preference values, started intents or written bytes. Pictures the app saves to the album are
 * caught by registering an output stream for the next MediaStore row just before the save click.
 * Native graphics mode is used so Bitmap encoding and decoding produce real image bytes.
 */
package com.velmevo.xyaq.school_es.ui;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.await;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.clickText;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.open;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.model.SafetyEducationModel;
import com.velmevo.xyaq.school_es.util.IntentUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The profile, head photo, about, photo viewer, video player and NFC screens after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {
    /**
     * Set anew by signIn before every test, so each test talks to a server that has its own state.
     */
    private SchoolServer server;

    @Before
    public void signIn() throws IOException {
        // Every test starts logged in as this account, and the profile values asserted below come
        // from this account's server data.
        server = AppTestSupport.signedIn("zhangsan", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Produces a decodable 40×40 JPEG in a single colour at quality 90, at the path where the
     * camera and crop steps would leave their picture.
     */
    private static void writeJpeg(File file, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The next picture saved to the album (MediaStore) is written here. */
    private static ByteArrayOutputStream album() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts an empty probe row only to learn the id MediaStore is handing out now. The app's
        // next insert gets the following id, so the stream is registered for parseId(probe) + 1;
        // for example, a probe id of 5 registers .../media/6. Any other insert between this call
        // and the save shifts the id, which is why the tests call album just before the save
        // click.
        android.net.Uri probe = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
        shadowOf(resolver).registerOutputStream(android.content.ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentUris.parseId(probe) + 1), out);
        return out;
    }

    @Test
    public void myDataShowsTheProfileSavesAFieldAndUploadsANewAvatar() throws IOException {
        // Built with a controller rather than open, so the same instance can later be paused and
        // resumed.
        ActivityController<MyDataActivity> c = Robolectric.buildActivity(MyDataActivity.class).setup();
        MyDataActivity my = c.get();
        assertEquals("张三", text(my, R.id.tv_nickName));
        assertEquals("13800138000", text(my, R.id.tv_phone));
        assertEquals("029-8888001", text(my, R.id.tv_machine));

        // The post row only records a started edit screen with tag "job", because Robolectric does
        // not launch it; the test opens that screen itself from the intent.
        my.findViewById(R.id.layout_post).performClick();
        Intent edit = shadowOf(my).getNextStartedActivity();
        assertEquals("job", edit.getStringExtra("tag"));
        EditDataActivity ed = open(EditDataActivity.class, edit);
        ((EditText) ed.findViewById(R.id.ed_content)).setText("副校长");
        ed.findViewById(R.id.title_btn_right).performClick();
        // Saving completes asynchronously, and the edit screen finishing marks it done.
        await(ed::isFinishing);
        // The new post shows only after the profile screen goes through pause and resume, the path
        // a user takes when coming back from the edit screen.
        c.pause().resume();
        assertEquals("副校长", text(my, R.id.tv_post));

        my.findViewById(R.id.iv_head).performClick();
        clickText("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries no data and the screen reads the file the camera was told to write,
        // so the picture must be in IntentUtils.mediaFile before the result is delivered.
        writeJpeg(IntentUtils.mediaFile, Color.BLUE);
        shadowOf(my).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
        // The camera result makes the screen start a crop for a result, and this request code must
        // come back with the crop result.
        assertEquals(3, crop.requestCode);
        // refused: a crop that gives no picture is not uploaded
        File cropped = new File(IntentUtils.uritempFile.getPath());
        cropped.getParentFile().mkdirs();
        // Text bytes at the crop output path do not decode as an image, so the screen shows "没有图片"
        // and uploads nothing.
        java.nio.file.Files.write(cropped.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("没有图片", ShadowToast.getTextOfLatestToast());
        // A real JPEG at the same path is accepted; the upload runs in the background, so the test
        // waits for the stored avatar URL to name the uploaded file.
        writeJpeg(cropped, Color.BLUE);
        shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> PrefsHelper.getPrefsHelper().getPref("xg_avatar_url", "").contains("/uploads/avatar_1001"));
    }

    @Test
    public void headPhotoSavesTheAvatarAndAboutOpensThePrivacyPage() {
        MyHeadActivity head = open(MyHeadActivity.class, null);
        // The head picture loads asynchronously; a TransitionDrawable on the image view is taken
        // as the loaded picture being in place before the save.
        await(() -> ((android.widget.ImageView) head.findViewById(R.id.iv_head)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        // Registered just before the save so that the save's MediaStore insert is the one caught;
        // a non-empty stream proves the bitmap bytes were written.
        ByteArrayOutputStream album = album();
        head.findViewById(R.id.save).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(album.size() > 0);

        AboutXGActivity about = open(AboutXGActivity.class, null);
        // Only the started page's title and the URL handed to its web view are checked, because
        // Robolectric's web view loads no content.
        about.findViewById(R.id.tv_remark).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        WebViewActivity page = open(WebViewActivity.class, web);
        assertEquals("用户协议及隐私政策", text(page, R.id.title_txt_center));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.info_web)).getLastLoadedUrl().endsWith("pravite.html"));
    }

    @Test
    public void photoViewerPagesTheNewsPictureAndALongPressSavesItWithoutClosing() {
        SafetyEducationModel news = new SafetyEducationModel();
        news.setTitle("安全教育");
        news.setImg(AppTestSupport.host(server) + "/files/news.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("data", news);
        intent.putExtra("flag", 1);
        NewsDetailActivity detail = open(NewsDetailActivity.class, intent);
        // The tap waits for the picture to be drawn, so the viewer is started with the loaded news
        // picture.
        await(() -> ((android.widget.ImageView) detail.findViewById(R.id.iv_news_img)).getDrawable() != null);
        detail.findViewById(R.id.iv_news_img).performClick();
        ShowPhotoActivity photo = open(ShowPhotoActivity.class, shadowOf(detail).getNextStartedActivity());
        android.support.v4.view.ViewPager pager = photo.findViewById(R.id.viewpager);
        // A single news picture gives a pager with exactly one page, and that page's view is the
        // long-press target.
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);

        // The long press is built by hand: a DOWN event, then the main looper clock is advanced
        // past the long-press timeout plus a 100 ms margin so the pending long-press callback
        // runs, then an UP with the later time. The idle call runs whatever the long press posted,
        // such as the confirm dialog.
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Registered after the dialog is up and before the confirm click, so the save that click
        // triggers writes into it; the viewer must still be open afterwards.
        ByteArrayOutputStream album = album();
        clickText("确定");
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(album.size() > 0);
        assertFalse(photo.isFinishing());
    }

    @Test
    public void nfcTagOpensTheInspectionPageOfItsCode() throws Exception {
        // Built with a controller so a discovered tag can be delivered through newIntent, the way
        // the system hands NFC intents to a running activity.
        ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class).setup();
        NFCActivity nfc = c.get();
        assertEquals("NFC巡查", text(nfc, R.id.title_txt_center));
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The tag carries code P-0012 as an NDEF text record. The link must start with the host,
        // the read path and that code, and end with fixed parameters; the account id between them
        // is left unchecked.
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{
                new NdefMessage(NdefRecord.createTextRecord("en", "P-0012"))});
        c.newIntent(tag);
        Intent page = shadowOf(nfc).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), page.getComponent().getClassName());
        String link = page.getStringExtra("link");
        assertTrue(link, link.startsWith(AppTestSupport.host(server) + "/index.php/Api/Inspection/readqrcode.html?qrcode_number=P-0012&account_id="));
        assertTrue(link, link.endsWith("&pid=1001&platform=Android&type=1"));
    }

    @Test
    public void videoPlayerPlaysTheAlarmVideoAndStopsWhenLeft() {
        String url = AppTestSupport.host(server) + "/files/alarm.mp4";
        // The shadow media player needs MediaInfo registered for the exact URL before it can
        // prepare it; here the duration is 600,000 ms and the preparation delay is 0.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayer.class);
        intent.putExtra(MyVideoPlayer.URL, url);
        intent.putExtra(MyVideoPlayer.URL_IMAGE, AppTestSupport.host(server) + "/files/alarm.png");
        ActivityController<MyVideoPlayer> c = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup();
        cn.jzvd.JzvdStd player = c.get().findViewById(R.id.videoplayer);
        // Marked as already shown so the start click goes straight to preparing, which the next
        // assertion checks.
        cn.jzvd.JzvdStd.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertEquals(cn.jzvd.Jzvd.STATE_PREPARING, player.state);
        // the video surface is ready (Robolectric draws no TextureView)
        player.mediaInterface.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
        // playing: the frames' "rendering started" that turns the controls to playing never comes here
        await(() -> player.state == cn.jzvd.Jzvd.STATE_PREPARED && player.mediaInterface.isPlaying());
        assertEquals(url, player.jzDataSource.getCurrentUrl().toString());
        // Leaving the screen must release the player, which the library's static current-player
        // field being cleared shows.
        c.pause();
        assertEquals(null, cn.jzvd.Jzvd.CURRENT_JZVD);
    }
}
