package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * 隐患管理, started from the home grid (app_id 1) and the hazard count.
 */
public class DangerManageActivity extends BaseActivity {
    TitleBarView mTitleBarView;

    public DangerManageActivity() {
        super(R.layout.activity_danger_manage);
    }

    @Override
    public int getTitleName() {
        return R.string.title_danger_manage;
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
