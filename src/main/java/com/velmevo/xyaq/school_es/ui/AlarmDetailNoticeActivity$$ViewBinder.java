/*
 * Connects AlarmDetailNoticeActivity's title bar, three text views and audition image to the views
 * with those ids in the given source, and nulls them on unbind. The fields are set only by bind,
 * so it must run before the activity uses them.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class AlarmDetailNoticeActivity$$ViewBinder<T extends AlarmDetailNoticeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes the required lookup fail with the named field instead of leaving it null.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tvType, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.iv_audition, "field 'ivAudition'");
    target.ivAudition = finder.castView(view, R.id.iv_audition, "field 'ivAudition'");
  }

  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.tvType = null;
    target.tvDate = null;
    target.tvAddress = null;
    target.ivAudition = null;
  }
}
