/*
 * Checks, under Robolectric, how the two video views size their render child from the video size,
 * the parent's exact measure specs and the chosen display mode. Each test builds a view with
 * attached, sets the video size on its render view, measures with exact specs and compares "WxH"
 * strings of measured sizes, so a mismatch shows both numbers at once. Aspect modes, rotation,
 * mirroring and split mode are switched between measures on the same view, so each assertion sees
 * the state left by the calls before it.
 */
package com.pili.pldroid.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewMeasureTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts the view under the activity's content frame before the video size is set, so measuring
     * happens on an attached view; returns the same view so the caller keeps its concrete type.
     */
    private <T extends VideoViewBase> T attached(T view, int videoW, int videoH) {
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.getRenderView().setVideoSize(videoW, videoH);
        return view;
    }

    private static void measure(View view, int w, int h) {
        // Both dimensions are EXACTLY, so the outer view is offered exactly w by h and only the
        // render child's size depends on the mode.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    private static String size(View v) {
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    @Test
    public void textureViewFollowsTheAspectRatioModeAndMirrors() {
        PLVideoTextureView view = attached(new PLVideoTextureView(activity), 1920, 1080);
        View render = view.getTextureView();
        measure(view, 1000, 1000);
        // Fitting 1920x1080 into 1000x1000 keeps the width; the height is 1000*1080/1920 = 562.5,
        // truncated to 562.
        assertEquals("1000x562", size(render)); // fit parent is the default
        view.setDisplayAspectRatio(VideoViewBase.ASPECT_RATIO_PAVED_PARENT);
        measure(view, 1000, 1000);
        // Paved parent fills the other way: height 1000, width 1000*1920/1080 = 1777.7, truncated
        // to 1777, larger than the parent.
        assertEquals("1777x1000", size(render));
        view.setDisplayAspectRatio(VideoViewBase.ASPECT_RATIO_4_3);
        measure(view, 1000, 1000);
        assertEquals("1000x750", size(render));
        view.setDisplayAspectRatio(VideoViewBase.ASPECT_RATIO_ORIGIN);
        // In origin mode the video's own size is used, and the outer view shrinks to it as well.
        view.getRenderView().setVideoSize(320, 240);
        measure(view, 1000, 1000);
        assertEquals("320x240", size(render));
        assertEquals("320x240", size(view));

        view.setMirror(true);
        // Mirroring flips the outer view itself, not the render child.
        assertEquals(-1f, view.getScaleX(), 0f);
    }

    @Test
    public void textureViewRotatesTheVideo() {
        PLVideoTextureView view = attached(new PLVideoTextureView(activity), 1920, 1080);
        // Only quarter turns are accepted: 45 is refused and 90 returns true.
        assertFalse(view.setDisplayOrientation(45));
        assertTrue(view.setDisplayOrientation(90));
        measure(view, 1000, 500);
        // the child is fitted into 500x1000 and turned a quarter counter-clockwise
        assertEquals("500x281", size(view.getTextureView()));
        assertEquals("281x500", size(view));
        assertEquals(-90f, view.getTextureView().getRotation(), 0f);
        // The translation of 500 moves the turned child back inside the outer view's bounds.
        assertEquals(500f, view.getTextureView().getTranslationY(), 0f);
        view.layout(0, 0, 281, 500);
        // After layout the child keeps its unturned width of 500 even though the parent is 281
        // wide.
        assertEquals(500, view.getTextureView().getWidth());
    }

    @Test
    public void textureViewShowsABandOfTheFrameInSplitMode() {
        PLVideoTextureView view = attached(new PLVideoTextureView(activity), 1000, 1000);
        // Passing -1 for both band arguments keeps the default band; horizontal mode on a square
        // 1000x1000 frame gives the child half the height.
        view.setSplitMode(PLVideoTextureView.SPLIT_MODE_HORIZONTAL, -1, -1);
        measure(view, 1000, 1000);
        assertEquals("1000x500", size(view.getTextureView()));
        float[] m = new float[9];
        view.getTextureView().getTransform(new Matrix()).getValues(m);
        assertEquals(1f, m[Matrix.MSCALE_X], 0f);
        // The texture transform stretches the frame to twice its height, so only a half-height
        // band of it fills the 1000x500 child.
        assertEquals(2f, m[Matrix.MSCALE_Y], 0f);

        view.setSplitMode(PLVideoTextureView.SPLIT_MODE_VERTICAL, 250, -1);
        measure(view, 1000, 1000);
        // In vertical split mode 250 sets the child's width.
        assertEquals("250x1000", size(view.getTextureView()));
        view.disableSplitMode();
        measure(view, 1000, 1000);
        assertEquals("1000x1000", size(view.getTextureView()));
    }

    @Test
    public void surfaceViewFollowsTheAspectRatioMode() {
        PLVideoView view = attached(new PLVideoView(activity), 1280, 720);
        measure(view, 1080, 1920);
        // 1280x720 fitted into a 1080x1920 portrait parent: height 1080*720/1280 = 607.5,
        // truncated to 607.
        assertEquals("1080x607", size(view.getSurfaceView()));
        view.setDisplayAspectRatio(VideoViewBase.ASPECT_RATIO_PAVED_PARENT);
        measure(view, 1080, 1920);
        // Paved: height 1920, width 1920*1280/720 = 3413.3, truncated to 3413.
        assertEquals("3413x1920", size(view.getSurfaceView()));
    }
}
