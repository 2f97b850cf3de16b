/*
 * Contract for a view: show or hide loading, and report an error message.
 */
package com.velmevo.xyaq.school_es.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void onError(String msg);
}
