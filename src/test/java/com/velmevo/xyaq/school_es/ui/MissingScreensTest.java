package com.velmevo.xyaq.school_es.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.fragment.NewsFragment;
import com.velmevo.xyaq.school_es.fragment.SettingFragment;
import com.velmevo.xyaq.school_es.fragment.StatisticalFragment;
import com.velmevo.xyaq.school_es.im.ui.VideoActivity;
import com.velmevo.xyaq.school_es.model.LocalDangerModel;
import com.velmevo.xyaq.school_es.model.SafetyEducationModel;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of [missing screens] open with the extras their callers pass, and the ones that
 * answer their callers give the result the callers read.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    @Before
    public void setUp() {
        PrefsHelper.getPrefsHelper(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void eachScreenOpensWithItsCallersExtras() {
        Class<?>[] plain = {AllApplicationActivity.class, CampusActivity.class, CampusBroadcast2Activity.class,
                CampusMonitorActivity.class, CampusMonitorHKActivity.class, CampusMonitorTyActivity.class,
                CanteenActivity.class, DangerManageActivity.class, FindPwdActivity.class, GateAllActivity.class,
                InspectionSchedulingMeActivity.class, ReportDutyListActivity.class, SafeActivity.class,
                SafeEvaluatingActivity.class, SafeNewsActivity.class, SafetyClassActivity.class,
                SafetyCourseActivity.class, SafetyEducationAllActivity.class, SafetySupervisionActivity.class,
                SecretActivityNew.class, StudentsAttendanceStatisticalActivity.class, UpdatePassWordActivity.class,
                PhotoActivity.class, CaptureActivity.class, com.velmevo.xyaq.school_es.ui.location.MainActivity.class};
        for (Class<?> cls : plain) {
            assertNotNull(cls.getSimpleName(), open(cls.asSubclass(Activity.class), null).findViewById(R.id.title_bar));
        }

        Bundle b = new Bundle();
        b.putInt("TYPE", 100);
        assertEquals(100, open(AlarmVideoCallActivity.class, b).type);

        b = new Bundle();
        b.putInt("state", 1);
        assertEquals(1, open(SafeNewsActivity.class, b).state);

        LocalDangerModel danger = new LocalDangerModel();
        danger.setId(7);
        b = new Bundle();
        b.putSerializable("data", danger);
        assertEquals("隐患编号：7", open(DangerDetailActivity.class, b).tv_danger_id.getText().toString());

        b = new Bundle();
        b.putString("tag", "email");
        b.putString("title", "邮箱");
        b.putString("hint", "请输入您的邮箱");
        b.putString("content", "a@school.example");
        assertEquals("a@school.example", open(EditDataActivity.class, b).ed_content.getText().toString());

        PhotoActivity.bitmapUrl.clear();
        PhotoActivity.bitmapUrl.add("http://127.0.0.1/1.jpg");
        PhotoActivity.bitmapUrl.add("http://127.0.0.1/2.jpg");
        b = new Bundle();
        b.putInt("ID", 1);
        b.putBoolean("isUrl", true);
        assertEquals(1, open(PhotoActivity.class, b).viewpager.getCurrentItem());

        b = new Bundle();
        b.putString("link", "http://127.0.0.1/index.php/Api/Inspection/readqrcode.html?qrcode_number=1");
        b.putString("type", "1");
        assertEquals("1", open(InspectionActivity.class, b).type);

        b = new Bundle();
        b.putString("openScan", "openScan");
        open(CaptureActivity.class, b);

        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("path", "/sdcard/a.mp4");
        Robolectric.buildActivity(VideoActivity.class, video).setup();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment tab = new StatisticalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull(tab.getView().findViewById(R.id.title_bar));
    }

    @Test
    public void manualConfigurationPointsLoginAtTheGivenServer() {
        SecretActivityNew screen = open(SecretActivityNew.class, null);
        screen.ed_ip.setText("http://127.0.0.1:8080");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("http://127.0.0.1:8080", PrefsHelper.getPrefsHelper().getPref("testLoginIp", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addressPickerReturnsTheAddress() {
        com.velmevo.xyaq.school_es.ui.location.MainActivity screen = open(com.velmevo.xyaq.school_es.ui.location.MainActivity.class, null);
        ((EditText) screen.findViewById(R.id.ed_address)).setText("西安市雁塔区");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("西安市雁塔区", shadowOf(screen).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void scanReturnsTheCodeOfAFrame() throws Exception {
        Bundle b = new Bundle();
        b.putString("openScan", "openScan");
        CaptureActivity screen = open(CaptureActivity.class, b);
        // a camera frame (NV21: its Y plane first) that shows a QR code
        BitMatrix qr = new QRCodeWriter().encode("patrol-point-12", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        screen.decodeFrame(new byte[240 * 240 * 3 / 2], 240, 240);
        assertTrue(!screen.isFinishing());
        screen.decodeFrame(frame, 240, 240);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("patrol-point-12", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void screensThatStartTheTreesScreensOpen() {
        Class<?>[] plain = {AlarmActivity.class, FaceAttendanceActivity.class, NoticeActivity.class, NoticeListActivity.class,
                NoticeWorkActivity.class, OrganizationalActivity.class, SafetyPatrolNewActivity.class,
                StudentsAttendanceSendActivity.class};
        for (Class<?> cls : plain) {
            assertNotNull(cls.getSimpleName(), open(cls.asSubclass(Activity.class), null).findViewById(R.id.title_bar));
        }
        SafetyEducationModel news = new SafetyEducationModel();
        news.setTitle("校园安全周");
        Bundle b = new Bundle();
        b.putSerializable("data", news);
        b.putInt("flag", 1);
        assertEquals("校园安全周", open(NewsDetailActivity.class, b).tv_news_title.getText().toString());

        b = new Bundle();
        b.putString("id", "12");
        b.putInt("status", 0);
        b.putString("vice_direct_name", "防火应急预案");
        assertEquals("防火应急预案", open(EmergencyActivityNew.class, b).eme_tv.getText().toString());
        b = new Bundle();
        b.putString("id", "639");
        b.putString("status", "1");
        b.putBoolean("autoPlay", true);
        b.putString("vice_direct_name", "外来入侵应急预案");
        b.putString("address", "校门");
        assertEquals(View.VISIBLE, open(EmergencyActivityNew.class, b).stop.getVisibility());

        for (Fragment tab : new Fragment[]{new NewsFragment(), new SettingFragment()}) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            assertNotNull(tab.getView().findViewById(R.id.title_bar));
        }
    }
}
