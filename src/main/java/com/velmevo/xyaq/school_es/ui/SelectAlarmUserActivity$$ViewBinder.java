/*
 * Binds the alarm-member screen's views. bind finds the expandable list and the title bar by id in
 * the source, and fails if either is missing. It casts each view into the activity's field, and
 * unbind sets both fields back to null.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class SelectAlarmUserActivity$$ViewBinder<T extends SelectAlarmUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.orz_listview, "field 'expListView'");
    target.expListView = finder.castView(view, R.id.orz_listview, "field 'expListView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
  }

  @Override
  public void unbind(T target) {
    target.expListView = null;
    target.mTitleBarView = null;
  }
}
