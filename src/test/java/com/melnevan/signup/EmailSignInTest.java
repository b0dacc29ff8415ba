package com.melnevan.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.LoginActivity;
import com.melnevan.R;
import com.melnevan.adventure.AdventureSettingActivity;
import com.melnevan.changepassword.ChangePasswordActivity;
import com.melnevan.gallery.GalleryAndCameraActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Email sign-in: sign-up with name and picture, sign-in, forgot password, change password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailSignInTest extends AppTestCase {

    private static final String EMAIL = "asha@example.com";
    private static final String LONG = "abcdefghijklmnopqrstuvwxyz";

    @Test
    public void newEmailSignsUpWithNameAndPictureAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen first starts its contacts permission request. Taking it off the queue
        // makes the next started activity the email screen.
        shadowOf(login).getNextStartedActivity(); // its contacts permission request
        login.findViewById(R.id.emailLinearLayout).performClick();
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // An address with no account signs up: it leads to the name screen and marks the email
        // sign-in at once.
        Intent next = signIn(email, EMAIL, "secret1");
        assertEquals(EmailNameActivity.class.getName(), next.getComponent().getClassName());
        String uid = AppSettings.getUserId(email);
        assertEquals("true", AppSettings.getValue(email, AppSettings.PREF_IS_EMAIL_LOGGED_IN, ""));

        EmailNameActivity name = Robolectric.buildActivity(EmailNameActivity.class, next).setup().get();
        name.findViewById(R.id.profileCircleImageView).performClick();
        GalleryAndCameraActivity gallery = Robolectric.buildActivity(GalleryAndCameraActivity.class,
                shadowOf(name).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer finishes the gallery screen right away. The picture reaches the name
        // screen, as the non-empty ProfImage1 below shows.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(imageUri()));
        assertTrue(gallery.isFinishing());

        ((EditText) name.findViewById(R.id.nameEditText)).setText("Asha Rao");
        name.findViewById(R.id.doneButton).performClick();
        Intent home = waitForStart(name);
        assertEquals(AdventureLandingActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(AdventureLandingActivity.class, home).setup().get().isFinishing());

        JSONObject user = new JSONObject(Backend.call("UserInfo", "uid", uid))
                .getJSONArray("Content").getJSONObject(0);
        assertEquals("Asha Rao", user.getString("DisplayName"));
        assertNotEquals("", user.getString("ProfImage1"));
    }

    @Test
    public void emptyOrInvalidFieldsShowToasts() throws Exception {
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // Each case runs on the same screen. A rejected submit starts nothing, as the last assert
        // checks.
        assertEquals("Enter your email address", toastOf(() -> fillAndSubmit(email, "", "secret1")));
        assertEquals("Enter valid email address", toastOf(() -> fillAndSubmit(email, "asha@", "secret1")));
        assertEquals("Enter yor password", toastOf(() -> fillAndSubmit(email, EMAIL, "")));
        // Twenty-six letters fail while seven pass, so the password has an upper length limit.
        assertEquals("Enter valid password", toastOf(() -> fillAndSubmit(email, EMAIL, LONG)));
        assertNull(shadowOf(email).getNextStartedActivity());

        EmailNameActivity name = Robolectric.buildActivity(EmailNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.nameEditText)).setText("ab");
        assertEquals(name.getString(R.string.register_name_valid),
                toastOf(() -> name.findViewById(R.id.doneButton).performClick()));
        assertNull(shadowOf(name).getNextStartedActivity());
    }

    @Test
    public void aClosedNameScreenLeavesTheEventBus() {
        ActivityController<EmailNameActivity> name = Robolectric.buildActivity(EmailNameActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(name.get()));
        // Destroy must unregister the screen, or the default bus keeps a reference to the finished
        // screen.
        name.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(name.get()));
    }

    @Test
    public void existingEmailNeedsItsPassword() throws Exception {
        String uid = Backend.seedEmailUser(EMAIL, "secret1", "Asha Rao");
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // A known address with the wrong password stays on this screen and shows a toast.
        assertEquals("Please enter valid password", toastOf(() -> fillAndSubmit(email, EMAIL, "wrong1")));
        assertNull(shadowOf(email).getNextStartedActivity());

        Intent home = signIn(email, EMAIL, "secret1");
        assertEquals(AdventureLandingActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(uid, AppSettings.getUserId(email));
        assertTrue(AppSettings.getValue(email, AppSettings.PREF_MY_PROFILE, "").contains("Asha Rao"));
    }

    @Test
    public void forgotPasswordChecksTheAddressAndMailsRegisteredOnes() throws Exception {
        Backend.seedEmailUser(EMAIL, "secret1", "Asha Rao");
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // The checks run in this order: empty, malformed, registered, unregistered.
        assertEquals("Enter your email address", toastOf(() -> forgotPassword(email, "")));
        assertEquals("Enter valid email address", toastOf(() -> forgotPassword(email, "asha@")));
        assertEquals("We have send a mail on your registered email id. Please check",
                toastOf(() -> forgotPassword(email, EMAIL)));
        assertEquals("No account is registered with this email",
                toastOf(() -> forgotPassword(email, "ravi@example.com")));
    }

    @Test
    public void changePasswordChecksFieldsThenReplacesThePassword() throws Exception {
        Backend.seedEmailUser(EMAIL, "secret1", "Asha Rao");
        signIn(Robolectric.buildActivity(EmailActivity.class).setup().get(), EMAIL, "secret1");
        AdventureSettingActivity settings = Robolectric.buildActivity(AdventureSettingActivity.class).setup().get();
        waitForRequests();
        settings.findViewById(R.id.changePassLinearLayout).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // Local checks run in this order before the old password is compared. The 26-letter value
        // fails the length limit for old and new passwords alike.
        assertEquals("Enter your old password", toastOf(() -> changePassword(change, "", "secret2", "secret2")));
        assertEquals("Enter valid old password", toastOf(() -> changePassword(change, LONG, "secret2", "secret2")));
        assertEquals("Enter your new password", toastOf(() -> changePassword(change, "secret1", "", "")));
        assertEquals("Enter valid new password", toastOf(() -> changePassword(change, "secret1", LONG, LONG)));
        assertEquals("New password and repeated password do not match",
                toastOf(() -> changePassword(change, "secret1", "secret2", "secret3")));
        // A wrong old password keeps the screen open. Only a successful change finishes it.
        assertEquals("The old password is not correct", toastOf(() -> changePassword(change, "wrong1", "secret2", "secret2")));
        assertFalse(change.isFinishing());
        assertEquals("Your password has been changed", toastOf(() -> changePassword(change, "secret1", "secret2", "secret2")));
        assertTrue(change.isFinishing());

        // A fresh email screen shows that the old password no longer works and the new one does.
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
        assertEquals("Please enter valid password", toastOf(() -> fillAndSubmit(email, EMAIL, "secret1")));
        assertEquals(AdventureLandingActivity.class.getName(),
                signIn(email, EMAIL, "secret2").getComponent().getClassName());

        // A mobile or Facebook sign-in stores "false": the row is hidden.
        AppSettings.setValue(email, AppSettings.PREF_IS_EMAIL_LOGGED_IN, "false");
        assertEquals(View.GONE, Robolectric.buildActivity(AdventureSettingActivity.class).setup().get()
                .findViewById(R.id.changePassLinearLayout).getVisibility());
    }

    /** Types the email and password, taps done and returns the screen it opens. */
    private static Intent signIn(EmailActivity email, String address, String password) throws Exception {
        fillAndSubmit(email, address, password);
        return waitForStart(email);
    }

    private static void fillAndSubmit(EmailActivity email, String address, String password) {
        ((EditText) email.findViewById(R.id.usernameEditText)).setText(address);
        ((EditText) email.findViewById(R.id.passwordEditText)).setText(password);
        email.findViewById(R.id.doneButton).performClick();
    }

    /** Opens the forgot-password dialog, types the address and taps Submit. */
    private static void forgotPassword(EmailActivity email, String address) {
        email.findViewById(R.id.forgotPassTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText(address);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static void changePassword(ChangePasswordActivity change, String old, String next, String repeat) {
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText(old);
        ((EditText) change.findViewById(R.id.newPasswordEditText)).setText(next);
        ((EditText) change.findViewById(R.id.repeatPasswordEditText)).setText(repeat);
        change.findViewById(R.id.doneButton).performClick();
    }

    /** Runs the action and returns the toast it leads to, waiting for the backend if needed. */
    private static String toastOf(Runnable action) throws Exception {
        // The toast is cleared first, so a toast from an earlier step can't be returned for this
        // action.
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // peek leaves the intent queued until it appears. get then takes it off, so the next call
        // sees the one after.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first EditText under the view. Returns null when there is none.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture in the app's cache, as the system picker would hand it back. */
    private static Uri imageUri() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 120×90 solid-colour PNG. The quality of 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90D9);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
