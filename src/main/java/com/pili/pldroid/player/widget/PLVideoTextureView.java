/*
 * Shows video through a TextureView child that can be rotated by a display orientation and
 * stretched for split display. The outer view measures and lays out its single child with width
 * and height swapped for 90 and 270 degrees. It then translates and rotates the child about its
 * top-left corner so it lands back inside the outer bounds. The inner render view sizes itself
 * through ViewSizeCalculator and, in a split mode, applies a scale matrix centered on the view. It
 * forwards surface events to the render callback and hands its SurfaceTexture to the outer view,
 * which releases it on detach.
 */
package com.pili.pldroid.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pili.pldroid.player.common.ViewSizeCalculator;

@TargetApi(16)
public class PLVideoTextureView extends VideoViewBase {
    /**
     * Split mode codes stored by setSplitMode and read by the render view's onMeasure;
     * SPLIT_MODE_NONE means no split scaling.
     */
    public static final int SPLIT_MODE_HORIZONTAL = 5678;
    public static final int SPLIT_MODE_NONE = 6789;
    public static final int SPLIT_MODE_VERTICAL = 4567;

    private RenderTextureView renderView;
    /**
     * Held so it can be released on detach, because the destroyed listener returns false and
     * leaves the release to this view.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * The child at index 0 found on attach; while it is null, measure and layout fall back to the
     * base class.
     */
    private View childView;

    private int displayOrientation = 0;

    private int splitMode = SPLIT_MODE_NONE;
    private int preferredSplitWidth = -1;
    private int preferredSplitHeight = -1;

    /**
     * Reused on each measure pass of the render view; -1 in both scale fields marks no split
     * scaling and gives an identity transform.
     */
    private Matrix transformMatrix = new Matrix();
    private float scaleX = -1f;
    private float scaleY = -1f;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextureView getTextureView() {
        return renderView;
    }

