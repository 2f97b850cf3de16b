package com.velmevo.xyaq.school_es.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Opens and closes a folding panel: the panel grows to its height (in dp) or shrinks to nothing,
 * and its arrow turns with it.
 */
public class AnimationUtil {

    private final View view;
    private final ImageView arrow;
    private final int height;

    private AnimationUtil(Context context, View view, ImageView arrow, int heightDp) {
        this.view = view;
        this.arrow = arrow;
        this.height = Util.dip2px(context, heightDp);
    }

    public static AnimationUtil newInstance(Context context, View view, ImageView arrow, int heightDp) {
        return new AnimationUtil(context, view, arrow, heightDp);
    }

    /** Opens the panel when it is closed and closes it when it is open. */
    public void toggle() {
        boolean open = view.getVisibility() == View.VISIBLE && view.getHeight() > 0;
        int from = open ? view.getHeight() : 0;
        int to = open ? 0 : height;
        if (!open) {
            view.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) a.getAnimatedValue();
            view.setLayoutParams(lp);
            if (open && lp.height == 0) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        if (arrow != null) {
            arrow.animate().rotation(open ? 0 : 180).setDuration(300).start();
        }
    }
}
