package com.melnevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.facebook.login.LoginManager;
import com.melnevan.gcm.QuickstartPreferences;
import com.melnevan.gcm.RegistrationIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: the jobs LoginActivity starts at launch (device token, contact book) and Facebook sign-up. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookLaunchJobsTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone book: Asha has one mobile, Ravi one number written two ways, Desk none. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The job's phone query goes to Phone.CONTENT_URI, whose path is "/data/phones";
            // args[0] is the contact id bound to "CONTACT_ID = ?".
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.TYPE, Phone.NUMBER});
                // Desk is never queried, because its HAS_PHONE_NUMBER is "0".
                if (args[0].equals("1")) {
                    phones.addRow(new Object[]{1, Phone.TYPE_MOBILE, "+91 98765 43210"});
                } else if (args[0].equals("2")) {
                    // Work and home are both kept types; once spaces are removed the two rows are
                    // equal and only one number remains.
                    phones.addRow(new Object[]{2, Phone.TYPE_WORK, "9811122233"});
                    phones.addRow(new Object[]{2, Phone.TYPE_HOME, "98111 22233"});
                }
                return phones;
            }
            // Any other URI gets the contact list.
            MatrixCursor contacts = new MatrixCursor(new String[]{
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{1, "Asha", "1"});
            contacts.addRow(new Object[]{2, "Ravi", "1"});
            contacts.addRow(new Object[]{3, "Desk", "0"});
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A device in this SIM country with the phone book, READ_CONTACTS granted or not. */
    private void device(String country, boolean contactsGranted) {
        // Registered under the contacts authority so the app's queries reach this provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The SIM country picks the contact job: "in" keeps the last 10 digits, while "us" only
        // removes spaces, as the two expected books show.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        if (contactsGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
    }

    /** Runs the service LoginActivity started, as the system would; returns the stored token. */
    private String runStartedService() {
        // The service must have been started by LoginActivity before it is run here on the test
        // thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        return PreferenceManager.getDefaultSharedPreferences(app).getString(QuickstartPreferences.GCM_TOKEN_ID, null);
    }

    private String contactBook() {
        return AppSettings.getValue(app, AppSettings.PREF_USER_CONTACT_BOOK, null);
    }

    @Test
    public void launchStoresDeviceTokenAndContactBook() throws Exception {
        device("in", true);
        final List<Intent> completed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // Creating the screen starts the registration service and the contact job.
        Robolectric.buildActivity(LoginActivity.class).setup();
        String token = runStartedService();

        // Both the broadcast and the stored book arrive later, so they are waited for.
        waitUntil(() -> completed.size() == 1 && contactBook() != null);
        assertFalse(token.isEmpty());
        // Asha's "+91 98765 43210" is cut to 10 digits, then Ravi's number appears once; Desk adds
        // nothing.
        assertEquals("9876543210,9811122233", contactBook());
    }

    @Test
    public void contactAccessIsAskedForRefusingIsToldGrantingReadsOtherCountryNumbers() throws Exception {
        device("us", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission the screen asks for it at launch.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal only shows the toast; no book is stored.
        assertEquals("Please give contact read access", ShadowToast.getTextOfLatestToast());

        // Granted before the callback so the job's query is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> contactBook() != null);
        // The country code stays, since only spaces were removed from "+91 98765 43210".
        assertEquals("+919876543210,9811122233", contactBook());
    }

    @Test
    public void facebookSignsUpWithPictureTokenAndContactBook() throws Exception {
        // AsyncTasks run when the test says: signupNew answers before the picture download ends
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask now waits in this executor until runAll, so the test sets the order of
        // the picture download and the answers.
        ShadowPausedAsyncTask.overrideExecutor(background);
        device("in", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the contact job; idle then delivers its onPostExecute.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9876543210,9811122233", contactBook());

        // No account handed over: the login is cancelled and nothing happens
        activity.findViewById(R.id.facebookButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // runAll returns how many tasks ran, so 0 means no picture download started.
        assertEquals(0, background.runAll());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The picture URL points at an image the backend replacement serves.
        LoginManager.getInstance().setAccountForTesting(new JSONObject("{id: 'fb-4711', name: 'Mira Das',"
                + " first_name: 'Mira', last_name: 'Das', email: 'mira@mail.example', picture: {data: {url: '"
                + Backend.IMAGE_BASE + "/default_images/ic_profile_default_bg.png'}}}"));
        try {
            activity.findViewById(R.id.facebookButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally so later clicks and tests see no account, even when the click
            // throws.
            LoginManager.getInstance().setAccountForTesting(null);
        }
        // signupNew is under way when the device token arrives; its answer opens the feed
        String token = runStartedService();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AdventureLandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", AppSettings.getValue(app, AppSettings.PREF_REGISTER_DONE, null));
        String uid = AppSettings.getUserId(app);

        // the picture download ends after that, and then the picture is uploaded
        assertEquals(1, background.runAll());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Fotu/profile.jpg").length() > 0);

        // changeProfilePic, editGCMToken and addMobilecontact go out without waiting for answers;
        // an empty addMobilecontact answers how many numbers the user's book holds
        waitUntil(() -> {
            JSONObject user = new JSONObject(Backend.call("UserInfo", "uid", uid)).getJSONArray("Content").getJSONObject(0);
            return user.getString("DeviceId").equals(token) && !user.getString("ProfImage1").isEmpty()
                    && Backend.call("addMobilecontact", "uid", uid, "mobileArr", "").contains("2 contacts saved");
        });
        JSONObject user = new JSONObject(Backend.call("UserInfo", "uid", uid)).getJSONArray("Content").getJSONObject(0);
        assertEquals("Mira", user.getString("DisplayName"));
        String large = user.getString("ProfImage1");
        String medium = user.getString("ProfImage");
        String thumb = user.getString("profImageThumb1");
        // The uploaded picture replaced the default, and its three sizes have separate URLs.
        assertTrue(large.startsWith(Backend.IMAGE_BASE) && !large.contains("default_images"));
        assertNotEquals(large, medium);
        assertNotEquals(large, thumb);
        assertNotEquals(medium, thumb);
    }
}
