package com.velmevo.xyaq.school_es.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders by kind (images, audios, downloaded APKs), created on demand.
 */
public class AppCacheUtils {

    public enum FolderType {
        images, audios, apk
    }

    private static File root;

    /** Called by the application at start with its context. */
    public static void init(Context context) {
        File dir = context.getExternalCacheDir();
        root = dir != null ? dir : context.getCacheDir();
    }

    /** The folder's path; the folder exists when this returns. */
    public static String getPathByFolderType(FolderType type) {
        File dir = new File(root, type.name());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
