/*
 * Shows an image under FIT_CENTER until a pinch, then switches to a matrix built from that fitted
 * placement and applies scale and drag to it. The scale detector updates scale and the matrix, the
 * touch handler pans while zoomed, and a pinch back to 1x returns to FIT_CENTER. Taps reach
 * ordinary click listeners only while not zoomed.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velmevo.xyaq.school_es.R;

/**
 * An image that can be zoomed with two fingers (1x to 4x) and dragged while zoomed. setImageUrl loads
 * a picture from a URL; a header (avatar) shows the default head image while loading or on failure.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound of the running zoom; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom relative to the fitted image, kept in [1, MAX_SCALE] by onScale.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Decided at each first finger down and set again once a second finger arrives; while true,
     * events are kept from ImageView's click handling.
     */
    private boolean zooming;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the product and rescales the step to match: at scale 3.5 with factor 1.5
                // the target is 4 (not 5.25), so the applied factor is 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                startMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the matrix is dropped and FIT_CENTER recentres the image, clearing
                // any leftover pan.
                if (scale == 1f) {
                    matrix.reset();
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setImageUrl(String url, boolean isHeader) {
        if (isHeader) {
            Glide.with(getContext()).load(url).placeholder(R.drawable.views_head_default)
                    .error(R.drawable.views_head_default).into(this);
        } else {
            Glide.with(getContext()).load(url).into(this);
        }
    }

    /** Switches to matrix mode keeping the picture where FIT_CENTER put it. */
    private void startMatrix() {
        if (getScaleType() == ScaleType.MATRIX) {
            return;
        }
        Drawable d = getDrawable();
        matrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Same fit as FIT_CENTER: for a 1000×800 view and a 500×500 image, s = min(2, 1.6) =
            // 1.6 and the 800 px square is shifted 100 px right.
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(s, s);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f, (getHeight() - d.getIntrinsicHeight() * s) / 2f);
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so its isInProgress state is current for the move
        // test below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With one of two fingers lifting, the remaining finger's position becomes the pan
                // origin, so the image does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zooming = scale > 1f;
        }
        if (!zooming && event.getPointerCount() > 1) {
            // A pinch began: the click/long-press that started with the first finger is cancelled.
            zooming = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!zooming) {
            // Not zoomed: taps and long presses go to the screen's listeners.
            super.onTouchEvent(event);
        }
        // Always true so this view keeps receiving the rest of the gesture.
        return true;
    }
}
