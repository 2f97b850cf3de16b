/*
 * Title-only screen; its constructor gives PlainActivity the title resource.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 隐患管理, started from the home grid (app_id 1) and the hazard count.
 */
public class DangerManageActivity extends PlainActivity {
    public DangerManageActivity() {
        super(R.string.title_danger_manage);
    }
}
