/*
 * Robolectric tests of MainActivity after a sign-in. signIn logs zhangsan in through
 * AppTestSupport and returns the MainActivity intent (login=1), which each test then opens itself.
 * Every SchoolServer a test uses goes into servers, so tearDown stops them all, including a second
 * server on port 80 used as the platform. Helpers read private fields by reflection, drain started
 * intents by action, post notices through the server's HTTP API and check which tab fragment is
 * visible.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.umeng.message.PushAgent;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.base.UmengManage;
import com.velmevo.xyaq.school_es.fragment.ApplicationNewFragmentNew;
import com.velmevo.xyaq.school_es.fragment.NewsFragment;
import com.velmevo.xyaq.school_es.fragment.SettingFragment;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's jobs after a login (login=1), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every server a test uses is added here, so tearDown stops even those started in the middle
     * of a test.
     */
    private final List<SchoolServer> servers = new ArrayList<>();

    @Before
    public void setUp() {
        // Sets up the prefs singleton with this test's application before anything reads it.
        PrefsHelper.getPrefsHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (SchoolServer s : servers) {
            s.stop();
        }
    }

    private Intent signIn(SchoolServer server) {
        // Added before the sign-in, so the server is stopped even if the sign-in fails.
        servers.add(server);
        Intent intent = AppTestSupport.signIn(server, "zhangsan", "123456");
        // Each test needs the login to lead to MainActivity; any other screen fails here.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only on the object's own class; a field declared in a superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Intent started(String action) {
        // Drains the application's started-activity queue until one matches the action. Intents
        // before the match are consumed and lost, and null means none matched.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Another user sends zhangsan (1001) n video-alarm notices through the server. */
    private static void notices(SchoolServer server, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            // Each round posts one notice to member 1001 from lisi, so n=96 makes 96 requests.
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.host(server) + "/api/videopolice/notice_push").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write("member_ids=1001&user_name=lisi".getBytes(StandardCharsets.UTF_8));
            // Reading the response makes each request finish before the next is sent.
            c.getInputStream().close();
        }
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isVisible needs the fragment added, not hidden and with a visible view, so tabs
            // switched away from don't count.
            if (cls.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsRefetchTheUnreadCountAndBadgeIt() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn(server)).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.tv_count);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_statistical).getVisibility());
        // The server's seed data gives 3 unread to start with.
        AppTestSupport.await(() -> "3".contentEquals(badge.getText()));

        notices(server, 1);
        main.findViewById(R.id.layout_new).performClick();
        // One more notice, and switching tabs refetches the count: 3 + 1 = 4.
        AppTestSupport.await(() -> "4".contentEquals(badge.getText()) && shown(main, NewsFragment.class));
        notices(server, 96);
        main.findViewById(R.id.layout_setting).performClick();
        // 3 + 1 + 96 = 100 unread, which the badge shows as 99+.
        AppTestSupport.await(() -> "99+".contentEquals(badge.getText()) && shown(main, SettingFragment.class));
        main.findViewById(R.id.layout_statistical).performClick(); // the statistics tab opens its screens
        // tv_inspection only exists once the statistics tab's layout is in place.
        AppTestSupport.await(() -> main.findViewById(R.id.tv_inspection) != null);
        main.findViewById(R.id.tv_inspection).performClick();
        assertEquals(InspectionSchedulingMeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.recreate(); // e.g. a rotation: the home page alone, no restored tab under it
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Only fragments in the main_reside container count as tabs.
            if (f.getId() == R.id.main_reside) {
                tabs.add(f);
            }
        }
        // Exactly one fragment there, the home page, even though another tab was shown before the
        // recreate.
        assertEquals(1, tabs.size());
        assertTrue(tabs.get(0) instanceof ApplicationNewFragmentNew);
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() throws Exception {
        // The sign-in happens while onLine is still false, so it goes to the test server.
        Intent intent = signIn(AppTestSupport.startServer());
        // Online mode is turned on after the login, so the version check goes to the platform on
        // port 80.
        PrefsHelper.getPrefsHelper().savePref("onLine", true);
        SchoolServer platform = new SchoolServer();
        // A second server on port 80 answers the version check with the seed version.
        platform.start(80);
        servers.add(platform);
        open(intent);
        // The AppUpdateUtils log shows the check has run; with the seed version no dialog follows.
        AppTestSupport.await(() -> !ShadowLog.getLogsForTag("AppUpdateUtils").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Removed from servers as it is stopped, so tearDown does not stop it twice.
        platform.stop();
        servers.remove(platform);
        // Restarted with version_code 2 and name 1.1, so the check now finds a newer version than
        // the app's.
        platform = new SchoolServer(AppTestSupport.data(db -> db.getJSONObject("version").fluentPut("version_code", "2").fluentPut("version_name", "1.1")
                .put("app_url", "http://platform.example/files/app.png")));
        platform.start(80);
        servers.add(platform);
        open(intent);
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title carries the new version name.
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // the update downloads and opens the installer on it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // The tap is allowed to start the download because the package manager now allows install
        // requests.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the matched intent; started() consumes
        // intents as it looks.
        AppTestSupport.await(() -> (install[0] = started(Intent.ACTION_VIEW)) != null);
        // A content: URI, as FileProvider gives, which is why startServer clears that provider's
        // cached roots first.
        assertEquals("content", install[0].getData().getScheme());
    }

    @Test
    public void bannerPopupOpensItsPagesAndDoubleBackExits() throws Exception {
        // show_banner set to 1 in this server's school data makes the banner popup appear after
        // login.
        SchoolServer server = new SchoolServer(AppTestSupport.data(db -> db.getJSONObject("school").put("show_banner", 1)));
        MainActivity main = open(signIn(AppTestSupport.startServer(server)));
        AppTestSupport.await(() -> {
            try {
                // The private mBanner field is polled until the popup exists and is showing.
                return field(main, "mBanner") != null && ((PopupWindow) field(main, "mBanner")).isShowing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        PopupWindow banner = (PopupWindow) field(main, "mBanner");
        // The pager is the first child of the popup's content.
        ViewPager pager = (ViewPager) ((ViewGroup) banner.getContentView()).getChildAt(0);
        int[] pages = {R.string.views_banner_1, R.string.views_banner_2, R.string.views_banner_3};
        // Pages 0 and 1 open web links passed as the link extra; page 2 opens
        // SafetyPatrolNewActivity itself.
        String[] opens = {CommonUtil.getUrlSafeMap(), CommonUtil.getUrlEspecialStudent(), SafetyPatrolNewActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            // Switched without animation, so the page is in place at once.
            pager.setCurrentItem(i, false);
            ArrayList<View> found = new ArrayList<>();
            pager.findViewsWithText(found, main.getString(pages[i]), View.FIND_VIEWS_WITH_TEXT);
            // The first view showing the page's text is tapped; each tap must start exactly one
            // screen, read next.
            found.get(0).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i], i < 2 ? next.getStringExtra("link") : next.getComponent().getClassName());
        }
        ArrayList<View> close = new ArrayList<>();
        banner.getContentView().findViewsWithText(close, main.getString(R.string.views_close), View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        // The close text dismisses the popup.
        assertFalse(banner.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager old = System.getSecurityManager();
        // Allows every permission but turns System.exit into an exception, so the app's exit can
        // be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            // A real 2.1 s sleep lets the first press expire, so the second press again only shows
            // the toast.
            Thread.sleep(2100);
            main.dispatchKeyEvent(back);
            assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // The third press comes at once and should exit; reaching the next line means it did
            // not.
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            // The app exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is put back even when an assertion fails.
            System.setSecurityManager(old);
        }
        // The activity was also finished on the way out.
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAsksPermissionsAndChecksNotifications() throws Exception {
        Intent intent = signIn(AppTestSupport.startServer());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, opening MainActivity sends the user to the app's notification
        // settings.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = open(intent);
        assertNotNull(started(Settings.ACTION_APP_NOTIFICATION_SETTINGS));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Request code 100 for ten permissions, CAMERA among them.
        assertEquals(100, asked.requestCode);
        assertEquals(10, asked.requestedPermissions.length);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));

        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every permission is
        // granted here.
        int[] grants = new int[10];
        main.onRequestPermissionsResult(100, asked.requestedPermissions, grants);
        // With everything granted, no settings screen is opened.
        assertNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // A single denied entry is enough to open this package's app details settings.
        grants[5] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(100, asked.requestedPermissions, grants);
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    @Test
    public void startSetsPushAliasesAndSignsInToImAndForcedOfflineLogsOut() throws Exception {
        Intent intent = signIn(AppTestSupport.startServer());
        // Set before the activity opens, so it is in place when MainActivity starts.
        UmengManage.addAlias = true;
        Field user = TIMManager.class.getDeclaredField("loginUser");
        user.setAccessible(true);
        // loginUser is cleared, so the wait below passes only after this activity's own IM login.
        user.set(TIMManager.getInstance(), null);
        MainActivity main = open(intent);
        PushAgent push = PushAgent.getInstance(main);
        // The IM login uses the login name, and the class alias is 11.
        AppTestSupport.await(() -> "zhangsan".equals(TIMManager.getInstance().getLoginUser()) && "11".equals(push.getAlias("class")));
        assertEquals("135", push.getAlias("school_es"));
        // The school_es alias is the enterprise id 135 and pid is the user id 1001.
        assertEquals("1001", push.getAlias("pid"));

        ((TIMUserStatusListener) field(TIMManager.getInstance(), "userStatusListener")).onForceOffline();
        // Forced offline resets xg_IsLogin to "0", opens LoginActivity and finishes MainActivity.
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
