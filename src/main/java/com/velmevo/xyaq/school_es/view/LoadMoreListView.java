/*
 * The list watches its own scrolling: when the last row is on screen, onScroll calls loadMore.
 * loadMore checks more data is expected, no load is running, a listener is set and no refresh
 * runs, then sets loadingMore and calls the listener. The caller must call onLoadComplete when the
 * page arrives or fails, and setHaveMoreData(false) when nothing is left. Until onLoadComplete, no
 * further request is made.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * A ListView that asks for the next page when its last row comes into view, while more data is
 * expected and no load or refresh is running. The footer row is not clickable, so item positions
 * stay the data indexes.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private RefreshAndLoadMoreView refreshView;
    private boolean haveMoreData = true;
    private boolean loadingMore = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(getResources().getColor(R.color.views_text_gray));
        footer.setVisibility(GONE);
        // The footer is added before any adapter is set, and with selectable false so it cannot be
        // clicked.
        addFooterView(footer, null, false);
        // The list listens to itself, so setting another OnScrollListener replaces this one and
        // stops load-more.
        setOnScrollListener(this);
    }

    public void setRefreshAndLoadMoreView(RefreshAndLoadMoreView refreshView) {
        this.refreshView = refreshView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setHaveMoreData(boolean haveMoreData) {
        this.haveMoreData = haveMoreData;
        updateFooter();
    }

    /** Called when a requested page has arrived (or failed). */
    public void onLoadComplete() {
        loadingMore = false;
        updateFooter();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the adapter's data rows count. With one footer and nothing loaded, totalItemCount
        // is 1 and dataRows is 0, so an empty list never asks for more.
        int dataRows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // With 20 data rows plus the footer, totalItemCount is 21; the check passes once the first
        // visible index plus the visible count reaches 21, which is when the footer shows.
        if (dataRows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // onScroll fires repeatedly while the list is at the bottom; the loadingMore guard in
            // loadMore keeps this to one request.
            loadMore();
        }
    }

    private void loadMore() {
        if (!haveMoreData || loadingMore || onLoadMoreListener == null
                || (refreshView != null && refreshView.isRefreshing())) {
            return;
        }
        // The flag is set before the listener runs, so a listener that calls onLoadComplete
        // synchronously still leaves loadingMore false.
        loadingMore = true;
        updateFooter();
        onLoadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        int dataRows = getAdapter() == null ? 0
                : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (dataRows <= 0) {
            footer.setVisibility(GONE);
            return;
        }
        footer.setVisibility(VISIBLE);
        if (loadingMore) {
            footer.setText(R.string.views_loading_more);
        } else if (haveMoreData) {
            footer.setText(R.string.views_load_more);
        } else {
            footer.setText(R.string.views_no_more);
        }
    }
}
