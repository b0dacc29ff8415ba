package com.melnevan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.listener.EndlessRecyclerViewScrollListener;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.adapter.adventure.AdventureLandingAdapter;
import com.melnevan.adventure.AdventureMyProfileActivity;
import com.melnevan.adventure.AdventureNotificationActivity;
import com.melnevan.adventure.AdventureSearchOverlayActivity;
import com.melnevan.adventure.AdventureSettingActivity;
import com.melnevan.api.RuntimeApi;
import com.melnevan.gallery.GalleryAndCameraActivity;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.ApiUploadCallbackEvent;
import com.melnevan.models.gallery.ActionGalleryModel;
import com.melnevan.utils.AppConstants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen after sign-in: the feed of the user's own posts and of the people they follow,
 * with pull to refresh, endless paging, and a bar that opens search, notifications, a new post,
 * the own profile and settings.
 */
public class AdventureLandingActivity extends AppCompatActivity implements ApiCallbackEventListener,
        View.OnClickListener {

    /**
     * The request codes tell the first-page response apart from a next-page response in onSuccess
     * and onFailure.
     */
    private static final int GET_FEED_REQUEST_CODE = 100;
    private static final int GET_FEED_PAGE_REQUEST_CODE = 101;

    private AdventureLandingAdapter adventureLandingAdapter;
    /**
     * Holds the JSONObjects of the first page. It is cleared and refilled on every first-page
     * load.
     */
    private ArrayList<Object> dataArray = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;

    @Bind(R.id.recyclerView)
    RecyclerView mAdventureRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.errorTextView)
    TextView errorTextView;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;
    @Bind(R.id.searchButton)
    Button searchButton;
    @Bind(R.id.notificationButton)
    Button notificationButton;
    @Bind(R.id.newPostButton)
    Button newPostButton;
    @Bind(R.id.profileButton)
    Button profileButton;
    @Bind(R.id.settingButton)
    Button settingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_landing);
        // Views must be bound before defaultConfiguration styles them and starts the first load.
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
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        actionBarTitle.setTypeface(typeface);
        errorTextView.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        notificationButton.setTypeface(typeface);
        newPostButton.setTypeface(typeface);
        profileButton.setTypeface(typeface);
        settingButton.setTypeface(typeface);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
        // The first load shows the progress dialog, since it is not a pull to refresh.
        getAdventureFeeds(false);
    }

    private void setEventForViews() {
        searchButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        newPostButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdventureFeeds(true);
            }
        });
        mAdventureRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Page n asks for the records from n*10, after the 10 of the first load. Example:
                // page 1 gives "10" and page 2 gives "20".
                int pageRecord = page * 10;
                DebugLog.d("pageRecord" + pageRecord);
                getAdventureFeedPages(String.valueOf(pageRecord));
            }
        });

        /*--- Register the event bus ---*/
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*--- unregistering the event bus ---*/
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by the upload (its progress in percent), the comment screen (100) and the edit
     * screen (999): once a value of 100 or more arrives, the feed is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiUploadCallbackEvent event) {
        DebugLog.d("ApiUploadCallbackEvent" + event.getProgress());
        // Progress below 100 is only logged. Any value of 100 or more reloads the feed without a
        // progress dialog.
        if (event.getProgress() >= 100) {
            getAdventureFeeds(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                Intent searchIntent = new Intent(this, AdventureSearchOverlayActivity.class);
                searchIntent.putExtra("SEARCHENUM", AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.SEARCH);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.notificationButton:
                Intent notificationIntent = new Intent(this, AdventureNotificationActivity.class);
                startActivity(notificationIntent);
                break;
            case R.id.newPostButton:
                Intent galleryIntent = new Intent(this, GalleryAndCameraActivity.class);
                galleryIntent.putExtra(AppConstants.GALLERY_KEY, AppConstants.GALLERY_CONSTANT);
                galleryIntent.setAction(ActionGalleryModel.ACTION_PICK);
                startActivity(galleryIntent);
                break;
            case R.id.profileButton:
                Intent profileIntent = new Intent(this, AdventureMyProfileActivity.class);
                startActivity(profileIntent);
                break;
            case R.id.settingButton:
                Intent settingIntent = new Intent(this, AdventureSettingActivity.class);
                startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * First page of the feed; with a progress dialog unless it is a pull to refresh.
     *
     * @param isSwipe
     */
    private void getAdventureFeeds(Boolean isSwipe) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "adventureList");
        params.put("uid", AppSettings.getUserId(this));
        // The first load always asks for records from 0 with recEnd 10, whether it is the first
        // open or a refresh.
        params.put("recstart", "0");
        params.put("recEnd", "10");

        // Responses come back to this activity's onSuccess or onFailure with
        // GET_FEED_REQUEST_CODE.
        RuntimeApi adventureAsyncTask = new RuntimeApi(this, !isSwipe, "", false);
        adventureAsyncTask.postMethod("https://backend.example/api.php", params, GET_FEED_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Next page of the feed.
     *
     * @param page first record of the page
     */
    private void getAdventureFeedPages(String page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "adventureList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("recstart", page);
        params.put("recEnd", "10");

        // No progress dialog, so paging does not block the list while it scrolls.
        RuntimeApi adventureAsyncTask = new RuntimeApi(this, false, "", false);
        adventureAsyncTask.postMethod("https://backend.example/api.php", params, GET_FEED_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            if (requestCode == GET_FEED_REQUEST_CODE) {
                // The spinner stops whatever the status of the response.
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Content");
                    // Cleared first so that a refresh replaces the list rather than adding to it.
                    dataArray.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataArray.add(jsonArray.getJSONObject(i));
                        }
                    }
                    // A new adapter instance each time makes the scroll listener restart its page
                    // count at 0.
                    adventureLandingAdapter = new AdventureLandingAdapter(this, dataArray,
                            AdventureLandingAdapter.ADVENTURE_FEED_TYPE.ADVENTURE);
                    mAdventureRecyclerView.setAdapter(adventureLandingAdapter);
                    adventureLandingAdapter.notifyDataSetChanged();
                }
                // On a non-Success status the old list stays, and the message follows whatever it
                // holds.
                if (dataArray.size() > 0) {
                    errorTextView.setVisibility(View.GONE);
                } else {
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(getResources().getString(R.string.no_record_message));
                }
            }
            // A page is appended to the current adapter. A page that arrives before any adapter is
            // set is dropped.
            if (requestCode == GET_FEED_PAGE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Content");
                    if (jsonArray != null && adventureLandingAdapter != null) {
                        adventureLandingAdapter.appendData(jsonArray);
                    }
                }
            }
        } catch (Exception exp) {
            // A malformed response, such as one without requestStatus, is only logged and leaves
            // the screen as it was.
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // A failed page request shows nothing, and the scroll listener keeps waiting for the list
        // to grow.
        if (requestCode == GET_FEED_REQUEST_CODE) {
            mSwipeRefreshLayout.setRefreshing(false);
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }
}
