/*
 * Runs the app's start as Android would. The launcher intent must resolve to LoginActivity, which
 * reads PrefsHelper to tell three cases apart: a first run (guide pages in SplashActivity, then
 * the login popup), a logged-out start (popup at once), and a logged-in start (server image with a
 * countdown, then MainActivity with login "2"). Only the last test needs a SchoolServer, and it
 * stops that server in finally. Each test dismisses its popup and destroys its controllers so no
 * window is carried into the next test.
 */
package com.velmevo.xyaq.school_es.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.base.BaseApplication;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as Android runs it: launcher, first-run guide pages, login popup. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuidePagesThenLoginPopup() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // Clearing all prefs resets xg_isfirstin, so LoginActivity treats this as a first run.
        PrefsHelper.clearAll();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launch).setup();
        // The first run starts SplashActivity asynchronously, so the test polls until the start is
        // recorded.
        AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.login_tv).getVisibility());
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        // Splash records the first run as done as soon as it is created, so a restart would skip
        // the guide pages.
        assertFalse(PrefsHelper.getPrefsHelper().getPref("xg_isfirstin", true));
        View enter = splash.get().findViewById(R.id.splash_img);
        // The enter image stays hidden until the pager reaches its last page, then appears.
        assertFalse(enter.isShown());
        ViewPager pager = splash.get().findViewById(R.id.splash_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(enter.isShown());
        enter.performClick();
        assertTrue(splash.get().isFinishing());

        // Once Splash finishes, LoginActivity shows its popup after a delay. Advancing the looper
        // 300 ms runs that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(login.get().pop != null && login.get().pop.isShowing());
        login.get().pop.dismiss();
        splash.destroy();
        login.destroy();
    }

    @Test
    public void loggedOutUserGetsLoginButton() {
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        assertTrue(login.get().pop.isShowing());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        login.get().pop.dismiss();
        login.destroy();
    }

    @Test
    public void loggedInUserSeesServerImageCountdownThenMainWithSilentLogin() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        try {
            // With first run done and a stored login, LoginActivity takes the countdown path. The
            // host points the image request at this server.
            PrefsHelper.getPrefsHelper().savePref("xg_isfirstin", false);
            PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "1");
            AppShareData.setHost(AppTestSupport.host(server));
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            TextView time = login.get().findViewById(R.id.time);
            // The countdown label ends with "s跳过". Clicking it skips the rest of the wait and
            // starts MainActivity.
            AppTestSupport.await(() -> time.isShown() && time.getText().toString().endsWith("s跳过"));
            time.performClick();
            Intent main = shadowOf(login.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("2", main.getStringExtra("login"));
            login.destroy();
        } finally {
            server.stop();
        }
    }
}
