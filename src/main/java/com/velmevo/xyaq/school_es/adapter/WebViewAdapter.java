package com.velmevo.xyaq.school_es.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velmevo.xyaq.school_es.view.ProgressWebView;

import java.util.List;

/**
 * One page per web view.
 */
public class WebViewAdapter extends PagerAdapter {

    private final List<ProgressWebView> views;

    public WebViewAdapter(List<ProgressWebView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ProgressWebView view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
