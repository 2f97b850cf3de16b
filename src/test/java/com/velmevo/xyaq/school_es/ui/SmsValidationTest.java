/*
 * Drives SmsValidationActivity, which asks for an SMS code. Its "tag" extra says where it was
 * opened from: with "login", a correct code leads on to MainActivity; with "main", going back logs
 * the user out to LoginActivity. signedIn clears any stored session and signs in fresh before each
 * test. The code the screen accepts is Constants.SmsCpde.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS device check after a login from an unknown phone, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsValidationTest {

    private SchoolServer server;

    @Before
    public void signedIn() throws Exception {
        AppTestSupport.loggedOut();
        server = AppTestSupport.signedIn("lisi", "abc123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the screen through create and resume with only the tag extra set, so everything else
     * comes from the signed-in prefs.
     */
    private static SmsValidationActivity open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsValidationActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(SmsValidationActivity.class, intent).setup().get();
    }

    @Test
    public void sentCodeBindsDeviceAndOpensMainWrongCodeIsRefused() {
        // ANDROID_ID is set to phone-b so this phone differs from the account's device. After a
        // correct code, phone-b is stored as device_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-b");
        SmsValidationActivity sms = open("login");
        sms.findViewById(R.id.tv_code).performClick();
        TextView detail = sms.findViewById(R.id.tv_detail);
        // Requesting the code is asynchronous. The detail text shows the account's phone number
        // masked once the request succeeds.
        AppTestSupport.await(() -> detail.getText().toString().contains("139****9000"));
        String code = Constants.SmsCpde; // the code the SMS carries

        EditText input = sms.findViewById(R.id.ed_code);
        // Appending a digit makes a wrong code, which must be refused with a toast and must start
        // nothing.
        input.setText(code + "0");
        sms.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getNextStartedActivity());

        input.setText(code);
        sms.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.await(() -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent main = shadowOf(sms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After the check, MainActivity is opened with login "1", unlike the "2" used for a silent
        // re-login.
        assertEquals("1", main.getStringExtra("login"));
        assertEquals("phone-b", PrefsHelper.getPrefsHelper().getPref("device_id", ""));
    }

    @Test
    public void backFromReloginCheckLogsOutToLogin() {
        // Leaving the check opened from "main" logs out. It keeps the login name for the next
        // sign-in but clears xg_user_id and xg_IsLogin.
        SmsValidationActivity sms = open("main");
        sms.findViewById(R.id.title_btn_left).performClick();
        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sms.isFinishing());
        assertEquals("0", PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", ""));
        assertEquals("lisi", PrefsHelper.getPrefsHelper().getPref("xg_login_name", ""));
        assertEquals("", PrefsHelper.getPrefsHelper().getPref("xg_user_id", ""));
    }
}
