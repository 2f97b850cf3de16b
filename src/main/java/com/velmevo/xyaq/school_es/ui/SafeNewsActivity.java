package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Safety news (grid app_id 11, and 12 with extra state 1; the home page's "更多").
 */
public class SafeNewsActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    int state;

    public SafeNewsActivity() {
        super(R.layout.activity_safe_news);
    }

    @Override
    public int getTitleName() {
        return R.string.title_safe_news;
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
        Bundle b = getIntent().getExtras();
        state = b == null ? 0 : b.getInt("state", 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
