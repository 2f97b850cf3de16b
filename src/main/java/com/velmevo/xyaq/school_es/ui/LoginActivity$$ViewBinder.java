/*
 * ButterKnife binder for LoginActivity: bind looks up the time, login_tv and login_gif views in
 * the source and assigns them to the activity's fields, and unbind sets those same three fields
 * back to null.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so all three views must exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.login_tv, "field 'login_tv'");
    target.login_tv = finder.castView(view, R.id.login_tv, "field 'login_tv'");
    view = finder.findRequiredView(source, R.id.login_gif, "field 'login_gif'");
    target.login_gif = finder.castView(view, R.id.login_gif, "field 'login_gif'");
  }

  @Override
  public void unbind(T target) {
    target.time = null;
    target.login_tv = null;
    target.login_gif = null;
  }
}
