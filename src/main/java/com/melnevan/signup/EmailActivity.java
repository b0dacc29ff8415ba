/*
 * Drives email sign-in: the screen validates the typed email and password and posts a signup
 * request. The shared onSuccess callback routes each server reply by its request code. A
 * successful login stores the user id and sends the push token in the background. It then either
 * opens the name step or fetches the profile and opens the dashboard. A forgot-password dialog
 * posts a reset request through the same callback, while the profile fetch and contact sync use
 * their own HTTP handlers. Values pass between steps through AppSettings and shared preferences,
 * not through fields.
 */
package com.melnevan.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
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

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppDelegate;
import com.melnevan.R;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.utils.AppConstants;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to handle signin with email id
 */
public class EmailActivity extends AppCompatActivity implements ApiCallbackEventListener {


    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder, so these stay null
     * until that call returns.
     */
    @Bind(R.id.usernameEditText)
    EditText usernameEditText;

    @Bind(R.id.passwordEditText)
    EditText passwordEditText;

    @Bind(R.id.doneButton)
    ImageButton doneButton;

    @Bind(R.id.forgotPassTextView)
    TextView forgotPassTextView;


    /**
     * Each request passes one of these codes and onSuccess gets it back to tell replies apart, so
     * the values must stay distinct.
     */
    public static int USERNAME_FOTU_REQUEST_CODE = 95;
    public static int FORGOT_PASSWORD_REQUEST_CODE = 96;
    public static int GCM_UPDATE_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        // Binding must come before defaultConfiguration, which dereferences every bound view.
        ButterKnife.bind(this);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
    }

    private void setEventForViews() {
    }

    private void defaultConfiguration() {
        // Prefills the stored primary email, which forgotPassword later copies into its dialog.
        usernameEditText.setText(AppSettings.userPrimaryEmail(this));
        usernameEditText.setTextColor(getResources().getColor(R.color.textColor));
        passwordEditText.setTextColor(getResources().getColor(R.color.textColor));
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        usernameEditText.setTypeface(typeface);
        passwordEditText.setTypeface(typeface);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUserWithEmailOnFotuDomain();
            }
        });

        forgotPassTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    private void registerUserWithEmailOnFotuDomain() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default equals the key name and marks that no token is stored. A stored token is
        // sent as it is, while no token, or one equal to the marker ignoring case, is sent as an
        // empty fld_device_id.
        String sentToken = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        if (sentToken != null && !sentToken.equalsIgnoreCase("GCM_TOKEN_ID")) {
            sentToken = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        } else {
            sentToken = "";
        }
        String username = usernameEditText.getText().toString().trim();
        String pass = passwordEditText.getText().toString().trim();
        // Checks run in order, and the first failure shows a toast and sends nothing. A password
        // of 26 characters after trimming fails the length check, while 25 passes.
        if (username.length() == 0) {
            UIToastMessage.show(this, "Enter your email address");
        } else if (!AppUtility.isValidEmail(username)) {
            UIToastMessage.show(this, "Enter valid email address");
        } else if (pass.length() == 0) {
            UIToastMessage.show(this, "Enter yor password");
        } else if (pass.length() > 25) {
            UIToastMessage.show(this, "Enter valid password");
        } else {
            RequestParams params = new RequestParams();
            params.put("requestAction", "signupEmail");
            params.put("fld_socialType", "WB");
            params.put("fld_email", username);
            params.put("fld_password", pass);
            params.put("fld_deviceFlag", "0");
            params.put("fld_country", "INDIA");
            params.put("fld_device_id", sentToken);
            params.put("fld_device_type", "A");

            // The reply comes back through this activity's onSuccess with
            // USERNAME_FOTU_REQUEST_CODE.
            final RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
            runtimeApi.postMethod("https://backend.example/api.php", params, USERNAME_FOTU_REQUEST_CODE, EmailActivity.this);
            DebugLog.d("RequestParams signupEmail for " + username);
            // Saved as soon as the request is sent, before its outcome is known, so it is kept
            // even when the login is refused.
            AppSettings.setValue(this, "PREF_LOGGED_IN_EMAIL", username);
        }
    }

    private void forgotPassword() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog input is capped at 50 characters and starts with whatever is in the email
        // field.
        final EditText userEmailId = new EditText(getApplicationContext());
        int maxLength = 50;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        userEmailId.setBackgroundColor(Color.TRANSPARENT);
        userEmailId.setSingleLine(true);
        userEmailId.setFilters(fArray);
        userEmailId.setTextColor(Color.BLACK);
        userEmailId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        userEmailId.setHint("Please enter registered email id");
        userEmailId.setPadding(15, 20, 10, 5);
        userEmailId.setText(usernameEditText.getText().toString());
        alert.setView(userEmailId);

        // The positive slot carries the Cancel label and only closes the dialog; Submit sits in
        // the negative slot.
        alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setNegativeButton("Submit", new DialogInterface.OnClickListener() {
            // An AlertDialog button closes the dialog after its click. An invalid email therefore
            // shows a toast, and the user must reopen the dialog to retry.
            public void onClick(DialogInterface dialog, int whichButton) {
                String username = userEmailId.getText().toString().trim();
                if (username.length() == 0) {
                    UIToastMessage.show(EmailActivity.this, "Enter your email address");
                } else if (!AppUtility.isValidEmail(username)) {
                    UIToastMessage.show(EmailActivity.this, "Enter valid email address");
                } else {
                    validateForgotPassword(username);
                }
            }
        });

        alert.show();
    }

    /**
     * Sends only the email; the reply is handled by onSuccess under FORGOT_PASSWORD_REQUEST_CODE.
     */
    private void validateForgotPassword(String value) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "forgotPassword");
        params.put("fld_email", value);
        final RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, FORGOT_PASSWORD_REQUEST_CODE, EmailActivity.this);
        DebugLog.d("RequestParams" + params.toString());
    }


    /**
     * Sends the push token, with the same empty-string fallback as signup, for the user id already
     * stored in AppSettings. It is therefore only useful after PREF_USER_ID is set. onSuccess has
     * no branch for GCM_UPDATE_REQUEST_CODE, so the reply is only logged.
     */
    private void backgroundGCMUpdate() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String sentToken = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        if (sentToken != null && !sentToken.equalsIgnoreCase("GCM_TOKEN_ID")) {
            sentToken = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        } else {
            sentToken = "";
        }
        RequestParams params = new RequestParams();
        params.put("requestAction", "editGCMToken");
        params.put("uid", AppSettings.getUserId(this));
        params.put("fld_device_id", sentToken);
        final RuntimeApi runtimeApi = new RuntimeApi(this, false, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, GCM_UPDATE_REQUEST_CODE, EmailActivity.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        DebugLog.d("responseString" + responseString.toString());
        // Replies with any other status code are dropped. The two request-code checks below are
        // independent ifs, and a GCM update reply matches neither.
        if (statusCode == 200) {

            if (USERNAME_FOTU_REQUEST_CODE == requestCode) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    // The stored profile picture is cleared for every parsed signup reply, before
                    // its status is read.
                    AppSettings.setValue(AppDelegate.getInstance(), "PREF_USER_PROFILE_PIC", "");
                    // Statuses are compared ignoring case. Both success spellings store the user
                    // id, set the email-login flag and start the token update before choosing the
                    // next screen.
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")) {
                        JSONObject jsonObjectContentNew = jsonObject.getJSONObject("Content");
                        AppSettings.setValue(EmailActivity.this, "PREF_USER_ID", jsonObjectContentNew.getString("newUserId"));
                        AppSettings.setValue(EmailActivity.this, "PREF_IS_EMAIL_LOGGED_IN", "true");
                        backgroundGCMUpdate();
                        // Here a null or absent steps_status counts as unfinished and opens
                        // EmailNameActivity. Only HOME leads to the profile fetch and then the
                        // dashboard.
                        if (jsonObjectContentNew.isNull("steps_status") || !jsonObjectContentNew.getString("steps_status").equalsIgnoreCase("HOME")) {
                            Intent emailNameIntent = new Intent(EmailActivity.this, EmailNameActivity.class);
                            startActivity(emailNameIntent);
                            finish();
                        } else {
                            getUpdateProfileFromServer();
                        }
                    } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObjectContentNew = jsonObject.getJSONObject("Content");
                        AppSettings.setValue(EmailActivity.this, "PREF_USER_ID", jsonObjectContentNew.getString("newUserId"));
                        AppSettings.setValue(EmailActivity.this, "PREF_IS_EMAIL_LOGGED_IN", "true");
                        backgroundGCMUpdate();
                        // Unlike the branch above, getString throws when steps_status is absent.
                        // The catch below then logs it and no screen opens, though the user id and
                        // login flag are already saved.
                        if (jsonObjectContentNew.getString("steps_status").equalsIgnoreCase("HOME")) {
                            getUpdateProfileFromServer();
                        } else {
                            Intent emailNameIntent = new Intent(EmailActivity.this, EmailNameActivity.class);
                            startActivity(emailNameIntent);
                            finish();
                        }
                    } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("InvalidPassword")) {
                        UIToastMessage.show(EmailActivity.this, "Please enter valid password");
                    }
                } catch (JSONException e) {
                    // A parse failure or a missing required key is only logged, and the user stays
                    // on this screen with no message.
                    e.printStackTrace();
                }
            }
            if (FORGOT_PASSWORD_REQUEST_CODE == requestCode) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    // Success and InvalidPassword show the same mail-sent toast; Failed shows the
                    // server's Error text.
                    if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                        UIToastMessage.show(this, "We have send a mail on your registered email id. Please check");
                    } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("InvalidPassword")) {
                        UIToastMessage.show(this, "We have send a mail on your registered email id. Please check");
                    } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("Failed")) {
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

    }

    /**
     * Uses its own AsyncHttpClient rather than RuntimeApi, so the reply goes to the handler below
     * and not to onSuccess. The try only covers building and sending the request; the reply
     * arrives later in the callbacks.
     */
    private void getUpdateProfileFromServer() {

        RequestParams params = new RequestParams();
        params.put("requestAction", "UserInfo");
        params.put("uid", AppSettings.getUserId(this));
        try {
            // Each call builds a fresh client with a JSON Accept header and the shared default
            // timeout.
            AsyncHttpClient myClient = new AsyncHttpClient();
            myClient.addHeader("Accept", "application/json");
            myClient.setTimeout(AppConstants.DEFAULT_TIMEOUT);
            myClient.post("https://backend.example/api.php", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Only a Success reply moves on. The Content array must hold at least one
                        // object; otherwise getJSONObject(0) throws and the catch leaves the user
                        // on this screen.
                        if (response.getString("requestStatus").equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = response.getJSONArray("Content");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            DebugLog.d("UserId=" + jsonObject.getString("UserId"));
                            // The whole array is stored as JSON text, not just its first element.
                            AppSettings.setValue(EmailActivity.this, "PREF_MY_PROFILE", jsonArray.toString());
                            AppSettings.setValue(EmailActivity.this, "PREF_REGISTER_DONE", "true");
                            // The contact sync is only started, and the dashboard opens without
                            // waiting for it.
                            syncUserContactAddressBookToFotuApp();
                            showDashboard();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logged after the try, for every reply that reaches this callback, whatever
                    // its status.
                    DebugLog.d("REST Response:" + response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
            DebugLog.d("REST Exception : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void showDashboard() {
        Intent intent = new Intent(this, AdventureLandingActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the dashboard, so Back
        // cannot return to the sign-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // add flag to clear the entire activity which is running.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void syncUserContactAddressBookToFotuApp() {
        // As with the push token, the default equals the key name and marks that no contact list
        // is stored; in that case nothing is sent.
        String mobileCommaString = AppSettings.getValue(this, "PREF_USER_CONTACT_BOOK", "PREF_USER_CONTACT_BOOK");
        if (mobileCommaString != null && !mobileCommaString.equalsIgnoreCase("PREF_USER_CONTACT_BOOK")) {
            RequestParams params = new RequestParams();
            params.put("requestAction", "addMobilecontact");
            params.put("uid", AppSettings.getUserId(this));
            // The stored comma-separated string is sent unchanged in one field, and the reply is
            // only logged.
            params.put("mobileArr", mobileCommaString);

            try {
                AsyncHttpClient myClient = new AsyncHttpClient();
                myClient.addHeader("Accept", "application/json");
                myClient.setTimeout(AppConstants.DEFAULT_TIMEOUT);
                myClient.post("https://backend.example/api.php", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.d("REST Response:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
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
                DebugLog.d("REST Exception : " + ex.getMessage());
                ex.printStackTrace();
            }
        }

    }
}
