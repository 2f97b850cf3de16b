package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * 考勤统计, started from StudentsAttendanceActivity (title right 考勤统计).
 */
public class StudentsAttendanceStatisticalActivity extends BaseActivity {
    TitleBarView mTitleBarView;

    public StudentsAttendanceStatisticalActivity() {
        super(R.layout.activity_students_attendance_statistical);
    }

    @Override
    public int getTitleName() {
        return R.string.title_students_attendance_statistical;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
