/*
 * Binds the three required views of StudentListActivity (title bar, expandable list and search
 * box) from the layout into the activity's fields by id, and sets those fields back to null on
 * unbind.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class StudentListActivity$$ViewBinder<T extends StudentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing from the layout, and its message names the
    // quoted field, so all three ids must exist in the bound view.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBarView'");
    target.titleBarView = finder.castView(view, R.id.title_bar, "field 'titleBarView'");
    view = finder.findRequiredView(source, R.id.exp_listview, "field 'expListView'");
    target.expListView = finder.castView(view, R.id.exp_listview, "field 'expListView'");
    view = finder.findRequiredView(source, R.id.ed_search, "field 'edSearch'");
    target.edSearch = finder.castView(view, R.id.ed_search, "field 'edSearch'");
  }

  @Override
  public void unbind(T target) {
    target.titleBarView = null;
    target.expListView = null;
    target.edSearch = null;
  }
}
