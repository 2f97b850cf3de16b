/*
 * Binds NFCActivity's title bar to its titleBarView field and nulls it on unbind. A missing or
 * wrongly typed view fails during bind.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class NFCActivity$$ViewBinder<T extends com.velmevo.xyaq.school_es.ui.NFCActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBarView, "field 'titleBarView'");
    target.titleBarView = finder.castView(view, R.id.titleBarView, "field 'titleBarView'");
  }

  @Override
  public void unbind(T target) {
    target.titleBarView = null;
  }
}
