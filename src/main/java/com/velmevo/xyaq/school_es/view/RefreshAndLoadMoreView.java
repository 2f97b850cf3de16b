/*
 * Decides for a pull-to-refresh container whether the list inside may still scroll up, which
 * blocks the pull gesture.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a LoadMoreListView: the pull starts only when the list is at its top, and
 * not while the list is loading its next page.
 */
public class RefreshAndLoadMoreView extends SwipeRefreshLayout {

    private LoadMoreListView loadMoreListView;

    public RefreshAndLoadMoreView(Context context) {
        super(context);
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListView(LoadMoreListView listView) {
        this.loadMoreListView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true tells SwipeRefreshLayout the child can still scroll up, so no refresh
        // starts: either the list is not at its top (canScrollVertically(-1)) or isLoadingMore()
        // is true.
        if (loadMoreListView != null) {
            return loadMoreListView.isLoadingMore() || loadMoreListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
