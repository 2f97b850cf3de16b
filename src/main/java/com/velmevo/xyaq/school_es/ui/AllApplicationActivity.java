/*
 * Title-only screen whose sole code hands its title resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 全部应用, started from the home grid (app_id 100, 更多).
 */
public class AllApplicationActivity extends PlainActivity {

    public AllApplicationActivity() {
        super(R.string.title_all_application);
    }
}
