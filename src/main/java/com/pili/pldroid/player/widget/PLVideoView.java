/*
 * Shows video through a SurfaceView child, sized by ViewSizeCalculator with split mode always off.
 * Setting a video size fixes the surface buffer at that size and relayouts the view. The
 * SurfaceHolder callbacks are forwarded to the render callback set through the RenderView
 * interface, and the z-order settings are passed straight to the SurfaceView.
 */
package com.pili.pldroid.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.pili.pldroid.player.common.ViewSizeCalculator;

/***
 * 基于SurfaceView显示Video的View
 */

public class PLVideoView extends VideoViewBase {

    /**
     * Created in initView before the base initialization; the getters and z-order setters read it.
     */
    private RenderSurfaceView renderView;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SurfaceView getSurfaceView() {
        return renderView;
    }

    @Override
    protected void initView(Context context) {
        // Created first, so getRenderView already has a view to return when the base
        // initialization runs.
        renderView = new RenderSurfaceView(context);

        super.initView(context);
    }

    @Override
    protected RenderView getRenderView() {
        return renderView;
    }

    /**
     * Forwarded to the SurfaceView, where z-order changes take effect only if made before its
     * window is attached.
     */
    public void setZOrderOnTop(boolean isOnTop) {
        renderView.setZOrderOnTop(isOnTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        renderView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * SurfaceView that sizes itself from the video size and forwards SurfaceHolder events to the
     * render callback.
     */
    private class RenderSurfaceView extends SurfaceView implements VideoViewBase.RenderView {
        private RenderCallback renderCallback;

        private int videoWidth = 0;
        private int videoHeight = 0;

        public RenderSurfaceView(Context context) {
            super(context);
            getHolder().addCallback(surfaceListener);
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // SurfaceView do NOT support display with split mode.
            ViewSizeCalculator.MeasureResult result = ViewSizeCalculator.measure(getDisplayAspectRatio(), widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, PLVideoTextureView.SPLIT_MODE_NONE, -1, -1);
            setMeasuredDimension(result.width, result.height);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            // Fixes the surface buffer at the video size, so frames keep that resolution while the
            // measured view size scales them on screen.
            getHolder().setFixedSize(width, height);
            requestLayout();
        }

        @Override
        public void setRenderCallback(RenderCallback callback) {
            renderCallback = callback;
        }

        private SurfaceHolder.Callback surfaceListener = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (renderCallback != null) {
                    // surfaceCreated gives no size, so 0 and 0 are passed; the real size arrives
                    // in surfaceChanged.
                    renderCallback.onSurfaceCreated(surfaceHolder.getSurface(), 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceChanged(surfaceHolder.getSurface(), width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroyed(surfaceHolder.getSurface());
                    surface = null;
                }
            }
        };

    }
}
