package com.melnevan.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.LoginActivity;
import com.melnevan.R;
import com.melnevan.adventure.AdventureSettingActivity;
import com.melnevan.gallery.GalleryAndCameraActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Issue 6: sign-up by mobile number, SMS code, name and picture (MobileActivity's three steps). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MobileSignUpTest extends AppTestCase {

    private static final String NUMBER = "9876543210";

    private ActivityController<MobileActivity> controller;
    private MobileActivity activity;

    @Before
    public void deviceInIndia() {
        Context context = RuntimeEnvironment.getApplication();
        // Every test runs with the SIM country set to "in". NUMBER is a ten-digit number under
        // that setting.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
    }

    @After
    public void leaveSignUp() {
        // Tests that destroy the screen themselves are skipped here, so it is never destroyed
        // twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newNumberSignsUpWithCodeNameAndPicture() throws Exception {
        openFromLogin();
        submitNumber(NUMBER);
        // The radio buttons mark the current step. Step two means the number was accepted and an
        // SMS code was sent.
        waitUntil(() -> step(R.id.radioButtonTwo));
        String uid = AppSettings.getUserId(activity);
        assertEquals(NUMBER, AppSettings.getValue(activity, "PREF_USER_MOBILE", null));

        // the code entry unlocks after 10 s; the code is the one the SMS carried
        assertFalse(view(R.id.doneButton).isEnabled());
        // Moves the main looper's clock ahead by 10 s, so the delayed unlock runs without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(view(R.id.doneButton).isEnabled());
        // The code comes from the backend's record of the last SMS sent to this number.
        type(R.id.otpEditText, Backend.lastSmsCode(NUMBER));
        waitUntil(() -> step(R.id.radioButtonThree));

        // the picture, picked twice: the circle shows the second one
        pickPicture(Color.rgb(200, 80, 40));
        // The circle must show the second pick. Its centre pixel is checked by colour: the second
        // pick is (40, 80, 200), blue over 150 and red under 100, while the first is (200, 80,
        // 40).
        pickPicture(Color.rgb(40, 80, 200));
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.profileCircleImageView)).getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 150 && Color.red(centre) < 100);

        type(R.id.nameEditText, "ab");
        assertEquals(activity.getString(R.string.register_name_valid), ShadowToast.getTextOfLatestToast());
        type(R.id.nameEditText, "Asha Rao");
        waitUntil(activity::isFinishing);

        assertEquals(AdventureLandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", AppSettings.getValue(activity, "PREF_REGISTER_DONE", null));
        String profile = AppSettings.getValue(activity, "PREF_MY_PROFILE", "");
        // The stored profile must name this user and carry the name typed in step three.
        assertTrue(profile, profile.contains("\"UserId\":\"" + uid + "\"") && profile.contains("Asha Rao"));
        // An empty ProfImage1 would mean the picture was not saved.
        assertFalse(profile, profile.contains("\"ProfImage1\":\"\""));
    }

    @Test
    public void badNumberAndCodeAreRejectedAndSwipeGoesBack() throws Exception {
        openFromLogin();
        submitNumber("");
        assertEquals(activity.getString(R.string.register_mobile_blank), ShadowToast.getTextOfLatestToast());
        // Five digits are refused locally: no SMS is sent and the screen stays on step one.
        submitNumber("12345");
        assertEquals(activity.getString(R.string.register_mobile_valid), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastSms("12345"));
        assertTrue(step(R.id.radioButtonOne));

        submitNumber(NUMBER);
        waitUntil(() -> step(R.id.radioButtonTwo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Two digits fail the length check before anything is sent.
        type(R.id.otpEditText, "12");
        assertEquals(activity.getString(R.string.register_otp_valid), ShadowToast.getTextOfLatestToast());
        // Picks a five-digit code that surely differs from the real one.
        String wrong = Backend.lastSmsCode(NUMBER).equals("55555") ? "44444" : "55555";
        type(R.id.otpEditText, wrong);
        waitUntil(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step(R.id.radioButtonTwo));

        // Swiping right on the code step goes back to the number step.
        swipeRight(view(R.id.otpLinearLayout));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(R.id.radioButtonOne));
        assertTrue(view(R.id.mobileEditText).isShown());
    }

    @Test
    public void smsFromOurSenderSubmitsTheCodeOthersAreIgnored() throws Exception {
        openFromLogin();
        submitNumber(NUMBER);
        waitUntil(() -> step(R.id.radioButtonTwo));
        String sms = Backend.lastSms(NUMBER);
        assertTrue(sms, sms.contains(Backend.lastSmsCode(NUMBER)));

        // An SMS with the right text from another sender must be ignored. The sleep lets any
        // background work run before the looper is drained again.
        receiveSms("AD-OTHERS", sms);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(R.id.radioButtonTwo));
        // The backend still reports the number as not verified, so no code was submitted.
        assertTrue(Backend.call("signupMobile", "fld_mobile", NUMBER, "fld_deviceFlag", "1").contains("not verified"));

        // The same text from Backend.SMS_SENDER submits the code by itself and moves on to the
        // name step.
        receiveSms(Backend.SMS_SENDER, sms);
        waitUntil(() -> step(R.id.radioButtonThree));
        assertTrue(view(R.id.nameEditText).isShown());
    }

    @Test
    public void returningNumberGoesStraightToLanding() throws Exception {
        String uid = Backend.seedUser("Asha Rao", NUMBER);
        // This flag is left over from an email user. After the mobile sign-in the change-password
        // row must be hidden, so the flag has to turn "false".
        AppSettings.setValue(RuntimeEnvironment.getApplication(), AppSettings.PREF_IS_EMAIL_LOGGED_IN, "true"); // an email user logged out
        openFromLogin();
        submitNumber(NUMBER);
        waitUntil(activity::isFinishing);

        assertEquals(AdventureLandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, AppSettings.getUserId(activity));
        assertEquals("true", AppSettings.getValue(activity, "PREF_REGISTER_DONE", null));
        // A known number goes straight to the landing without any SMS.
        assertNull(Backend.lastSms(NUMBER));
        assertEquals(View.GONE, Robolectric.buildActivity(AdventureSettingActivity.class).setup().get()
                .findViewById(R.id.changePassLinearLayout).getVisibility());
    }

    @Test
    public void contactsGoUpOnlyForTheRightCodeAndAHomeUserKeepsItsProfile() throws Exception {
        // a number named earlier but never verified: the right code leads straight to the landing
        String uid = new JSONObject(Backend.call("signupMobile", "fld_mobile", NUMBER, "fld_deviceFlag", "0"))
                .getJSONObject("Content").getString("newUserId");
        Backend.call("step2", "fld_userid", uid, "fld_display_name", "Asha Rao");
        // Two numbers in the contact book. The upload must carry them only after the right code.
        AppSettings.setValue(RuntimeEnvironment.getApplication(), "PREF_USER_CONTACT_BOOK", "9000000001,9000000002");
        openFromLogin();
        submitNumber(NUMBER);
        waitUntil(() -> step(R.id.radioButtonTwo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String wrong = Backend.lastSmsCode(NUMBER).equals("55555") ? "44444" : "55555";
        type(R.id.otpEditText, wrong);
        waitUntil(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        waitForRequests();
        // A wrong code uploads nothing.
        assertEquals("0 contacts saved", contactsSaved(uid));

        type(R.id.otpEditText, Backend.lastSmsCode(NUMBER));
        waitUntil(activity::isFinishing);
        // The screen is destroyed while the profile request is still out. Its answer must still be
        // stored.
        controller.pause().stop().destroy(); // the finished screen goes before the profile arrives
        waitForRequests();
        assertEquals("2 contacts saved", contactsSaved(uid));
        String profile = AppSettings.getValue(RuntimeEnvironment.getApplication(), "PREF_MY_PROFILE", "");
        assertTrue(profile, profile.contains("\"UserId\":\"" + uid + "\"") && profile.contains("Asha Rao"));
    }

    @Test
    public void nameStepSurvivesANewViewAndLeavingBeforeTheProfileArrives() throws Exception {
        openFromLogin();
        submitNumber(NUMBER);
        waitUntil(() -> step(R.id.radioButtonTwo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        type(R.id.otpEditText, Backend.lastSmsCode(NUMBER));
        waitUntil(() -> step(R.id.radioButtonThree));
        waitForRequests();

        // the name step's view is destroyed and made again while the fragment stays
        Fragment nameStep = activity.getFragmentManager().findFragmentById(R.id.fragment_replace);
        // Detach and attach rebuild the fragment's view while the fragment object stays, so the
        // name step must work with the new view.
        activity.getFragmentManager().beginTransaction().detach(nameStep).commitNow();
        activity.getFragmentManager().beginTransaction().attach(nameStep).commitNow();

        // step 2's answer stores "false" here and asks for the profile; the user leaves before it comes
        AppSettings.setValue(activity, "PREF_IS_EMAIL_LOGGED_IN", "true");
        type(R.id.nameEditText, "Asha Rao");
        waitUntil(() -> "false".equals(AppSettings.getValue(activity, "PREF_IS_EMAIL_LOGGED_IN", null)));
        // Destroyed before the profile comes back. Sign-up must still be marked done and the
        // profile stored.
        controller.pause().stop().destroy();
        waitForRequests();
        assertEquals("true", AppSettings.getValue(RuntimeEnvironment.getApplication(), "PREF_REGISTER_DONE", null));
        String profile = AppSettings.getValue(RuntimeEnvironment.getApplication(), "PREF_MY_PROFILE", "");
        assertTrue(profile, profile.contains("Asha Rao"));
    }

    private static String contactsSaved(String uid) throws Exception {
        // Uploads an empty list. The asserts read the count in the reply as the contacts saved for
        // the user.
        return new JSONObject(Backend.call("addMobilecontact", "uid", uid, "mobileArr", "")).getString("Content");
    }

    private void openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mobileLinearLayout).performClick();
        controller = Robolectric.buildActivity(MobileActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        activity = controller.get();
        assertTrue(step(R.id.radioButtonOne));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private boolean step(int radioButtonId) {
        return ((RadioButton) view(radioButtonId)).isChecked();
    }

    private void submitNumber(String number) {
        type(R.id.mobileEditText, number);
    }

    /** Types the text into the field and taps the step's done button. */
    private void type(int editTextId, String text) {
        ((EditText) view(editTextId)).setText(text);
        view(R.id.doneButton).performClick();
        // Drains the main looper, so work posted by the tap has run before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipeRight(View view) {
        // DOWN at x 20 to UP at x 300 in 50 ms, with y drifting only 10 px: a fast right swipe.
        // All events share the same down time t.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 305, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 280, 310, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 310, 0));
    }

    /**
     * Taps the circle, which opens GalleryAndCameraActivity; it asks the system picker, which hands
     * back a picture of this colour. Waits until the circle shows a new image.
     */
    private void pickPicture(int color) throws Exception {
        Drawable before = ((ImageView) view(R.id.profileCircleImageView)).getDrawable();
        view(R.id.profileCircleImageView).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivity();
        GalleryAndCameraActivity gallery =
                Robolectric.buildActivity(GalleryAndCameraActivity.class, galleryIntent).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(color)));
        assertTrue(gallery.isFinishing());
        // The drawable object is compared, not its pixels, so a new pick must put in a new
        // drawable.
        waitUntil(() -> ((ImageView) view(R.id.profileCircleImageView)).getDrawable() != before);
    }

    /** A picture in the app's cache, as the system picker would hand it back. */
    private Uri photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // The same file is overwritten on each pick. pickPicture waits for the circle to change
        // before the next pick.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Broadcasts SMS_RECEIVED with a GSM SMS-DELIVER PDU, as the system does. */
    private void receiveSms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                            // no SMSC
        pdu.write(0x04);                            // SMS-DELIVER
        // Example: "AD-OTHERS" has 9 characters, which is 63 bits, and (63 + 3) / 4 gives 16
        // semi-octets.
        pdu.write((sender.length() * 7 + 3) / 4);   // address length in semi-octets
        pdu.write(0xD0);                            // alphanumeric address
        // pack7 gives ceil(7n / 8) bytes, which is 8 bytes for the 9-character sender.
        pdu.write(pack7(sender), 0, pack7(sender).length);
        pdu.write(0x00);                            // protocol id
        pdu.write(0x00);                            // GSM 7-bit
        // The seven-octet service-centre timestamp.
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // For 7-bit text the length counts characters (septets), not bytes.
        pdu.write(body.length());
        pdu.write(pack7(body), 0, pack7(body).length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        // "3gpp" marks a GSM PDU, matching the layout built above.
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** GSM 7-bit packing (letters, digits, space, '-' and '.' share ASCII's codes). */
    private static byte[] pack7(String text) {
        // ceil(7n / 8) bytes: 9 characters need 63 bits, and (63 + 7) / 8 gives 8 bytes.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Only the low 7 bits are kept. A character outside the set named above is sent as a
            // different one.
            int c = text.charAt(i) & 0x7f;
            int bit = i * 7;
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A character that starts at bit offset 2 to 7 of a byte spills into the next byte.
            // Example: i = 1 starts at bit 7, so its low bit goes into out[0] and the other six go
            // into out[1].
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
