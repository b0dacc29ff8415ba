/*
 * Screen that lists the comments on an adventure post and lets the user add one. The post is read
 * from an intent extra as JSON into a model. The first ten comments are then requested, and more
 * pages are requested as the list scrolls. Sending a comment posts it and appends the returned
 * comment. All three requests share one endpoint and are told apart by request code in onSuccess,
 * which creates the adapter on the first data and appends after that. If the user commented,
 * leaving through either back path posts an ApiUploadCallbackEvent on the default EventBus.
 */
package com.melnevan.adventure;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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
import com.melnevan.adapter.adventure.AdventureCommentAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.ApiUploadCallbackEvent;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureCommentActivity extends AppCompatActivity implements View.OnClickListener, ApiCallbackEventListener {
    public static final String EXTRA_DETAIL_ITEM = null;
    /**
     * The three request codes are passed with each call and routed in onSuccess and onFailure.
     */
    private static final int GET_COMMENT_REQUEST_CODE = 100;
    private static final int POST_COMMENT_REQUEST_CODE = 101;
    private static final int GET_COMMENT_PAGE_REQUEST_CODE = 102;
    private AdventureFeedModel model = null;
    private AdventureCommentAdapter adventureCommentAdapter = null;

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.messageEditText)
    EditText messageEditText;
    @Bind(R.id.sendImageButton)
    ImageButton sendImageButton;
    @Bind(R.id.errorTextView)
    TextView errorTextView;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;
    private ImageButton backImageButton;
    /**
     * Set only after a comment is posted successfully; the back button and onBackPressed check it
     * to decide whether to post the event.
     */
    private Boolean isUserCommented = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_comment);
        // The order matters: views must be bound before defaultConfiguration uses them. The model
        // must also be parsed before setEventForViews starts the first request, because that
        // request reads the model.
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
    }

    private void defaultConfiguration() {
        AppUtility.showKeyboard(this, messageEditText);
        messageEditText.setTextColor(getResources().getColor(R.color.textColor));
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        messageEditText.setTypeface(typeface);
        errorTextView.setTypeface(typeface);
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserCommented) {
                    // Posts the same event, with 100, as onBackPressed.
                    EventBus.getDefault().post(new ApiUploadCallbackEvent(100));
                }
                finish();
                AppUtility.hideKeyboard(AdventureCommentActivity.this, messageEditText);
            }
        });
        try {
            // If the extra does not parse as JSON, the exception is printed and model stays null.
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
            model = new AdventureFeedModel(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Endless pagination
        listView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page number times ten gives the record offset; for example, page 2 becomes
                // recstart 20.
                int pageCount = page * 10;
                getCommentsPaginationList(pageCount);
            }
        });
    }

    private void setEventForViews() {
        sendImageButton.setOnClickListener(this);
        // The first load starts here, after the send button's listener is in place.
        getCommentsList();
    }

    @Override
    public void onBackPressed() {
        AppUtility.hideKeyboard(this, messageEditText);
        if (isUserCommented) {
            EventBus.getDefault().post(new ApiUploadCallbackEvent(100));
        }
        super.onBackPressed();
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
        AppUtility.hideKeyboard(this, messageEditText);
        super.onDestroy();
    }

    private void getCommentsList() {
        RequestParams params = new RequestParams();
        params.put("requestAction", "postCommentList");
        params.put("uid", model.getUserId());
        params.put("pid", model.getPostId());
        // recEnd is sent as 10 here and in every paged request; only recstart changes between
        // pages.
        params.put("recstart", "0");
        params.put("recEnd", "10");
        // This is the only request here that builds RuntimeApi with true as its second argument;
        // paging and posting pass false.
        RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://api.sample-backend.example/api.php", params, GET_COMMENT_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    private void getCommentsPaginationList(int page) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "postCommentList");
        params.put("uid", model.getUserId());
        params.put("pid", model.getPostId());
        params.put("recstart", String.valueOf(page));
        params.put("recEnd", "10");
        RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://api.sample-backend.example/api.php", params, GET_COMMENT_PAGE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    private void postComments(String comments) {
        String encodedComment = AppUtility.encodeStringWithURLEncoder(comments);
        // An empty encoded result shows a toast and sends nothing.
        if (encodedComment.length() == 0) {
            UIToastMessage.show(this, getResources().getString(R.string.adven_my_post_comment_blank));
        } else {
            AppUtility.hideKeyboard(this, messageEditText);
            // The input is cleared before the request goes out, so the text is not restored if
            // posting fails.
            messageEditText.setText("");
            RequestParams params = new RequestParams();
            params.put("requestAction", "comment_onpost");
            // The comment is posted as the signed-in user from AppSettings, while the list request
            // sends the post owner's id from the model.
            params.put("uid", AppSettings.getUserId(this));
            params.put("fld_postId", model.getPostId());
            params.put("fld_postcontent", encodedComment);
            params.put("fld_post_image", "");
            RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
            runtimeApi.postMethod("https://api.sample-backend.example/api.php", params, POST_COMMENT_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + params.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendImageButton:
                //Send Comments
                postComments(messageEditText.getText().toString());
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            if (requestCode == GET_COMMENT_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    errorTextView.setVisibility(View.GONE);
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    // The first successful load creates and attaches the adapter; once it exists,
                    // only non-empty content is appended.
                    if (adventureCommentAdapter == null && jsonArray != null) {
                        adventureCommentAdapter = new AdventureCommentAdapter(this, jsonArray);
                        listView.setAdapter(adventureCommentAdapter);
                        adventureCommentAdapter.notifyDataSetChanged();
                    } else {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            adventureCommentAdapter.appendData(jsonArray);
                        }
                    }
                } else {
                    // A non-success status on the first load replaces the list area with the
                    // no-record message.
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(getResources().getString(R.string.no_record_message));
                }
            }
            if (requestCode == POST_COMMENT_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("success")) {
                    errorTextView.setVisibility(View.GONE);
                    JSONObject dataJsonObject = jsonObject.getJSONObject("Content");
                    // The single comment returned by the server is wrapped in a one-element array
                    // so the same adapter calls handle it.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(dataJsonObject);
                    if (adventureCommentAdapter == null) {
                        adventureCommentAdapter = new AdventureCommentAdapter(this, jsonArray);
                        listView.setAdapter(adventureCommentAdapter);
                        adventureCommentAdapter.notifyDataSetChanged();
                    } else {
                        adventureCommentAdapter.appendData(jsonArray);
                    }
                    // Marks the screen so leaving it tells listeners that a comment was added.
                    isUserCommented = true;
                    DebugLog.d("Comment ======" + jsonObject.toString());
                } else {
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(getResources().getString(R.string.no_record_message));
                }
            }
            if (requestCode == GET_COMMENT_PAGE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    errorTextView.setVisibility(View.GONE);
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    // An empty page adds nothing, so scrolling past the last comment leaves the
                    // list as it is.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (adventureCommentAdapter == null) {
                            adventureCommentAdapter = new AdventureCommentAdapter(this, jsonArray);
                            listView.setAdapter(adventureCommentAdapter);
                            adventureCommentAdapter.notifyDataSetChanged();
                        } else {
                            adventureCommentAdapter.appendData(jsonArray);
                        }
                    }
                } else {
                    // A non-success page status shows the message only when nothing has loaded
                    // yet, so an existing list stays visible.
                    if (adventureCommentAdapter == null) {
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(getResources().getString(R.string.no_record_message));
                    }
                }
            }
        } catch (Exception exp) {
            // Any parse error or missing field is printed, and that response is ignored.
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Only the first load and posting show a toast on failure; paging failures are silent.
        if (requestCode == GET_COMMENT_REQUEST_CODE || requestCode == POST_COMMENT_REQUEST_CODE) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }
}
