/*
 * An empty screen titled title_students_attendance_statistical; its title bar holds only a back
 * button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 考勤统计, started from StudentsAttendanceActivity (title right 考勤统计).
 */
public class StudentsAttendanceStatisticalActivity extends PlainActivity {
    public StudentsAttendanceStatisticalActivity() {
        super(R.string.title_students_attendance_statistical);
    }
}
