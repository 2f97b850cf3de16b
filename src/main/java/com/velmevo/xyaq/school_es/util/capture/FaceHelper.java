/*
 * Makes a square ARGB_8888 bitmap as large as the source's shorter side, clips its canvas to a
 * circle and draws the source centred in it; null input gives null.
 */
package com.velmevo.xyaq.school_es.util.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The picture of a preview frame as the round capture screen shows it: the largest centred circle,
 * transparent outside.
 */
public class FaceHelper {

    public static Bitmap genFaceBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Path circle = new Path();
        circle.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        // For a 480x640 source, size is 480, so the source is drawn at (0, -80), trimming 80 px
        // from the top and the bottom.
        canvas.drawBitmap(bitmap, -(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f,
                new Paint(Paint.ANTI_ALIAS_FLAG));
        return out;
    }
}
