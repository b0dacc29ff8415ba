/*
 * Edits an existing post's text and tagged users, then sends the change to the service. onCreate
 * parses the post JSON from the intent into a model and fills the text field and the tag count. It
 * also registers on EventBus, so users picked in the search overlay in tagging mode arrive through
 * onEvent and are appended to tagArray. Tapping post URL-encodes the text and sends it with the
 * post id and the tags. After a reply of "Ok", the screen closes and broadcasts an upload event.
 */
package com.melnevan.adventure;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.ApiUploadCallbackEvent;
import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPostAdventureActivity extends AppCompatActivity implements ApiCallbackEventListener, View.OnClickListener {
    /**
     * Used both to send the edit and to pick its reply out in onSuccess and onFailure.
     */
    private static final int POST_ADVENTURE_REQUEST_CODE = 101;
    public final static String EXTRA_DETAIL_ITEM = null;
    private ImageButton backImageButton;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    @Bind(R.id.messageEditText)
    EditText messageEditText;

    @Bind(R.id.postTextView)
    TextView postTextView;

    @Bind(R.id.countTextView)
    TextView countTextView;

    @Bind(R.id.messageTextView)
    TextView messageTextView;

    @Bind(R.id.tagPeopleTextView)
    TextView tagPeopleTextView;

    @Bind(R.id.tagPeopleCountTextView)
    TextView tagPeopleCountTextView;


    /**
     * Built from the intent's JSON. It supplies the starting text and tags, and
     * postAdventureToServer takes the post id from it.
     */
    private AdventureFeedModel adventureFeedModel;
    /**
     * Starts with the post's existing tags; onEvent appends each new pick. Its size drives the tag
     * count label and the ten-person check.
     */
    private List<Object> tagArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_edit_post);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);


    }

    private void defaultConfiguration() {
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
        postTextView.setTextColor(getResources().getColor(R.color.white));
        messageEditText.setBackgroundColor(getResources().getColor(R.color.white));

        Typeface typeface = FontUtils.getHelveticaMedium(this);
        actionBarTitle.setTypeface(typeface);
        messageEditText.setTypeface(typeface);
        postTextView.setTypeface(typeface);
        countTextView.setTypeface(typeface);
        messageTextView.setTypeface(typeface);
        messageEditText.setTextColor(getResources().getColor(R.color.textColor));
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(EditPostAdventureActivity.this, messageEditText);
                finish();
            }
        });

        try {
            // Parses the caller's post JSON into the model. If parsing fails, the exception is
            // only logged.
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
            adventureFeedModel = new AdventureFeedModel(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (adventureFeedModel.getPostComment() != null && adventureFeedModel.getPostComment().length() > 0) {
                // The stored comment is URL-encoded, the reverse of encodeStringWithURLEncoder in
                // postAdventureToServer, so it is decoded before display.
                String data = new String(AppUtility.decodeStringWithURLDecoder(adventureFeedModel.getPostComment()).getBytes(), "UTF-8");
                messageEditText.setText(data);
                DebugLog.d("data==" + data);
            }

            if (adventureFeedModel.getTagUserList() != null) {
                JSONArray tagJsonArray = adventureFeedModel.getTagUserList();
                for (int i = 0; i < tagJsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = tagJsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An entry that can't be read as an object is still added as null and counted.
                    tagArray.add(jsonObject);
                }
                // The count and the word are joined with no space, so three tags show as
                // "3People".
                tagPeopleCountTextView.setText(tagArray.size() + "People");
            }


        } catch (UnsupportedEncodingException e) {
            DebugLog.d("utf8 conversion" + e);
        }


        // The character limit comes from the counter view's tag. With a tag of "100" and a
        // 20-character existing comment, the counter starts at 80.
        final int total = Integer.parseInt(countTextView.getTag().toString());
        int decreaseTo = total - messageEditText.getText().length();

        countTextView.setText(String.valueOf(decreaseTo));
        tagPeopleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A size of 10 or more blocks opening the search, so at most ten users can be
                // tagged this way.
                if (tagArray != null && tagArray.size() > 9) {
                    UIToastMessage.show(EditPostAdventureActivity.this, "You can tag ony 10 people!");
                } else {

                    Intent intent = new Intent(EditPostAdventureActivity.this, AdventureSearchOverlayActivity.class);
                    // TAGGING mode makes the overlay send the chosen user back over EventBus
                    // instead of opening a profile.
                    intent.putExtra("SEARCHENUM", AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.TAGGING);
                    startActivity(intent);
                }
            }
        });
        // Registering here lets onEvent receive picks from the overlay while this screen stays
        // alive; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void setEventForViews() {
        postTextView.setOnClickListener(this);
        messageEditText.addTextChangedListener(mTextEditorWatcher);
    }

    @Override
    public void onBackPressed() {
        AppUtility.hideKeyboard(this, messageEditText);
        finish();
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
        super.onDestroy();
        // Pairs with the register call in defaultConfiguration, so a destroyed screen no longer
        // receives tag events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(SystemBackButtonEvent event) {
        DebugLog.d(event.getMessage());
        // Each pick is appended with no check against existing tags, so picking the same user
        // twice counts twice.
        if (event.getMessage() != null) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event.getMessage());
                tagArray.add(jsonObject);
                tagPeopleCountTextView.setText(tagArray.size() + "People");
                DebugLog.d("tagPeopleCountTextView" + tagArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postTextView:
                postAdventureToServer(messageEditText.getText().toString());
                break;
        }
    }

    private void postAdventureToServer(String postMessage) {
        // Encoded so the server stores the same form that defaultConfiguration decodes on the next
        // edit.
        String encodedMessage = AppUtility.encodeStringWithURLEncoder(postMessage);
        AppUtility.hideKeyboard(EditPostAdventureActivity.this, messageEditText);
        RequestParams params = new RequestParams();
        params.put("requestAction", "editPost");
        params.put("uid", AppSettings.getUserId(EditPostAdventureActivity.this));
        params.put("postId", adventureFeedModel.getPostId());
        params.put("fld_postcontent", encodedMessage);
        // An empty value is still sent when no one is tagged, so the field is always present in
        // the request.
        if (tagArray != null && tagArray.size() > 0) {
            params.put("fld_tag_userIds", AppUtility.componentSepratedByCommaWithJosnData(tagArray));
        } else {
            params.put("fld_tag_userIds", "");
        }

        new RuntimeApi(this, false, "", false).postMethod("https://api.photo-app.example/service_api.php", params, POST_ADVENTURE_REQUEST_CODE, EditPostAdventureActivity.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            // Replies for other request codes are ignored.
            if (requestCode == POST_ADVENTURE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")) {
                    // The field is cleared only once the edit is saved, so a failed edit keeps its
                    // text to send again.
                    messageEditText.setText("");
                    finish();
                    // Not a real upload progress: 999 is at least 100, so the landing feed reloads
                    // as it does after a finished upload.
                    EventBus.getDefault().post(new ApiUploadCallbackEvent(999L));
                } else {
                    UIToastMessage.show(EditPostAdventureActivity.this, getResources().getString(R.string.adven_my_post_fail));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            // A reply that isn't valid JSON or lacks "requestStatus" gets the same failure toast
            // as a rejected edit.
            UIToastMessage.show(EditPostAdventureActivity.this, getResources().getString(R.string.adven_my_post_fail));
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        if (requestCode == POST_ADVENTURE_REQUEST_CODE) {
            UIToastMessage.show(EditPostAdventureActivity.this, getResources().getString(R.string.api_fail_error));
        }
    }

    // Shows the remaining characters, counted down from the limit stored in the counter's tag
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The limit is re-read from the tag on each change rather than stored.
            int total = Integer.parseInt(countTextView.getTag().toString());

            // Only a length of exactly 100 turns the counter red. With a tag of 100 this shows 0
            // in red, while 99 or 101 characters show in the normal text color.
            if (s.length() == 100) {
                int decreaseTo = total - s.length();
                countTextView.setText(String.valueOf(decreaseTo));
                countTextView.setTextColor(getResources().getColor(R.color.redColor));
            } else {
                int decreaseTo = total - s.length();
                countTextView.setText(String.valueOf(decreaseTo));

                countTextView.setTextColor(getResources().getColor(R.color.textColor));
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