    /**
     * Flips this whole view horizontally with a negative X scale; false restores the normal scale
     * of 1.
     */
    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1 : 1);
    }

    /**
     * Set the orientation of the display. This affects the number of degrees the video is rotated.
     * Possible value for orientation are 0, 90, 180, 270.
     *
     * @param degree degrees to rotate the video counter-clockwise to make it upright
     * @return true if the orientation specified is supported and applied
     */
    public boolean setDisplayOrientation(int degree) {
        // Only the four right angles are accepted; any other value returns false and keeps the old
        // orientation, while an unchanged valid value still returns true without a relayout.
        if (degree == 0 || degree == 90 || degree == 180 || degree == 270) {
            if (displayOrientation != degree % 360) {
                displayOrientation = degree % 360;
                // Redraw and relayout so onMeasure recomputes the swapped size, the translation
                // and the rotation.
                invalidate();
                requestLayout();
            }
        } else {
            return false;
        }

        return true;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Set the split mode to display the video.
     *
     * @param mode one of SPLIT_MODE_HORIZONTAL, SPLIT_MODE_VERTICAL or SPLIT_MODE_NONE
     * @param preferredSplitWidth preferred split width, -1 when unset
     * @param preferredSplitHeight preferred split height, -1 when unset
     */
    public void setSplitMode(int mode, int preferredSplitWidth, int preferredSplitHeight) {
        // Nothing here requests a layout, so the new mode takes effect on the render view's next
        // measure.
        this.splitMode = mode;
        this.preferredSplitWidth = preferredSplitWidth;
        this.preferredSplitHeight = preferredSplitHeight;
    }

    /**
     * Disable split mode
     */
    public void disableSplitMode() {
        splitMode = SPLIT_MODE_NONE;
        preferredSplitWidth = -1;
        preferredSplitHeight = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        // Pivot at the top-left corner so the rotation set in onMeasure turns the child about that
        // point; the translations there depend on it.
        childView = getChildAt(0);
        childView.setPivotX(0);
        childView.setPivotY(0);

        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (childView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // For 90 and 270 the child is laid out with the outer size swapped, because it is rotated
        // back into place afterwards.
        int width = r - l;
        int height = b - t;
        switch (displayOrientation) {
            case 0:
            case 180:
                childView.layout(0, 0, width, height);
                break;
            case 90:
            case 270:
                childView.layout(0, 0, height, width);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (childView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int w = widthMeasureSpec;
        int h = heightMeasureSpec;

        // For 90 and 270 the child is measured with the specs swapped, and its result is swapped
        // back; for example, a child measuring 1920x1080 makes this view 1080x1920.
        switch (displayOrientation) {
            case 0:
            case 180:
                measureChild(childView, w, h);
                w = childView.getMeasuredWidth();
                h = childView.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(childView, h, w);
                w = childView.getMeasuredHeight();
                h = childView.getMeasuredWidth();
                break;
            default:
                w = 0;
                h = 0;
                break;
        }

        setMeasuredDimension(w, h);

        // Rotating about the top-left corner moves the child out of bounds, so it is shifted back:
        // at 90 it swings up by h and moves down by h, at 180 it moves by w and h, and at 270 it
        // swings left and moves right by w.
        switch (displayOrientation) {
            case 0:
                childView.setTranslationX(0);
                childView.setTranslationY(0);
                break;
            case 90:
                childView.setTranslationX(0);
                childView.setTranslationY(h);
                break;
            case 180:
                childView.setTranslationX(w);
                childView.setTranslationY(h);
                break;
            case 270:
                childView.setTranslationX(w);
                childView.setTranslationY(0);
                break;
        }

        // Negative because the orientation is applied counter-clockwise, while a positive view
        // rotation turns clockwise.
        childView.setRotation(-displayOrientation);
    }

    @Override
    protected void initView(Context context) {
        // Created before the base initialization, so getRenderView already has a view to return
        // when that runs.
        renderView = new RenderTextureView(context);
        super.initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSurface();
    }

    /**
     * After a release the field is null, so repeated calls do nothing.
     */
    private void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    protected RenderView getRenderView() {
        return renderView;
    }

    /**
     * TextureView that sizes itself to the video and, in a split mode, scales its content through
     * the shared transform matrix.
     */
    protected class RenderTextureView extends TextureView implements VideoViewBase.RenderView {
        private RenderCallback renderCallback;

        /**
         * Zero until setVideoSize is called; a zero size skips the split scaling in onMeasure.
         */
        private int videoWidth = 0;
        private int videoHeight = 0;

        public RenderTextureView(Context context) {
            super(context);
            setSurfaceTextureListener(surfaceListener);
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewSizeCalculator.MeasureResult result = ViewSizeCalculator.measure(getDisplayAspectRatio(), widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, splitMode, preferredSplitWidth, preferredSplitHeight);
            // A zero in any dimension would divide by zero in the scale formulas, so only the size
            // is set and the transform is left alone.
            if (result.width == 0 || result.height == 0 || result.videoWidth == 0 || result.videoHeight == 0) {
                setMeasuredDimension(result.width, result.height);
                return;
            }

            switch (splitMode) {
                // First keeps the full width and scales the height by
                // (videoHeight/height)*(width/videoWidth); if the scaled video height still fits,
                // it scales the width instead. For example, view 1000x500 and video 2000x500 give
                // scaleY 0.5 and a scaled height of 250, which fits, so scaleX becomes 2 and
                // scaleY 1.
                case SPLIT_MODE_HORIZONTAL:
                    scaleX = 1f;
                    scaleY = result.videoHeight * 1f / result.height * (result.width * 1f / result.videoWidth);

                    // check if scaled height will out of range of view
                    int scaledHeight = (int) (result.videoHeight * scaleY);
                    if (scaledHeight <= result.height) {
                        scaleX = result.videoWidth * 1f / result.width * (result.height * 1f / result.videoHeight);
                        scaleY = 1f;
                    }

                    break;
                case SPLIT_MODE_VERTICAL:
                    // Same steps with the axes swapped. For example, view 500x1000 and video
                    // 500x2000 give scaleX 0.5 and a scaled width of 250, which fits, so scaleX
                    // becomes 1 and scaleY 2.
                    scaleX = result.videoWidth * 1f / result.width * (result.height * 1f / result.videoHeight);
                    scaleY = 1f;

                    // check if scaled width will out of range of view
                    int scaledWidth = (int) (result.videoWidth * scaleX);
                    if (scaledWidth <= result.width) {
                        scaleX = 1f;
                        scaleY = result.videoHeight * 1f / result.height * (result.width * 1f / result.videoWidth);
                    }

                    break;
                case SPLIT_MODE_NONE:
                    scaleX = -1f;
                    scaleY = -1f;
                    break;
            }

            // The -1 pair from SPLIT_MODE_NONE gives an identity transform; otherwise the scale is
            // taken about the view's center so the content stays centered.
            if (scaleX == -1f && scaleY == -1f) {
                transformMatrix.setScale(1f, 1f);
            } else {
                transformMatrix.setScale(scaleX, scaleY, result.width / 2f, result.height / 2f);
            }
            setTransform(transformMatrix);

            setMeasuredDimension(result.width, result.height);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setVideoSize(int width, int height) {
            // Relayout so onMeasure runs again with the new size and recomputes the transform.
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        public void setRenderCallback(RenderCallback callback) {
            renderCallback = callback;
        }

        private SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Stored in the outer view so releaseSurface can free it on detach.
                PLVideoTextureView.this.surfaceTexture = surfaceTexture;

                if (renderCallback != null) {
                    // Each callback wraps the texture in a new Surface for the render callback,
                    // and each is skipped while no callback is set.
                    renderCallback.onSurfaceCreated(new Surface(surfaceTexture), width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceChanged(new Surface(surfaceTexture), width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false leaves the SurfaceTexture to releaseSurface, which frees it when
                // the outer view detaches.
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroyed(new Surface(surfaceTexture));
                }

                // return false to delay the call to release()
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        };
    }
}
