/*
 * Treats null, blank text and the literal text "null" all as empty. Provides defaults for display,
 * plus a shake animation for required fields left empty.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * Null-safe text helpers of the screens.
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty; "null" must match exactly, so " null " with spaces
        // is not empty.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    public static String isEmptyText(String text) {
        return isEmpty(text) ? "" : text;
    }

    public static String isEmptyText(String text, String def) {
        return isEmpty(text) ? def : text;
    }

    /**
     * True when the field is empty: then it gets the focus and shakes, and the hint stays.
     */
    public static boolean isEmptyAnimation(Activity activity, EditText editText, String text) {
        if (isEmpty(text)) {
            // Moves 10 px to the right and back; CycleInterpolator(5) repeats this five times
            // within 500 ms.
            Animation shake = new TranslateAnimation(0, 10, 0, 0);
            shake.setInterpolator(new CycleInterpolator(5));
            shake.setDuration(500);
            // The field takes focus first so the user can type straight away.
            editText.requestFocus();
            editText.startAnimation(shake);
            return true;
        }
        return false;
    }

    /** A month or day number with two digits: 3 → "03". */
    public static String getMonth(int month) {
        // Only values below 10 get a leading zero; for example, 12 stays "12".
        return month < 10 ? "0" + month : String.valueOf(month);
    }
}
