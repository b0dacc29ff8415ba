/*
 * Shows the details of one adventure post: it parses a notification model from the intent extras,
 * asks the backend for that post's details and shows the single returned post in a recycler view,
 * with the poster's name in the header. onCreate binds the views before defaultConfiguration sends
 * the first request, because the reply handler writes to those views. Pull-to-refresh sends the
 * same request under a second request code, so onSuccess can tell a first load, which builds a new
 * adapter, from a refresh, which feeds the existing one. Every request reads its ids from
 * adventureNotiModel, so that model must be set first.
 */
package com.melnevan.adventure;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureCommentDetailsAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.models.adventure.AdventureNotiModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureCommentDetailActivity extends AppCompatActivity implements ApiCallbackEventListener {

    /**
     * Request codes passed to each RuntimeApi call and handed back to onSuccess and onFailure,
     * which branch on them; they must stay distinct within this activity.
     */
    private static final int GET_ADV_COMMENT_REQUEST_CODE = 100;
    private static final int GET_ADV_UPDATED_COMMENT_REQUEST_CODE = 101;
    private static final int READ_NOTI_REQUEST_CODE = 102;
    public static final String EXTRA_DETAIL_ITEM = null;
    /**
     * Set from the intent extras in defaultConfiguration; all three request methods read ids from
     * it, so it must be set before any of them runs.
     */
    private AdventureNotiModel adventureNotiModel;
    private AdventureCommentDetailsAdapter commentDetailsAdapter;
    /**
     * Holds the post object from the latest successful first load; onSuccess clears it before
     * adding, and the adapter built there is given this list.
     */
    private ArrayList<Object> dataArray = new ArrayList<>();
    @Bind(R.id.recyclerView)
    RecyclerView mAdventureRecyclerView;
    private LinearLayoutManager mLayoutManager;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.nameTextView)
    TextView nameTextView;

    /**
     * Order matters: initializeViews and defaultConfiguration use the bound views, and the refresh
     * listener is wired only after the first request has been sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_comment_details);
        ButterKnife.bind(this);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        mAdventureRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdventureRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void defaultConfiguration() {
        nameTextView.setTextColor(getResources().getColor(R.color.white));

        ImageButton backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The JSON string from the extras is parsed into the notification model; if parsing fails,
        // the exception is only printed and adventureNotiModel stays null.
        try {
            if (EXTRA_DETAIL_ITEM == null) {
                JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
                adventureNotiModel = new AdventureNotiModel(jsonObject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after parsing so the request can read the post id from the model.
        getCommentedAdventure();
    }

    /**
     * All three colour entries are the same, so the refresh spinner shows a single colour; a pull
     * triggers the refresh request, not the first-load one.
     */
    private void setEventForViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        getUpdatedCommentAdventure();
                    }
                }
        );
    }


    /**
     * Posts action postDetails with the user id and post id under GET_ADV_COMMENT_REQUEST_CODE;
     * onSuccess handles the reply by building a new adapter.
     */
    private void getCommentedAdventure() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "postDetails");
        params.put("uid", AppSettings.getUserId(this));
        params.put("pid", adventureNotiModel.getPostId());

        RuntimeApi adventureCommentAsyncTask = new RuntimeApi(this, true, "", false);
        adventureCommentAsyncTask.postMethod("https://backend.example/api.php", params, GET_ADV_COMMENT_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Same postDetails request as getCommentedAdventure, but under
     * GET_ADV_UPDATED_COMMENT_REQUEST_CODE and with false as the second RuntimeApi argument, so
     * onSuccess updates the existing adapter and stops the spinner.
     */
    private void getUpdatedCommentAdventure() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "postDetails");
        params.put("uid", AppSettings.getUserId(this));
        params.put("pid", adventureNotiModel.getPostId());

        RuntimeApi adventureCommentAsyncTask = new RuntimeApi(this, false, "", false);
        adventureCommentAsyncTask.postMethod("https://backend.example/api.php", params, GET_ADV_UPDATED_COMMENT_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Posts a readNotification action with the model's global notification id under
     * READ_NOTI_REQUEST_CODE; neither onSuccess nor onFailure has a branch for that code.
     */
    private void updateNotificationReadOnServer() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "readNotification");
        params.put("uid", AppSettings.getUserId(this));
        params.put("globalnotifyId", adventureNotiModel.getGlobalnotifyId());

        RuntimeApi adventureCommentAsyncTask = new RuntimeApi(this, false, "", false);
        adventureCommentAsyncTask.postMethod("https://backend.example/api.php", params, READ_NOTI_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Branches on the request code. A parsing error, such as a missing requestStatus or an empty
     * Content array, is caught below and only stops the refresh spinner.
     */
    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);

            if (requestCode == GET_ADV_COMMENT_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    this.dataArray.clear();
                    // Only the first element of Content is kept; for example, a Content array of
                    // three posts still yields a one-item list.
                    JSONObject dataObject = jsonArray.getJSONObject(0);
                    this.dataArray.add(dataObject);


                    // model is final so the Runnable can capture it; the header text is set
                    // through runOnUiThread.
                    final AdventureFeedModel model = new AdventureFeedModel(dataObject);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nameTextView.setText(model.getUserName());
                            DebugLog.d("=====nameTextView.setText(model.getUserName())===" + model.getUserName());
                        }
                    });
                    if (this.dataArray != null) {
                        // A new adapter is built for every successful first-load reply and
                        // replaces any earlier one on the recycler view.
                        commentDetailsAdapter = new AdventureCommentDetailsAdapter(this, this.dataArray);
                        mAdventureRecyclerView.setAdapter(commentDetailsAdapter);
                        commentDetailsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The no-record toast appears only when nothing has been loaded yet; a failed
                    // status after an earlier load leaves the old post on screen without a
                    // message.
                    if (this.dataArray.isEmpty()) {
                        UIToastMessage.show(this, getResources().getString(R.string.no_record_message));
                    }
                }

            }
            /*
            * Get updated comment details
            * */
            if (requestCode == GET_ADV_UPDATED_COMMENT_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");

                    // Refresh results are dropped while no adapter exists, that is, when no first
                    // load has succeeded. The local list shadows the field, so the field keeps the
                    // first-load object while putData gets the new first Content item.
                    if (jsonArray != null && commentDetailsAdapter != null) {
                        ArrayList<Object> dataArray = new ArrayList<>();
                        JSONObject dataObject = jsonArray.getJSONObject(0);
                        dataArray.add(dataObject);
                        commentDetailsAdapter.putData(dataArray);
                    }
                }
                // The spinner is stopped whether or not the status was Success.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only the two detail requests show the failure toast and stop the spinner; a failed
     * readNotification request produces no reaction.
     */
    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        if (requestCode == GET_ADV_COMMENT_REQUEST_CODE || requestCode == GET_ADV_UPDATED_COMMENT_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
