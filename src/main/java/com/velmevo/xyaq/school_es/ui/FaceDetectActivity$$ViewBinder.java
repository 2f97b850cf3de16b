/*
 * ButterKnife binder for FaceDetectActivity. bind finds the ring camera layout and the title bar
 * by id and casts them into the activity's package-private fields, and unbind clears both so the
 * views are not held afterwards.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class FaceDetectActivity$$ViewBinder<T extends FaceDetectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the quoted field name, when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.activity_camera_layout, "field 'mCircleCameraLayout'");
    target.mCircleCameraLayout = finder.castView(view, R.id.activity_camera_layout, "field 'mCircleCameraLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
  }

  @Override
  public void unbind(T target) {
    target.mCircleCameraLayout = null;
    target.mTitleBarView = null;
  }
}
