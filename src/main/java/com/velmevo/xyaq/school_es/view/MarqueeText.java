/*
 * Fixed to one line with an endless marquee repeat (-1). startScroll sets the flag that makes
 * isFocused report true, selects the view and switches to marquee. stopScroll undoes all three and
 * falls back to an end ellipsis.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls sideways (marquee) between startScroll() and stopScroll().
 */
public class MarqueeText extends TextView {

    private boolean scrolling;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        scrolling = true;
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stopScroll() {
        scrolling = false;
        setEllipsize(TextUtils.TruncateAt.END);
        setSelected(false);
    }

    /** The marquee runs only while the view is focused; report focus while scrolling. */
    @Override
    public boolean isFocused() {
        return scrolling || super.isFocused();
    }
}
