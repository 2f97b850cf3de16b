/*
 * Looks up each view that SmsValidationActivity binds, by id in the given source, casts it to the
 * field's type and assigns it to the target. unbind later clears the same five fields so the
 * activity no longer holds the views.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class SmsValidationActivity$$ViewBinder<T extends SmsValidationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so every one of these
    // five ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view = finder.findRequiredView(source, R.id.ed_code, "field 'ed_code'");
    target.ed_code = finder.castView(view, R.id.ed_code, "field 'ed_code'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields that bind set, in the same order.
    target.mTitleBarView = null;
    target.btn_submit = null;
    target.ed_code = null;
    target.tv_code = null;
    target.tv_detail = null;
  }
}
