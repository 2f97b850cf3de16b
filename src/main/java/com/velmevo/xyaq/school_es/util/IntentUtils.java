/*
 * Supports the photo screens by building camera, gallery and crop intents, turning the URIs they
 * return into file paths, and decoding, rotating and shrinking the pictures. The static fields
 * carry the output file from the call that launches an intent to the code that handles its result,
 * and each new call replaces them. The decoding helpers take a file path, so a content URI must go
 * through getPathFromUri first.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Camera, gallery and crop intents of the photo screens, and the handling of the pictures they
 * give back (path, size, rotation).
 */
public class IntentUtils {

    /** The photo file that the camera writes (set by getOutputMediaFileUri). */
    public static File mediaFile;

    /** The cropped picture (set by startPhotoZoom, read on request code 3). */
    public static Uri uritempFile;

    /** A new photo file in the app's pictures folder and its URI for the camera (FileProvider on N+). */
    public static Uri getOutputMediaFileUri(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A name built from the current time keeps earlier photos from being overwritten.
        // mediaFile is kept because the camera result itself carries no path.
        mediaFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mediaFile);
        }
        return Uri.fromFile(mediaFile);
    }

    /** The picker for one image of the gallery. */
    public static Intent invokeGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Opens the gallery picker with request code 1. */
    public static void invokeGallery(Activity activity) {
        // The calling activity's onActivityResult recognises the gallery result by request code 1.
        activity.startActivityForResult(invokeGallery(), 1);
    }

    /** Opens the square crop of the picture with request code 3; the result goes to uritempFile. */
    public static void startPhotoZoom(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The grant flags let the crop app read the source URI, which content and FileProvider
        // URIs require, and write its output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The crop app is asked for a 300x300 result, which matches the 1:1 aspect.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Falls back to the internal cache when external storage is unavailable.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        uritempFile = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // With return-data false, the crop app writes to EXTRA_OUTPUT instead of putting a bitmap
        // into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // onActivityResult recognises the crop result by request code 3 and then reads
        // uritempFile.
        activity.startActivityForResult(intent, 3);
    }

    /** The file path behind a picture URI of the gallery (file, media or document URI), or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document URIs from the system picker are resolved according to the authority of their
        // provider.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids here look like "primary:DCIM/a.jpg"; the part after the colon is joined to
                // the external storage root, giving <root>/DCIM/a.jpg.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download document ids are expected to be numeric row ids; a non-numeric id
                    // fails parseLong and gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42", and the number after the colon is matched
                // against _ID in the images table.
                String[] split = docId.split(":");
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split.length > 1 ? split[1] : split[0]});
            }
            return null;
        }
        // Other content URIs, such as an item of the media store, are queried directly for their
        // DATA column.
        return queryData(context, uri, null, null);
    }

    /**
     * Reads the DATA column of the first matching row. No row, a null cursor or any exception,
     * such as a provider without that column, gives null; the cursor is closed by
     * try-with-resources.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtils.e("IntentUtils", e.toString());
        }
        return null;
    }

    /** The picture at the path, scaled down to about 480x800 while decoding. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, 480, 800);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the largest power of two that still keeps the width at least reqWidth and the height
     * at least reqHeight. For a 4000x3000 photo: 2 gives 2000x1500, which passes; 4 gives 750
     * height, which fails; so the result is 2. Unknown sizes (-1) give 1.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The rotation (0, 90, 180, 270) that the camera wrote into the picture's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // When the tag is absent it counts as normal, and mirrored or transposed orientations
            // also fall to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Returns a new bitmap whose width and height swap for 90 and 270, or the same object when
     * degree is 0 or the bitmap is null. The input is not recycled here, and filtering smooths the
     * rotated pixels.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture scaled to at most 480x800 and recompressed as JPEG of at most about 100 KB. */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes to bytes first so that BitmapFactory can decode them again with a sample size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] bytes = baos.toByteArray();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inJustDecodeBounds = false;
        // Uses the same halving rule as getSmallBitmap on the encoded size.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, 480, 800);
        Bitmap scaled = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        if (scaled == null) {
            // If the bytes cannot be decoded, the original bitmap is returned without scaling.
            return image;
        }
        return Bimp.imageZoom(scaled, 100);
    }
}
