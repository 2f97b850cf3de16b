/*
 * An empty screen titled title_safety_course, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 安全课程, started from the home grid (app_id 15).
 */
public class SafetyCourseActivity extends PlainActivity {
    public SafetyCourseActivity() {
        super(R.string.title_safety_course);
    }
}
