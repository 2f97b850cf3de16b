/*
 * Entry screen for face attendance. It sets up only the back button and a start button, and the
 * start button opens the capture screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Face attendance (grid app_id 26): the button starts the continuous face check-in camera
 * (FaceCaptureActivity).
 */
public class FaceAttendanceActivity extends BaseActivity {
    TitleBarView mTitleBarView;

    public FaceAttendanceActivity() {
        super(R.layout.activity_face_attendance);
    }

    @Override
    public int getTitleName() {
        return R.string.title_face_attendance;
    }

    @Override
    public void initView() {
        mTitleBarView = findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        // Both buttons use this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_start) {
            skip(FaceCaptureActivity.class, SkipType.RIGHT_IN);
        }
    }
}
