/*
 * An empty screen titled title_safe, whose title bar holds only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全管理, started from the home grid (app_id 18).
 */
public class SafeActivity extends PlainActivity {
    public SafeActivity() {
        super(R.string.title_safe);
    }
}
