/*
 * Wires the four views of EmergencyActivity's layout into its fields and clears them again. bind
 * looks up each view in the source by resource id and casts it to the field's type. unbind sets
 * the same fields back to null.
 */
package com.velmevo.xyaq.school_es.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class EmergencyActivity$$ViewBinder<T extends EmergencyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so all four
    // ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBarView'");
    target.titleBarView = finder.castView(view, R.id.title_bar, "field 'titleBarView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.eme_list, "field 'eme_list'");
    target.eme_list = finder.castView(view, R.id.eme_list, "field 'eme_list'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.titleBarView = null;
    target.emptyView = null;
    target.eme_list = null;
  }
}
