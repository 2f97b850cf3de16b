/*
 * Runs the patrol screens against a local SchoolServer started for every test, after emptying the
 * app's on-device store so queued patrols and dangers from earlier tests do not leak in. Helpers
 * open today's task list and tap a row, lay out a ListView to reach a drawn row, tick a row's
 * checkbox, and file a danger report through DangerUploadActivity by handing its result back to
 * the patrol screen. The tests then submit, queue a patrol offline, make up a missed patrol, scan
 * a QR code or read an NFC tag. Each checks the outcome on screen, in the DBHandler tables, or in
 * the server's record fetched through detail. Every test signs in itself, because setUp only
 * starts the server.
 */
package com.velmevo.xyaq.school_es.ui;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.await;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.db.DBHandler;
import com.velmevo.xyaq.school_es.model.SafePatrolModel;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The patrol jobs: checklist and submit, the offline queue, the record's detail, NFC check-in. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * A test may stop this server to cut the network or replace it with one seeded with other
     * data; tearDown stops whichever one the field holds at the end.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // Creating the helper with the application first gives the no-argument getPrefsHelper()
        // calls in the tests an instance to return.
        PrefsHelper.getPrefsHelper(RuntimeEnvironment.getApplication());
        server = AppTestSupport.startServer();
        // the store is a singleton that outlives a test
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // Both tables are emptied so that counts such as a queue size of 1 and the empty-danger
        // checks depend only on the current test.
        db.deleteDangerAll();
        for (SafePatrolModel queued : db.loadSafePatrol()) {
            db.deletePatrol(queued.getId());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens today's patrol list and taps a task: the screen it starts, with the task's extras. */
    private static Intent openTask(int row) {
        // A fresh list screen is built on every call, so the tasks are reloaded from the server
        // and show its latest state; the detail tests rely on this to see what they saved.
        SafetyPatrolNewActivity list = Robolectric.buildActivity(SafetyPatrolNewActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        // The list loads asynchronously, and waiting for more than row items ensures the tapped
        // position exists.
        await(() -> lv.getAdapter().getCount() > row);
        // A null view still runs the list's item listener for that position; the returned intent
        // names a screen that has not been created yet.
        lv.performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The row as the list draws it. */
    private static View row(ListView list, int i) {
        // The list is measured at an exact width of 1080 px with an open height and then laid out,
        // so getChildAt returns rows drawn from the adapter's current data, for example a row
        // redrawn after a danger report; i counts from the first drawn child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    private static void tap(ListView list, int i) {
        CheckBox cb = row(list, i).findViewById(R.id.cb_content);
        // The box is marked pressed before the click, matching the state a real touch leaves
        // behind.
        cb.setPressed(true);
        cb.performClick();
    }

    /** Reports a danger on a failed row through DangerUploadActivity (request REQUEST_DANGER_REPORT). */
    private static void reportDanger(SafetyPatrolActivity patrol, int i, String description) {
        ListView list = patrol.findViewById(R.id.base_listview);
        row(list, i).findViewById(R.id.btn_danger).performClick();
        ShadowActivity.IntentForResult report = shadowOf(patrol).getNextStartedActivityForResult();
        // Checked so that the result fed back below arrives under the request code the patrol
        // screen asked with.
        assertEquals(SafetyPatrolActivity.REQUEST_DANGER_REPORT, report.requestCode);
        DangerUploadActivity upload = open(DangerUploadActivity.class, report.intent);
        ((EditText) upload.findViewById(R.id.ed_description)).setText(description);
        upload.findViewById(R.id.btn_submit).performClick();
        // The upload screen's own result code and intent go back to the patrol screen, which is
        // how a reported danger reaches its row. The caller must first have tapped the row into
        // its failed state, as every test does.
        shadowOf(patrol).receiveResult(report.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
    }

    private JSONObject detail(String flowId) throws Exception {
        // Reads the stored record straight from the server's API with pid 1001 and insp_id 301
        // fixed. The \A delimiter makes the Scanner return the whole body as one token, and the
        // record is that body's "data" object.
        try (InputStream in = new URL(AppTestSupport.host(server) + "/Api/Inspection/new_detail?pid=1001&insp_id=301&flow_id=" + flowId).openStream()) {
            return JSON.parseObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    @Test
    public void patrolWithDangerPhotoAndVideoIsSubmitted() throws Exception {
        AppTestSupport.signIn(server, "zhangsan", "123456");
        SafetyPatrolNewActivity tasks = Robolectric.buildActivity(SafetyPatrolNewActivity.class).setup().get();
        ListView taskList = tasks.findViewById(R.id.lv_list);
        // This account has three tasks today, and row 0 starts SafetyPatrolActivity because that
        // task has not been done yet.
        await(() -> taskList.getAdapter().getCount() == 3);
        taskList.performItemClick(null, 0, 0);
        Intent task = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SafetyPatrolActivity.class.getName(), task.getComponent().getClassName());
        // Built with a controller so the screen can be paused, stopped and destroyed at the end,
        // before the local danger table is checked.
        ActivityController<SafetyPatrolActivity> screen = Robolectric.buildActivity(SafetyPatrolActivity.class, task).setup();
        SafetyPatrolActivity patrol = screen.get();
        ListView list = patrol.findViewById(R.id.base_listview);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("访客登记完整", ((TextView) row(list, 1).findViewById(R.id.tv_item_title)).getText().toString());

        // the device's GPS fix. AMap's one-shot request can end without a fix once Robolectric's clock is past 2.8 s
        // (sign-in idles longer): its network half fails here and stops the client, so the user taps the position again
        LocationManager gps = (LocationManager) patrol.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.26);
        fix.setLongitude(108.94);
        // Each pass either clicks the position field to start a new request, when no GPS listener
        // is registered, or feeds the fix stamped with the current wall-clock and elapsed times.
        // The loop ends once the field shows "无".
        await(() -> {
            if (shadowOf(gps).getLocationUpdateListeners().isEmpty()) {
                patrol.findViewById(R.id.et_tel).performClick();
            } else {
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf(gps).simulateLocation(fix);
            }
            return "无".equals(((TextView) patrol.findViewById(R.id.et_tel)).getText().toString()); // no address offline
        });
        // a while later the position is asked for again: a new request listens for the GPS
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        patrol.findViewById(R.id.et_tel).performClick();
        await(() -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());

        // Ticking row 1 puts it in its failed state and shows its danger button; after the report
        // the row reads "一般隐患".
        tap(list, 1);
        reportDanger(patrol, 1, "登记本缺页");
        assertEquals("一般隐患", ((TextView) row(list, 1).findViewById(R.id.tv_danger_state)).getText().toString());

        // a photo from the camera: the file the camera writes
        ((GridView) patrol.findViewById(R.id.gv_img)).performItemClick(null, 0, 0);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_content);
        // The first grid cell opens a sheet dialog, and its last child is the camera option;
        // clicking it records the camera intent.
        items.getChildAt(items.getChildCount() - 1).performClick();
        Intent camera = shadowOf(patrol).getNextStartedActivity();
        // The result carries no data, so the 640×480 JPEG must be in IntentUtils.mediaFile
        // beforehand; the screen decodes that file into bmp, which grows to one picture.
        try (FileOutputStream out = new FileOutputStream(IntentUtils.mediaFile)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(patrol).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, patrol.bmp.size());

        // a short video: the recorder dialog's camera gives a clip, the dialog uploads it and hands it to the screen
        patrol.findViewById(R.id.addaudio).performClick();
        // The recorder is a dialog fragment that is added asynchronously, so the test waits for
        // its tag before clicking the record button in the latest dialog.
        await(() -> patrol.getSupportFragmentManager().findFragmentByTag("VideoInputDialog2") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.video_record).performClick();
        Intent recorder = shadowOf(patrol).getNextStartedActivity();
        File clip = new File(patrol.getCacheDir(), "clip.mp4");
        // Only the clip's upload and length are checked, never its playback, so a few bytes serve
        // as the recorded file.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(patrol).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(clip)));
        // The dialog uploads in the background, and the success toast marks the clip as uploaded
        // and handed to the screen.
        await(() -> "上传小视频成功".equals(ShadowToast.getTextOfLatestToast()));
        patrol.findViewById(R.id.addaudio).performClick(); // the recorded clip plays
        android.widget.VideoView player = open(com.velmevo.xyaq.school_es.im.ui.VideoActivity.class,
                shadowOf(patrol).getNextStartedActivity()).findViewById(R.id.video_view);
        // The player receiving a file of the clip's length shows that the recorded clip, not
        // another file, is what plays.
        assertEquals(clip.length(), new File(shadowOf(player).getVideoPath()).length());

        ((EditText) patrol.findViewById(R.id.ed_remark)).setText("门卫在岗");
        patrol.findViewById(R.id.btn_submit).performClick();
        await(patrol::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(patrol).getResultCode());
        // the task list reloads: the task is done and opens its record
        shadowOf(tasks).receiveResult(task, shadowOf(patrol).getResultCode(), null);
        await(() -> {
            taskList.performItemClick(null, 0, 0);
            Intent next = shadowOf(tasks).getNextStartedActivity();
            return next.getComponent().getClassName().equals(SafetyPatrolActivityDetail.class.getName());
        });

        // Record 9001 holds what was submitted: row 1 unchecked with the reported danger and its
        // uploader, an uploaded photo, the remark, the video URL and the position.
        JSONObject record = detail("9001");
        assertEquals("0", record.getJSONArray("items").getJSONObject(1).getString("is_check"));
        assertEquals("张三", record.getJSONArray("items").getJSONObject(1).getJSONArray("dangerarr").getJSONObject(0).getString("create_user"));
        assertTrue(record.getString("img1").contains("/uploads/"));
        assertEquals("门卫在岗", record.getString("remark"));
        assertTrue(record.getString("video").startsWith(AppTestSupport.host(server) + "/uploads/video_"));
        assertEquals(108.94, record.getDoubleValue("longitude"), 0.01); // AMap's offset (GCJ-02) moves it a little
        assertEquals(34.26, record.getDoubleValue("latitude"), 0.01);
        screen.pause().stop().destroy();
        // After the screen is destroyed, no danger rows remain in the local table.
        assertTrue(DBHandler.getInstance(patrol).loadDanger().isEmpty());
    }

    @Test
    public void failedSubmitIsQueuedWithItsDangers() {
        AppTestSupport.signIn(server, "zhangsan", "123456");
        // With this preference at "1", a failed item must carry a danger report before the patrol
        // can be submitted.
        PrefsHelper.getPrefsHelper().savePref("must_up_danger", "1");
        ActivityController<SafetyPatrolActivity> screen = Robolectric.buildActivity(SafetyPatrolActivity.class, openTask(0)).setup();
        SafetyPatrolActivity patrol = screen.get();
        ListView list = patrol.findViewById(R.id.base_listview);
        await(() -> list.getAdapter().getCount() == 3);
        DBHandler db = DBHandler.getInstance(patrol);

        // refused: a failed item without a danger report
        tap(list, 2);
        patrol.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("检查项存在异常，请上传隐患！"));
        assertFalse(patrol.isFinishing());

        // ticking a row with a danger asks first; 重置 drops the danger and redraws the row passed
        reportDanger(patrol, 2, "护栏松动");
        // Row 2 now carries a danger, so tapping it asks first; confirming and idling the main
        // looper lets the row redraw checked and removes the danger from the local table.
        tap(list, 2);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本条巡查隐患将重置，请确认操作！", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cb_content)).isChecked());
        assertTrue(db.loadDanger().isEmpty());

        // the server can't be reached: the patrol is stored; its danger goes when the screen closes
        tap(list, 2);
        reportDanger(patrol, 2, "护栏松动");
        // With the server stopped the submit fails asynchronously, so the queue is polled. The
        // queued patrol keeps insp_id 301 and the item ids "3011,3012" in arr_id.
        server.stop();
        patrol.findViewById(R.id.btn_submit).performClick();
        await(() -> db.loadSafePatrol().size() == 1);
        assertEquals("301", db.loadSafePatrol().get(0).getInsp_id());
        assertEquals("3011,3012", db.loadSafePatrol().get(0).getArr_id());
        screen.pause().stop().destroy();
        assertTrue(db.loadDanger().isEmpty());
    }

    @Test
    public void detailShowsTheRecordMakesUpAMissedPatrolAndScans() throws Exception {
        AppTestSupport.signIn(server, "zhangsan", "123456");
        // the patrol missed two days ago: its items with their dangers, and the make-up check-in
        Intent task = openTask(2);
        assertEquals(SafetyPatrolActivityDetail.class.getName(), task.getComponent().getClassName());
        SafetyPatrolActivityDetail missed = open(SafetyPatrolActivityDetail.class, task);
        ListView list = missed.findViewById(R.id.base_listview);
        await(() -> list.getAdapter().getCount() == 3);
        // Row 2 of the missed patrol carries a danger whose line shows its code and uploader;
        // tapping it opens DangerDetailActivity with the danger's id.
        TextView danger = row(list, 2).findViewById(R.id.tv_danger_state1);
        assertEquals("隐患:YH2026001\t\t上传人:张三", danger.getText().toString());
        danger.performClick();
        assertEquals("隐患编号：8001", AppTestSupport.text(open(DangerDetailActivity.class,
                shadowOf(missed).getNextStartedActivity()), R.id.tv_danger_id));
        android.widget.Button submit = missed.findViewById(R.id.btn_submit);
        // A missed patrol's button reads "确定补卡"; submitting it with a remark finishes the screen
        // with the "补卡成功" toast.
        assertEquals("确定补卡", submit.getText().toString());
        ((EditText) missed.findViewById(R.id.ed_remark)).setText("补查完毕");
        submit.performClick();
        await(missed::isFinishing);
        assertEquals("补卡成功", ShadowToast.getTextOfLatestToast());
        // Reopened through a fresh task list, the saved remark loads into a disabled field, so the
        // record is now read-only.
        SafetyPatrolActivityDetail madeUp = open(SafetyPatrolActivityDetail.class, openTask(2));
        EditText remark = madeUp.findViewById(R.id.ed_remark);
        await(() -> "补查完毕".equals(remark.getText().toString()));
        assertFalse(remark.isEnabled());

        // a patrol to scan: the scanner's code opens the patrol point's page
        SafetyPatrolActivityDetail toScan = open(SafetyPatrolActivityDetail.class, openTask(1));
        android.widget.Button scan = toScan.findViewById(R.id.btn_submit);
        // The button text is set after the task loads, so the test waits for the scan label before
        // clicking.
        await(() -> "扫码巡查".equals(scan.getText().toString()));
        scan.performClick();
        CaptureActivity scanner = open(CaptureActivity.class, shadowOf(toScan).getNextStartedActivity());
        // A 240×240 QR code of "P-302" is drawn into a buffer of 240×240×3/2 = 86,400 bytes. The
        // loop fills the first 57,600 bytes with one byte per pixel, 0 for a dark module and 255
        // for a light one, and the rest stays zero. decodeFrame is then called directly because no
        // camera runs.
        BitMatrix qr = new QRCodeWriter().encode("P-302", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        scanner.decodeFrame(frame, 240, 240);
        // The scanner both puts the code in its result intent and starts InspectionActivity for
        // the patrol point.
        assertEquals("P-302", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        InspectionActivity point = open(InspectionActivity.class, shadowOf(scanner).getNextStartedActivity());
        String link = shadowOf((android.webkit.WebView) point.findViewById(R.id.web_inspection)).getLastLoadedUrl();
        try (InputStream in = new URL(link).openStream()) { // the page the web view loads (Robolectric's loads none)
            // The check-in text in the fetched body shows that the server recorded the scan.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("食堂安全巡查：签到成功"));
        }
        SafetyPatrolActivityDetail done = open(SafetyPatrolActivityDetail.class, openTask(1));
        // Once the check-in is done, the task reopens as its record, and the wait covers the
        // asynchronous load.
        await(() -> !done.findViewById(R.id.ed_remark).isEnabled()); // done: the record, read-only
    }

    @Test
    public void recordsSecondPhotoOpensAtItselfWithoutAFirstOne() throws Exception {
        // The default server is replaced by one whose only record, flow 9001 with pid 1001 and
        // insp_id 301, has an empty img1 and two other pictures.
        server.stop();
        JSONObject record = JSON.parseObject("{\"flow_id\":\"9001\",\"pid\":\"1001\",\"insp_id\":\"301\",\"itemids_arr\":\"3011\","
                + "\"img1\":\"\",\"img2\":\"/files/alarm.png\",\"img3\":\"/files/news.png\"}");
        server = AppTestSupport.startServer(new SchoolServer(AppTestSupport.data(db -> db.put("records", new com.alibaba.fastjson.JSONArray().fluentAdd(record)))));
        // Sign-in comes after the new server starts, because it has to sign in against that
        // server.
        AppTestSupport.signIn(server, "zhangsan", "123456");
        SafetyPatrolActivityDetail done = open(SafetyPatrolActivityDetail.class, openTask(0));
        await(() -> done.findViewById(R.id.iv_image2).getVisibility() == View.VISIBLE);
        done.findViewById(R.id.iv_image2).performClick();
        PhotoActivity photo = open(PhotoActivity.class, shadowOf(done).getNextStartedActivity());
        // The tapped second picture opens at index 0, because the empty first picture does not
        // take a page before it.
        assertEquals(0, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void nfcTagOpensItsPatrolPoint() {
        // For this account the list shows the NFC button in its title bar, and its links end with
        // pid 1003.
        AppTestSupport.signIn(server, "wangwu", "ww2026");
        SafetyPatrolNewActivity list = Robolectric.buildActivity(SafetyPatrolNewActivity.class).setup().get();
        View nfc = list.findViewById(R.id.title_btn_right);
        assertEquals(View.VISIBLE, nfc.getVisibility());
        nfc.performClick();
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("zh", "P-301"));
        // The tag's text record carries P-301, and delivering it through newIntent makes the NFC
        // screen start InspectionActivity with a link naming that code.
        screen.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(InspectionActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("link").contains("qrcode_number=P-301&account_id="));
        assertTrue(page.getStringExtra("link").endsWith("&pid=1003&platform=Android&type=1"));
    }
}
