package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Attendance report (StudentsAttendanceActivity's send button): the button opens the class's
 * student list (StudentListActivity).
 */
public class StudentsAttendanceSendActivity extends BaseActivity {
    TitleBarView mTitleBarView;

    public StudentsAttendanceSendActivity() {
        super(R.layout.activity_students_attendance_send);
    }

    @Override
    public int getTitleName() {
        return R.string.title_students_attendance_send;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        findViewById(R.id.btn_students).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_students) {
            skip(StudentListActivity.class, SkipType.RIGHT_IN);
        }
    }
}
