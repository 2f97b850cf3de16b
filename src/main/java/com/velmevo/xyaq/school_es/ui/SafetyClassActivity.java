/*
 * An empty screen titled title_safety_class, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全课堂, started from the home grid (app_id 9).
 */
public class SafetyClassActivity extends PlainActivity {
    public SafetyClassActivity() {
        super(R.string.title_safety_class);
    }
}
