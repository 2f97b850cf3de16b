/*
 * Binds StudentSeatViewActivity's single required view, the title bar with id title_bar, into
 * mTitleBarView, and sets the field back to null on unbind.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class StudentSeatViewActivity$$ViewBinder<T extends StudentSeatViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    // castView checks that the found view is a TitleBarView.
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
  }
}
