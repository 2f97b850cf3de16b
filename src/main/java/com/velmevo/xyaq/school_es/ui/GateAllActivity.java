/*
 * Title-only screen; PlainActivity receives its title resource and nothing more.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 校门管理, started from the home grid (app_id 14).
 */
public class GateAllActivity extends PlainActivity {
    public GateAllActivity() {
        super(R.string.title_gate_all);
    }
}
