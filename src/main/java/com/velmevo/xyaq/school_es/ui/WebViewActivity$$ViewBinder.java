/*
 * Finds WebViewActivity's title bar, web view and video container in the layout and stores them in
 * its fields. bind looks up each required id in source and casts the view to the field's type.
 * unbind sets the same three fields back to null, so the activity no longer holds those views.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.ProgressWebView;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing, and names the quoted field in the error. A
        // layout without any one of these three ids therefore stops binding.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
        target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
        view = finder.findRequiredView(source, R.id.info_web, "field 'info_web'");
        target.info_web = finder.castView(view, R.id.info_web, "field 'info_web'");
        view = finder.findRequiredView(source, R.id.fl_video, "field 'mLayout'");
        target.mLayout = finder.castView(view, R.id.fl_video, "field 'mLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBarView = null;
        target.info_web = null;
        target.mLayout = null;
    }
}
