/*
 * Shows one hazard's details. initView sets up the title bar with a back button and finds the text
 * view. initData then reads the serialized LocalDangerModel from the "data" extra and writes out
 * its id, the only field this screen displays.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.model.LocalDangerModel;

/**
 * A hazard, started from SafetyPatrolActivityDetail with extra "data" (LocalDangerModel).
 */
public class DangerDetailActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    TextView tv_danger_id;

    public DangerDetailActivity() {
        super(R.layout.activity_danger_detail);
    }

    @Override
    public int getTitleName() {
        return R.string.title_danger_detail;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        // The activity itself listens for clicks, and onClick finishes only when the left title
        // button is pressed.
        mTitleBarView.setBtnLeftOnclickListener(this);
        tv_danger_id = (TextView) findViewById(R.id.tv_danger_id);
    }

    @Override
    public void initData() {
        // Requires extras carrying a LocalDangerModel under "data", and requires initView to have
        // bound tv_danger_id already.
        LocalDangerModel data = (LocalDangerModel) getIntent().getExtras().getSerializable("data");
        tv_danger_id.setText("隐患编号：" + data.getId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
