/*
 * An empty screen titled title_safety_education_all, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全教育, started from the home grid (app_id 8).
 */
public class SafetyEducationAllActivity extends PlainActivity {
    public SafetyEducationAllActivity() {
        super(R.string.title_safety_education_all);
    }
}
