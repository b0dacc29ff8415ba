package co.in.valvadex.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import co.in.valvadex.debug.DebugLog;

/**
 * Asks for the next page of a RecyclerView list when the last visible item
 * comes near the end of the list. A page is asked for only once the list
 * has grown since the previous request, so a page is never asked twice.
 * Pages are counted 1, 2, 3, ... (the first page is loaded by the screen itself).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items before the end the next page is asked for.
     */
    private int mVisibleThreshold = 5;
    /**
     * The last page asked for.
     */
    private int mCurrentPage = 0;
    /**
     * The item count when the last page was asked for.
     */
    private int mPreviousTotalItemCount = 0;
    /**
     * True while waiting for the list to grow.
     */
    private boolean mLoading = true;

    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter the RecyclerView held at the last call.
     */
    private RecyclerView.Adapter mAdapter;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // With a grid the threshold counts rows: 5 rows of 3 spans gives 15 items.
        mVisibleThreshold = mVisibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // A different adapter means a different list, so the page count restarts. Each new adapter
        // instance counts as different.
        if (view.getAdapter() != mAdapter) {
            // Another adapter holds a new list: start again and wait for its items
            mAdapter = view.getAdapter();
            mCurrentPage = 0;
            mPreviousTotalItemCount = 0;
            mLoading = true;
        }
        // With no items the last visible position is -1 and the count is 0. mLoading stays true,
        // so no page is asked.
        onListScrolled(mLayoutManager.findLastVisibleItemPosition(), mLayoutManager.getItemCount());
    }

    /**
     * Page arithmetic, given the last visible position and the item count.
     */
    void onListScrolled(int lastVisibleItemPosition, int totalItemCount) {
        if (totalItemCount < mPreviousTotalItemCount) {
            // The list was replaced by a shorter one (e.g. a refresh): start again
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            // An empty list keeps waiting for its first items. A shorter non-empty list may ask
            // for page 1 at once.
            mLoading = totalItemCount == 0;
        }
        // The list grew, so the asked page has arrived and a new request may follow.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        // Example: with 20 items and a threshold of 5, the next page is asked once position 15 is
        // visible.
        if (!mLoading && lastVisibleItemPosition + mVisibleThreshold >= totalItemCount) {
            mCurrentPage++;
            // If the page adds no items, the count never grows and no further page is asked until
            // the list changes.
            mLoading = true;
            DebugLog.d("onLoadMore page=" + mCurrentPage + " total=" + totalItemCount);
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    /**
     * Loads the given page.
     *
     * @param page            1 for the second page of the list, 2 for the third, ...
     * @param totalItemsCount the item count of the list now
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
