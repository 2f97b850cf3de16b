/*
 * Title-only screen, differing from the other monitor screens only in its title resource.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 校园监控, started from the home grid (app_id 6, xg_vender 5).
 */
public class CampusMonitorHKActivity extends PlainActivity {
    public CampusMonitorHKActivity() {
        super(R.string.title_campus_monitor_hk);
    }
}
