package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.LoadMoreListView;
import com.velmevo.xyaq.school_es.view.RefreshAndLoadMoreView;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Binds the four annotated fields of AlarmDetailListActivity by view id. findRequiredView fails if
 * the layout lacks one of these ids, and castView fails if the view has a different type.
 */
public class AlarmDetailListActivity$$ViewBinder<T extends AlarmDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = (TitleBarView) finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = (View) finder.findRequiredView(source, R.id.base_listview, "field 'myListView'");
    target.myListView = (LoadMoreListView) finder.castView(view, R.id.base_listview, "field 'myListView'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = (EmptyView) finder.castView(view, R.id.empty_view, "field 'empty_view'");
    view = (View) finder.findRequiredView(source, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
    target.mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) finder.castView(view, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
  }

  /**
   * Clears the view references so the target no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.myListView = null;
    target.empty_view = null;
    target.mRefreshAndLoadMoreView = null;
  }
}
