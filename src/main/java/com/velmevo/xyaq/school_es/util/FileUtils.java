/*
 * Saves a byte array to a file, creating any missing parent folders first, and reports success as
 * a boolean instead of throwing.
 */
package com.velmevo.xyaq.school_es.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes downloaded bytes to a file.
 */
public class FileUtils {

    /** Writes the bytes to the file (replacing it); false when it can't be written. */
    public static boolean copy(File file, byte[] bytes) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder still cannot be made, opening the
        // stream throws IOException and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e.toString());
            return false;
        }
    }
}
