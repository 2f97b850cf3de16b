/*
 * Boots the app inside Robolectric with native drawing and reports what its first screen shows.
 * System properties steer it: an optional server host saved into preferences, an optional sign-in
 * through the login popup whose resulting screen becomes the start screen, or an explicit screen
 * class, plus string extras and views to tap. Between steps run() advances the main looper and
 * real time together so both posted work and background requests can finish. Afterwards it prints
 * the visible texts and the started activities, and draws the activity together with the popup
 * windows attached to it into a PNG.
 */
package com.velmevo.xyaq.school_es;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.ui.AppTestSupport;
import com.velmevo.xyaq.school_es.ui.LoginActivity;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (not a test: surefire's default includes skip the name).
 * Starts the manifest's launcher activity (or -Dscreen=ui.X with -Dextras=key=value,...), lets
 * it run for -Dwait seconds (default 4), prints the texts on its screen and the screens it
 * started, and writes target/screenshots/start-X.png. -Dhost=URL is stored as the school host;
 * -Duser=NAME -Dpassword=PWD first signs in through the login popup; -Dtap=id,... taps those views
 * (a popup window they show is drawn too).
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String host = System.getProperty("host");
        if (host != null && !host.isEmpty()) {
            // The same host is written under both keys.
            PrefsHelper.getPrefsHelper().savePref("testLoginIp", host);
            PrefsHelper.getPrefsHelper().savePref("xg_IPhost", host);
        }
        String screen = System.getProperty("screen", "");
        String user = System.getProperty("user");
        Intent intent = null;
        if (user != null) { // sign in through the login popup first; then the screen the login opened
            ActivityController<LoginActivity> login = AppTestSupport.openLoginPopup();
            AppTestSupport.submitLogin(login.get(), user, System.getProperty("password", ""));
            // Waits until the login screen has started another activity; that start is the result
            // of signing in.
            AppTestSupport.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
            // getNextStartedActivity takes the intent off the queue.
            intent = shadowOf(login.get()).getNextStartedActivity();
            login.pause().stop().destroy(); // it finished itself; Android would now destroy it
            System.out.println("signed in as " + user + ": " + intent.getComponent().getClassName());
        }
        if (screen.isEmpty()) {
            // With a sign-in and no screen, the login's intent is kept; otherwise the manifest's
            // launcher intent is used.
            intent = user != null ? intent : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // The screen is relative to the package: screen=ui.LoginActivity becomes the package
            // name plus ".ui.LoginActivity"; it replaces any intent from signing in.
            intent = new Intent().setClassName(app, app.getPackageName() + "." + screen);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // Splits at the first '=', so a=b=c gives key a and value "b=c"; entries with no key,
            // including the empty one from splitting "", are skipped; all values are strings.
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // decor view has a size for the screenshot.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        run();
        for (String id : System.getProperty("tap", "").split(",")) {
            if (!id.isEmpty()) {
                // Ids are given by resource name and resolved in the app's package at run time;
                // each tap is followed by another run so its effects settle.
                activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                run();
            }
        }
        System.out.println("started " + cls.getName() + " in " + app.getClass().getName());
        View root = activity.getWindow().getDecorView();
        texts(root);
        Intent next;
        // Drains the activity's queue of started activities, printing the class or, for an intent
        // without a component, its action.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("it started " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()) + " " + next.getExtras());
        }
        // The bitmap takes the decor view's laid-out size; drawing the decor view covers the
        // activity window only.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) { // popup windows over it
            View window = WindowManagerGlobal.getInstance().getRootView(name);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // Keeps only shown windows attached to the activity's window token, which leaves out
            // the decor view itself and unrelated windows.
            if (window == root || !window.isShown() || lp.token != root.getWindowToken()) continue;
            Rect at = new Rect();
            // Gravity.apply places the popup inside the activity's bounds from its gravity and x,
            // y offsets; the canvas is moved there for drawing and moved back afterwards.
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, root.getWidth(), root.getHeight()), lp.x, lp.y, at);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            texts(window);
            canvas.translate(-at.left, -at.top);
        }
        // One file per screen class, overwritten on each run.
        File out = new File("target/screenshots", "start-" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Runs the app for -Dwait seconds: app time and real time (its requests) together. */
    private static void run() throws InterruptedException {
        // The default of 4 seconds is 80 steps, each advancing the looper clock 50 ms and sleeping
        // 50 ms so threads working in real time can deliver results.
        for (long ms = 0; ms < Long.getLong("wait", 4) * 1000; ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the shown TextViews (buttons and edit fields included), in layout order. */
    private static void texts(View v) {
        // A hidden view skips its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Views without an id print as "-".
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            // An empty field prints its hint instead.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) System.out.println("  [" + id + "] " + text);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
