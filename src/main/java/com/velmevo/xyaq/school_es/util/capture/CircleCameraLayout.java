/*
 * Frames a CameraPreview child in a circle. drawChild clips each child to the largest circle
 * centred in the layout. dispatchDraw then draws a ring on that circle and, while scan is between
 * 0 and 1, a horizontal line. startView runs an endless back-and-forth animator that updates scan
 * and redraws; release stops it and sets scan to -1, which hides the line.
 */
package com.velmevo.xyaq.school_es.util.capture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The round window of the face screens: it holds a CameraPreview clipped to a circle and draws a
 * scan line that moves over it while it scans.
 */
public class CircleCameraLayout extends FrameLayout {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private ValueAnimator animator;
    /**
     * Line position as a fraction of the circle's diameter, from top to bottom; -1 means no line
     * is drawn.
     */
    private float scan = -1;

    public CircleCameraLayout(Context context) {
        this(context, null);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6);
        ringPaint.setColor(Color.parseColor("#3F8CFF"));
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.parseColor("#8852C582"));
    }

    public void setCameraPreview(CameraPreview preview) {
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the scan line. */
    public void startView() {
        // A running animator is cancelled first, so repeated calls do not leave two animators
        // updating scan.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With INFINITE repeats and REVERSE mode, the line moves from top to bottom in 2 s, then
        // back up in 2 s, and so on.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            scan = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the scan line. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        scan = -1;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int save = canvas.save();
        // save and restoreToCount keep the circular clip from carrying over to the next child or
        // to the ring drawn afterwards.
        canvas.clipPath(circle());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The ring is drawn 3 px inside the radius, which is half of the 6 px stroke, so the
        // stroke stays inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 3, ringPaint);
        if (scan >= 0) {
            // Maps scan from 0 to 1 onto the circle's top-to-bottom span. In a 400x600 view r is
            // 200, so scan 0.5 gives y = 300 - 200 + 200 = 300, the centre.
            float y = getHeight() / 2f - r + 2 * r * scan;
            canvas.drawLine(getWidth() / 2f - r, y, getWidth() / 2f + r, y, linePaint);
        }
    }

    /**
     * The single Path is rebuilt from the current size on each call, so the clip follows size
     * changes without allocating a new Path per draw.
     */
    private Path circle() {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        return clip;
    }
}
