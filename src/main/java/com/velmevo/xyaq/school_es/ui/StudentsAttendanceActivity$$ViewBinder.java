/*
 * Binds the eight view fields of StudentsAttendanceActivity from its layout, and clears them again
 * on unbind. For each field, bind looks up the id with findRequiredView and then casts the view to
 * the field's declared type with castView. ButterKnife's required lookup fails when the id is
 * missing from the source, and the quoted field name in the description string identifies the
 * field in that failure. unbind nulls the same eight fields so that the activity stops holding the
 * views.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class StudentsAttendanceActivity$$ViewBinder<T extends StudentsAttendanceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is stored in its field right
        // after the cast.
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBarView'");
        target.titleBarView = finder.castView(view, R.id.title_bar, "field 'titleBarView'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tv_class, "field 'tvClass'");
        target.tvClass = finder.castView(view, R.id.tv_class, "field 'tvClass'");
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        view = finder.findRequiredView(source, R.id.btn_submit_seat, "field 'btnSubmitSeat'");
        target.btnSubmitSeat = finder.castView(view, R.id.btn_submit_seat, "field 'btnSubmitSeat'");
        view = finder.findRequiredView(source, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
        target.mRefreshAndLoadMoreView = finder.castView(view, R.id.mRefreshAndLoadMoreView, "field 'mRefreshAndLoadMoreView'");
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the same order they were bound; any field added to bind needs a
        // matching line here.
        target.titleBarView = null;
        target.listView = null;
        target.emptyView = null;
        target.tvDate = null;
        target.tvClass = null;
        target.btnSubmit = null;
        target.btnSubmitSeat = null;
        target.mRefreshAndLoadMoreView = null;
    }
}
