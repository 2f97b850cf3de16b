package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * Cuts the face out of a camera picture for the face search (android.media.FaceDetector).
 */
public class FaceCorp {

    /**
     * The square around the first face found, or null when there is no face or the face is so
     * near that the square leaves the picture.
     */
    public static Bitmap cutFace(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        Bitmap face565 = bitmap.copy(Bitmap.Config.RGB_565, false);
        // FaceDetector needs an even width
        if (face565.getWidth() % 2 != 0) {
            face565 = Bitmap.createBitmap(face565, 0, 0, face565.getWidth() - 1, face565.getHeight());
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int count = new FaceDetector(face565.getWidth(), face565.getHeight(), 1).findFaces(face565, faces);
        if (count < 1 || faces[0] == null) {
            return null;
        }
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float eyes = faces[0].eyesDistance();
        int half = (int) (eyes * 1.5f);
        int left = (int) mid.x - half;
        int top = (int) (mid.y - eyes * 1.2f) - half / 3;
        int size = half * 2;
        if (left < 0 || top < 0 || left + size > bitmap.getWidth() || top + size > bitmap.getHeight()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }
}
