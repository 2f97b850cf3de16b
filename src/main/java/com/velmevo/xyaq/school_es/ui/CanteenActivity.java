/*
 * Title-only screen that passes its title resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 智慧食堂, started from the home grid (app_id 20).
 */
public class CanteenActivity extends PlainActivity {
    public CanteenActivity() {
        super(R.string.title_canteen);
    }
}
