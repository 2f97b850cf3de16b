/*
 * Wires the patrol screen's views for Butter Knife. bind looks up each required view by resource
 * id, casts it into the matching field of the target activity, and gives the submit button a
 * debounced click listener that calls target.submit. unbind sets the same eighteen fields back to
 * null. The two methods must stay in step: any field added to bind needs a matching null in
 * unbind, or the activity keeps holding that view after unbinding.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmevo.xyaq.school_es.R;

/**
 * The type bound on T lets bind write straight into the activity's package-private fields, so
 * every field named here must stay visible from this package.
 */
public class SafetyPatrolActivity$$ViewBinder<T extends SafetyPatrolActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds a view and then assigns
        // the cast result, so a lookup failure stops binding before the field is touched.
        View view;
        // findRequiredView fails with an exception naming the quoted field when the id is absent
        // from the inflated layout, rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBarView'");
        target.titleBarView = finder.castView(view, R.id.title_bar, "field 'titleBarView'");
        view = finder.findRequiredView(source, R.id.ed_remark, "field 'ed_remark'");
        target.ed_remark = finder.castView(view, R.id.ed_remark, "field 'ed_remark'");
        view = finder.findRequiredView(source, R.id.base_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.base_listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacher_name'");
        target.teacher_name = finder.castView(view, R.id.teacher_name, "field 'teacher_name'");
        view = finder.findRequiredView(source, R.id.teacher_time, "field 'teacher_time'");
        target.teacher_time = finder.castView(view, R.id.teacher_time, "field 'teacher_time'");
        view = finder.findRequiredView(source, R.id.tv_tag, "field 'tv_tag'");
        target.tv_tag = finder.castView(view, R.id.tv_tag, "field 'tv_tag'");
        view = finder.findRequiredView(source, R.id.ll_loc, "field 'll_loc'");
        target.ll_loc = finder.castView(view, R.id.ll_loc, "field 'll_loc'");
        view = finder.findRequiredView(source, R.id.iv_image1, "field 'iv_image1'");
        target.iv_image1 = finder.castView(view, R.id.iv_image1, "field 'iv_image1'");
        view = finder.findRequiredView(source, R.id.iv_image2, "field 'iv_image2'");
        target.iv_image2 = finder.castView(view, R.id.iv_image2, "field 'iv_image2'");
        view = finder.findRequiredView(source, R.id.iv_image3, "field 'iv_image3'");
        target.iv_image3 = finder.castView(view, R.id.iv_image3, "field 'iv_image3'");
        view = finder.findRequiredView(source, R.id.layout_img, "field 'layout_img'");
        target.layout_img = finder.castView(view, R.id.layout_img, "field 'layout_img'");
        view = finder.findRequiredView(source, R.id.et_tel, "field 'et_tel'");
        target.et_tel = finder.castView(view, R.id.et_tel, "field 'et_tel'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvStatus'");
        target.mTvStatus = finder.castView(view, R.id.tv_status, "field 'mTvStatus'");
        // The description names both the field and the click method, because a missing button
        // breaks both bindings at once.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        // Butter Knife's debouncing listener drops a second tap that arrives before the first has
        // been handled, so one burst of taps starts a single submit.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        // The listener captures target rather than the reused view local, so
                        // reassigning view below does not change which activity gets the click.
                        target.submit(
                                v
                        );
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.addaudio, "field 'addaudio'");
        target.addaudio = finder.castView(view, R.id.addaudio, "field 'addaudio'");
        view = finder.findRequiredView(source, R.id.item_delete, "field 'item_delete'");
        target.item_delete = finder.castView(view, R.id.item_delete, "field 'item_delete'");
    }

    @Override
    public void unbind(T target) {
        // Only the references are cleared here. The click listener set on the submit button stays
        // attached to that view.
        target.titleBarView = null;
        target.ed_remark = null;
        target.listView = null;
        target.teacher_name = null;
        target.teacher_time = null;
        target.tv_tag = null;
        target.ll_loc = null;
        target.iv_image1 = null;
        target.iv_image2 = null;
        target.iv_image3 = null;
        target.layout_img = null;
        target.et_tel = null;
        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvStatus = null;
        target.btnSubmit = null;
        target.addaudio = null;
        target.item_delete = null;
    }
}
