/*
 * Reads free space from StatFs for either the external storage root or the data directory and
 * converts it from bytes to KB. A StatFs failure reads as 0 KB.
 */
package com.aliyun.vodplayer.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the external and internal storage, in KB.
 */
public class StorageUtil {
    /** Below this (KB) left after a download, it is stopped. */
    public static final long MINIST_STORAGE_SIZE = 50 * 1024;
    /** Below this (KB) free, storage is short. */
    public static final long MIN_STORAGE_SIZE = 100 * 1024;

    public static boolean isExternalMemoryPath(String path) {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This is a plain prefix test against the external root, and a null path gives false.
        return path != null && path.startsWith(external);
    }

    public static long getAvailableExternalMemorySize() {
        return availableKb(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getAvailableInternalMemorySize() {
        return availableKb(Environment.getDataDirectory().getPath());
    }

    private static long availableKb(String path) {
        try {
            StatFs stat = new StatFs(path);
            // For example, 1000 available blocks of 4096 bytes give 4096000 / 1024 = 4000 KB. The
            // math is done in long, so large volumes do not overflow.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
