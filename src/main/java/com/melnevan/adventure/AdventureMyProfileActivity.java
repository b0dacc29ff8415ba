package com.melnevan.adventure;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.listener.EndlessRecyclerViewScrollListener;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureLandingAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.profile.UserInfoModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's own profile: a header row with the follower count (UserInfo) followed by
 * the user's own posts (otheruserpostList with the own id), paged.
 */
public class AdventureMyProfileActivity extends AppCompatActivity implements ApiCallbackEventListener {

    /**
     * These codes tell the three answers apart in onSuccess and onFailure, so they must stay
     * distinct.
     */
    private static final int GET_FEED_REQUEST_CODE = 100;
    private static final int USER_INFO_REQUEST_CODE = 101;
    private static final int GET_FEED_PAGE_REQUEST_CODE = 103;

    private UserInfoModel userInfoModel;
    private AdventureLandingAdapter adventureLandingAdapter;
    private ArrayList<Object> dataArray = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private ImageButton backImageButton;

    @Bind(R.id.recyclerView)
    RecyclerView mAdventureRecyclerView;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_my_profile);
        // Order matters. The views and layout manager must exist before defaultConfiguration
        // starts the first request and before the scroll listener is built on mLayoutManager.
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
        actionBarTitle.setTypeface(FontUtils.getHelveticaMedium(this));

        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the user info request starts here. The first page of posts is requested from its
        // answer in onSuccess.
        getUserInfoFromServer();
    }

    private void setEventForViews() {
        mAdventureRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // For calculate limit of record for paging in server
                int pageRecord = (page * 10);
                DebugLog.d("pageRecord" + pageRecord);
                getMyAdventureFeedsPages(String.valueOf(pageRecord));
            }
        });
    }

    /**
     * The header row; the posts are asked for once it has answered, so the header is always
     * the first entry of the list.
     */
    private void getUserInfoFromServer() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "UserInfo");
        params.put("uid", AppSettings.getUserId(this));
        // Progress dialog with an empty message, not cancelable with the back key.
        RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, USER_INFO_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    private void getMyAdventureFeeds() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "otheruserpostList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("otherProfId", AppSettings.getUserId(this));
        // First page from record 0. Later pages go through getMyAdventureFeedsPages with the
        // scroll listener's offset.
        params.put("recstart", "0");
        params.put("recEnd", "10");
        RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, GET_FEED_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    private void getMyAdventureFeedsPages(String page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "otheruserpostList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("otherProfId", AppSettings.getUserId(this));
        params.put("recstart", page);
        params.put("recEnd", "10");
        // Later pages load without a progress dialog.
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, GET_FEED_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            // One branch per request code. A parse error in any branch lands in the catch below
            // and ends that answer with no toast.
            if (requestCode == USER_INFO_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONObject dataJsonObject = jsonObject.getJSONArray("Content").getJSONObject(0);
                    userInfoModel = new UserInfoModel(dataJsonObject);
                    if (userInfoModel.getDisplayName() != null) {
                        actionBarTitle.setText(userInfoModel.getDisplayName());
                    }
                } else {
                    UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                }
                // Reached whether or not requestStatus was Success. If the request fails at the
                // HTTP level, or its JSON does not parse, the posts are never asked for.
                getMyAdventureFeeds();
            }

            if (requestCode == GET_FEED_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                // The list is rebuilt from scratch, header at index 0 and posts after it.
                // userInfoModel is still null here if the user info was not a Success.
                dataArray.clear();
                dataArray.add(userInfoModel);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dataArray.add(jsonArray.getJSONObject(i));
                    }
                } else {
                    UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                }
                // A new adapter is built for each first-page answer. Later pages are appended to
                // this one.
                adventureLandingAdapter = new AdventureLandingAdapter(this, dataArray,
                        AdventureLandingAdapter.ADVENTURE_FEED_TYPE.PROFILE);
                mAdventureRecyclerView.setAdapter(adventureLandingAdapter);
                adventureLandingAdapter.notifyDataSetChanged();
            }

            if (requestCode == GET_FEED_PAGE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                // A non-Success page is dropped silently.
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    // A page answered before the adapter exists is dropped.
                    if (jsonArray != null && adventureLandingAdapter != null) {
                        adventureLandingAdapter.appendData(jsonArray);
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Only the user info and first page report a failure. A failed later page is silent.
        if (requestCode == GET_FEED_REQUEST_CODE || requestCode == USER_INFO_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }
}
