/*
 * Base for screens that show a title bar with a back button and a title taken from the resource
 * given to the constructor. Subclasses choose the title, and may choose a layout, through the
 * constructors. initView wires the bar, and a tap on its left button finishes the screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * A screen that shows only its title bar: the given title, and a back button that closes it.
 */
public abstract class PlainActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    /**
     * Title string resource returned by getTitleName and shown in the bar.
     */
    private final int titleResId;

    protected PlainActivity(int titleResId) {
        this(R.layout.activity_plain, titleResId);
    }

    /** A layout of its own, holding the title bar (id title_bar). */
    protected PlainActivity(int layoutResId, int titleResId) {
        super(layoutResId);
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleName() {
        return titleResId;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // The right button starts hidden; subclasses that want it show it after calling this
        // method.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
    }

    /**
     * Nothing is loaded by default; subclasses that fetch data override this.
     */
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
