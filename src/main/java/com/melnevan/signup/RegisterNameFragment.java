/*
 * Collects a display name on a signup screen, sends it with saved profile picture files in a step2
 * request, then fetches the user's profile and opens the landing screen. The Done button or the
 * Enter key calls nameProfilePictureRegisterWithApi, whose reply returns through onSuccess or
 * onFailure. An Ok reply leads to getUpdateProfileFromServer, and that call's Success reply leads
 * to showDashboard. State is shared through AppSettings: picture paths are read from it, and the
 * profile and a register-done flag are written to it. EventBus delivers back-button and gallery
 * events from registration in setEventForViews until onDestroy, and newInstance hands out one
 * cached fragment.
 */
package com.melnevan.signup;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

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
import com.melnevan.listener.RegisterFragmentChangeListener;
import com.melnevan.listener.SystemBackButtonEvent;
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

public class RegisterNameFragment extends Fragment
        implements View.OnClickListener, ApiCallbackEventListener {
    private CircleImageView profileCircleImageView;
    private EditText nameEditText;
    private ViewGroup mContainerView;
    private ImageButton mDoneButton;
    /**
     * Cached instance handed out by newInstance; onDestroyView and onDestroy both set it back to
     * null, so the next newInstance after either one builds a fresh fragment.
     */
    static RegisterNameFragment mFragment;

    private String userName;
    ImageLoader imageLoader;


    /**
     * Returns the cached fragment while one exists, so repeated calls before its view is destroyed
     * give back the same object rather than a new one.
     */
    public static RegisterNameFragment newInstance() {
        if (mFragment == null) {
            mFragment = new RegisterNameFragment();
        }
        return mFragment;
    }

    public RegisterNameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself; initializeViews runs first because the other two setup steps use the
        // views it finds.
        mContainerView = (ViewGroup) inflater.inflate(
                R.layout.fragment_reg_name, container, false);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
        return mContainerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragment = null;
        // Pairs with the register call in setEventForViews, which registers once per fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initializeViews() {
        profileCircleImageView = (CircleImageView) mContainerView.findViewById(R.id.profileCircleImageView);
        nameEditText = (EditText) mContainerView.findViewById(R.id.nameEditText);
        mDoneButton = (ImageButton) mContainerView.findViewById(R.id.doneButton);
        // The medium Helvetica face is applied to the name field only; the picture and Done button
        // keep their layout styling.
        Typeface typeface = FontUtils
                .getHelveticaMedium(getActivity());
        nameEditText.setTypeface(typeface);
    }


    private void defaultConfiguration() {
        // The keyboard is raised as soon as the view is built, so the user can type the name at
        // once.
        AppUtility.showKeyboard(getActivity(), nameEditText);
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        DebugLog.d("Key listener=" + keyCode);
                        AppUtility.showKeyboard(getActivity(), nameEditText);
                        nameProfilePictureRegisterWithApi(nameEditText
                                .getText().toString());
                        userName = nameEditText
                                .getText().toString();

                        return true;
                    }
                }
                return false;
            }
        });

        // Tapping the round picture hides the keyboard first, so it does not sit over the picker
        // screen that opens next.
        profileCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtility.hideKeyboard(getActivity(), nameEditText);
                Intent galleryIntent = new Intent(getActivity(), GalleryAndCameraActivity.class);
                galleryIntent.putExtra("GALLERY_KEY", "profile_pic");
                galleryIntent.setAction("bitchy.ACTION_PICK");
                // Started from the activity, so the pick result goes to the activity's
                // onActivityResult, not this fragment's; the fragment learns of a chosen picture
                // through the GalleryEvent handler below.
                getActivity().startActivityForResult(galleryIntent, 999);
            }
        });
    }

    /**
     * Delivered by EventBus while this fragment is registered; it brings the keyboard back after a
     * system back press.
     */
    @Subscribe
    public void onEvent(SystemBackButtonEvent backButtonEvent) {
        DebugLog.d(backButtonEvent.getMessage());
        AppUtility.showKeyboard(getActivity(), nameEditText);
    }

    @Subscribe
    public void onEvent(GalleryEvent galleryEvent) {
        DebugLog.d(galleryEvent.getMessage());
        // Only the profile_pic_selected message, compared ignoring case, loads a picture; any
        // other gallery message is just logged.
        if (galleryEvent.getMessage().equalsIgnoreCase("profile_pic_selected")) {
            // Reads the same PREF_USER_PROFILE_PIC setting that the upload later sends as
            // fld_picture, so the preview shows the file that will be uploaded.
            String path = AppSettings.getValue(AppDelegate.getInstance(),
                    "PREF_USER_PROFILE_PIC",
                    "PREF_USER_PROFILE_PIC");
            imageLoader = AppDelegate.getInstance().initImageLoaders();
            imageLoader.displayImage(
                    "file://"
                            + path,
                    profileCircleImageView, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

        }
    }


    /**
     * Called last in onCreateView, after initializeViews has found the Done button and name field
     * used here.
     */
    private void setEventForViews() {
        mDoneButton.setOnClickListener(this);
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter press submits, so one press sends one request
                // rather than two; returning true keeps the Enter out of the text field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        DebugLog.d("Key listener=" + keyCode);
                        nameProfilePictureRegisterWithApi(nameEditText
                                .getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
        // A view made again for the same fragment must not register it twice: EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only the Done button has this fragment as its click listener, so any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneButton:
                nameProfilePictureRegisterWithApi(nameEditText
                        .getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts the landing screen as the root of a fresh task, so
     * back navigation no longer returns to the signup screens.
     */
    private void showDashboard() {
        Intent dashboardIntent = new Intent(getActivity(),
                AdventureLandingActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboardIntent);
        AppUtility.hideKeyboard(getActivity(), nameEditText);
        ((RegisterFragmentChangeListener) getActivity()).onFragmentChangeListener(3);
        getActivity().finish();
    }



    // ================= Name and profile picture upload api handling =======================

    private void nameProfilePictureRegisterWithApi(String name) {
        // Length 0 gets the blank-name message and lengths 1 and 2 the too-short message, so "Al"
        // is rejected and "Ali" is sent. The text is not trimmed, so spaces count toward the
        // length.
        boolean valid = true;

        if (name.length() == 0) {
            valid = false;
            UIToastMessage.show(getActivity(), getResources().getString(R.string.register_name_blank));
        } else if (name.length() <= 2) {
            valid = false;
            UIToastMessage.show(getActivity(), getResources().getString(R.string.register_name_valid));
        }
        if (valid) {
            AppUtility.hideKeyboard(getActivity(), nameEditText);
            // The request carries the step2 action, the typed name and the saved user id, plus
            // three picture fields. Each picture field is either a File from its saved path or an
            // empty string when the setting gives null.
            RequestParams requestParams = new RequestParams();
            requestParams.put("requestAction", "step2");
            requestParams.put("fld_display_name", name);
            requestParams.put("fld_userid",
                    AppSettings.getUserId(getActivity()));
            // Putting a File throws FileNotFoundException when the file is missing; the catch then
            // skips every picture field not yet added, and the request is still sent with the
            // rest.
            try {
                String profilePicPath = AppSettings.getValue(getActivity(),
                        "PREF_USER_PROFILE_PIC",
                        "PREF_USER_PROFILE_PIC");
                if (profilePicPath != null) {
                    File myFile = new File(profilePicPath);
                    requestParams.put("fld_picture", myFile);
                } else {
                    requestParams.put("fld_picture", "");
                }
                String profilePic80Path = AppSettings.getValue(getActivity(),
                        "PREF_USER_PROFILE_PIC80",
                        "PREF_USER_PROFILE_PIC80");
                if (profilePic80Path != null) {
                    File myFile1 = new File(profilePic80Path);
                    requestParams.put("fld_picture_thumb0", myFile1);
                } else {
                    requestParams.put("fld_picture_thumb0", "");
                }

                String profilePic500Path = AppSettings.getValue(getActivity(),
                        "PREF_USER_PROFILE_PIC500",
                        "PREF_USER_PROFILE_PIC500");
                if (profilePic500Path != null) {
                    File myFile2 = new File(profilePic500Path);

                    requestParams.put("fld_picture_thumb1", myFile2);
                } else {
                    requestParams.put("fld_picture_thumb1", "");
                }
            } catch (FileNotFoundException e) {

            }
            DebugLog.d("RequestParams" + requestParams.toString());

            LoginApi loginApi = new LoginApi(getActivity(), true,
                    "", false);
            // This fragment is passed as the callback, so the reply comes back through its
            // onSuccess or onFailure below.
            loginApi.LoginApiWithPostMethod("https://api.service.example/app_api.php",
                    requestParams, RegisterNameFragment.this);
        }

    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        String result = "";
        // Written on every success callback, before the status code or the body is looked at.
        AppSettings.setValue(getActivity(), "PREF_IS_EMAIL_LOGGED_IN","false");
        // A non-200 status or an empty body shows no message and leaves the user on this screen.
        if (statusCode == 200) {
            DebugLog.d("responseString" + responseString);
            // A body that is not JSON or has no requestStatus is logged and shown as a failure,
            // leaving the user on this screen.
            if (responseString.length() > 0) {
                try {
                    JSONObject userObject = new JSONObject(responseString);
                    result = userObject.getString("requestStatus");
                    // Ok, ignoring case, moves on to fetching the profile. Any other status shows
                    // the server's Error text; if that field is missing, getString throws and the
                    // generic failure toast below is shown.
                    if (result.equalsIgnoreCase("Ok")) {
                        getUpdateProfileFromServer();
                    } else {
                        UIToastMessage.show(getActivity(), userObject.getString("Error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIToastMessage.show(getActivity(), getResources().getString(R.string.api_fail_error));
                }

            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Any transport or server failure gets the same generic message, whatever the status code
        // or error body.
        UIToastMessage.show(getActivity(), getResources().getString(R.string.api_fail_error));
    }


    /**
     * Second request, made only after step2 answers Ok: it asks for UserInfo for the saved user id
     * and, on success, stores the profile and opens the landing screen.
     */
    private void getUpdateProfileFromServer() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "UserInfo");
        requestParams.put("uid", AppSettings.getUserId(getActivity()));
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Accept", "application/json");
            client.setTimeout(AppConstants.DEFAULT_TIMEOUT);

            client.post("https://api.service.example/app_api.php",
                    requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // This endpoint reports success with Success, not the Ok used by
                                // the step2 reply; any other value stores nothing and stays on
                                // this screen.
                                if (response.getString("requestStatus")
                                        .equalsIgnoreCase("Success")) {
                                    // Only the first Content entry is read, and only for logging;
                                    // the whole array is what gets stored. An empty array makes
                                    // getJSONObject(0) throw, so nothing is stored and the screen
                                    // does not change.
                                    JSONArray contentJsonArray = response.getJSONArray("Content");
                                    JSONObject contentJsonObject = contentJsonArray.getJSONObject(0);
                                    DebugLog.d("UserId=" + contentJsonObject.getString("UserId"));
                                    // Stored through the application, since the user may have
                                    // left this screen while the profile was on its way.
                                    AppSettings.setValue(AppDelegate.getInstance(),
                                            "PREF_MY_PROFILE",
                                            contentJsonArray.toString());
                                    AppSettings.setValue(AppDelegate.getInstance(),
                                            "PREF_REGISTER_DONE",
                                            "true");
                                    // Runs after PREF_REGISTER_DONE is saved, because
                                    // showDashboard finishes this activity; a screen already
                                    // left opens nothing.
                                    if (getActivity() != null) {
                                        showDashboard();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DebugLog.d("REST Response:" + response);
                        }

                        // Failure, cancel and retry only defer to the library, so the user gets no
                        // message and stays on this screen.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onRetry(int retryNo) {
                            super.onRetry(retryNo);
                        }
                    });
        } catch (Exception ex) {
            // Catches errors raised while building or sending the request; problems with the
            // response itself arrive in the handler methods above.
            DebugLog.d("REST Exception : " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
