/*
 * Checks what MainActivity does when it starts with a stored login. relaunch builds it with login
 * "2", and it then signs in again in the background with the stored credentials. Each test changes
 * the stored prefs or the server data before relaunch, then polls PrefsHelper or the next started
 * activity, because the re-login reply is asynchronous. loggedOutApp clears the stored session and
 * grants a set of runtime permissions up front so permission checks pass. Each test assigns server
 * itself, and stopServer stops it.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stored login: silent re-login when the app starts again, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Assigned inside each test rather than in setUp, because one test needs a server built with
     * its own user data. stopServer therefore needs every test to set it.
     */
    private SchoolServer server;

    @Before
    public void loggedOutApp() {
        AppTestSupport.loggedOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.NFC,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * login "2" is the extra LoginActivity passes to MainActivity for a stored login, as StartTest
     * checks. setup runs create through resume, so the re-login starts during this call.
     */
    private static MainActivity relaunch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("login", "2");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void reloginWithStoredPasswordRefreshesUser() throws Exception {
        server = AppTestSupport.signedIn("zhangsan", "123456");
        // Blanking the stored signature lets the await below see when the re-login has written a
        // fresh one.
        PrefsHelper.getPrefsHelper().savePref("xg_sign_im", "");
        MainActivity main = relaunch();
        AppTestSupport.await(() -> "sign-1001".equals(PrefsHelper.getPrefsHelper().getPref("xg_sign_im", "")));
        assertNotNull(PrefsHelper.getPrefsHelper().getPref("last_time"));
        assertEquals("1", PrefsHelper.getPrefsHelper().getPref("safe_accident_moudle_verify", "0"));
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("change_password", ""));
        assertEquals("1", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", "0"));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void reloginWithWrongPasswordLogsOutToLogin() throws Exception {
        server = AppTestSupport.signedIn("zhangsan", "123456");
        // With the stored password no longer matching the server, the re-login is refused.
        // MainActivity must then clear xg_IsLogin, start LoginActivity and finish itself.
        PrefsHelper.getPrefsHelper().savePref("xg_login_pwd", "changed-elsewhere");
        MainActivity main = relaunch();
        AppTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void reloginAfterLongAbsenceAsksSmsCheck() throws Exception {
        // The server's user record carries device phone-a and a last app login 40 days back. The
        // test saves the same device_id, so the device matches and only the long gap is different
        // from the other relogin tests.
        server = AppTestSupport.startServer(new SchoolServer(AppTestSupport.data(AppTestSupport.user("lisi", "app_mac", "phone-a",
                "app_login_date", LocalDate.now().minusDays(40).toString()))));
        AppTestSupport.signIn(server, "lisi", "abc123");
        PrefsHelper.getPrefsHelper().savePref("onLine", true);
        PrefsHelper.getPrefsHelper().savePref("device_id", "phone-a");
        MainActivity main = relaunch();
        AppTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsValidationActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("main", sms.getStringExtra("tag"));
    }

    @Test
    public void logoutRestartsAtLoginWithLoginButton() throws Exception {
        server = AppTestSupport.signedIn("zhangsan", "123456");
        PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "1");
        // A session is stored and marked logged in before the profile screen opens, so the exit
        // button has a session to end.
        MyDataActivity me = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        me.findViewById(R.id.btn_exit).performClick();
        // Logout asks for confirmation first; clickText presses the dialog's button.
        AppTestSupport.clickText("退出");
        Intent restart = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", ""));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, restart).setup();
        View button = login.get().findViewById(R.id.login_tv);
        // After a logout, the login screen shows its own button and starts nothing by itself. On a
        // first run it would go on to SplashActivity instead. Destroying the controller releases
        // the activity.
        AppTestSupport.await(button::isShown);
        assertEquals(null, shadowOf(login.get()).getNextStartedActivity());
        login.destroy();
    }
}
