/*
 * Shared helpers for the Robolectric job tests. They start a SchoolServer on a loopback port, save
 * its URL as the app's manual server, and drive LoginActivity's popup to sign in. While the app's
 * requests travel, await keeps pumping the main looper until a condition holds. The usual order is
 * loggedOut, then startServer, then signIn, and signedIn runs the last two in that order. signIn
 * returns the Intent the login started so the test can open that screen itself. data and user
 * build an edited copy of the seed JSON for tests that need other server data, and clickText and
 * text find views in dialogs and activities.
 */
package com.velmevo.xyaq.school_es.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What the app's job tests share: the backend stand-in on a free loopback port, the app pointed at
 * it through its own manual server setting, the main looper run while the app's requests travel,
 * and a sign-in through the login popup.
 */
public final class AppTestSupport {

    /**
     * Static helpers only; nothing creates an instance.
     */
    private AppTestSupport() {
    }

    /** Forgets the signed-in user: the prefs singleton and AppShareData outlive each test's application. */
    public static void loggedOut() {
        // Both are cleared, otherwise values saved by an earlier test's login would still be read
        // in this one.
        PrefsHelper.clearAll();
        AppShareData.clear();
    }

    /** Starts the backend stand-in on a free port and points the app at it (pref testLoginIp). */
    public static SchoolServer startServer() throws IOException {
        return startServer(new SchoolServer());
    }

    /** Like startServer(), with a server made by the test (e.g. on data(...)). */
    public static SchoolServer startServer(SchoolServer server) throws IOException {
        // Cleared before anything in this test builds a FileProvider URI, so later URIs resolve
        // against this test's folders.
        forgetFileProviderRoots();
        // Port 0 asks for a free port; host() reads the bound one back through port().
        server.start(0);
        PrefsHelper.getPrefsHelper().savePref("testLoginIp", host(server));
        // With onLine false the app uses the manual server saved above; MainActivityTest's version
        // check sets it back to true to reach a platform server on port 80.
        PrefsHelper.getPrefsHelper().savePref("onLine", false);
        return server;
    }

    /** FileProvider keeps the storage roots of the first test that used it; each test has its own folders. */
    private static void forgetFileProviderRoots() {
        try {
            // sCache is the support FileProvider's private static map of path strategies, so
            // reflection is needed to reach it; once emptied, the next URI built rebuilds its
            // roots from the current folders.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once rather than letting it run
            // with stale roots.
            throw new AssertionError(e);
        }
    }

