package co.in.valvadex.listener;

import android.widget.AbsListView;

import co.in.valvadex.debug.DebugLog;

/**
 * Asks for the next page of a ListView when the last visible item comes
 * near the end of the list. A page is asked for only once the list has grown
 * since the previous request. Pages are counted 1, 2, 3, ... (the first page
 * is loaded by the screen itself).
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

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

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shorter list than before means it was replaced, so paging starts again. An empty list
        // waits for items.
        if (totalItemCount < mPreviousTotalItemCount) {
            // The list was replaced by a shorter one (e.g. a refresh): start again
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = totalItemCount == 0;
        }
        // The list grew, so the asked page has arrived and the next may be asked.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        // Example: first visible 12 and 8 visible gives last position 19.
        int lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
        // While mLoading is true, no second request goes out for the same page.
        if (!mLoading && lastVisibleItemPosition + mVisibleThreshold >= totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            DebugLog.d("onLoadMore page=" + mCurrentPage + " total=" + totalItemCount);
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    /**
     * Only the position matters, so changes of scroll state are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the given page.
     *
     * @param page            1 for the second page of the list, 2 for the third, ...
     * @param totalItemsCount the item count of the list now
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
