/*
 * An empty screen titled title_safety_supervision, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全督导, started from the home grid (app_id 23).
 */
public class SafetySupervisionActivity extends PlainActivity {
    public SafetySupervisionActivity() {
        super(R.string.title_safety_supervision);
    }
}
