/*
 * An empty screen titled title_safe_evaluating, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全评估, started from the home grid (app_id 10).
 */
public class SafeEvaluatingActivity extends PlainActivity {
    public SafeEvaluatingActivity() {
        super(R.string.title_safe_evaluating);
    }
}
