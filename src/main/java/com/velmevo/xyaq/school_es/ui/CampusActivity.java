/*
 * Title-only screen that passes its title resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 平安校园, started from the home grid (app_id 21).
 */
public class CampusActivity extends PlainActivity {
    public CampusActivity() {
        super(R.string.title_campus);
    }
}
