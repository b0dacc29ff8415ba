/*
 * Shows another user's profile: a collapsing header with their name and picture over a list whose
 * first row is their info and whose other rows are their posts. onCreate sets up the toolbar,
 * reads postUserId from a feed-item JSON in the intent extras, shows a default backdrop, then
 * sends the profile and first feed requests only when that id is non-empty. Replies return to
 * onSuccess through RuntimeApi, told apart by request code. Both the profile and feed paths keep
 * row 0 of dataArray for the profile, so they work in either order; later feed pages are appended
 * to the adapter the first page built.
 */
package com.melnevan.adventure;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.listener.EndlessRecyclerViewScrollListener;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.bumptech.glide.Glide;
import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureOtherAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.models.profile.UserInfoModel;
import com.melnevan.views.UIDialogView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureOtherViewActivity extends AppCompatActivity
        implements
        ApiCallbackEventListener {

    public static final String EXTRA_DETAIL_ITEM = null;

    /**
     * Request codes tagging each call; onSuccess tests them in separate ifs, so the values must
     * stay distinct.
     */
    private static final int GET_FEED_REQUEST_CODE = 100;
    private static final int GET_FEED_PAGE_REQUEST_CODE = 103;
    private static final int USER_INFO_REQUEST_CODE = 101;
    private static final int UNFOLLOW_USER_REQUEST_CODE = 102;


    /**
     * Id of the profile being viewed; when null or empty, defaultConfiguration sends no requests.
     */
    private String postUserId;

    /**
     * Latest profile reply, kept so a feed reply can put it in row 0; it is null until the profile
     * reply arrives.
     */
    private UserInfoModel userInfoModel;

    private Menu mMenuObj;

    @Bind(R.id.header)
    ImageView header;

    private CollapsingToolbarLayout collapsingToolbar;

    @Bind(R.id.recyclerView)
    RecyclerView mAdventureRecyclerView;

    private AdventureOtherAdapter adventureOtherAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Mixed rows for the adapter: row 0 holds the UserInfoModel, possibly null, and each later row
     * a post JSONObject.
     */
    private ArrayList<Object> dataArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_other_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed before getSupportActionBar is used, or that call returns
        // null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");


        // The same typeface is set for the collapsed and expanded title so the font does not
        // change while scrolling.
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTypeface(typeface);

        String defaultBackdropUrl = "http://app-server.example/default_images/ic_profile_default_bg.png";
        try {
            if (EXTRA_DETAIL_ITEM == null) {
                JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
                // Only the poster's user id is taken from the passed feed item.
                AdventureFeedModel model = new AdventureFeedModel(jsonObject);
                postUserId = model.getUserId();

            }
        } catch (JSONException e) {
            // A malformed extra is only logged, leaving postUserId null so defaultConfiguration
            // sends no requests.
            e.printStackTrace();
        }


        // Views are bound first because loadBackdrop needs header and defaultConfiguration needs
        // the layout manager made here.
        initializeViews();
        loadBackdrop(defaultBackdropUrl);
        defaultConfiguration();
        setEventForViews();
    }

    /**
     * Loads a URL into the header with the bundled default image as placeholder and as fallback on
     * error; called again with the profile picture once it arrives.
     */
    private void loadBackdrop(String url) {
        Glide.with(this).load(url)
                .placeholder(R.mipmap.ic_profile_default_bg)
                .error(R.mipmap.ic_profile_default_bg).crossFade().into(header);
    }

    private void initializeViews() {
        ButterKnife.bind(this);

        mAdventureRecyclerView.setHasFixedSize(true);

        // Kept in a field because the endless scroll listener needs the same layout manager.
        mLayoutManager = new LinearLayoutManager(this);
        mAdventureRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void defaultConfiguration() {

        // Profile and first feed page are requested together, and onSuccess accepts their replies
        // in either order.
        if (postUserId != null && postUserId.length() > 0) {
            getUserInfoFromServer();
            getOtherAdventureFeeds();
        }


        // Near the end of the list, the page number becomes an offset: page 3 requests records
        // from 30.
        mAdventureRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // For calculate limit of record for paging in server
                int pageRecord = (page * 10);
                DebugLog.d("pageRecord" + pageRecord);
                getOtherAdventureFeedsPages(String.valueOf(pageRecord));
            }
        });


    }

    private void setEventForViews() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends followUnfollow for postUserId with action 2 when currently following and 1 otherwise;
     * a Success reply makes onSuccess reload the profile.
     */
    private void unfollowUsers(Boolean isFollowing) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(this));
        params.put("followerId", postUserId);
        if (isFollowing) {
            params.put("action", "2");
        } else {
            params.put("action", "1");
        }


        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, UNFOLLOW_USER_REQUEST_CODE, this);


        DebugLog.d("RequestParams" + params.toString());
    }

    private void getUserInfoFromServer() {

        RequestParams params = new RequestParams();
        params.put("requestAction", "otherProfileInfo");
        params.put("uid", AppSettings.getUserId(this));
        params.put("otherProfId", postUserId);
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, USER_INFO_REQUEST_CODE, this);


        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * First feed page, recstart 0 and recEnd 10; its own request code makes onSuccess rebuild the
     * list instead of appending.
     */
    private void getOtherAdventureFeeds() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "otheruserpostList");
        params.put("otherProfId", postUserId);
        params.put("recstart", "0");
        params.put("recEnd", "10");

        RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, GET_FEED_REQUEST_CODE, this);


        DebugLog.d("RequestParams" + params.toString());
    }

    private void getOtherAdventureFeedsPages(String page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "otheruserpostList");
        params.put("otherProfId", postUserId);
        params.put("recstart", page);
        params.put("recEnd", "10");
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, GET_FEED_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }


    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {

            DebugLog.d("responseString" + responseString);
            if (requestCode == GET_FEED_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    // Rebuilds the rows from scratch with the current userInfoModel in row 0, then
                    // the posts in server order, and installs a new adapter that also receives
                    // postUserId.
                    dataArray.clear();
                    dataArray.add(userInfoModel);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataObject = jsonArray.getJSONObject(i);
                        dataArray.add(dataObject);
                    }
                    if (dataArray != null && dataArray.size() > 0) {
                        adventureOtherAdapter = new AdventureOtherAdapter(this, dataArray, postUserId);
                        mAdventureRecyclerView.setAdapter(adventureOtherAdapter);
                        adventureOtherAdapter.notifyDataSetChanged();
                    }
                } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("Fail")) {
                    // A Fail status shows the no-record toast and leaves the current rows as they
                    // are.
                    UIToastMessage.show(this, getResources().getString(R.string.no_record_message));

                } else {
                    if (dataArray == null) {

                        UIToastMessage.show(this, getResources().getString(R.string.no_record_message));

                    }
                }
            }

            if (requestCode == GET_FEED_PAGE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    if (jsonArray != null) {
                        // Pages rely on the adapter built by the first feed reply; a Success page
                        // adds its posts there.
                        adventureOtherAdapter.appendData(jsonArray);

                    }
                }
            }

            if (requestCode == USER_INFO_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // Only the first entry of Content is used as the profile.
                    final JSONObject dataJsonObject = jsonObject.getJSONArray("Content").getJSONObject(0);
                    userInfoModel = new UserInfoModel(dataJsonObject);

                    // Keeps the profile in row 0 whatever the order: before any feed reply it
                    // becomes the only row, after one it overwrites the possibly null entry the
                    // feed placed there, and only that row is redrawn.
                    if (dataArray.isEmpty()) dataArray.add(userInfoModel); else dataArray.set(0, userInfoModel);
                    if (adventureOtherAdapter != null) adventureOtherAdapter.notifyItemChanged(0);
                    collapsingToolbar.setTitle(userInfoModel.getDisplayName());

                    // Swaps the default backdrop for the user's own picture, which still falls
                    // back to the default on error.
                    loadBackdrop(userInfoModel.getDefault_profImage());

                    // Touching the header opens the full image dialog with the raw profile JSON;
                    // returning false leaves the touch unconsumed.
                    header.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            UIDialogView.showFullImageView(AdventureOtherViewActivity.this, dataJsonObject);
                            return false;
                        }
                    });


                } else {
                    UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                }
            }

            if (requestCode == UNFOLLOW_USER_REQUEST_CODE) {
                JSONObject jsonObjectUnFollow = new JSONObject(responseString);
                if (jsonObjectUnFollow.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // A successful follow change fetches the profile again so the header and row 0
                    // refresh.
                    getUserInfoFromServer();
                } else {
                    UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                }
            }

        } catch (Exception exp) {
            // A parse error or missing key in any reply ends here with a generic failure toast.
            exp.printStackTrace();
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Only failures of the first feed page and the profile show a toast; page and follow
        // failures are ignored.
        if (requestCode == GET_FEED_REQUEST_CODE || requestCode == USER_INFO_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }


}
