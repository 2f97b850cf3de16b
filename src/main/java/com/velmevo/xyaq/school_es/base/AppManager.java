/*
 * Keeps a process-wide stack of open activities. The base screens push themselves onto it in
 * onCreate and remove themselves in onDestroy. killAllActivity finishes every entry still open and
 * empties the stack, and AppExit does that and then ends the process.
 */
package com.velmevo.xyaq.school_es.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities: the base screens add themselves when created and leave when
 * destroyed; logout closes them all and the double-back exit ends the app.
 */
public class AppManager {

    /**
     * Static and created lazily on the first add; each method copes with it still being null.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /** Takes the activity off the stack and finishes it unless it is already going away. */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            // Skips finish() when the activity is already finishing or destroyed, as it is when
            // its own onDestroy calls in.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public void killAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Loops over a copy, so removals made through finishActivity cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is cleared at once, without waiting for the finished screens' onDestroy.
        activityStack.clear();
    }

    public void AppExit(Context context) {
        killAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
