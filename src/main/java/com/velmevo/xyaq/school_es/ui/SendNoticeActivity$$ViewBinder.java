/*
 * Binds the nine views that SendNoticeActivity uses. bind finds each view in the source by its id
 * and casts it to the declared type of the target field. unbind sets every one of those fields
 * back to null. This way the activity holds no view references once it is unbound.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class SendNoticeActivity$$ViewBinder<T extends SendNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls follows the same pattern. findRequiredView locates the view, and castView
    // converts it to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.tv_person, "field 'tv_person'");
    target.tv_person = finder.castView(view, R.id.tv_person, "field 'tv_person'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'tv_tag'");
    target.tv_tag = finder.castView(view, R.id.tv_tag, "field 'tv_tag'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    // The remark input is cast to TextView because the activity declares edt_remark as a TextView.
    view = finder.findRequiredView(source, R.id.edt_remark, "field 'edt_remark'");
    target.edt_remark = finder.castView(view, R.id.edt_remark, "field 'edt_remark'");
    // The submit button and the person row are bound so the activity can register itself as their
    // click listener.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    // The row that opens the recipient picker.
    view = finder.findRequiredView(source, R.id.layout_person, "field 'layout_person'");
    target.layout_person = finder.castView(view, R.id.layout_person, "field 'layout_person'");
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order they were bound. The activity must not use them
    // again until bind runs again.
    target.tv_person = null;
    target.tv_title = null;
    target.tv_tag = null;
    target.tv_content = null;
    target.tv_count = null;
    target.edt_remark = null;
    target.btn_submit = null;
    target.mTitleBarView = null;
    target.layout_person = null;
  }
}
