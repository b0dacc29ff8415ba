/*
 * Screen where the user sets a unique username. It prefills the field from the cached profile
 * JSON, shows the edit button only while there is text, and posts the normalized name to the auth
 * API. Both requests share one callback, onSuccess, which tells them apart by request code. A
 * successful username change triggers a second request for fresh user info. When that returns, the
 * cached profile is replaced, an update_username event is posted on the default EventBus, and the
 * screen closes.
 */
package com.melnevan.username;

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
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.models.profile.UserInfoModel;
import com.melnevan.utils.AppConstants;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends AppCompatActivity implements ApiCallbackEventListener {

    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.editImageButton)
    ImageButton editImageButton;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    /**
     * Request codes are passed to postMethod and compared in onSuccess to route each response.
     * They must stay distinct, or one response would run both branches there.
     */
    public static int USERNAME_FOTU_REQUEST_CODE = 95;
    public static int GET_REQUEST_CODE = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        // Binding must come after setContentView and before the helpers below, since they
        // dereference the bound fields, which are null until this call.
        ButterKnife.bind(this);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    /**
     * <h2>initializeViews</h2>
     * <p>
     * This method used to initialize all the views of the class.
     */
    private void initializeViews() {
         /*Set Action Bar Title color*/
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
    }

    private void setEventForViews() {

        String myProfile = AppSettings.getValue(this, "PREF_MY_PROFILE", "PREF_MY_PROFILE");
        // Parsing is skipped when the stored value is null or equals the same literal passed as
        // the default, so only actual cached JSON reaches the parser.
        if (myProfile != null && !myProfile.equalsIgnoreCase("PREF_MY_PROFILE")) {
            try {
                JSONArray jsonArray = new JSONArray(myProfile);
                // The profile is cached as an array whose first object holds the user info. An
                // empty array makes getJSONObject throw; the catch below absorbs it and leaves the
                // field empty.
                JSONObject infoJsonObject = jsonArray.getJSONObject(0);

                UserInfoModel userInfoModel = new UserInfoModel(infoJsonObject);

                if (userInfoModel.getUserName() != null) {
                    editText.setText(userInfoModel.getUserName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUniqueUserNameOnFotuDomain();
            }
        });

        editText.setTextColor(getResources().getColor(R.color.textColor));
        // The watcher is added after the prefill above, so setting the cached name does not run
        // onTextChanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the edit button for any non-empty text and hides it, keeping its layout
                // space, when cleared. Whitespace-only text still counts as non-empty here.
                if (s.length() > 0) {
                    editImageButton.setVisibility(View.VISIBLE);
                } else {
                    editImageButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The method used to set up the back button
     * which closes the screen.
     */
    private void defaultConfiguration() {

        ImageButton backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The method validates the entered username and
     * posts it to the webservice.
     */
    private void setUniqueUserNameOnFotuDomain() {

        // Normalizes before validating: " John Doe " becomes "johndoe" (7 chars, sent), while "A
        // b" becomes "ab" (2 chars) and only shows the toast.
        String username = editText.getText().toString().trim().toLowerCase().replace(" ", "");
        if (username.length() < 3) {
            UIToastMessage.show(this, "Your username should be at least 3 character long");
        } else {
            RequestParams params = new RequestParams();
            params.put("requestAction", "setUsername");
            params.put("uid", AppSettings.getUserId(this));
            params.put("fld_username", username.replace(" ", ""));

            RuntimeApi api = new RuntimeApi(this, true, "", false);
            // The reply arrives in onSuccess or onFailure tagged with USERNAME_FOTU_REQUEST_CODE,
            // where an Ok status chains into getUpdateProfileFromServer.
            api.postMethod(AppConstants.AUTH_API, params, USERNAME_FOTU_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + params.toString());
        }
    }

    /**
     * The method requests the current user info
     * from the webservice.
     */
    private void getUpdateProfileFromServer() {

        RequestParams params = new RequestParams();
        params.put("requestAction", "UserInfo");
        params.put("uid", AppSettings.getUserId(this));
        RuntimeApi api = new RuntimeApi(this, true, "", false);
        // Tagged with GET_REQUEST_CODE so onSuccess stores the returned profile instead of
        // treating it as the username reply.
        api.postMethod(AppConstants.AUTH_API, params, GET_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {

        DebugLog.d("responseString" + responseString.toString());

        // Responses with any status code other than 200 are ignored without feedback.
        if (statusCode == 200) {

            if (USERNAME_FOTU_REQUEST_CODE == requestCode) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    // The username reply signals success with Ok, while the user info reply uses
                    // Success. Any status other than these and Fail does nothing.
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")) {
                        getUpdateProfileFromServer();
                    }
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Fail")) {
                        UIToastMessage.show(this, jsonObject.getString("Error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (GET_REQUEST_CODE == requestCode) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {

                        // Overwrites the cached profile with the Content array, using the same key
                        // and format that setEventForViews reads, before notifying listeners and
                        // closing.
                        AppSettings.setValue(this, "PREF_MY_PROFILE", jsonObject.getJSONArray("Content").toString());
                        EventBus.getDefault().post(new SystemBackButtonEvent("update_username"));
                        finish();
                    }
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Fail")) {
                        UIToastMessage.show(this, jsonObject.getString("Error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Failures for either request show one generic message, and the screen stays open so the
        // user can retry.
        UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
    }
}
