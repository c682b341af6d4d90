/*
 * A single scroll listener, added in the constructor, fires the load-more callback when scrolling
 * settles and the list can no longer scroll down. It does so only while hasMore is set and a
 * listener is present.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks for the next page when it is scrolled to its end, while the screen
 * says there is more (setHasMore).
 */
public class LMRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore = true;

    public LMRecyclerView(Context context) {
        this(context, null);
    }

    public LMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Checked only when scrolling comes to rest, so reaching the end calls the
                // listener once per stop rather than on every scrolled frame. hasMore starts true
                // and stays so until setHasMore(false).
                if (newState == SCROLL_STATE_IDLE && hasMore && loadMoreListener != null
                        && !canScrollVertically(1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
