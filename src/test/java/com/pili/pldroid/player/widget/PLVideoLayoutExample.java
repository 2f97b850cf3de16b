/*
 * Prints the size a PLVideoTextureView gives its texture view for each display aspect-ratio mode,
 * with a 1280x720 video in an exact 1080x1920 space. It then prints once more for FIT_PARENT
 * turned 90 degrees. layout measures with EXACTLY specs and lays the view out at its measured
 * size, and size reads the measured width and height back.
 */
package com.pili.pldroid.player.widget;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (surefire's default includes skip the name): lays out a PLVideoTextureView for a
 * 1280x720 video on a 1080x1920 screen in each aspect-ratio mode and prints the sizes.
 * Run: mvn -q test -Dtest=PLVideoLayoutExample
 */
@RunWith(RobolectricTestRunner.class)
public class PLVideoLayoutExample {
    @Test
    public void layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PLVideoTextureView view = new PLVideoTextureView(activity);
        activity.setContentView(view);
        view.getRenderView().setVideoSize(1280, 720);
        String[] modes = {"ORIGIN", "FIT_PARENT", "PAVED_PARENT", "16_9", "4_3"};
        // The mode number passed is the array index, so the names must stay in the order of mode
        // values 0 to 4.
        for (int mode = 0; mode < modes.length; mode++) {
            view.setDisplayAspectRatio(mode);
            layout(view);
            System.out.println(modes[mode] + ": video view " + size(view.getTextureView()));
        }
        view.setDisplayAspectRatio(VideoViewBase.ASPECT_RATIO_FIT_PARENT);
        view.setDisplayOrientation(90);
        // After rotation the outer view is measured again, so its own size is printed too,
        // alongside the texture view's.
        layout(view);
        System.out.println("FIT_PARENT turned 90: " + size(view) + ", video view " + size(view.getTextureView()));
    }

    private static void layout(View view) {
        // EXACTLY specs fix the outer view at 1080x1920; the texture view inside gets whatever
        // size the mode picks.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static String size(View v) {
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }
}
