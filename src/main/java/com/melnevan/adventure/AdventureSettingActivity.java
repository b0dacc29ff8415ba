/*
 * Shows a settings screen for the user's adventure profile and routes each row tap to another
 * screen, an external intent, a dialog or a server request. After ButterKnife binds the views,
 * defaultConfiguration styles them and fills the username from the profile JSON cached under
 * PREF_MY_PROFILE. setEventForViews then wires the rows, registers with EventBus and requests
 * fresh profile data. Requests go through RuntimeApi with a request code, and their results return
 * through onSuccess or onFailure. A settings update that succeeds triggers a profile refetch, and
 * a fetched profile replaces the cached one. The notification dialog keeps the chosen flags in
 * notiArray until OK sends them as one comma-joined string.
 */
package com.melnevan.adventure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIAlertView;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.LoginActivity;
import com.melnevan.MyProfileActivity;
import com.melnevan.R;
import com.melnevan.api.RuntimeApi;
import com.melnevan.changepassword.ChangePasswordActivity;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.models.profile.UserInfoModel;
import com.melnevan.username.UserNameActivity;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the settings rows and as the callback for every RuntimeApi
 * request it starts, so both interfaces' methods must tell their cases apart by view id or by
 * request code.
 */
public class AdventureSettingActivity extends AppCompatActivity implements View.OnClickListener, ApiCallbackEventListener {

    @Bind(R.id.followLinearLayout)
    LinearLayout followLinearLayout;
    @Bind(R.id.notificationLinearLayout)
    LinearLayout notificationLinearLayout;
    @Bind(R.id.usernameLinearLayout)
    LinearLayout usernameLinearLayout;
    @Bind(R.id.rateLinearLayout)
    LinearLayout rateLinearLayout;
    @Bind(R.id.shareLinearLayout)
    LinearLayout shareLinearLayout;
    @Bind(R.id.changePassLinearLayout)
    LinearLayout changePassLinearLayout;
    @Bind(R.id.feedbackLinearLayout)
    LinearLayout feedbackLinearLayout;
    @Bind(R.id.aboutLinearLayout)
    LinearLayout aboutLinearLayout;
    @Bind(R.id.logoutLinearLayout)
    LinearLayout logoutLinearLayout;
    @Bind(R.id.actionBarTitle)
    TextView actionBarTitle;
    @Bind(R.id.headingTextView)
    TextView headingTextView;
    @Bind(R.id.usernameTextView)
    TextView usernameTextView;
    @Bind(R.id.subHeadingTextView22)
    TextView subHeadingTextView22;
    @Bind(R.id.headingTextView2)
    TextView headingTextView2;
    @Bind(R.id.subHeadingTextView2)
    TextView subHeadingTextView2;
    @Bind(R.id.ratetHeadingTextView)
    TextView ratetHeadingTextView;
    @Bind(R.id.shareHeadingTextView)
    TextView shareHeadingTextView;
    @Bind(R.id.changePassHeadingTextView)
    TextView changePassHeadingTextView;
    @Bind(R.id.feedbackHeadingTextView)
    TextView feedbackHeadingTextView;
    @Bind(R.id.aboutHeadingTextView)
    TextView aboutHeadingTextView;
    @Bind(R.id.logoutHeadingTextView)
    TextView logoutHeadingTextView;
    /**
     * Set to PUBLIC or TRUSTED_COTNACTS by the radio-button branches of onClick; it starts empty.
     */
    private String follow = "";
    @Bind(R.id.changePassLineView)
    View changePassLineView;
    @Bind(R.id.backImageButton)
    ImageButton backImageButton;
    /**
     * Distinct codes are passed with each RuntimeApi call so that onSuccess and onFailure can tell
     * which request a response belongs to. A new request type needs its own value here and a
     * branch in both callbacks.
     */
    private static final int USER_INFO_REQUEST_CODE = 100;
    private static final int UPDATE_SETTING_REQUEST_CODE = 101;
    private static final int UPDATE_NOTI_SETTING_REQUEST_CODE = 102;
    private static final int SEND_FEEDBACK_REQUEST_CODE = 103;

