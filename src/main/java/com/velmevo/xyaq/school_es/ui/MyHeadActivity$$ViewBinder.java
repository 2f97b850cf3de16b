/*
 * Binds MyHeadActivity's avatar view and save button by id and nulls both in unbind. A missing
 * view or wrong type fails during bind.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class MyHeadActivity$$ViewBinder<T extends com.velmevo.xyaq.school_es.ui.MyHeadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
  }

  @Override
  public void unbind(T target) {
    target.iv_head = null;
    target.save = null;
  }
}
