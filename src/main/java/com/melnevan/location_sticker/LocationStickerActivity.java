/*
 * Shows stickers in a two-column grid, loading ten records at a time from the server. onCreate
 * binds the views, starts the first load, installs endless scrolling and pull-to-refresh, and
 * registers on the EventBus; onDestroy undoes the registration. Both requests go to one endpoint
 * under different request codes. onSuccess uses the code to choose its path: a full load replaces
 * the list and builds a new adapter, while a page load appends to the existing adapter. The back
 * button, system back and a "finish" event all return RESULT_OK with the same extra.
 */
package com.melnevan.location_sticker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.listener.EndlessRecyclerViewScrollListener;

import com.melnevan.R;
import com.melnevan.adapter.location_sticker.LocationStickerAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationStickerActivity extends AppCompatActivity implements ApiCallbackEventListener {
    /**
     * Request codes let the single onSuccess tell a full reload (91) from a page load (92).
     */
    private static final int GET_REQUEST_CODE = 91;
    private static final int GET_PAGE_REQUEST_CODE = 92;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.backImageButton)
    ImageButton backImageButton;
    @Bind(R.id.helpTextView)
    TextView helpTextView;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mLayoutManager;
    private LocationStickerAdapter mLocationStickerAdapter;
    /**
     * Holds the JSONObjects of the last full load; it is cleared and refilled on each reload, then
     * handed to a new adapter.
     */
    private List<Object> mDataArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_sticker);
        initializeViews();
        defaultConfiguration();
        // Order matters: the later two steps use fields that initializeViews binds, and
        // defaultConfiguration needs mLayoutManager.
        setEventForViews();
    }

    private void initializeViews() {
        // Binding must come first, since every following line uses a bound view.
        ButterKnife.bind(this);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        helpTextView.setTypeface(typeface);
        // Stays hidden until a full load returns at least one sticker.
        helpTextView.setVisibility(View.INVISIBLE);
        actionBarTitle.setText("Sticker");
    }

    private void defaultConfiguration() {
        getStickerFromServer();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Converts the page number into a record offset: page 2 gives 20, which is sent as
                // recstart while recEnd stays 10.
                int pageRecord = page * 10;
                DebugLog.d("pageRecord ===" + pageRecord);
                // Paging is held back until the first response is handled, because a page response
                // appends to the adapter that the full load creates.
                if (isFirstPageLoaded) {
                    getLocationStickerPages(String.valueOf(pageRecord));
                }
            }
        });
    }

    /**
     * Reset to false when each full load starts, and set to true once onSuccess has handled that
     * response.
     */
    public boolean isFirstPageLoaded = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setEventForViews() {
        // Needed for onEvent to receive SystemBackButtonEvent messages; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed and the "finish" event, so the caller sees every
                // exit the same way.
                Intent data = new Intent().putExtra("all_path", "update_sticker");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing repeats the full load, which replaces the list rather than adding to
                // it.
                getStickerFromServer();
            }
        });
    }

    @Subscribe
    public void onEvent(SystemBackButtonEvent event) {
        DebugLog.d(event.getMessage());
        // Matched case-insensitively; any other message is only logged.
        if (event.getMessage().equalsIgnoreCase("finish")) {
            Intent data = new Intent().putExtra("all_path", "update_sticker");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent().putExtra("all_path", "update_sticker");
        setResult(RESULT_OK, data);
        // With the result set and finish called here, super.onBackPressed changes nothing further.
        finish();
        super.onBackPressed();
    }

    /**
     * page is the record offset as a string; this call passes false where the full load passes
     * true.
     */
    private void getLocationStickerPages(String page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "stickerList");
        params.put("locationName", "common");
        params.put("recstart", page);
        params.put("recEnd", "10");
        RuntimeApi api = new RuntimeApi(this, false, "", false);
        api.postMethod("https://api.example/service_api.php", params, GET_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    private void getStickerFromServer() {
        // Cleared first so that scrolling cannot request pages while the reload is in flight.
        isFirstPageLoaded = false;
        RequestParams params = new RequestParams();
        params.put("requestAction", "stickerList");
        params.put("locationName", "common");
        params.put("recstart", "0");
        params.put("recEnd", "10");
        // Unlike the paged call, this one shows a progress dialog.
        RuntimeApi api = new RuntimeApi(this, true, "", false);
        api.postMethod("https://api.example/service_api.php", params, GET_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String data) {
        // Responses other than 200 are dropped without any change to the views or the flag.
        if (statusCode == 200) {
            if (GET_REQUEST_CODE == requestCode) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    // getString throws JSONException if requestStatus is absent; the catch below
                    // handles it.
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Content");
                        // Clearing before filling makes a reload replace the rows instead of
                        // duplicating them.
                        mDataArray.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                                mDataArray.add(jsonDataObject);
                            }
                            // The help text and a new adapter appear only when Content has
                            // entries; an empty array leaves the current adapter set.
                            helpTextView.setVisibility(View.VISIBLE);
                            mLocationStickerAdapter = new LocationStickerAdapter(this, mDataArray);
                            mRecyclerView.setAdapter(mLocationStickerAdapter);
                        }
                    }
                    // Both the normal path and the catch stop the spinner and set the flag, so
                    // paging is unblocked after either.
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFirstPageLoaded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    isFirstPageLoaded = true;
                }
            }

            // The two codes differ, so at most one of these branches runs per response.
            if (GET_PAGE_REQUEST_CODE == requestCode) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Content");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Receives the raw JSONArray, whereas the full load copies each object
                            // into mDataArray first.
                            mLocationStickerAdapter.appendData(jsonArray);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String error) {

    }

}
