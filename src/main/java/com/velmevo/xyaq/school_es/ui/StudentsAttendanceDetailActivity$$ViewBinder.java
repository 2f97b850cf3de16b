/*
 * Binds the five view fields of StudentsAttendanceDetailActivity and clears them again. Each id is
 * located with findRequiredView, which fails and names the field if the id is absent, and then
 * cast to the field's type. The ids come from the shared list layout, so the field names differ
 * from the ids they use.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velmevo.xyaq.school_es.R;

public class StudentsAttendanceDetailActivity$$ViewBinder<T extends StudentsAttendanceDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBarView'");
        target.titleBarView = finder.castView(view, R.id.title_bar, "field 'titleBarView'");
        // The layout field is bound to the refresh_view id, not to an id named after the field.
        view = finder.findRequiredView(source, R.id.refresh_view, "field 'layout'");
        target.layout = finder.castView(view, R.id.refresh_view, "field 'layout'");
        view = finder.findRequiredView(source, R.id.base_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.base_listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all five fields releases the activity's references to its views after
        // unbinding.
        target.titleBarView = null;
        target.layout = null;
        target.listView = null;
        target.loadingView = null;
        target.emptyView = null;
    }
}
