package com.melnevan.changepassword;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password of an email sign-in: the old password, the new one and the new one
 * repeated.
 */
public class ChangePasswordActivity extends AppCompatActivity implements ApiCallbackEventListener {

    @Bind(R.id.oldPasswordEditText)
    EditText oldPasswordEditText;
    @Bind(R.id.newPasswordEditText)
    EditText newPasswordEditText;
    @Bind(R.id.repeatPasswordEditText)
    EditText repeatPasswordEditText;
    @Bind(R.id.doneButton)
    ImageButton doneButton;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;

    /**
     * The callbacks match on this code and ignore answers that carry any other.
     */
    public static int CHANGE_PASSWORD_REQUEST_CODE = 95;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding comes first, because initializeViews and defaultConfiguration use the bound
        // fields.
        ButterKnife.bind(this);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));
    }

    private void defaultConfiguration() {
        Typeface typeface = FontUtils.getHelveticaMedium(this);
        actionBarTitle.setTypeface(typeface);
        oldPasswordEditText.setTypeface(typeface);
        newPasswordEditText.setTypeface(typeface);
        repeatPasswordEditText.setTypeface(typeface);
        oldPasswordEditText.setTextColor(getResources().getColor(R.color.textColor));
        newPasswordEditText.setTextColor(getResources().getColor(R.color.textColor));
        repeatPasswordEditText.setTextColor(getResources().getColor(R.color.textColor));

        ImageButton backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the screen closes.
                AppUtility.hideKeyboard(ChangePasswordActivity.this, oldPasswordEditText);
                finish();
            }
        });
    }

    private void setEventForViews() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordOnServer();
            }
        });
    }

    /**
     * Checks the three fields the way the email sign-in does, then sends the change.
     */
    private void changePasswordOnServer() {
        // All three fields are trimmed, so surrounding spaces are never part of a password and a
        // blank field counts as empty.
        String oldPass = oldPasswordEditText.getText().toString().trim();
        String newPass = newPasswordEditText.getText().toString().trim();
        String repeatPass = repeatPasswordEditText.getText().toString().trim();
        // Checks run in order and only the first failure is shown. Lengths 1 to 25 pass, e.g. 26
        // characters are rejected.
        if (oldPass.length() == 0) {
            UIToastMessage.show(this, "Enter your old password");
        } else if (oldPass.length() > 25) {
            UIToastMessage.show(this, "Enter valid old password");
        } else if (newPass.length() == 0) {
            UIToastMessage.show(this, "Enter your new password");
        } else if (newPass.length() > 25) {
            UIToastMessage.show(this, "Enter valid new password");
        } else if (!newPass.equals(repeatPass)) {
            UIToastMessage.show(this, "New password and repeated password do not match");
        } else {
            RequestParams params = new RequestParams();
            params.put("requestAction", "changePassword");
            params.put("uid", AppSettings.getUserId(this));
            params.put("fld_old_password", oldPass);
            params.put("fld_new_password", newPass);

            RuntimeApi runtimeApi = new RuntimeApi(this, true, "", false);
            runtimeApi.postMethod("https://backend.example/api.php", params, CHANGE_PASSWORD_REQUEST_CODE, this);
            // Only the user id is logged; the password fields are kept out of the log line.
            DebugLog.d("RequestParams changePassword for " + AppSettings.getUserId(this));
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        DebugLog.d("responseString" + responseString);
        // Only an HTTP 200 answer is parsed. requestStatus then decides, and the message comes
        // from Content or Error.
        if (statusCode == 200 && CHANGE_PASSWORD_REQUEST_CODE == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    UIToastMessage.show(this, jsonObject.getString("Content"));
                    AppUtility.hideKeyboard(this, oldPasswordEditText);
                    finish();
                } else {
                    // A non-Success answer without Error makes getString throw, and nothing is
                    // shown.
                    UIToastMessage.show(this, jsonObject.getString("Error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // A failed request gets the generic error message.
        if (CHANGE_PASSWORD_REQUEST_CODE == requestCode) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }
}
