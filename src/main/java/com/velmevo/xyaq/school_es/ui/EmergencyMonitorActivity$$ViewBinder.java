/*
 * Binds the address text, the dropdown arrow image and the pager of web views to
 * EmergencyMonitorActivity. It sends clicks on the area selector and on the back icon to onClicks.
 * Both listeners are debounced, so a quick double tap is handled once. unbind clears the three
 * fields only.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmevo.xyaq.school_es.R;

public class EmergencyMonitorActivity$$ViewBinder<T extends EmergencyMonitorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.iv_change, "field 'iv_change'");
    target.iv_change = finder.castView(view, R.id.iv_change, "field 'iv_change'");
    view = finder.findRequiredView(source, R.id.info_web, "field 'info_web'");
    target.info_web = finder.castView(view, R.id.info_web, "field 'info_web'");
    // layout_area and iv_back get no field; onClicks tells them apart by view id.
    view = finder.findRequiredView(source, R.id.layout_area, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAddress = null;
    target.iv_change = null;
    target.info_web = null;
  }
}
