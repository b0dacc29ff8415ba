package com.melnevan.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backendstub.Backend;
import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.LoginActivity;
import com.melnevan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the settings screen, signed in, against the backend replacement. */
public class SettingsTest extends AppTestCase {

    /**
     * Every call to signIn below seeds a new user with the same name and number. The returned id
     * is what the stored prefs and the profile refer to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Signs in as the app's sign-in does: id, register flag, login kind and the fetched profile. */
    public static String signIn(Context app, String userName, String emailLoggedIn) throws Exception {
        String id = Backend.seedUser("Pat Lee", "9876543210");
        // With a null name no username is set, and the screen shows "None" in its place.
        if (userName != null) {
            Backend.call("setUsername", "uid", id, "fld_username", userName);
        }
        AppSettings.setValue(app, "PREF_USER_ID", id);
        AppSettings.setValue(app, "PREF_REGISTER_DONE", "true");
        // Stored as text. Only "true" shows the change-password row.
        AppSettings.setValue(app, "PREF_IS_EMAIL_LOGGED_IN", emailLoggedIn);
        // The stored profile is the "Content" array of UserInfo as JSON text, so at sign-in it
        // matches what the server holds.
        AppSettings.setValue(app, "PREF_MY_PROFILE", profileOnServer(id).toString());
        return id;
    }

    public static JSONArray profileOnServer(String id) throws Exception {
        return new JSONObject(Backend.call("UserInfo", "uid", id)).getJSONArray("Content");
    }

    /**
     * Reads a field of My_advsettings from the first profile in the stored copy. A missing field
     * reads as "". With nothing stored, the "[]" default has no element 0 and org.json throws.
     */
    private String stored(String part) throws Exception {
        JSONObject settings = new JSONArray(AppSettings.getValue(app, "PREF_MY_PROFILE", "[]"))
                .getJSONObject(0).getJSONObject("My_advsettings");
        return settings.optString(part);
    }

    /**
     * Reads the same field as stored(), but from the server, so the two copies can be compared.
     */
    private static String onServer(String id, String part) throws Exception {
        return profileOnServer(id).getJSONObject(0).getJSONObject("My_advsettings").optString(part);
    }

    /** Opens settings and lets its own requests (PUBLIC, then the profile) answer before the test acts. */
    private AdventureSettingActivity openSettings() throws Exception {
        AdventureSettingActivity settings = Robolectric.buildActivity(AdventureSettingActivity.class).setup().get();
        waitForRequests();
        return settings;
    }

    @Test
    public void feedSettingsButtonOpensSettingsWhichStoresProfileAndSetsPublicOnce() throws Exception {
        final String id = signIn(app, "pat", "false");
        AdventureLandingActivity feed = Robolectric.buildActivity(AdventureLandingActivity.class).setup().get();
        feed.findViewById(R.id.settingButton).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        final AdventureSettingActivity settings =
                Robolectric.buildActivity(AdventureSettingActivity.class, intent).setup().get();
        System.out.println("Settings shows: " + textsOf(settings.getWindow().getDecorView()));
        assertEquals("@pat", ((TextView) settings.findViewById(R.id.usernameTextView)).getText().toString());

        // no follow setting: PUBLIC is sent, and the profile fetched again is stored
        waitUntil(() -> "PUBLIC".equals(stored("fld_who_can_follow")));
        waitForRequests();
        assertEquals("PUBLIC", onServer(id, "fld_who_can_follow"));

        // once: the stored profile now has a setting, so the next opening sends none
        Backend.call("myAdvSettings", "uid", id, "fld_who_can_follow", "TRUSTED_COTNACTS", "fld_notifications", "");
        openSettings();
        assertEquals("TRUSTED_COTNACTS", stored("fld_who_can_follow"));
        assertEquals("TRUSTED_COTNACTS", onServer(id, "fld_who_can_follow"));
    }

