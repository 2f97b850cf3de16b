/*
 * Builds its content in code: a default ProgressBar above a gray text line, stacked vertically and
 * centred. There are no methods to change the text or stop the spinner after construction.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * An in-layout loading indicator: a spinner with the text "加载中…".
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.views_loading);
        text.setTextColor(getResources().getColor(R.color.views_text_gray));
        addView(text);
    }
}
