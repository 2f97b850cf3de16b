/*
 * Picks the largest of B, KB, MB and GB, in steps of 1024, that the size reaches.
 */
package com.velmevo.xyaq.school_es.util.capture;

import java.text.DecimalFormat;

/**
 * File sizes as text.
 */
public class ToolsFile {

    /** The size in B, KB, MB or GB with two decimals. */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Sizes below 1024 print as a plain integer, such as "512B"; larger sizes get two
        // decimals, so 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
