/*
 * An empty screen titled title_report_duty_list, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 值班上报, started from the home grid (app_id 30).
 */
public class ReportDutyListActivity extends PlainActivity {
    public ReportDutyListActivity() {
        super(R.string.title_report_duty_list);
    }
}
