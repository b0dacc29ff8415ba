/*
 * Collects a display name and an optional profile picture during sign-up, uploads them in a step2
 * request, then fetches the user's profile and opens the landing screen. Tapping the circular
 * image starts the gallery/camera activity, and the picked picture comes back as a GalleryEvent
 * over EventBus. The stored file path from that event is then shown in the image view. The Done
 * button and the Enter key both send the name to nameProfilePictureRegisterWithApi, which
 * validates it and posts through LoginApi with this activity as the callback. A successful reply
 * triggers a second POST for UserInfo, and a Success reply to that saves the profile and login
 * flags and clears the task to the landing activity.
 */
package com.melnevan.signup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppDelegate;
import com.melnevan.R;
import com.melnevan.api.LoginApi;
import com.melnevan.gallery.GalleryAndCameraActivity;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.GalleryEvent;
import com.melnevan.utils.AppConstants;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailNameActivity extends AppCompatActivity implements ApiCallbackEventListener,
        View.OnClickListener {
    public static int USERNAME_FOTU_REQUEST_CODE = 95;
    @Bind(R.id.nameEditText)
    EditText nameEditText;
    @Bind(R.id.profileCircleImageView)
    CircleImageView profileCircleImageView;
    /**
     * Created from AppDelegate each time a picture-selected event arrives; it stays null until
     * then.
     */
    private ImageLoader imageLoader;
    @Bind(R.id.doneButton)
    ImageButton mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which looks the views up in the
        // inflated layout. The later setup steps dereference the bound fields, so they must follow
        // bind.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_name);
        ButterKnife.bind(EmailNameActivity.this);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        Typeface typeface = FontUtils.getHelveticaMedium(EmailNameActivity.this);
        nameEditText.setTypeface(typeface);
    }

    private void defaultConfiguration() {
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down submits the typed name and consumes the event. Other keys, and
                // the key-up of Enter, return false so the EditText still handles them.
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            DebugLog.d("Key listener=" + keyCode);
                            nameProfilePictureRegisterWithApi(nameEditText.getText().toString());
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });
        profileCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first, then opens the picker with the profile_pic key.
                // The chosen image is not read in an onActivityResult here; it arrives through
                // onEvent.
                AppUtility.hideKeyboard(EmailNameActivity.this, nameEditText);
                Intent galleryIntent = new Intent(EmailNameActivity.this, GalleryAndCameraActivity.class);
                galleryIntent.putExtra("GALLERY_KEY", "profile_pic");
                galleryIntent.setAction("bitchy.ACTION_PICK");
                startActivityForResult(galleryIntent, 999);
            }
        });
    }

    @Subscribe
    public void onEvent(GalleryEvent galleryEvent) {
        DebugLog.d(galleryEvent.getMessage());
        String message = galleryEvent.getMessage();
        if (message.equalsIgnoreCase("profile_pic_selected")) {
            String currentFilePath = AppSettings.getValue(AppDelegate.getInstance(),
                    "PREF_USER_PROFILE_PIC", "PREF_USER_PROFILE_PIC");

            imageLoader = AppDelegate.getInstance().initImageLoaders();
            imageLoader.displayImage("file://" + currentFilePath, profileCircleImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });

        }
    }

    private void setEventForViews() {
        mDoneButton.setOnClickListener(EmailNameActivity.this);
        // A View keeps one OnKeyListener, so this replaces the identical listener set in
        // defaultConfiguration.
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            DebugLog.d("Key listener=" + keyCode);
                            nameProfilePictureRegisterWithApi(nameEditText.getText().toString());
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });
        // Registration here is paired with unregister in onDestroy. Without the unregister, the
        // bus would keep a reference to the destroyed activity and still deliver events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the Done button is given this listener, so any other id falls through to the
        // default case.
        switch (v.getId()) {
            case R.id.doneButton:
                nameProfilePictureRegisterWithApi(nameEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    private void showDashboard() {
        Intent mainIntent = new Intent(EmailNameActivity.this, AdventureLandingActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back cannot return to the sign-up
        // screens; finish also ends this activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }


    private void nameProfilePictureRegisterWithApi(final String nameString) {
        // Length is checked on the raw text with no trimming. Empty text shows
        // register_name_blank, and 1 or 2 characters show register_name_valid. For example, "Al"
        // (length 2) is rejected, while "Ali" or three spaces are sent.
        if (nameString.length() == 0) {
            UIToastMessage.show(EmailNameActivity.this, getResources().getString(R.string.register_name_blank));
        } else {
            if (nameString.length() <= 2) {
                UIToastMessage.show(EmailNameActivity.this, getResources().getString(R.string.register_name_valid));
            } else {
                RequestParams params = new RequestParams();
                params.put("requestAction", "step2");
                params.put("fld_display_name", nameString);
                params.put("fld_userid", AppSettings.getUserId(EmailNameActivity.this));
                // fld_picture starts as an empty string so the field is present when no picture
                // path is stored; a stored path replaces it with the file.
                params.put("fld_picture", "");
                // RequestParams.put with a File throws FileNotFoundException when the file does
                // not exist. The exception ends this block, so later picture fields are not added,
                // but the request below is still sent with whatever was put so far.
                try {
                    String currentFilePath = AppSettings.getValue(EmailNameActivity.this,
                            "PREF_USER_PROFILE_PIC", "PREF_USER_PROFILE_PIC");
                    if (currentFilePath != null) {
                        File myFile = new File(currentFilePath);
                        params.put("fld_picture", myFile);
                    }
                    String thumbFilePath80 = AppSettings.getValue(EmailNameActivity.this,
                            "PREF_USER_PROFILE_PIC80", "PREF_USER_PROFILE_PIC80");
                    if (currentFilePath != null) {
                        File myFile = new File(thumbFilePath80);
                        params.put("fld_picture_thumb0", myFile);
                    }
                    String thumbFilePath500 = AppSettings.getValue(EmailNameActivity.this,
                            "PREF_USER_PROFILE_PIC500", "PREF_USER_PROFILE_PIC500");
                    if (currentFilePath != null) {
                        File myFile = new File(thumbFilePath500);
                        params.put("fld_picture_thumb1", myFile);
                    }
                } catch (FileNotFoundException e) {
                }
                DebugLog.d("RequestParams" + params.toString());
                // This activity is passed as the listener, so the reply lands in onSuccess or
                // onFailure below.
                LoginApi loginApi = new LoginApi(EmailNameActivity.this, true, "", false);
                loginApi.LoginApiWithPostMethod("https://app-backend.example/service_api.php", params, EmailNameActivity.this);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        // Only status 200 with a non-empty body is processed; any other status or an empty body
        // returns without a message. A body that is not JSON, or one with no requestStatus key,
        // throws JSONException and shows api_fail_error.
        if (statusCode == 200) {
            DebugLog.d("responseString" + responseString);
            if (responseString.length() > 0) {
                try {
                    JSONObject responseJsonObject = new JSONObject(responseString);
                    String requestStatus = responseJsonObject.getString("requestStatus");
                    // An Ok status (case-insensitive) starts the profile fetch. Otherwise the
                    // server's Error text is shown, and if Error is absent the JSONException path
                    // shows the generic message.
                    if (requestStatus.equalsIgnoreCase("Ok")) {
                        getUpdateProfileFromServer();
                    } else {
                        UIToastMessage.show(EmailNameActivity.this, responseJsonObject.getString("Error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIToastMessage.show(EmailNameActivity.this, getResources().getString(R.string.api_fail_error));
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        UIToastMessage.show(EmailNameActivity.this, getResources().getString(R.string.api_fail_error));
    }


    private void getUpdateProfileFromServer() {
        // Posts the UserInfo request directly with AsyncHttpClient instead of LoginApi. It asks
        // for JSON so the handler receives a parsed JSONObject.
        RequestParams loginParams = new RequestParams();

        loginParams.put("requestAction", "UserInfo");
        loginParams.put("uid", AppSettings.getUserId(EmailNameActivity.this));
        try {
            AsyncHttpClient client = new AsyncHttpClient();
                    /* Set Header to JSON Format */
            client.addHeader("Accept", "application/json");
            client.setTimeout(AppConstants.DEFAULT_TIMEOUT);
            client.post("https://app-backend.example/service_api.php", loginParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String requestStatus = response.getString("requestStatus");
                        // This reply is checked for Success, not the Ok used by the step2 reply.
                        // Any other value leaves the user on this screen with no message.
                        if (requestStatus.equalsIgnoreCase("Success")) {
                            JSONArray contentJsonArray = response.getJSONArray("Content");
                            // Only the first Content entry is read, and only for logging, while
                            // the whole array is stored as PREF_MY_PROFILE. An empty array throws
                            // JSONException, so nothing is saved and the dashboard is not opened.
                            JSONObject infoObject = contentJsonArray.getJSONObject(0);
                            DebugLog.d("UserId=" + infoObject.getString("UserId"));
                            AppSettings.setValue(EmailNameActivity.this, "PREF_MY_PROFILE", contentJsonArray.toString());
                            // These flags are written before showDashboard, so the next screens
                            // see registration and email login as done.
                            AppSettings.setValue(EmailNameActivity.this, "PREF_REGISTER_DONE", "true");
                            AppSettings.setValue(EmailNameActivity.this, "PREF_IS_EMAIL_LOGGED_IN", "true");
                            showDashboard();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DebugLog.d("REST Response:" + response);
                }

                // On Failure
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                      Throwable throwable) {
                    // Failure, cancel and retry only call the superclass, so no message is shown
                    // to the user.
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                }

                // On Cancelled
                @Override
                public void onCancel() {
                    super.onCancel();
                }

                // On Retry
                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }

            });
        } catch (Exception ex) {
            DebugLog.d("REST Exception : " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
