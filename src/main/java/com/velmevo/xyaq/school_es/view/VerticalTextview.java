/*
 * Rotates through a copied list of strings on a main-thread handler: startAutoScroll shows the
 * next line at once and then re-posts itself every stillTime ms until stopAutoScroll.
 * TextSwitcher's in and out animations give the upward slide, and the click listener reports
 * currentId.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

import java.util.ArrayList;

/**
 * A one-line text that cycles through a list, each line scrolling up into view and staying for a
 * while. A tap reports the index of the line shown.
 */
public class VerticalTextview extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> textList = new ArrayList<>();
    /**
     * Milliseconds between line changes, counted from when setText starts the slide, so the
     * animation time falls inside it.
     */
    private long stillTime = 3000;
    /**
     * -1 means nothing shown yet, so the first tick shows index 0.
     */
    private int currentId = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Wraps around: with three lines, index 2 is followed by 0.
            currentId = (currentId + 1) % textList.size();
            setText(textList.get(currentId));
            // Re-posts itself; the chain ends only when scrolling turns false or the list is
            // empty.
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            t.setSingleLine(true);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setTextColor(getResources().getColor(R.color.views_text_dark));
            t.setTextSize(14);
            return t;
        });
        setAnimTime(300);
        setOnClickListener(v -> {
            // Guards the -1 start and a list shortened by setTextList.
            if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                itemClickListener.onItemClick(currentId);
            }
        });
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // In: starts one own height below and slides up into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        // Out: slides from place to one own height above.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> list) {
        textList.clear();
        textList.addAll(list);
        // The next tick restarts from the first line of the new list.
        currentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoScroll() {
        // Removing a pending post first keeps repeated starts from running two chains.
        handler.removeCallbacks(next);
        scrolling = true;
        next.run();
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }
}
