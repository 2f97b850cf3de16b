/*
 * Keeps one camera open for this view's surface. surfaceCreated opens and starts it through
 * startPreview, and surfaceDestroyed releases it; callers may also call startPreview and
 * releaseCamera directly. Every preview frame reaches onPreviewFrame on the camera's callback
 * thread. At most one frame per FRAME_INTERVAL is converted from NV21 to JPEG to Bitmap on a new
 * worker thread, rotated and, for the front camera, mirrored. The result is then posted back to
 * the view's thread for the listener.
 */
package com.velmevo.xyaq.school_es.util.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

/**
 * The camera picture of the face screens. It shows the preview and hands a frame (upright, as a
 * Bitmap) to the listener about once a second, converted off the UI thread and handed on on it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * These facing values equal Camera.CameraInfo's constants, so openCamera compares them with
     * info.facing directly.
     */
    public static final int CAMERA_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Minimum gap in milliseconds between frames that are passed on; since lastFrame starts at 0,
     * the first frame always passes.
     */
    private static final long FRAME_INTERVAL = 1000;

    public interface OnPreviewFrameListener {
        void onPreviewFrame(Bitmap bitmap);
    }

    private final OnPreviewFrameListener listener;
    private final int facing;
    private Camera camera;
    /**
     * Time of the last frame passed on, from System.currentTimeMillis; it is read and written only
     * in onPreviewFrame.
     */
    private long lastFrame;

    public CameraPreview(Context context, OnPreviewFrameListener listener, int facing) {
        super(context);
        this.listener = listener;
        this.facing = facing;
        getHolder().addCallback(this);
    }

    /** Opens the camera (if not open) and starts the preview. */
    public void startPreview() {
        try {
            // An already open camera is reused, so calling startPreview again, as surfaceCreated
            // does, does not open a second one.
            if (camera == null) {
                camera = openCamera();
            }
            // openCamera returns null when the device has no camera, and then nothing starts.
            if (camera == null) {
                return;
            }
            // The on-screen preview is turned 90 degrees; the callback frames are not affected by
            // this, which is why onPreviewFrame rotates them separately.
            camera.setDisplayOrientation(90);
            // Before the surface exists, the display is not attached; surfaceCreated calls
            // startPreview again once the surface is valid.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    /**
     * Returns the first camera whose facing matches. With no match it falls back to camera 0, and
     * it returns null only when there are no cameras.
     */
    private Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        return Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so this view stops getting
            // frames; camera is set to null so that startPreview will open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        long now = System.currentTimeMillis();
        // Drops the frame when there is no listener or fewer than FRAME_INTERVAL ms have passed;
        // at 30 frames a second, about 29 of every 30 frames are skipped.
        if (listener == null || data == null || now - lastFrame < FRAME_INTERVAL) {
            return;
        }
        lastFrame = now;
        // The preview size is read here, on the callback thread while the camera is open, and is
        // captured for the worker thread.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // A new thread runs per accepted frame, so the callback returns quickly while the JPEG
        // round trip and rotation happen elsewhere.
        new Thread(() -> {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole frame is compressed at quality 90 only so that BitmapFactory can decode it
            // back, because BitmapFactory cannot read raw NV21 data.
            image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // A frame that fails to decode is dropped without calling the listener.
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            // The back camera turns 90 degrees; the front camera turns 270 degrees and is then
            // flipped horizontally. In both cases a 640x480 frame becomes a 480x640 bitmap.
            matrix.postRotate(facing == CAMERA_FRONT ? 270 : 90);
            if (facing == CAMERA_FRONT) {
                matrix.postScale(-1, 1);
            }
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // post hands the bitmap to the listener on the view's UI thread.
            post(() -> listener.onPreviewFrame(upright));
        }).start();
    }
}
