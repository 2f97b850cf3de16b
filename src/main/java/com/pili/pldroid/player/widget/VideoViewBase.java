/*
 * Base FrameLayout for the video views. Each constructor calls initView, which asks the subclass
 * for its render view, registers a callback on it and adds its view as child 0. The callback
 * mirrors the render view's current surface into the protected surface field for subclasses. The
 * aspect-ratio mode is stored here, and changing it asks the render view to lay out again.
 */
package com.pili.pldroid.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the video views: a FrameLayout whose first child is the render view of the subclass.
 * It keeps the render view's current surface and the display aspect-ratio mode that the render
 * views are measured by.
 */
public abstract class VideoViewBase extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    /** the render view's surface, null while it has none */
    protected Surface surface;
    /**
     * Starts as FIT_PARENT; it is only stored here and read back through getDisplayAspectRatio.
     */
    private int displayAspectRatio = ASPECT_RATIO_FIT_PARENT;

    /**
     * Implemented by a subclass's render view; getView returns the child that initView adds.
     */
    public interface RenderView {
        View getView();

        void setVideoSize(int width, int height);

        void setRenderCallback(RenderCallback callback);
    }

    /**
     * Called by the render view as its surface comes and goes; renderCallback below is the
     * implementation used here.
     */
    public interface RenderCallback {
        void onSurfaceCreated(Surface surface, int width, int height);

        void onSurfaceChanged(Surface surface, int width, int height);

        void onSurfaceDestroyed(Surface surface);
    }

    /**
     * Field initialisers run after super() and before initView in each constructor, so this is set
     * by the time initView registers it.
     */
    private final RenderCallback renderCallback = new RenderCallback() {
        @Override
        public void onSurfaceCreated(Surface s, int width, int height) {
            // Created and changed both replace the reference, so surface always holds the latest
            // one.
            surface = s;
        }

        @Override
        public void onSurfaceChanged(Surface s, int width, int height) {
            surface = s;
        }

        @Override
        public void onSurfaceDestroyed(Surface s) {
            // Readers see null from here until the next onSurfaceCreated.
            surface = null;
        }
    };

    public VideoViewBase(Context context) {
        super(context);
        initView(context);
    }

    public VideoViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Subclasses create their render view first; it becomes child 0, centred.
     */
    protected void initView(Context context) {
        // initView runs from this class's constructor, before the subclass's own field
        // initialisers, so getRenderView must not rely on those fields being set.
        RenderView renderView = getRenderView();
        renderView.setRenderCallback(renderCallback);
        addView(renderView.getView(), 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected abstract RenderView getRenderView();

    /**
     * One of ASPECT_RATIO_*; the render view is measured again.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
        // Only the render view is asked to lay out again, so its next measure can use the new
        // mode.
        getRenderView().getView().requestLayout();
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }
}
