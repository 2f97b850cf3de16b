package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * 视频报警, started from AlarmCallNewActivity (video alarm button), extra TYPE.
 */
public class AlarmVideoCallActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    int type;

    public AlarmVideoCallActivity() {
        super(R.layout.activity_alarm_video_call);
    }

    @Override
    public int getTitleName() {
        return R.string.title_alarm_video_call;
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
        // AlarmCallNewActivity passes TYPE=100 (video alarm).
        Bundle b = getIntent().getExtras();
        type = b == null ? 0 : b.getInt("TYPE", 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
