/*
 * Builds its two children in code: a hidden ImageView above a centred TextView holding a default
 * tip, stacked vertically and centred. setEmptyTip replaces the tip and shows or hides the image.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * The view a list shows when it has no rows (AdapterView.setEmptyView): an optional image and a tip.
 */
public class EmptyView extends LinearLayout {

    private final ImageView image;
    private final TextView tip;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        // Hidden until setEmptyTip supplies an image, so by default only the text shows.
        image.setVisibility(GONE);
        addView(image);
        tip = new TextView(context);
        // This tip stays when setEmptyTip is never called.
        tip.setText(R.string.views_empty);
        tip.setTextColor(getResources().getColor(R.color.views_text_gray));
        tip.setGravity(Gravity.CENTER);
        addView(tip);
    }

    /** Tip text and image (0: no image). */
    public void setEmptyTip(int tipRes, int imageRes) {
        tip.setText(tipRes);
        // Passing 0 hides the image again, so the same view can switch between tips with and
        // without a picture.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
    }
}
