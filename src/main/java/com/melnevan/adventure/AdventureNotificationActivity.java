/*
 * Shows the signed-in user's adventure notifications in a list filled from the app server ten
 * records at a time. onCreate binds the views, styles them, registers the listeners and fires the
 * first request. Every request goes through RuntimeApi and returns to onSuccess or onFailure with
 * a request code, which is the only thing that tells replies apart. A first-page reply replaces
 * dataArray and installs a new adapter, while later pages are appended to that adapter, so paging
 * relies on a first page having arrived. Tapping a comment or like notification opens the comment
 * detail screen.
 */
package com.melnevan.adventure;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.listener.EndlessScrollListener;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureNotificationAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureNotiModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdventureNotificationActivity extends AppCompatActivity implements
        ApiCallbackEventListener {

    /**
     * Request codes tagging each call; both callbacks branch on them, so the values must stay
     * distinct.
     */
    private static final int GET_NOTI_REQUEST_CODE = 100;
    private static final int GET_NOTI_PAGE_REQUEST_CODE = 103;
    private static final int READ_NOTI_REQUEST_CODE = 102;

    private ImageButton backImageButton;
    /**
     * Rows of the latest non-empty first page as raw JSONObjects; the click handler casts the
     * entry at the tapped position back to JSONObject.
     */
    private ArrayList<Object> dataArray = new ArrayList<>();
    private AdventureNotificationAdapter adventureNotifictionAdapter;

    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.errorTextView)
    TextView errorTextView;

    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_notification);
        // Binding must come first: the two following steps use the annotated fields, which are
        // null until ButterKnife fills them.
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
    }

    private void defaultConfiguration() {
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
        // The back button is not a bound field, so it is looked up directly; clicking it just
        // closes the screen.
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Typeface typeface = FontUtils.getHelveticaMedium(this);
        errorTextView.setTypeface(typeface);
    }

    private void setEventForViews() {

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
        // A pull reloads the first page with isSwipe true, which only changes the second
        // RuntimeApi constructor argument.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdventureNotification(true);
            }
        });
        // Initial load when the screen opens, using the isSwipe false variant.
        getAdventureNotification(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes dataArray directly, and the JSON is wrapped in a model
                // only to read its notification type.
                JSONObject jsonObject = (JSONObject) dataArray.get(position);
                AdventureNotiModel adventureNotiModel = new AdventureNotiModel(jsonObject);

                if(adventureNotiModel.getNotifyFor() != null && adventureNotiModel.getNotifyFor().equalsIgnoreCase("FOLLOWACCEPT")){

                }


                // POSTCOMMENT and LIKES, matched case-insensitively, both open the comment detail
                // screen with the whole notification JSON passed as a string extra; these are the
                // only types that start another screen.
                if(adventureNotiModel.getNotifyFor() != null && adventureNotiModel.getNotifyFor().equalsIgnoreCase("POSTCOMMENT")){
                    Intent intent = new Intent(AdventureNotificationActivity.this, AdventureCommentDetailActivity.class);
                    intent.putExtra(AdventureCommentDetailActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                    startActivity(intent);
                }

                if(adventureNotiModel.getNotifyFor() != null && adventureNotiModel.getNotifyFor().equalsIgnoreCase("LIKES")){
                    Intent intent = new Intent(AdventureNotificationActivity.this, AdventureCommentDetailActivity.class);
                    intent.putExtra(AdventureCommentDetailActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                    startActivity(intent);
                }

            }
        });



        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Turns the listener's page number into a starting record offset: page 2 asks for
                // records from 20, with recEnd fixed at 10.
                int pageCount = page * 10;
                getAdventureNotificationPagination(String.valueOf(pageCount));
            }
        });

    }

    /**
     * Asks for the first page, recstart 0 and recEnd 10, for the stored user id; the reply arrives
     * under GET_NOTI_REQUEST_CODE whether the call came from a swipe or from opening the screen.
     */
    private void getAdventureNotification(Boolean isSwipe){
        RequestParams params = new RequestParams();
        params.put("requestAction", "notificationList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("recstart", "0");
        params.put("recEnd", "10");

        if(isSwipe) {
            RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
            runtimeApi.postMethod("https://app-server.example/api.php", params, GET_NOTI_REQUEST_CODE, this);
        }else{
            RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
            runtimeApi.postMethod("https://app-server.example/api.php", params, GET_NOTI_REQUEST_CODE, this);
        }
        DebugLog.d("RequestParams" + params.toString());

    }


    /**
     * Same request as the first page but with the given offset and its own request code, so
     * onSuccess appends the reply instead of replacing the list.
     */
    private void getAdventureNotificationPagination(String page){
        RequestParams params = new RequestParams();
        params.put("requestAction", "notificationList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("recstart", page);
        params.put("recEnd", "10");
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, GET_NOTI_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Marks one notification read on the server by its globalnotifyId, for the stored user id.
     */
    private void updateNotificationReadOnServer(AdventureNotiModel adventureNotiModel){
        RequestParams params = new RequestParams();
        params.put("requestAction", "readNotification");
        params.put("uid", AppSettings.getUserId(this));
        params.put("globalnotifyId",   adventureNotiModel.getGlobalnotifyId());
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://app-server.example/api.php", params, READ_NOTI_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {

            DebugLog.d("responseString" + responseString);
            if(requestCode == GET_NOTI_REQUEST_CODE){
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // A Success status with Content equal to NOFREQFOUND means no records and
                    // shows the empty message; any other Content is read as an array of
                    // notifications.
                    if(jsonObject.getString("Content").equalsIgnoreCase("NOFREQFOUND")){
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(getResources().getString(R.string.no_record_message));
                    }else {
                        errorTextView.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("Content");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only a non-empty array replaces the rows and installs a fresh
                            // adapter; an empty array keeps whatever is already shown.
                            dataArray.clear();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject dataObject = jsonArray.getJSONObject(i);
                                dataArray.add(dataObject);
                            }
                            if (dataArray != null) {
                                adventureNotifictionAdapter = new AdventureNotificationAdapter(this, dataArray);
                                listView.setAdapter(adventureNotifictionAdapter);
                                adventureNotifictionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Any other status shows the empty message only when nothing is listed yet, so
                    // a refresh that fails this way keeps the old rows.
                    if(dataArray.isEmpty()) {
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(getResources().getString(R.string.no_record_message));
                    }
                }
                // Stops the refresh spinner once a first-page reply has been handled.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if(requestCode == GET_NOTI_PAGE_REQUEST_CODE){
                // optJSONArray returns null when Content is missing or not an array, and such a
                // page is skipped; a page with items is appended to the adapter made by the
                // first-page reply.
                JSONArray jsonArray = new JSONObject(responseString).optJSONArray("Content");
                if (jsonArray != null) {
                    adventureNotifictionAdapter.appendData(jsonArray);
                }
            }


        } catch (Exception exp) {
            // A parse error or missing key in any reply lands here: the spinner stops and a
            // generic failure toast appears.
            exp.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Only first-page failures are reported, with a toast, a stopped spinner and the empty
        // message if no rows exist; failures of other requests are ignored.
        if (requestCode == GET_NOTI_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
            mSwipeRefreshLayout.setRefreshing(false);
            if(dataArray.isEmpty()) {
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.no_record_message));
            }
        }
    }


}
