/*
 * Lists adventure posts filtered by a hashtag taken from the intent extras, loading them from the
 * backend into a recycler view. defaultConfiguration URL-encodes the tag and requests the first
 * batch; after that, an endless-scroll listener asks for later batches and pull-to-refresh
 * requests the first batch again. onSuccess tells the two kinds of reply apart by request code: a
 * first-batch reply rebuilds the list, adapter and error views, while a later batch is appended to
 * the existing adapter. The isFirstPageRequested flag stops paging until a first batch has been
 * asked for.
 */
package com.melnevan.adventure;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.listener.EndlessRecyclerViewScrollListener;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureLandingAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdventureHashTagActivity extends AppCompatActivity implements ApiCallbackEventListener {

    /**
     * Request codes handed back to onSuccess and onFailure so they can tell a first-batch or
     * refresh reply from a later-page reply.
     */
    private static final int GET_FEED_REQUEST_CODE = 100;
    private static final int GET_FEED_PAGE_REQUEST_CODE = 101;
    /**
     * Built only by a successful, non-empty first-batch reply; page replies append to it.
     */
    private AdventureLandingAdapter adventureLandingAdapter;
    private ArrayList<Object> dataArray = new ArrayList<>();
    @Bind(R.id.recyclerView)
    RecyclerView mAdventureRecyclerView;
    private LinearLayoutManager mLayoutManager;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.errorLayout)
    RelativeLayout errorLayout;
    @Bind(R.id.errorTextView)
    TextView errorTextView;
    public static final String EXTRA_DETAIL_ITEM = null;
    /**
     * URL-encoded tag sent as filterwith in every request; set once in defaultConfiguration.
     */
    private String hashTagString;
    /**
     * isFirstPageRequested becomes true when the initial non-swipe request is sent and on every
     * successful callback; until then onLoadMore fetches nothing.
     */
    private Boolean isFirstPageRequested = false, isProgress = true;
    private ImageButton backImageButton;

    /**
     * Views are bound inside initializeViews, before defaultConfiguration sends the first request
     * whose reply writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_hashtag);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
        mAdventureRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdventureRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void defaultConfiguration() {
        // The tag from the extras is encoded before it is stored, since it is sent as a request
        // parameter.
        if (EXTRA_DETAIL_ITEM == null) {
            hashTagString = AppUtility.encodeStringWithURLEncoder(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
        }
        getAdventureFeeds(false);

        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setEventForViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        getAdventureFeeds(true);
                    }
                }
        );
        // The page number is multiplied by ten to give the recstart offset, so page 2 gives
        // recstart 20; the first batch always uses recstart 0 and recEnd 10.
        mAdventureRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                int pageRecord = page * 10;
                DebugLog.d("pageRecord" + pageRecord);
                // Scrolling fetches no later page until a first batch has been requested.
                if (isFirstPageRequested)
                    getAdventureFeedPages(String.valueOf(pageRecord));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Both the initial load and a swipe use GET_FEED_REQUEST_CODE. Only the non-swipe path passes
     * true as the second RuntimeApi argument and sets isFirstPageRequested.
     */
    private void getAdventureFeeds(Boolean isSwipe) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "adventureFilterList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("recstart", "0");
        params.put("recEnd", "10");
        params.put("filterwith", hashTagString);


        if (isSwipe) {
            RuntimeApi adventureAsyncTask = new RuntimeApi(this, false, "", false);
            adventureAsyncTask.postMethod("https://backend.example/api.php", params, GET_FEED_REQUEST_CODE, this);

        } else {
            RuntimeApi adventureAsyncTask = new RuntimeApi(this, true, "", false);
            adventureAsyncTask.postMethod("https://backend.example/api.php", params, GET_FEED_REQUEST_CODE, this);
            isFirstPageRequested = true;
        }
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * page is the record offset already computed in onLoadMore, not a page number; replies come
     * back under GET_FEED_PAGE_REQUEST_CODE.
     */
    private void getAdventureFeedPages(String page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "adventureFilterList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("recstart", page);
        params.put("recEnd", "10");
        params.put("filterwith", hashTagString);

        RuntimeApi adventureAsyncTask = new RuntimeApi(this, false, "", false);
        adventureAsyncTask.postMethod("https://backend.example/api.php", params, GET_FEED_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }


    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            // Set on every reply, including page replies, so paging is enabled once any request
            // succeeds.
            isFirstPageRequested = true;

            if (requestCode == GET_FEED_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    errorLayout.setVisibility(View.INVISIBLE);
                    errorTextView.setVisibility(View.INVISIBLE);
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    // An empty Content array leaves the old list and adapter in place, although
                    // the error views are still hidden and the spinner is stopped.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Clearing before adding makes a refresh replace the list rather than
                        // extend it; a refresh returning 10 posts leaves exactly those 10.
                        this.dataArray.clear();
                        JSONObject dataObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataObject = jsonArray.getJSONObject(i);
                            this.dataArray.add(dataObject);
                        }
                        if (this.dataArray != null) {
                            // A new adapter in ADVENTURE mode replaces whichever adapter the
                            // recycler view had.
                            adventureLandingAdapter = new AdventureLandingAdapter(this, dataArray,
                                    AdventureLandingAdapter.ADVENTURE_FEED_TYPE.ADVENTURE);
                            mAdventureRecyclerView.setAdapter(adventureLandingAdapter);
                            adventureLandingAdapter.notifyDataSetChanged();
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-Success status shows the no-record message in the error views even
                    // when older items are still listed.
                    errorLayout.setVisibility(View.VISIBLE);
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(getResources().getString(R.string.no_record_message));
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (dataArray == null) {
                        UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                    }
                }

            }
            // appendData uses the adapter built by the first batch; if none was built, the
            // exception is caught below and the failure toast is shown. A non-Success page reply
            // changes nothing.
            if (requestCode == GET_FEED_PAGE_REQUEST_CODE) {
                DebugLog.d("GET_FEED_PAGE_REQUEST_CODE=" + GET_FEED_PAGE_REQUEST_CODE);

                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    if (jsonArray != null) {
                        adventureLandingAdapter.appendData(jsonArray);
                        adventureLandingAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception exp) {
            // Any parsing error in either branch stops the spinner and shows the failure toast.
            exp.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }

    /**
     * Only a failed first-batch or refresh request shows the toast and stops the spinner; a failed
     * page request is ignored.
     */
    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        if (requestCode == GET_FEED_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