    /**
     * Checkboxes of the notification dialog. They are reassigned each time showNotificationDialog
     * builds a new dialog and stay null until that dialog has been opened once.
     */
    private CheckBox followersCheckbox;
    private CheckBox commnetCheckbox;
    private CheckBox winkCheckbox;
    /**
     * Notification flags selected in the open dialog. The list is filled from the cached profile
     * and then kept in step by the checkbox listeners. It is cleared when the dialog opens and
     * again after OK builds the string to send.
     */
    private List<String> notiArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before binding, and binding must happen before
        // configuration and listener setup, because both of those use the bound fields.
        super.onCreate(savedInstanceState);
        // Initialize view
        setContentView(R.layout.activity_adventure_setting);

        //Initialization
        initializeViews();

        //Configuration
        defaultConfiguration();

        //Adding Event on views
        setEventForViews();
    }

    private void initializeViews() {
        // Fills every @Bind field from the content view that was just set. A view that is missing
        // or of the wrong type in the layout throws here.
        ButterKnife.bind(this);
    }

    /**
     * Applies the medium typeface from FontUtils to the row labels and colours the action bar
     * title. It also wires the back button, decides whether the change-password row shows, and
     * fills the username from the cached profile.
     */
    private void defaultConfiguration() {
        Typeface fontHelvetica = FontUtils.getHelveticaMedium(this);
        headingTextView.setTypeface(fontHelvetica);
        usernameTextView.setTypeface(fontHelvetica);
        subHeadingTextView22.setTypeface(fontHelvetica);
        headingTextView2.setTypeface(fontHelvetica);
        subHeadingTextView2.setTypeface(fontHelvetica);
        ratetHeadingTextView.setTypeface(fontHelvetica);
        shareHeadingTextView.setTypeface(fontHelvetica);
        changePassHeadingTextView.setTypeface(fontHelvetica);
        feedbackHeadingTextView.setTypeface(fontHelvetica);
        aboutHeadingTextView.setTypeface(fontHelvetica);
        logoutHeadingTextView.setTypeface(fontHelvetica);
        actionBarTitle.setTextColor(getResources().getColor(R.color.white));

        // onClick listener event for back button
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whatever started it.
                finish();
            }
        });
        //Show change password view according to user logeed status
        String isEmailLoggedIn = AppSettings.getValue(AdventureSettingActivity.this, "PREF_IS_EMAIL_LOGGED_IN", "PREF_IS_EMAIL_LOGGED_IN");
        // The row and its divider are hidden only when the stored value equals "false", ignoring
        // case. Any other value keeps them visible, including the key name passed as the fallback.
        // For example, "FALSE" hides them and "true" shows them.
        if (isEmailLoggedIn.equalsIgnoreCase("false") && !isEmailLoggedIn.equalsIgnoreCase("PREF_IS_EMAIL_LOGGED_IN")) {
            changePassLinearLayout.setVisibility(View.GONE);
            changePassLineView.setVisibility(View.GONE);
        } else {
            changePassLinearLayout.setVisibility(View.VISIBLE);
            changePassLineView.setVisibility(View.VISIBLE);
        }
        // The key name doubles as the fallback, so a result equal to it is read as no cached
        // profile, and the label keeps its layout text.
        String profileData = AppSettings.getValue(AdventureSettingActivity.this, "PREF_MY_PROFILE", "PREF_MY_PROFILE");
        if (profileData != null && !profileData.equalsIgnoreCase("PREF_MY_PROFILE")) {
            try {
                // The cached profile is a JSON array whose first object holds the user. An empty
                // array, or text that is not an array, makes org.json throw a JSONException here.
                JSONObject infoJsonObject = new JSONArray(profileData).getJSONObject(0);
                UserInfoModel model = new UserInfoModel(infoJsonObject);
                if (model.getUserName() != null) {
                    // A username of abc shows as "@abc"; a null username shows "None".
                    usernameTextView.setText("@" + model.getUserName());
                } else {
                    usernameTextView.setText("None");
                }
            } catch (JSONException e) {
                // A malformed cached profile only prints the stack trace and leaves the username
                // label unchanged.
                e.printStackTrace();
            }
        }

    }

    private void setEventForViews() {
        // This registration is paired with the unregister in onDestroy and is what lets onEvent
        // receive SystemBackButtonEvent posts. EventBus rejects registering a class that has no
        // @Subscribe method; onEvent provides one.
        EventBus.getDefault().register(this);
        // All nine rows share this activity as their listener, and onClick dispatches on the view
        // id.
        followLinearLayout.setOnClickListener(this);
        notificationLinearLayout.setOnClickListener(this);
        usernameLinearLayout.setOnClickListener(this);
        rateLinearLayout.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        changePassLinearLayout.setOnClickListener(this);
        feedbackLinearLayout.setOnClickListener(this);
        aboutLinearLayout.setOnClickListener(this);
        logoutLinearLayout.setOnClickListener(this);

        //Set a default follow setting on the server when the stored profile has none
        try {
            String jsonString = AppSettings.getValue(this, "PREF_MY_PROFILE", "PREF_MY_PROFILE");
            // This is the same cached-profile check as in defaultConfiguration: a null result or
            // the key-name fallback means there is no profile, so no default is sent.
            if (jsonString != null && !jsonString.equalsIgnoreCase("PREF_MY_PROFILE")) {
                JSONObject infoJsonObject = new JSONArray(jsonString).getJSONObject(0);
                UserInfoModel model = new UserInfoModel(infoJsonObject);
                // A cached profile without a follow setting gets PUBLIC sent to the server. When
                // that update succeeds, onSuccess fetches the profile again, so the cache then
                // carries the new value.
                if (model.getFld_who_can_follow() == null) {
                    //Invoke Api for save Adves setting at server
                    updateAdventureFollowerSettingOnServer("PUBLIC");
                }
            }
        } catch (JSONException e) {
            // A parse failure skips the default follow update but still lets the profile request
            // below go out.
            e.printStackTrace();
        }
        //Call Api for get user Profile from server
        getUserInfoFromServer();
    }

    /**
     * Receives SystemBackButtonEvent posts while registered. Only the message update_username,
     * compared ignoring case, is acted on: the handler re-reads the cached profile and redraws the
     * username label the same way defaultConfiguration does.
     */
    @Subscribe
    public void onEvent(SystemBackButtonEvent event) {
        DebugLog.d(event.getMessage());
        if (event.getMessage().equalsIgnoreCase("update_username")) {
            String profileData = AppSettings.getValue(AdventureSettingActivity.this, "PREF_MY_PROFILE", "PREF_MY_PROFILE");
            // This uses the same null and key-name fallback check as the other readers of the
            // cached profile.
            if (profileData != null && !profileData.equalsIgnoreCase("PREF_MY_PROFILE")) {
                try {
                    JSONObject infoJsonObject = new JSONArray(profileData).getJSONObject(0);
                    UserInfoModel model = new UserInfoModel(infoJsonObject);
                    if (model.getUserName() != null) {
                        usernameTextView.setText("@" + model.getUserName());
                    } else {
                        usernameTextView.setText("None");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to this activity and calling
        // onEvent after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Besides the row taps, this also handles radio-button and checkbox ids in case this activity
     * is set as their listener. Each of those branches forces its view to checked, and the radio
     * branches also store their choice in follow.
     */
    @Override
    public void onClick(View v) {
        // Each row id maps to one action. Ids without a case reach default and do nothing.
        switch (v.getId()) {
            case R.id.followLinearLayout:
                Intent intent = new Intent(AdventureSettingActivity.this, MyProfileActivity.class);
                // Opens the profile screen for the follow row. This screen is not finished, so
                // Back returns to it.
                startActivity(intent);
                break;

            case R.id.usernameLinearLayout:
                Intent usernameIntent = new Intent(AdventureSettingActivity.this, UserNameActivity.class);
                startActivity(usernameIntent);
                break;

            case R.id.notificationLinearLayout:
                // Builds a fresh dialog each time, so the checkbox fields and notiArray are reset
                // on every opening.
                showNotificationDialog();
                break;

            case R.id.rateLinearLayout:
                rateApplicationOnPlayStore();
                break;

            case R.id.shareLinearLayout:
                shareOurApplication();
                break;

            case R.id.changePassLinearLayout:
                // Password change lives in its own activity. defaultConfiguration hides this row
                // when the stored email-login flag is "false".
                changePassword();
                break;

            case R.id.feedbackLinearLayout:
                // Opens the feedback form. Input is validated before anything is sent.
                showFeedbackMessage();
                break;

            case R.id.aboutLinearLayout:
                // Shows the app version in a titled alert.
                aboutFotuApp();
                break;

            case R.id.logoutLinearLayout:
                showLogoutConfirmationMessage();
                break;

            case R.id.publicRadioButton:
                RadioButton radioButton = (RadioButton) v;
                radioButton.setChecked(true);
                follow = "PUBLIC";
                break;
            case R.id.trustRadioButton:
                RadioButton radioButtons = (RadioButton) v;
                radioButtons.setChecked(true);
                follow = "TRUSTED_COTNACTS";
                break;

            case R.id.followersCheckbox:
                CheckBox followerCheckBox = (CheckBox) v;
                followerCheckBox.setChecked(true);
                DebugLog.d("followerCheckBox");
                break;
            case R.id.commnetCheckbox:
                CheckBox commentCheckBox = (CheckBox) v;
                commentCheckBox.setChecked(true);
                DebugLog.d("commentCheckBox");
                break;
            case R.id.winkCheckbox:
                CheckBox likeCheckBox = (CheckBox) v;
                likeCheckBox.setChecked(true);
                DebugLog.d("likeCheckBox");
                break;
            default:break;
        }
    }

    /*************************************************************************
     * Description : change user password functionality
     * ******************************************************************************/
    private void changePassword() {
        Intent intent = new Intent(AdventureSettingActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /*************************************************************************
     * Description : share application with friends functionality
     * ******************************************************************************/
    private void shareOurApplication() {
        // Shares a store listing link built from this app's package id; for a package a.b the
        // shared text is the details URL ending in id=a.b. createChooser lets the user pick the
        // target app each time.
        String packageName = getApplicationContext().getPackageName();
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fotu App");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, playStoreUrl);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /*************************************************************************
     * Description : rate our application on google play store functionality
     * ******************************************************************************/
    private void rateApplicationOnPlayStore() {
        String packageName = getApplicationContext().getPackageName();
        try {
            // Tries the market: scheme first, which only a store app can handle. If no activity
            // can take it, startActivity throws ActivityNotFoundException, and the catch opens the
            // same listing as a web URL. The fade transition is applied after either start.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /*************************************************************************
     * Description : Show feedback message on alert dialog functionality
     * ******************************************************************************/
    private void showFeedbackMessage() {

        // A plain Dialog with no title bar, inflated from the feedback layout. Its fields are
        // looked up on the dialog rather than the activity because they live in that layout.
        final Dialog dialog = new Dialog(AdventureSettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_app_feedback);
        //Initialize views of popup
        final EditText emailEditText = (EditText) dialog.findViewById(R.id.emailEditText);
        final EditText feedbackEditText = (EditText) dialog.findViewById(R.id.feedbackEditText);

        //Apply default font on Important views of popup
        Typeface fontHev = FontUtils.getHelveticaMedium(AdventureSettingActivity.this);
        emailEditText.setTypeface(fontHev);
        feedbackEditText.setTypeface(fontHev);

        Button submit = (Button) dialog.findViewById(R.id.submitButton);
        submit.setTypeface(fontHev);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d("feedbackEditText.getText()" + feedbackEditText.getText());

                // Checks run in order and stop at the first failure with a toast: empty email,
                // then an email that AppUtility.isValidEmail rejects, then empty feedback. The
                // dialog stays open so the user can correct the entry.
                if (emailEditText.getText().length() == 0) {
                    UIToastMessage.show(AdventureSettingActivity.this, "Enter your email address");
                } else if (!AppUtility.isValidEmail(emailEditText.getText())) {
                    UIToastMessage.show(AdventureSettingActivity.this, "Enter your valid email address");
                } else if (feedbackEditText.getText().length() == 0) {
                    UIToastMessage.show(AdventureSettingActivity.this, "Please write your feedback!");
                } else {
                    //Call api for send feedback to server
                    sendFeedbackMailToAppOwner(emailEditText.getText().toString(), feedbackEditText.getText().toString());
                    // The dialog closes as soon as the request is sent, before any response. On
                    // success, onSuccess later shows the server's message and finishes this
                    // activity.
                    dialog.dismiss();
                }

            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
        cancel.setTypeface(fontHev);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*************************************************************************
     * Description : Show Application information message on alert dialog functionality
     * ******************************************************************************/
    private void aboutFotuApp() {
        // The version text is the value from AppUtility.appVerionNumber appended to a fixed
        // prefix.
        String appVersion = "Fotu App Ver:" + AppUtility.appVerionNumber(this);
        UIAlertView.showWithTitle(this, "Fotu App", appVersion);
    }

    /*************************************************************************
     * Description : Logout user from Fotu application functionality
     * ******************************************************************************/
    private void logoutFromApplication() {
        // Reset stored login and profile values
        finish();
        // The user id is set back to its own key name, which is the same value the readers pass as
        // the fallback. The registration flag is set to false.
        AppSettings.setValue(this, "PREF_USER_ID", "PREF_USER_ID");
        AppSettings.setValue(this, "PREF_REGISTER_DONE", "false");
        AppSettings.setValue(this, "PREF_MY_PROFILE", "");
        Intent intent = new Intent(AdventureSettingActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before the login screen
        // starts, so Back from login cannot return to this screen or any earlier one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /*************************************************************************
     * Description : show logout confirmation message on alert dialog functionality
     * ******************************************************************************/
    private void showLogoutConfirmationMessage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The message comes from a string resource. The button labelled Cancel is set as the
        // positive button and only closes the dialog. The one labelled Ok is set as the negative
        // button and performs the logout.
        alertDialogBuilder.setMessage(getResources().getString(R.string.adven_setting_logut_text));
        alertDialogBuilder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Closes the dialog first, then clears the stored session values and moves to the
                // login screen.
                logoutFromApplication();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*************************************************************************
     * Description : show Adventure Notification alert dialog functionality
     * ******************************************************************************/
    private void showNotificationDialog() {
        // Builds the notification dialog and checks its boxes from the cached profile. It then
        // keeps notiArray in step with later taps and sends the result when OK is pressed.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_adven_setting_noti);

        followersCheckbox = (CheckBox) dialog.findViewById(R.id.followersCheckbox);
        commnetCheckbox = (CheckBox) dialog.findViewById(R.id.commnetCheckbox);
        winkCheckbox = (CheckBox) dialog.findViewById(R.id.winkCheckbox);

        Typeface fontHev = FontUtils.getHelveticaMedium(AdventureSettingActivity.this);
        followersCheckbox.setTypeface(fontHev);
        commnetCheckbox.setTypeface(fontHev);
        winkCheckbox.setTypeface(fontHev);

        // Start from a fresh selection each time the dialog opens
        notiArray.clear();

        //Check the boxes from the notification settings of the stored profile
        try {
            String jsonString = AppSettings.getValue(this, "PREF_MY_PROFILE", "PREF_MY_PROFILE");
            if (jsonString != null && !jsonString.equalsIgnoreCase("PREF_MY_PROFILE")) {
                JSONObject infoJsonObject = new JSONArray(jsonString).getJSONObject(0);
                UserInfoModel model = new UserInfoModel(infoJsonObject);
                if (model.getFld_notifications() != null) {
                    // The stored value is a comma list. For "COMMENTS,LIKES", split gives two
                    // entries, so the comment and wink boxes are checked and notiArray becomes
                    // [COMMENTS, LIKES]. Only the first three entries are examined, each compared
                    // ignoring case with the three known flags. An entry with spaces, such as "
                    // LIKES", matches none, and an empty string gives one empty entry that checks
                    // nothing.
                    String[] notification = model.getFld_notifications().split(",");
                    if (notification.length > 0) {
                        String notiFlag = notification[0];
                        if (notiFlag.equalsIgnoreCase("COMMENTS")) {
                            commnetCheckbox.setChecked(true);
                            notiArray.add("COMMENTS");
                        }
                        if (notiFlag.equalsIgnoreCase("FOLLOWERS")) {
                            followersCheckbox.setChecked(true);
                            notiArray.add("FOLLOWERS");
                        }
                        if (notiFlag.equalsIgnoreCase("LIKES")) {
                            winkCheckbox.setChecked(true);
                            notiArray.add("LIKES");
                        }
                    }
                    if (notification.length > 1) {
                        String notiFlag = notification[1];
                        if (notiFlag.equalsIgnoreCase("COMMENTS")) {
                            commnetCheckbox.setChecked(true);
                            notiArray.add("COMMENTS");
                        }
                        if (notiFlag.equalsIgnoreCase("FOLLOWERS")) {
                            followersCheckbox.setChecked(true);
                            notiArray.add("FOLLOWERS");
                        }
                        if (notiFlag.equalsIgnoreCase("LIKES")) {
                            winkCheckbox.setChecked(true);
                            notiArray.add("LIKES");
                        }
                    }
                    if (notification.length > 2) {
                        String notiFlag = notification[2];
                        if (notiFlag.equalsIgnoreCase("COMMENTS")) {
                            commnetCheckbox.setChecked(true);
                            notiArray.add("COMMENTS");
                        }
                        if (notiFlag.equalsIgnoreCase("FOLLOWERS")) {
                            followersCheckbox.setChecked(true);
                            notiArray.add("FOLLOWERS");
                        }
                        if (notiFlag.equalsIgnoreCase("LIKES")) {
                            winkCheckbox.setChecked(true);
                            notiArray.add("LIKES");
                        }
                    }

                } else {
                    // With no stored notification setting, all three boxes start checked.
                    commnetCheckbox.setChecked(true);
                    followersCheckbox.setChecked(true);
                    winkCheckbox.setChecked(true);
                }

            } else {
                // With no cached profile, the same all-checked default applies.
                commnetCheckbox.setChecked(true);
                followersCheckbox.setChecked(true);
                winkCheckbox.setChecked(true);
            }
        } catch (JSONException e) {
            // A malformed profile leaves the boxes as the layout sets them and notiArray empty.
            e.printStackTrace();
        }


        // The listeners are attached only after the initial checks, so restoring the saved state
        // does not add the flags to notiArray a second time. From here on, each tick adds its flag
        // and each untick removes one occurrence of it through List.remove(Object).
        followersCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notiArray.add("FOLLOWERS");
                } else {
                    notiArray.remove("FOLLOWERS");
                }
            }
        });

        commnetCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notiArray.add("COMMENTS");
                } else {
                    notiArray.remove("COMMENTS");
                }
            }
        });

        winkCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notiArray.add("LIKES");
                } else {
                    notiArray.remove("LIKES");
                }
            }
        });

        Button ok = (Button) dialog.findViewById(R.id.okButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notiArray != null) {
                    // The list is converted by AppUtility.componentSepratedByComma before it is
                    // cleared, because clearing first would send an empty selection.
                    String commaSeparated = AppUtility.componentSepratedByComma(notiArray);
                    notiArray.clear();
                    DebugLog.d("commaSeparated" + commaSeparated);
                    //Invoke Api for save Adves Noti setting at server
                    updateAdventureNotificationSettingOnServer(commaSeparated);
                }

                // The dialog closes once OK is handled, before the server replies; the result
                // arrives later in onSuccess.
                dialog.dismiss();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*************************************************************************
     * Description : Call Api for get user profile information
     * ******************************************************************************/
    private void getUserInfoFromServer() {
        // Asks the server for the current user's profile under USER_INFO_REQUEST_CODE. This
        // activity is the callback, so a Success reply replaces the cached PREF_MY_PROFILE in
        // onSuccess.
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "UserInfo");
        requestParams.put("uid", AppSettings.getUserId(this));
        RuntimeApi runtimeApiAsync = new RuntimeApi(this, false, "", false);
        runtimeApiAsync.postMethod("https://backend.example/service_api.php", requestParams, USER_INFO_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + requestParams.toString());
    }

    /*************************************************************************
     * Description : Call Api for update Adventure follow setting
     * ******************************************************************************/
    private void updateAdventureFollowerSettingOnServer(String follow) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "myAdvSettings");
        requestParams.put("uid", AppSettings.getUserId(this));
        // Sends only the follow choice, with fld_notifications sent as an empty string alongside
        // it. A Success reply triggers a profile refetch.
        requestParams.put("fld_who_can_follow", follow);
        requestParams.put("fld_notifications", "");
        RuntimeApi runtimeApiAsync = new RuntimeApi(this, false, "", false);
        runtimeApiAsync.postMethod("https://backend.example/service_api.php", requestParams, UPDATE_SETTING_REQUEST_CODE, this);
    }

    /*************************************************************************
     * Description : Call Api for update Adventure notification setting
     * ******************************************************************************/
    private void updateAdventureNotificationSettingOnServer(String notification) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "myAdvSettings");
        requestParams.put("uid", AppSettings.getUserId(this));
        // This mirrors the follow update: the notification string is sent with an empty
        // fld_who_can_follow, under its own request code, so onSuccess can refetch the profile
        // afterwards.
        requestParams.put("fld_who_can_follow", "");
        requestParams.put("fld_notifications", notification);
        RuntimeApi runtimeApiAsync = new RuntimeApi(this, false, "", false);
        runtimeApiAsync.postMethod("https://backend.example/service_api.php", requestParams, UPDATE_NOTI_SETTING_REQUEST_CODE, this);
    }

    /*************************************************************************
     * Description : Call Api for send feedback email to server
     * ******************************************************************************/
    private void sendFeedbackMailToAppOwner(String email, String feedback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "appFeedback");
        // Unlike the other requests, this one carries the entered email and text but no uid.
        requestParams.put("fld_email", email);
        requestParams.put("feedback", feedback);
        RuntimeApi runtimeApiAsync = new RuntimeApi(this, true, "", false);
        runtimeApiAsync.postMethod("https://backend.example/service_api.php", requestParams, SEND_FEEDBACK_REQUEST_CODE, this);
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        // Each block checks its own request code, parses the body as a JSON object and acts only
        // when requestStatus equals Success, ignoring case; any other status does nothing. Any
        // exception is caught once for all blocks and only printed, for example a body that is not
        // JSON or lacks requestStatus.
        try {
            DebugLog.d("responseString" + responseString);
            //Handle user Information response response
            if (requestCode == USER_INFO_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // Content is stored as array text, the form that the readers in this class
                    // parse with getJSONObject(0).
                    AppSettings.setValue(this, "PREF_MY_PROFILE", jsonObject.getJSONArray("Content").toString());
                }
            }
            //Handle Update Adevnture setting response
            if (requestCode == UPDATE_SETTING_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // After a follow update succeeds, the profile is fetched again so the cache
                    // reflects the new values. That fetch returns to the first block above.
                    getUserInfoFromServer();
                }
            }
            //Handle Update Adevnture notification setting response
            if (requestCode == UPDATE_NOTI_SETTING_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // The same refetch follows a successful notification update.
                    getUserInfoFromServer();
                }
            }
            //Handle Send feedback response
            if (requestCode == SEND_FEEDBACK_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    // Shows the server's Content text and then closes the settings screen.
                    UIToastMessage.show(this, jsonObject.getString("Content"));
                    finish();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // A failure of any of the four known requests shows the same error string resource. Other
        // codes are ignored, and neither statusCode nor errorResponse is shown to the user.
        if (requestCode == USER_INFO_REQUEST_CODE || requestCode == UPDATE_SETTING_REQUEST_CODE
                || requestCode == UPDATE_NOTI_SETTING_REQUEST_CODE || requestCode == SEND_FEEDBACK_REQUEST_CODE) {
            UIToastMessage.show(AdventureSettingActivity.this, getResources().getString(R.string.api_fail_error));
        }
    }
}
