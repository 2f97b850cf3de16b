/*
 * Title-only screen whose constructor passes its title resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 我的巡查排班, started from the inspection count on the home page.
 */
public class InspectionSchedulingMeActivity extends PlainActivity {
    public InspectionSchedulingMeActivity() {
        super(R.string.title_inspection_scheduling_me);
    }
}
