/*
 * Attaches the six view fields of an AlarmCallNewActivity to views looked up by id in the given
 * source, and clears them again in unbind. Each field is fetched with findRequiredView and then
 * passed through castView, so a missing id or a view of the wrong type fails inside bind. The
 * string given with each lookup names the field in that failure message.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class AlarmCallNewActivity$$ViewBinder<T extends AlarmCallNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.ivCall, "field 'ivCall'");
    target.ivCall = finder.castView(view, R.id.ivCall, "field 'ivCall'");
    view = finder.findRequiredView(source, R.id.ivVideo, "field 'ivVideo'");
    target.ivVideo = finder.castView(view, R.id.ivVideo, "field 'ivVideo'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.layout_address, "field 'layout_address'");
    target.layout_address = finder.castView(view, R.id.layout_address, "field 'layout_address'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
  }

  /**
   * Sets to null every field that bind assigned, so the activity keeps no view references
   * afterwards and any read of these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.ivCall = null;
    target.ivVideo = null;
    target.layout = null;
    target.layout_address = null;
    target.tvAddress = null;
  }
}
