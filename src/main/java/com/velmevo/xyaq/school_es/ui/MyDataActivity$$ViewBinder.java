/*
 * Wires the sixteen views of MyDataActivity's layout into its fields and clears them again. bind
 * looks up each id in source through the finder, which fails at once if a required view is absent,
 * and then casts the view to the field's declared type. unbind nulls the same fields so the
 * activity no longer holds its views. Any bound field added to or removed from MyDataActivity must
 * be mirrored in both methods, with the id and the quoted field name kept consistent.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class MyDataActivity$$ViewBinder<T extends com.velmevo.xyaq.school_es.ui.MyDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds a view by id and then casts
    // it into the matching field.
    View view;
    // The quoted description appears only in the error raised when the view is missing or the cast
    // fails, so it should name the field being assigned.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    // castView takes its result type from the field being assigned. An id that points at a view of
    // another class therefore fails here, during binding, rather than later when the field is
    // used.
    target.mTitleBarView = finder.castView(view, R.id.title_bar, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.tv_nickName, "field 'tv_nickName'");
    target.tv_nickName = finder.castView(view, R.id.tv_nickName, "field 'tv_nickName'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_post, "field 'tv_post'");
    target.tv_post = finder.castView(view, R.id.tv_post, "field 'tv_post'");
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tv_school'");
    target.tv_school = finder.castView(view, R.id.tv_school, "field 'tv_school'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_machine, "field 'tv_machine'");
    target.tv_machine = finder.castView(view, R.id.tv_machine, "field 'tv_machine'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = finder.castView(view, R.id.tv_email, "field 'tv_email'");
    // The layout_* rows are the tappable containers. Their tv_* text views are bound above and are
    // filled separately by the activity.
    view = finder.findRequiredView(source, R.id.layout_nickName, "field 'layout_nickName'");
    target.layout_nickName = finder.castView(view, R.id.layout_nickName, "field 'layout_nickName'");
    view = finder.findRequiredView(source, R.id.layout_sex, "field 'layout_sex'");
    target.layout_sex = finder.castView(view, R.id.layout_sex, "field 'layout_sex'");
    view = finder.findRequiredView(source, R.id.layout_post, "field 'layout_post'");
    target.layout_post = finder.castView(view, R.id.layout_post, "field 'layout_post'");
    view = finder.findRequiredView(source, R.id.layout_email, "field 'layout_email'");
    target.layout_email = finder.castView(view, R.id.layout_email, "field 'layout_email'");
    view = finder.findRequiredView(source, R.id.layout_machine, "field 'layout_machine'");
    target.layout_machine = finder.castView(view, R.id.layout_machine, "field 'layout_machine'");
    // The activity's initData attaches click listeners to these fields, so they are null until
    // bind has run.
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit'");
    target.btn_exit = finder.castView(view, R.id.btn_exit, "field 'btn_exit'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBarView = null;
    target.next = null;
    target.tv_nickName = null;
    target.iv_head = null;
    target.tv_sex = null;
    target.tv_post = null;
    target.tv_school = null;
    target.tv_phone = null;
    target.tv_machine = null;
    target.tv_email = null;
    target.layout_nickName = null;
    target.layout_sex = null;
    target.layout_post = null;
    target.layout_email = null;
    target.layout_machine = null;
    target.btn_exit = null;
  }
}
