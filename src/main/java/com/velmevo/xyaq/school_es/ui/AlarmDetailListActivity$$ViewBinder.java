/*
 * Connects AlarmDetailListActivity's four view fields to the views with matching ids in the given
 * source, and clears them again. bind must run before the activity touches those fields, and after
 * unbind they are null.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class AlarmDetailListActivity$$ViewBinder<T extends AlarmDetailListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here with the field name
   * in the message instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.base_listview, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.base_listview, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
    view = finder.findRequiredView(source, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
    target.mRefreshAndLoadMoreView = finder.castView(view, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
  }

  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.myListView = null;
    target.empty_view = null;
    target.mRefreshAndLoadMoreView = null;
  }
}
