package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Alarm centre (grid app_id 7). The title button picks the staff who receive alarm notices
 * (SelectAlarmUserActivity).
 */
public class AlarmActivity extends BaseActivity {
    TitleBarView mTitleBarView;

    public AlarmActivity() {
        super(R.layout.activity_alarm);
    }

    @Override
    public int getTitleName() {
        return R.string.title_alarm;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("接警人员");
        mTitleBarView.setBtnRightOnclickListener(v -> skip(SelectAlarmUserActivity.class, SkipType.RIGHT_IN));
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
