/*
 * Robolectric tests of LoginActivity's login popup against a local SchoolServer. Each test starts
 * logged out and starts its own server: either directly with port 0, or through
 * AppTestSupport.startServer, which also saves it as the manual server. The tests drive the popup
 * through AppTestSupport. Online-mode tests send the platform's HTTP traffic to the same server
 * through the http.proxyHost and http.proxyPort system properties, which stopServer clears.
 * Assertions read the started intents, toasts, prefs and AppShareData the login leaves behind.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login popup against the backend stand-in: manual server, platform login, refusals, account chooser, device checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Stays null if a test fails before starting its server, which is why stopServer checks it.
     */
    private SchoolServer server;

    @Before
    public void loggedOutApp() {
        AppTestSupport.loggedOut();
    }

    /** Online mode: the platform's host (Constants.URL_LOGIN_FRIST, port 80) is reached through the stand-in as HTTP proxy. */
    private static void platformAt(SchoolServer s) {
        // These properties are JVM-wide and affect every later HttpURLConnection request until
        // stopServer clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Stopped after the properties are cleared; the null check covers a test that never got to
        // start a server.
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the login popup's 切换环境 sheet and taps one of its items. */
    private static void chooseEnvironment(LoginActivity activity, String item) {
        // tvSetting opens the environment sheet as a dialog, and clickText taps the item in the
        // latest dialog.
        activity.pop.getContentView().findViewById(R.id.tvSetting).performClick();
        AppTestSupport.clickText(item);
    }

    @Test
    public void manualServerSettingAfterOnlinePointsLoginAtThatServer() throws Exception {
        server = new SchoolServer();
        // Started directly rather than through startServer, so no testLoginIp is saved and the
        // test has to enter the server in SecretActivityNew.
        server.start(0);
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        chooseEnvironment(login.get(), "线上环境");
        // The manual item is picked after online was picked, so the later choice is the one
        // checked.
        chooseEnvironment(login.get(), "手动配置");
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(SecretActivityNew.class.getName(), next.getComponent().getClassName());
        SecretActivityNew secret = Robolectric.buildActivity(SecretActivityNew.class, next).setup().get();
        ((EditText) secret.findViewById(R.id.ed_ip)).setText(AppTestSupport.host(server));
        secret.findViewById(R.id.btn_save).performClick();
        assertTrue(secret.isFinishing());

        AppTestSupport.submitLogin(login.get(), "lisi", "abc123");
        AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        // A successful login starts its next screen with the login extra set to "1".
        assertEquals("1", shadowOf(login.get()).getNextStartedActivity().getStringExtra("login"));
        // The host equals exactly the URL typed in, with nothing added.
        assertEquals(AppTestSupport.host(server), AppShareData.getHost());
    }

    @Test
    public void onlineModeLogsInThroughPlatformAndBindsDeviceThenAsksSmsOnAnotherDevice() throws Exception {
        server = new SchoolServer();
        server.start(0);
        // Online login goes to the platform's host, which the proxy properties route to this
        // server.
        platformAt(server);
        // phone-a is the device id this phone reports; the wait below sees it saved as device_id
        // once the login binds it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        PrefsHelper.getPrefsHelper().savePref("onCheck", true); // privacy box ticked on an earlier run
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        chooseEnvironment(login.get(), "线上环境");
        AppTestSupport.submitLogin(login.get(), "lisi", "abc123");
        AppTestSupport.await(() -> "phone-a".equals(PrefsHelper.getPrefsHelper().getPref("device_id", "")));
        assertEquals(AppTestSupport.host(server), AppShareData.getHost());
        Intent main = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // lisi's user id from the server data is 1002.
        assertEquals("1002", AppShareData.getUserId());

        // this phone's binding forgotten (another phone): the server's bound device differs → SMS check
        PrefsHelper.getPrefsHelper().savePref("device_id", "0");
        // The popup is opened again on the same activity. The server still holds phone-a as the
        // bound device while the app now says 0, so the login leads to SMS validation instead of
        // MainActivity.
        login.get().findViewById(R.id.login_tv).performClick();
        AppTestSupport.submitLogin(login.get(), "lisi", "abc123");
        AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent sms = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(SmsValidationActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("login", sms.getStringExtra("tag"));
    }

    @Test
    public void flaggedUserChangesThePasswordThenLogsInToMain() throws Exception {
        // A private data copy in which lisi has change_password set to "1".
        server = new SchoolServer(AppTestSupport.data(AppTestSupport.user("lisi", "change_password", "1")));
        server.start(0);
        platformAt(server);
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        chooseEnvironment(login.get(), "线上环境");
        AppTestSupport.submitLogin(login.get(), "lisi", "abc123");
        AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(UpdatePassWordActivity.class.getName(), next.getComponent().getClassName());
        UpdatePassWordActivity update = Robolectric.buildActivity(UpdatePassWordActivity.class, next).setup().get();
        ((EditText) update.findViewById(R.id.ed_old)).setText("abc123");
        ((EditText) update.findViewById(R.id.ed_new)).setText("new456");
        ((EditText) update.findViewById(R.id.ed_confirm)).setText("new457");
        update.findViewById(R.id.btn_submit).performClick();
        // A mismatched confirmation is refused locally: the toast is there right after the click,
        // with no wait for the server.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) update.findViewById(R.id.ed_confirm)).setText("new456");
        update.findViewById(R.id.btn_submit).performClick();
        // Once the server accepts the change the screen finishes.
        AppTestSupport.await(update::isFinishing);

        // The login popup is still open on the first activity, so the new password is submitted
        // there.
        AppTestSupport.submitLogin(login.get(), "lisi", "new456");
        AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndUntickedPrivacyAreRefused() throws Exception {
        server = AppTestSupport.startServer();
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        View popup = login.get().pop.getContentView();
        // An empty name is refused before any request, with a toast and an animation on the name
        // field.
        AppTestSupport.submitLogin(login.get(), "", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(popup.findViewById(R.id.loginname_l).getAnimation());
        // With a name but no password the password field is refused in the same way.
        AppTestSupport.submitLogin(login.get(), "zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(popup.findViewById(R.id.password_l).getAnimation());

        ((android.widget.CheckBox) popup.findViewById(R.id.cb_check)).setChecked(false);
        ((EditText) popup.findViewById(R.id.password_l)).setText("123456");
        // Clicked directly, not through submitLogin, which would tick the box again.
        popup.findViewById(R.id.login).performClick();
        assertEquals("请先查阅并同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // Nothing was stored: xg_IsLogin stays at "0" and no screen was started.
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", "0"));
    }

    @Test
    public void wrongPasswordIsRefusedByServer() throws Exception {
        server = AppTestSupport.startServer();
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        AppTestSupport.submitLogin(login.get(), "zhangsan", "654321");
        AppTestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // A refused login stores no user id.
        assertEquals("", PrefsHelper.getPrefsHelper().getPref("xg_user_id", ""));
    }

    @Test
    public void mobileWithSeveralAccountsShowsChooserAndPickFillsName() throws Exception {
        server = AppTestSupport.startServer();
        ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
        // A mobile number shared by two accounts; the server answers with an account list, shown
        // in the chooser popup pw.
        AppTestSupport.submitLogin(login.get(), "13700137000", "ww2026");
        AppTestSupport.await(() -> login.get().pw != null && login.get().pw.isShowing());
        PopupWindow chooser = login.get().pw;
        ListView list = chooser.getContentView().findViewById(R.id.base_listview);
        // Two rows, one per account on that number.
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 puts its login name, wangwu_js, into the name field and leaves the login
        // popup open for the password.
        shadowOf(list).performItemClick(1);
        assertEquals("wangwu_js", ((EditText) login.get().pop.getContentView().findViewById(R.id.loginname_l)).getText().toString());
        assertTrue(login.get().pop.isShowing());
    }

    @Test
    public void schoolLoginStoresUserAndOpensMain() throws Exception {
        server = AppTestSupport.startServer();
        Intent main = AppTestSupport.signIn(server, "zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The MainActivity intent carries login=1, which MainActivityTest relies on.
        assertEquals("1", main.getStringExtra("login"));
        assertEquals("zhangsan", AppShareData.getLoginName());
        assertEquals("123456", AppShareData.getLoginPwd());
        assertEquals("1001", AppShareData.getUserId());
        assertEquals("135", AppShareData.getEnterpriseId());
        assertEquals("1", AppShareData.getIdentity());
        // The login also saves the school's module setting safe_accident_moudle_verify as "1" for
        // zhangsan.
        assertEquals("1", PrefsHelper.getPrefsHelper().getPref("safe_accident_moudle_verify", "0"));
    }
}
