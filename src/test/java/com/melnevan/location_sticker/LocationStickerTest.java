package com.melnevan.location_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melnevan.AppTestCase;
import com.melnevan.R;
import com.melnevan.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Location stickers: the first page in two columns, tapping one downloads it and closes the screen
 * with its result; scrolling to the end loads the next page and a refresh starts again.
 */
public class LocationStickerTest extends AppTestCase {

    private LocationStickerActivity mActivity;
    private RecyclerView mRecyclerView;

    private void open() throws Exception {
        mActivity = Robolectric.buildActivity(LocationStickerActivity.class).setup().get();
        mRecyclerView = (RecyclerView) mActivity.findViewById(R.id.recyclerView);
        // The first page holds at least ten stickers. Tests wait for it before touching the list.
        waitUntil(() -> mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() >= 10);
        assertEquals(2, ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tappingAStickerDownloadsItAndClosesWithTheResult() throws Exception {
        open();
        // Position 1 must already be laid out in the grid. The tap starts a download before the
        // screen closes.
        mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stickerImageView).performClick();
        waitUntil(() -> mActivity.isFinishing());
        File folder = new File(new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER),
                AppConstants.STICKER_FOLDER);
        // Exactly one file is expected: the sticker folder starts empty in each test, and one tap
        // saves one file.
        String[] files = folder.list();
        assertEquals(1, files.length);
        assertTrue(new File(folder, files[0]).length() > 0);
        ShadowActivity shadow = shadowOf(mActivity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("update_sticker", shadow.getResultIntent().getStringExtra("all_path"));

        open();
        // Leaving with back hands back the same result as a tap.
        mActivity.onBackPressed();
        assertEquals("update_sticker", shadowOf(mActivity).getResultIntent().getStringExtra("all_path"));
    }

    @Test
    public void scrollingLoadsTheNextPageAndRefreshStartsAgain() throws Exception {
        open();
        mRecyclerView.scrollBy(0, 10000);
        // 15 is the first page plus the next one.
        waitUntil(() -> mRecyclerView.getAdapter().getItemCount() == 15);
        refresh();
        assertTrue(mRecyclerView.getAdapter().getItemCount() >= 10);
    }

    @Test
    public void aRefreshBeforeAnyScrollStillLoadsTheNextPage() throws Exception {
        open();
        waitForRequests();
        refresh();
        // Requests are drained on both sides of the refresh, so the scroll below is the only thing
        // that can load a page.
        waitForRequests();
        mRecyclerView.scrollBy(0, 10000);
        waitUntil(() -> mRecyclerView.getAdapter().getItemCount() == 15);
    }

    private void refresh() throws Exception {
        RecyclerView.Adapter firstAdapter = mRecyclerView.getAdapter();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing() does not call the listener, so the private field is read directly. Its
        // name is the support library's.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // A refresh puts in a new adapter, and that is how the end of the reload is detected.
        waitUntil(() -> mRecyclerView.getAdapter() != firstAdapter);
    }
}
