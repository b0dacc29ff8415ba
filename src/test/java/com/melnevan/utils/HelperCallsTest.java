package com.melnevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.util.MD5;

import com.melnevan.R;
import com.melnevan.listener.DropDownCallbackEventListener;
import com.melnevan.views.UIDropDown;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import android.app.Activity;

/**
 * The public helper calls: the drop-down dialog, MD5, the settings store and the app-folder,
 * name and menu helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void dropDownShowsRowsReportsTheChoiceAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TextView anchor = new TextView(activity);
        // An array, because the anonymous listener can only write into an effectively final
        // variable.
        final String[] chosen = new String[2];
        new UIDropDown(activity, anchor).initWithComponent("Country",
                new JSONArray("[{\"name\":\"India\",\"id\":\"1\"},{\"name\":\"Nepal\",\"id\":\"2\"}]"), "name", "id",
                new DropDownCallbackEventListener() {
                    @Override
                    public void didSelectDropDownItem(TextView anchorView, String item) {
                        chosen[0] = anchorView == anchor ? "anchor" : "other";
                        chosen[1] = item;
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Country", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        // Robolectric does no layout pass, so the rows must be built on purpose or the child count
        // stays 0.
        shadowOf(listView).populateItems();
        assertEquals(2, listView.getChildCount());
        assertEquals("Nepal", ((TextView) listView.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        // Row 1 is reported by its "name" value, "Nepal", not its id "2", together with the anchor
        // view.
        shadowOf(listView).performItemClick(1);
        assertEquals(Arrays.asList("anchor", "Nepal"), Arrays.asList(chosen));
        // Choosing a row also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void md5GivesLowercaseHex() {
        // The standard digests of "" and "abc": 32 lowercase hex characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.digest(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.digest("abc"));
    }

    @Test
    public void settingsStoreValuesProfileAndEmail() {
        // Before anything is stored, each getter returns its own key name.
        assertEquals(AppSettings.PREF_USER_ID, AppSettings.getUserId(mContext));
        assertEquals(AppSettings.PREF_USER_MOBILE, AppSettings.getUserMobile(mContext));
        AppSettings.setValue(mContext, AppSettings.PREF_USER_ID, "12");
        assertEquals("12", AppSettings.getUserId(mContext));
        AppSettings.setValue(mContext, AppSettings.PREF_MY_PROFILE, "[{\"UserId\":\"12\",\"DisplayName\":\"Asha Rao\"}]");
        // The user name is the DisplayName of the first object in the stored profile array.
        assertEquals("Asha Rao", AppSettings.getUserName(mContext));
        Set<String> history = new HashSet<>(Arrays.asList("sun", "sea"));
        AppSettings.setAutoCompletionData(mContext, "history", history);
        assertEquals(history, AppSettings.getAutoCompletionData(mContext, "history"));

        // The first account name is not an email, so it must be skipped.
        shadowOf(AccountManager.get(mContext)).addAccount(new Account("Asha", "com.example"));
        shadowOf(AccountManager.get(mContext)).addAccount(new Account("asha@example.com", "com.example"));
        assertEquals("asha@example.com", AppSettings.userPrimaryEmail(mContext));
    }

    @Test
    public void appFolderNameAndMenuHelpers() throws Exception {
        File appDir = new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER);
        // mkdirs is true only if the folder did not exist yet, so each run needs fresh storage.
        assertTrue(appDir.mkdirs());
        assertTrue(new File(appDir, "a.jpg").createNewFile());
        assertTrue(new File(appDir, "b.jpg").createNewFile());
        assertEquals(2, AppHelperClass.getCountOfAllCameraCaptureImages());
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), new HashSet<>(AppHelperClass.getImageNameFromDirectory()));
        AppHelperClass.deleteAllImageFromDirectory();
        assertEquals(0, AppHelperClass.getCountOfAllCameraCaptureImages());

        // First and last words only: the middle name "Devi" is dropped.
        assertEquals("Asha", AppHelperClass.getFirstName("Asha Devi Rao"));
        assertEquals("Rao", AppHelperClass.getLastName("Asha Devi Rao"));
        // The first item comes back without the spaces around the comma.
        assertEquals("one.jpg", AppHelperClass.getFirstImageFromCommaSeprated("one.jpg , two.jpg"));

        // The menus are read by position, so these tests fix the order of their rows.
        assertEquals("Hide", AppHelperClass.getAdventureOtherJsonArray().getJSONObject(0).getString("name"));
        assertEquals("Delete", AppHelperClass.getAdventureOwnJsonArray().getJSONObject(1).getString("name"));
        assertEquals("Copy URL", AppHelperClass.getAdventureShareJsonArray().getJSONObject(2).getString("name"));
    }
}
