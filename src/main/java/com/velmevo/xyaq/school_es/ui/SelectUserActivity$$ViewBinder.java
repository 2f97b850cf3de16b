/*
 * Binds the two views SelectUserActivity needs. bind looks up the expandable list and the title
 * bar in the source by id and casts each one into the target's field. unbind sets both fields back
 * to null.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class SelectUserActivity$$ViewBinder<T extends SelectUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field that receives the view, so a missing or mismatched id
    // can be traced to that field.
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
