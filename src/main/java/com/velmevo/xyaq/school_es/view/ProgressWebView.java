/*
 * Puts a horizontal progress bar, hidden at first, inside a web view's top edge; the host calls
 * SetVisibility with each load progress value from 0 to 100 and SetGone when loading ends.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge: SetVisibility(progress) shows the page's
 * progress, SetGone() hides the bar.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressbar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        // Bar height is 3 dp in pixels, e.g. 6 px at density 2.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView's own layout params take an x and y as well, here the top-left corner.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setVisibility(GONE);
        addView(progressbar);
    }

    public void SetGone() {
        progressbar.setVisibility(GONE);
    }

    public void SetVisibility(int progress) {
        progressbar.setVisibility(VISIBLE);
        progressbar.setProgress(progress);
    }
}