    @Test
    public void notificationsDialogTicksStoredChoicesSavesOnOkAndIgnoresCancel() throws Exception {
        final String id = signIn(app, null, "false");
        AdventureSettingActivity settings = openSettings();
        assertEquals("None", ((TextView) settings.findViewById(R.id.usernameTextView)).getText().toString());

        settings.findViewById(R.id.notificationLinearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.followersCheckbox)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.commnetCheckbox)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.winkCheckbox)).isChecked());
        // Unticking wink leaves the other two. The saved list is comma-joined, with comments
        // before followers.
        dialog.findViewById(R.id.winkCheckbox).performClick();
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> "COMMENTS,FOLLOWERS".equals(stored("fld_notifications")));
        assertEquals("COMMENTS,FOLLOWERS", onServer(id, "fld_notifications"));

        settings.findViewById(R.id.notificationLinearLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.followersCheckbox)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.commnetCheckbox)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.winkCheckbox)).isChecked());
        dialog.findViewById(R.id.followersCheckbox).performClick();
        // Cancel drops the untick of followers, so neither copy changes. waitForRequests makes
        // sure no late save lands before the reads.
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        waitForRequests();
        assertEquals("COMMENTS,FOLLOWERS", onServer(id, "fld_notifications"));
        assertEquals("COMMENTS,FOLLOWERS", stored("fld_notifications"));
    }

    @Test
    public void feedbackDialogChecksItsFieldsThenSendsAndClosesSettings() throws Exception {
        signIn(app, null, "false");
        final AdventureSettingActivity settings = openSettings();
        settings.findViewById(R.id.feedbackLinearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.emailEditText);
        EditText feedback = (EditText) dialog.findViewById(R.id.feedbackEditText);
        View submit = dialog.findViewById(R.id.submitButton);

        // The checks run in this order: empty email, malformed email, empty feedback. Each one
        // keeps the dialog open and shows a toast.
        submit.performClick();
        assertEquals("Enter your email address", ShadowToast.getTextOfLatestToast());
        email.setText("pat@");
        submit.performClick();
        assertEquals("Enter your valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("pat@example.com");
        submit.performClick();
        assertEquals("Please write your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        feedback.setText("Lovely app");
        submit.performClick();
        assertFalse(dialog.isShowing());
        // Sending closes the dialog at once. The screen finishes, and the thanks toast shows, only
        // after the backend has answered.
        waitUntil(settings::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionRateOpensStoreAndShareOffersStoreLink() throws Exception {
        signIn(app, null, "false");
        AdventureSettingActivity settings = openSettings();

        settings.findViewById(R.id.aboutLinearLayout).performClick();
        assertEquals("Fotu App Ver:1.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        settings.findViewById(R.id.rateLinearLayout).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the package id.
        assertTrue(rate.getDataString().endsWith("details?id=com.melnevan"));

        settings.findViewById(R.id.shareLinearLayout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=com.melnevan"));
    }

    @Test
    public void changePasswordRowShowsOnlyAfterEmailSignIn() throws Exception {
        signIn(app, null, "false"); // mobile and Facebook sign-ins store "false"
        assertEquals(View.GONE, openSettings().findViewById(R.id.changePassLinearLayout).getVisibility());
        // A fresh screen is opened after the change so the flag is read again.
        AppSettings.setValue(app, "PREF_IS_EMAIL_LOGGED_IN", "true"); // email sign-in
        assertEquals(View.VISIBLE, openSettings().findViewById(R.id.changePassLinearLayout).getVisibility());
    }

    @Test
    public void logoutAsksThenClearsSignInAndOpensLoginAsNewTask() throws Exception {
        signIn(app, null, "false");
        AdventureSettingActivity settings = openSettings();
        settings.findViewById(R.id.logoutLinearLayout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.adven_setting_logut_text), shadowOf(confirm).getMessage().toString());
        assertFalse(settings.isFinishing());

        // The confirming choice sits on the negative button. Until it is pressed nothing is
        // cleared and the screen stays open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertEquals("PREF_USER_ID", AppSettings.getUserId(app));
        assertEquals("false", AppSettings.getValue(app, "PREF_REGISTER_DONE", null));
        assertEquals("", AppSettings.getValue(app, "PREF_MY_PROFILE", null));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags together start the login screen in a new task with nothing behind it to go
        // back to.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }
}
