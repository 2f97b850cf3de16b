/*
 * Binds the detail screen's title bar, three text views, start and stop controls and stop-time
 * text to EmergencyActivityNew's fields. It routes clicks on start, stop and seven layout rows to
 * the single onClicks method. Every listener is a DebouncingOnClickListener, which ignores a click
 * that follows another before it has been handled, so a rapid double tap runs onClicks once.
 * unbind nulls the fields but leaves the listeners on the views.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmevo.xyaq.school_es.R;

public class EmergencyActivityNew$$ViewBinder<T extends EmergencyActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.eme_tv, "field 'eme_tv'");
    target.eme_tv = finder.castView(view, R.id.eme_tv, "field 'eme_tv'");
    view = finder.findRequiredView(source, R.id.eme_tv2, "field 'eme_tv2'");
    target.eme_tv2 = finder.castView(view, R.id.eme_tv2, "field 'eme_tv2'");
    view = finder.findRequiredView(source, R.id.eme_tv3, "field 'eme_tv3'");
    target.eme_tv3 = finder.castView(view, R.id.eme_tv3, "field 'eme_tv3'");
    // start is both a field and a click source: the same view is cast for the field and then given
    // a listener, so onClicks must tell it apart from the other sources by view id.
    view = finder.findRequiredView(source, R.id.start, "field 'start' and method 'onClicks'");
    target.start = finder.castView(view, R.id.start, "field 'start'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        // target is the captured final parameter, so this listener keeps a reference to the
        // activity for as long as the view holds the listener.
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stop, "field 'stop' and method 'onClicks'");
    target.stop = finder.castView(view, R.id.stop, "field 'stop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_stop_time, "field 'tv_stop_time'");
    target.tv_stop_time = finder.castView(view, R.id.tv_stop_time, "field 'tv_stop_time'");
    // layout_1 to layout_7 have no field and are looked up only to attach the listener, but
    // findRequiredView still requires each id to exist in the layout.
    view = finder.findRequiredView(source, R.id.layout_1, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_2, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_3, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_4, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_5, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_6, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_7, "method 'onClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClicks(v);
      }
    });
  }

  /**
   * Only the seven fields are cleared; the click listeners stay on their views and still point at
   * the target.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.eme_tv = null;
    target.eme_tv2 = null;
    target.eme_tv3 = null;
    target.start = null;
    target.stop = null;
    target.tv_stop_time = null;
  }
}
