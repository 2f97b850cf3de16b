/*
 * Drives the home fragment inside MainActivity after signing in against a local SchoolServer,
 * checking what it shows and what each tap starts. Every test goes through open, which signs in,
 * builds the activity, waits for the app grid to fill and drains the activities started during
 * start-up. After that, next() returns only what the test's own taps launch. The field server
 * holds whichever server is current so tearDown can stop it, and a test that stops it midway must
 * start another before it ends. PrefsHelper is bound to the application before each test.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.db.DBHandler;
import com.velmevo.xyaq.school_es.model.SafePatrolModel;
import com.velmevo.xyaq.school_es.model.SafetyEducationModel;
import com.velmevo.xyaq.school_es.ui.AppTestSupport;
import com.velmevo.xyaq.school_es.ui.MainActivity;
import com.velmevo.xyaq.school_es.ui.NewsDetailActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's jobs in MainActivity after a login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationNewFragmentNewTest {

    /**
     * Set by open and replaced by tests that restart the server; every test must call open, or
     * tearDown would dereference null.
     */
    private SchoolServer server;

    @Before
    public void setUp() {
        PrefsHelper.getPrefsHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in with the given credentials and launches MainActivity with the resulting intent. It
     * then returns the fragment found in R.id.main_reside once that fragment's mainModel is
     * non-empty.
     */
    private ApplicationNewFragmentNew open(SchoolServer s, String name, String pwd) {
        server = s;
        Intent intent = AppTestSupport.signIn(s, name, pwd);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ApplicationNewFragmentNew home = (ApplicationNewFragmentNew) main.getSupportFragmentManager().findFragmentById(R.id.main_reside);
        // The grid fills asynchronously from the server, so reading it without this wait would
        // race the reply.
        AppTestSupport.await(() -> home.mainModel.size() > 0);
        // Draining the started-activity queue here means later next() calls see only activities
        // the test itself caused; all the work is in the loop condition.
        while (next() != null) {
            // the screens the start opened (e.g. the notification settings)
        }
        return home;
    }

    /**
     * Pops the oldest activity start recorded on the application shadow, or null once none are
     * left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsTheServersHomeAndCachesTheGrid() throws Exception {
        ApplicationNewFragmentNew home = open(AppTestSupport.startServer(), "zhangsan", "123456");
        // The safety education list arrives separately from the grid, so its two items are awaited
        // before anything is read.
        AppTestSupport.await(() -> home.safetyModels.size() == 2);
        assertEquals("实验小学", home.title_txt.getText().toString());
        assertEquals("TOP3", home.tv_top1.getText().toString());
        assertEquals("全区安全巡查排名", home.tv_rank_1.getText().toString());
        assertEquals("NO.12", home.tv_top2.getText().toString());
        assertTrue(home.tv_greetings.getText().toString().contains("张三\t校长"));
        assertEquals("今日待巡查2项", home.tv_type_num.getText().toString());
        assertEquals("待整改隐患1条", home.yh_type_num.getText().toString());
        assertEquals("今日陪餐：李四", home.pc_type_num.getText().toString());
        assertEquals(View.VISIBLE, home.layout_notice.getVisibility());
        assertEquals(Arrays.asList("本周五下午开展消防演练", "关于加强校门管理的通知", "寒潮预警：注意防寒"), home.noticeTitles);
        // nextNoticeTitles is noticeTitles rotated by one: the first title moves to the end, so it
        // always shows the title after the current one.
        assertEquals(Arrays.asList("关于加强校门管理的通知", "寒潮预警：注意防寒", "本周五下午开展消防演练"), home.nextNoticeTitles);
        assertEquals("安全教育月", home.listImage.get(0).getTitle());
        assertEquals(View.VISIBLE, home.getActivity().findViewById(R.id.tv_news_count).getVisibility());

        // Position 1 is the second news row; its intent carries that row's model as the
        // serializable extra data, together with flag 1.
        home.listViewNew.performItemClick(null, 1, 1);
        Intent news = next();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("交通安全进校园", ((SafetyEducationModel) news.getSerializableExtra("data")).getTitle());
        assertEquals(1, news.getIntExtra("flag", 0));

        // The grid shows 10 apps, and the same 10 are stored in the local database under user id
        // 1001.
        assertEquals(10, home.gv.getAdapter().getCount());
        assertEquals(10, DBHandler.getInstance(home.getContext()).loadMyAPP("1001").size());
        // With the server stopped, RequestData can only get the grid from that stored copy. The
        // wait for refreshing to end with 10 items shows the copy is used, and its last tile is
        // the more entry.
        server.stop();
        home.RequestData();
        AppTestSupport.await(() -> !home.swipeRefreshLayout.isRefreshing() && home.mainModel.size() == 10);
        assertEquals("更多", home.mainModel.get(9).getName());
        // A new server is started so that tearDown has a running one to stop.
        server = AppTestSupport.startServer();
    }

    @Test
    public void everyAppOfTheGridOpensItsScreenOrPage() throws Exception {
        // The server lists 47 numbered apps plus a 48th entry reusing app_id 4 and flagged
        // lead_only. With one closing tile added by the fragment, that gives the 49 entries of
        // expected.
        SchoolServer s = new SchoolServer(AppTestSupport.data(db -> {
            JSONArray apps = new JSONArray();
            for (int i = 1; i <= 47; i++) {
                apps.add(new JSONObject().fluentPut("app_id", String.valueOf(i)).fluentPut("name", "app" + i).fluentPut("img", ""));
            }
            apps.add(new JSONObject().fluentPut("app_id", "4").fluentPut("name", "事故管理").fluentPut("img", "").fluentPut("lead_only", true));
            db.put("apps", apps);
        }));
        ApplicationNewFragmentNew home = open(AppTestSupport.startServer(s), "lisi", "abc123");
        assertEquals(View.GONE, home.getActivity().findViewById(R.id.layout_statistical).getVisibility());
        // Each word says what tapping tile i must do. A plain word names an activity in the ui
        // package, with Activity appended, and "-" means nothing happens. t_23 means the t_23
        // string is toasted, and any other text is the title of a web page on the host.
        String[] expected = ("DangerManage SafetyPatrolNew CampusBroadcast2 事故管理 Emergency CampusMonitor Alarm SafetyEducationAll "
                + "SafetyClass SafeEvaluating SafeNews SafeNews 访客管理 GateAll SafetyCourse barcodescan.Capture NoticeList Safe "
                + "Organizational Canteen Campus 问卷调查 SafetySupervision 任务下发 学生请假 FaceAttendance 空气检测 安全月报 风险评估 "
                + "ReportDutyList 安全食堂 明厨亮灶 陪餐管理 每周菜单 食品食材 食品留样 抽样检测 AlarmCallNew 用电安全 重点关怀 安全地图 "
                + "突发上报 StudentsAttendance - 体温检测 教师请假 t_23 t_23 AllApplication").split(" ");
        assertEquals(expected.length, home.mainModel.size());
        for (int i = 0; i < expected.length; i++) {
            // Resetting toasts per tile stops a toast left by an earlier tap from being taken as
            // this tile's result.
            ShadowToast.reset();
            home.gv.performItemClick(null, i, i);
            Intent started = next();
            // When no activity was started, the result is the latest toast text, which stays null
            // for a tile that does nothing.
            String what = started == null ? ShadowToast.getTextOfLatestToast() : started.getComponent().getClassName();
            if (expected[i].equals("-")) {
                assertNull(what);
            } else if (expected[i].equals("t_23")) {
                assertEquals(home.getString(R.string.t_23), what);
            } else if (expected[i].matches("[\\w.]+")) {
                assertEquals("app " + (i + 1), "com.velmevo.xyaq.school_es.ui." + expected[i] + "Activity", what);
                // Resolving the intent shows the activity is declared in the manifest, not merely
                // named.
                assertNotNull(what, home.getContext().getPackageManager().resolveActivity(started, 0));
            } else {
                assertEquals("app " + (i + 1), expected[i], started.getStringExtra("title"));
                assertTrue(started.getStringExtra("link").startsWith(AppShareData.getHost() + "/"));
            }
        }
        // After the loop the queue must be empty, so no tap started more than one activity.
        assertNull(next());
    }

    @Test
    public void inspectionAndHazardStatsComeFromTheServersCounts() throws Exception {
        ApplicationNewFragmentNew home = open(AppTestSupport.startServer(), "zhangsan", "123456");
        // The inspection counts arrive after start-up, so the first one is awaited before the
        // other two are read.
        AppTestSupport.await(() -> "2".contentEquals(home.tv_flow_1.getText()));
        assertEquals("0", home.tv_flow_2.getText().toString());
        assertEquals("2", home.tv_flow_3.getText().toString());

        // The expected counts depend on whether the day two days back lies in this week or this
        // month. On a Tuesday it is last Sunday, before this Monday, so the week count is 2; on a
        // Thursday it is 3. Month is 3 unless that day falls in the previous month.
        LocalDate today = LocalDate.now();
        LocalDate missed = today.minusDays(2);
        String week = String.valueOf(missed.isBefore(today.with(DayOfWeek.MONDAY)) ? 2 : 3);
        String month = String.valueOf(missed.getMonth() == today.getMonth() ? 3 : 2);
        String[] choices = {"本周", "本月"};
        String[] counts = {week, month};
        // Each pass opens the period popup, taps the button with the matching label and waits for
        // tv_flow_1 to show that period's count. counts[0] is then moved on to the month value,
        // because the lambda can only read an effectively final array.
        for (int i = 0; i < 2; i++) {
            home.home_layout_0.performClick();
            assertTrue(home.pw.isShowing());
            RadioGroup group = home.pw.getContentView().findViewById(R.id.radioGroup);
            RadioButton choice = null;
            for (int c = 0; c < group.getChildCount(); c++) {
                if (choices[i].contentEquals(((RadioButton) group.getChildAt(c)).getText())) {
                    choice = (RadioButton) group.getChildAt(c);
                }
            }
            // choice stays null, and this line throws, if no radio button carries the label.
            choice.setPressed(true);
            choice.performClick();
            assertFalse(home.pw.isShowing());
            assertEquals(choices[i], home.check_state.getText().toString());
            AppTestSupport.await(() -> counts[0].contentEquals(home.tv_flow_1.getText()));
            counts[0] = counts[1];
        }

        // type_change switches the panel to hazard counts, which appear in the yh_flow views along
        // with the tv_type label.
        assertEquals(View.VISIBLE, home.type_change.getVisibility());
        home.type_change.performClick();
        AppTestSupport.await(() -> "2".contentEquals(home.yh_flow_1.getText()));
        assertEquals("1", home.yh_flow_2.getText().toString());
        assertEquals("1", home.yh_flow_3.getText().toString());
        assertEquals("本校数据", home.tv_type.getText().toString());
    }

    @Test
    public void queuedPatrolsArePostedOnResumeAndRemoved() throws Exception {
        // The queued patrol is stored before sign-in, with xg_user_id set to 1001, so it is
        // already waiting when the home screen starts.
        PrefsHelper.getPrefsHelper().savePref("xg_user_id", "1001");
        SafePatrolModel patrol = new SafePatrolModel();
        patrol.setInsp_id("301");
        patrol.setArr_id("3011,3012");
        patrol.setRemark("门卫在岗");
        patrol.setPosition("校门");
        patrol.setLongitude("108.94");
        patrol.setLatitude("34.26");
        // A real 4x4 PNG is compressed into the patrol's first image, so the upload carries valid
        // image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        patrol.setImg1(png.toByteArray());
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        db.AddSafePatrol(patrol);
        assertFalse(db.loadSafePatrol().isEmpty());

        // Opening the home screen resumes the fragment, which posts the queued patrol; the table
        // emptying shows the patrol was sent and then removed.
        ApplicationNewFragmentNew home = open(AppTestSupport.startServer(), "zhangsan", "123456");
        AppTestSupport.await(() -> db.loadSafePatrol().isEmpty());
        // Requesting the flow again shows the posted patrol as 1 in tv_flow_2, where the stats
        // test reads 0.
        home.RequestFlow("1");
        AppTestSupport.await(() -> "1".contentEquals(home.tv_flow_2.getText()));
    }
}
