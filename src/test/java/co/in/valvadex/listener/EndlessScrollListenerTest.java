package co.in.valvadex.listener;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of the endless lists: the next page only when the list grew and its end is near.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<Integer> mPages = new ArrayList<>();

    @Test
    public void recyclerListAsksOncePerGrowth() {
        EndlessRecyclerViewScrollListener listener =
                new EndlessRecyclerViewScrollListener(new LinearLayoutManager(RuntimeEnvironment.getApplication())) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        mPages.add(page);
                    }
                };
        listener.onListScrolled(2, 10);   // first page shown, end not near
        listener.onListScrolled(6, 10);   // near the end: page 1
        listener.onListScrolled(9, 10);   // the list did not grow: nothing
        listener.onListScrolled(15, 20);  // grew and near the end: page 2
        listener.onListScrolled(21, 22);  // a last short page: page 3
        listener.onListScrolled(21, 22);  // no growth: nothing more
        assertEquals("[1, 2, 3]", mPages.toString());
    }

    @Test
    public void listViewAsksOncePerGrowth() {
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                mPages.add(page * 10);
            }
        };
        // Arguments follow AbsListView.OnScrollListener: view, first visible, visible count,
        // total.
        listener.onScroll(null, 0, 3, 10);
        // 3 + 4 reaches 7 of 10, near the end: page 1, recorded as 10.
        listener.onScroll(null, 3, 4, 10);
        // Still 10 items, so nothing is asked.
        listener.onScroll(null, 6, 4, 10);
        // Grew to 20 with 18 reached: page 2, recorded as 20.
        listener.onScroll(null, 14, 4, 20);
        assertEquals("[10, 20]", mPages.toString());
    }
}