    /** A copy of the stand-in's data (its files/ shared) changed by edit, for new SchoolServer(dir). */
    public static File data(Consumer<JSONObject> edit) throws IOException {
        // Each call gets its own temp directory, so an edit never touches the seed data or another
        // test's copy.
        File dir = Files.createTempDirectory("school").toFile();
        // deleteOnExit deletes in reverse order of registration, so school.json and the files link
        // go before their directory, which must be empty to be deleted.
        dir.deleteOnExit();
        new File(dir, "school.json").deleteOnExit();
        new File(dir, "files").deleteOnExit();
        // The seed folder comes from the backend.data system property, else stubs/backend-data
        // relative to the working directory; it must hold school.json and a files folder.
        File seed = new File(System.getProperty("backend.data", "stubs/backend-data"));
        // OrderedField keeps the keys in file order, so the rewritten school.json differs from the
        // seed only in what edit changed.
        JSONObject db = JSON.parseObject(new String(Files.readAllBytes(new File(seed, "school.json").toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        edit.accept(db);
        Files.write(new File(dir, "school.json").toPath(), db.toJSONString().getBytes(StandardCharsets.UTF_8));
        // files is linked, not copied, so the server serves the seed's files; the file system must
        // allow symbolic links or this throws.
        Files.createSymbolicLink(new File(dir, "files").toPath(), new File(seed, "files").getAbsoluteFile().toPath());
        return dir;
    }

    /** An edit for data(...): fields of one user changed (key, value, ...). */
    public static Consumer<JSONObject> user(String login, String... keyValues) {
        return db -> {
            for (Object u : db.getJSONArray("users")) {
                // The loop body runs only for a user whose LoginName matches, stepping through
                // keyValues in pairs: user("lisi", "change_password", "1") puts change_password=1
                // on lisi alone. keyValues must come in pairs, since keyValues[i + 1] is read for
                // every key, and if no user matches nothing changes.
                for (int i = 0; login.equals(((JSONObject) u).getString("LoginName")) && i < keyValues.length; i += 2) {
                    ((JSONObject) u).put(keyValues[i], keyValues[i + 1]);
                }
            }
        };
    }

    public static String host(SchoolServer server) {
        // The loopback address and the server's port with no trailing slash; callers append paths
        // such as /api/videopolice/notice_push.
        return "http://127.0.0.1:" + server.port();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there); fails after 15 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses the real clock, not the looper's, so this is 15 s of real waiting.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idleFor moves the main looper's clock 50 ms forward and runs everything due by then,
            // including posted callbacks and delayed runnables.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after the condition, so a condition met in the last
            // round still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short real sleep gives background network threads time to answer before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the launcher as a returning, logged-out user and shows the login popup. */
    public static ActivityController<LoginActivity> openLoginPopup() {
        // Saved before the activity is built, so both prefs are in place when setup() runs its
        // lifecycle.
        PrefsHelper.getPrefsHelper().savePref("xg_isfirstin", false);
        PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "0");
        // setup() runs create, start, resume and makes the window visible.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> login.get().findViewById(R.id.login_tv).isShown());
        // The popup this opens is the one held in activity.pop, which submitLogin reads.
        login.get().findViewById(R.id.login_tv).performClick();
        return login;
    }

    /** Types the account and password in the login popup, ticks the privacy box (permissions allowed) and taps login. */
    public static void submitLogin(LoginActivity activity, String name, String password) {
        // The fields live in the popup's content view, not in the activity's layout, so they are
        // looked up there.
        android.view.View popup = activity.pop.getContentView();
        ((EditText) popup.findViewById(R.id.loginname_l)).setText(name);
        ((EditText) popup.findViewById(R.id.password_l)).setText(password);
        AppCompatCheckBox privacy = popup.findViewById(R.id.cb_check);
        // A box that is already ticked, for example through the onCheck pref, skips both the
        // grants and the intent drain.
        if (!privacy.isChecked()) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION); // the user allows what ticking the box asks
            privacy.setChecked(true);
            // A started Intent without a component is the permission request and is dropped. One
            // naming a real screen stays queued so signIn and the tests can still read it.
            Intent asked = shadowOf(activity).peekNextStartedActivity();
            if (asked != null && asked.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity(); // the permission request the box starts
            }
        }
        // The tap only sends the request; callers await its result on the looper.
        popup.findViewById(R.id.login).performClick();
    }

    /** Signs in through the login popup against the server and returns the screen the login opened. */
    public static Intent signIn(SchoolServer server, String name, String password) {
        ActivityController<LoginActivity> login = openLoginPopup();
        submitLogin(login.get(), name, password);
        // The wait ends when xg_IsLogin becomes "1" or when the login has started a screen other
        // than SplashActivity. peek does not remove the intent, so getNextStartedActivity below
        // still returns it.
        await(() -> "1".equals(PrefsHelper.getPrefsHelper().getPref("xg_IsLogin", ""))
                || shadowOf(login.get()).peekNextStartedActivity() != null
                && shadowOf(login.get()).peekNextStartedActivity().getComponent() != null
                && !shadowOf(login.get()).peekNextStartedActivity().getComponent().getClassName().endsWith("SplashActivity"));
        // Shows that the login went to this test's server, not to a host left by an earlier test.
        assertTrue(AppShareData.getHost().startsWith(host(server)));
        // Removes the intent from the queue; if the wait ended on xg_IsLogin alone and nothing was
        // started, this is null.
        return shadowOf(login.get()).getNextStartedActivity();
    }

    /** Starts the stand-in and signs the user in (the job tests' usual start). */
    public static SchoolServer signedIn(String name, String password) throws IOException {
        // The server is started and saved as the manual server before the login popup opens.
        SchoolServer server = startServer();
        signIn(server, name, password);
        return server;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The intent reaches the activity as getIntent(), so its extras (such as login) are seen
        // during setup.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        // The id must name a TextView in the activity's current layout; any other view fails the
        // cast.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the views showing the text in the latest dialog (action sheets, alerts; a title may show it too). */
    public static void clickText(String text) {
        // Matches are collected first and tapped afterwards, so clicks that change or dismiss the
        // dialog cannot disturb the walk.
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        // Only the most recent dialog is searched; with no dialog shown this fails with a null
        // pointer.
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        assertTrue("no " + text, !found.isEmpty());
        for (android.view.View v : found) {
            v.performClick();
        }
        // Runs what the clicks posted, such as a dismissal or a started screen, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void findText(android.view.View v, String text, java.util.List<android.view.View> found) {
        // contentEquals needs the whole text to match character by character; a partial match is
        // not collected.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            found.add(v);
        }
        // Depth-first walk over every child, so items nested at any depth are found.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                findText(((android.view.ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }
}
