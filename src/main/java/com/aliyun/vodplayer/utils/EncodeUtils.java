/*
 * Converts strings to UTF-8 bytes and then to Base64 or to an MD5 hex digest, and decodes Base64
 * back to text. Every failure, including a null argument, yields null.
 */
package com.aliyun.vodplayer.utils;

import android.util.Base64;

import java.security.MessageDigest;

public class EncodeUtils {

    /** UTF-8, then Base64. */
    public static String getBase64(String str) {
        try {
            // Base64.DEFAULT breaks output lines at 76 characters and ends it with a newline, so
            // callers may need to trim the result.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /** null when the text is not Base64 of UTF-8. */
    public static String getDecodeBase64(String str) {
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** 32 lower-case hex characters. */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so -1 prints as "ff" instead of a
                // negative value, and %02x pads 5 to "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
