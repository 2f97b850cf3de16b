/*
 * A single check that throws AssertionError on false, whether or not JVM assertions are enabled.
 */
package com.qiniu.droid.rtc.util;

/**
 * Checks of internal invariants; a broken one throws.
 */
public class AssertUtils {
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }
}
