/*
 * Shows a list of ProgressWebView pages through ViewPagerAdapter, one web view per page.
 */
package com.velmevo.xyaq.school_es.adapter;

import com.velmevo.xyaq.school_es.view.ProgressWebView;

import java.util.List;

/**
 * One page per web view.
 */
public class WebViewAdapter extends ViewPagerAdapter {

    public WebViewAdapter(List<ProgressWebView> views) {
        super(views);
    }
}
