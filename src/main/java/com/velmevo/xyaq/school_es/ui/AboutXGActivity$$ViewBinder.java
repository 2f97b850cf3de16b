/*
 * ButterKnife binder that looks up the title bar and remark views by id in the source and assigns
 * them to the activity's package-private fields; unbind nulls both.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class AboutXGActivity$$ViewBinder<T extends com.velmevo.xyaq.school_es.ui.AboutXGActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tv_remark'");
    target.tv_remark = finder.castView(view, R.id.tv_remark, "field 'tv_remark'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the activity's view references after unbinding.
    target.mTitleBarView = null;
    target.tv_remark = null;
  }
}
