/*
 * Tracks one gesture state: onInterceptTouchEvent takes over a vertical drag when the content can
 * scroll no further that way, and onTouchEvent updates the header or footer text against a 60 dp
 * threshold and on release either fires the listener or resets. After firing, state stays
 * REFRESHING or LOADING and no new pull is taken until refreshFinish or loadmoreFinish returns it
 * to IDLE.
 */
package com.velmevo.xyaq.school_es.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * Wraps one content view (a list): pulling down while the content is at its top refreshes, pulling
 * up while it is at its end loads more. A pull past the threshold shows "正在刷新…"/"正在加载…" and
 * calls the listener; refreshFinish/loadmoreFinish close the indicator.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * IDLE accepts a new pull; PULL_DOWN and PULL_UP are drags in progress; REFRESHING and LOADING
     * wait for the finish calls.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * Drag distance a release must pass, 60 dp: 180 px at density 3.
     */
    private final int threshold;
    private OnRefreshListener listener;
    private int state = IDLE;
    /**
     * Y of the last finger down; both pull directions measure from it.
     */
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = indicator(context);
        footer = indicator(context);
    }

    private TextView indicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.views_text_gray));
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header goes before the inflated content and footer after it, so the content sits at
        // index 1.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Also used below to reset a pull released short of the threshold.
     */
    public void refreshFinish(int refreshResult) {
        header.setVisibility(GONE);
        state = IDLE;
    }

    public void loadmoreFinish(int refreshResult) {
        footer.setVisibility(GONE);
        state = IDLE;
    }

    private View content() {
        // Only with header, content and footer present; before onFinishInflate, or with no
        // content, there is nothing to test and no pull is intercepted.
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A refresh or load in progress, or a pull already claimed, leaves the touch with
                // the children.
                if (state != IDLE || content == null) {
                    break;
                }
                float dy = ev.getY() - downY;
                // Down past the slop with the content at its top claims the gesture as a refresh
                // pull; up past the slop at its end claims a load pull.
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                    return true;
                }
                if (dy < -touchSlop && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps later moves coming here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // a pull where no child took the touch (an empty, hidden list) starts here
                if (state == IDLE && Math.abs(dy) > touchSlop) state = dy > 0 ? PULL_DOWN : PULL_UP;
                if (state == PULL_DOWN) {
                    header.setVisibility(VISIBLE);
                    // Text flips once the drag passes the threshold: at density 3, 200 px down
                    // shows the release prompt, 150 px the pull prompt.
                    header.setText(dy > threshold ? R.string.views_release_refresh : R.string.views_pull_refresh);
                } else if (state == PULL_UP) {
                    footer.setVisibility(VISIBLE);
                    footer.setText(-dy > threshold ? R.string.views_release_load : R.string.views_pull_load);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    // Only a real release beyond the threshold refreshes; a cancel or short drag
                    // hides the header and returns to IDLE.
                    if (dy > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                        state = REFRESHING;
                        header.setText(R.string.views_refreshing);
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else {
                        refreshFinish(SUCCEED);
                    }
                } else if (state == PULL_UP) {
                    // Same rule upwards with the distance negated: a release 200 px above the down
                    // point at density 3 loads more.
                    if (-dy > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                        state = LOADING;
                        footer.setText(R.string.views_loading_more);
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    } else {
                        loadmoreFinish(SUCCEED);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
