package com.melnevan.adventure;

import android.content.Intent;
import android.os.Bundle;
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
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureSearchAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users who liked a post (the post's JSON comes in EXTRA_DETAIL_ITEM). Tapping one opens
 * that user's profile.
 */
public class AdventureLikeActivity extends AppCompatActivity implements ApiCallbackEventListener,
        AdapterView.OnItemClickListener {

    public static final String EXTRA_DETAIL_ITEM = null;

    /**
     * Tells the like-list response apart in onSuccess and onFailure.
     */
    private static final int GET_LIKE_REQUEST_CODE = 100;

    private String postId;
    private AdventureSearchAdapter mAdapter;
    private ArrayList<Object> dataArray = new ArrayList<>();
    private ImageButton backImageButton;

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.errorTextView)
    TextView errorTextView;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_like);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
    }

    private void defaultConfiguration() {
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
        actionBarTitle.setTypeface(FontUtils.getHelveticaMedium(this));
        errorTextView.setTypeface(FontUtils.getHelveticaMedium(this));

        // Not bound by ButterKnife. findViewById returns null if the layout has no
        // backImageButton, and the next line then throws.
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            if (EXTRA_DETAIL_ITEM == null) {
                JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
                AdventureFeedModel model = new AdventureFeedModel(jsonObject);
                postId = model.getPostId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setEventForViews() {
        listView.setOnItemClickListener(this);
        // The list is requested only after the click listener is set.
        getLikeUserList();
    }

    private void getLikeUserList() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "postLikeList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("pid", postId);
        RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, GET_LIKE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            if (requestCode == GET_LIKE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Content");
                    // Cleared first, so the list shows exactly the users in this response.
                    dataArray.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataArray.add(jsonArray.getJSONObject(i));
                        }
                    }
                    // The search adapter in SEARCH mode is reused to draw the user rows.
                    mAdapter = new AdventureSearchAdapter(this, dataArray,
                            AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.SEARCH);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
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
        } catch (Exception exp) {
            // A malformed response is only logged and leaves the list as it was.
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        if (requestCode == GET_LIKE_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes dataArray, the same list the adapter shows, so the two must stay in
            // step.
            JSONObject jsonObject = (JSONObject) dataArray.get(position);
            Intent friendIntent = new Intent(this, AdventureOtherViewActivity.class);
            // The tapped user's JSON is passed to the profile screen as a string.
            friendIntent.putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
            startActivity(friendIntent);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
