package com.velmevo.xyaq.school_es.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Bitmap work of the photo screens: shrinking a picture to a size limit and saving one to the
 * gallery.
 */
public class Bimp {

    /** The bitmap scaled down until its JPEG is at most maxKB kilobytes (the same one if it is). */
    public static Bitmap imageZoom(Bitmap bitmap, double maxKB) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024.0;
        if (kb <= maxKB) {
            return bitmap;
        }
        double ratio = Math.sqrt(kb / maxKB);
        int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a JPEG picture of the gallery under the name and tells the user. */
    public static void saveHeadImage(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            ToastUtils.show("保存失败");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                ToastUtils.show("保存失败");
                return;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            ToastUtils.show("已保存到相册");
        } catch (Exception e) {
            LogUtils.e("Bimp", e.toString());
            ToastUtils.show("保存失败");
        }
    }
}
