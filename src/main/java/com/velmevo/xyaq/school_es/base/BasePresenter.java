/*
 * Base for presenters. getView returns the held view, and isViewAttached is true only while that
 * view is non-null.
 */
package com.velmevo.xyaq.school_es.base;

/**
 * Base of the presenters: holds the attached view.
 */
public class BasePresenter<V> {

    private V view;

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
