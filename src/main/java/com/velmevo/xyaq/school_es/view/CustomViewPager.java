/*
 * While noScroll is set, both touch hooks return false without reaching ViewPager's own handling;
 * methods such as setCurrentItem are not affected.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setNoScroll(true)); pages can still be set in code.
 */
public class CustomViewPager extends ViewPager {

    private boolean noScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so when noScroll is true ViewPager never sees the event.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page's child views, so their clicks still work
        // while swiping is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
