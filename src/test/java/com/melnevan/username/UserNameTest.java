package com.melnevan.username;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backendstub.Backend;

import com.melnevan.AppTestCase;
import com.melnevan.R;
import com.melnevan.adventure.AdventureSettingActivity;
import com.melnevan.adventure.SettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: choosing a username from the settings screen. */
public class UserNameTest extends AppTestCase {

    /**
     * Robolectric's application object, the same one the screens under test receive.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Lets the settings screen's own requests answer, then taps its username row. */
    private UserNameActivity openFrom(AdventureSettingActivity settings) throws Exception {
        // The screen's own requests must have answered before the tap, as the opening comment
        // says.
        waitForRequests();
        settings.findViewById(R.id.usernameLinearLayout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // setup() runs create, start and resume, so the field is already filled from the intent
        // when the test reads it.
        return Robolectric.buildActivity(UserNameActivity.class, intent).setup().get();
    }

    private static void submit(UserNameActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.editText)).setText(name);
        screen.findViewById(R.id.editImageButton).performClick();
    }

    @Test
    public void freeNameIsSetAndSettingsShowsIt() throws Exception {
        final String id = SettingsTest.signIn(app, "pat", "false");
        final AdventureSettingActivity settings =
                Robolectric.buildActivity(AdventureSettingActivity.class).setup().get();
        final UserNameActivity screen = openFrom(settings);
        assertEquals("pat", ((EditText) screen.findViewById(R.id.editText)).getText().toString());

        // Spaces are dropped and letters lowered: " Pat Lee 7 " is saved as "patlee7".
        submit(screen, " Pat Lee 7 ");
        // The screen finishes only after the server has taken the name, so the reads below see it.
        waitUntil(screen::isFinishing);
        assertEquals("patlee7", SettingsTest.profileOnServer(id).getJSONObject(0).getString("UserName"));
        // The settings screen was not rebuilt, so it must update its own row, with an "@" before
        // the name.
        assertEquals("@patlee7", ((TextView) settings.findViewById(R.id.usernameTextView)).getText().toString());
    }

    @Test
    public void shortAndTakenNamesAreRefused() throws Exception {
        // Another user holds "samroe", which is what "Sam Roe" becomes once spaces go and letters
        // are lowered.
        String other = Backend.seedUser("Sam Roe", "9876500000");
        Backend.call("setUsername", "uid", other, "fld_username", "samroe");
        // A null name leaves the field empty.
        final String id = SettingsTest.signIn(app, null, "false");
        final UserNameActivity screen = openFrom(
                Robolectric.buildActivity(AdventureSettingActivity.class).setup().get());
        assertEquals("", ((EditText) screen.findViewById(R.id.editText)).getText().toString());

        // The toast is read without waiting, so a name under 3 characters is refused before any
        // request.
        submit(screen, "ab");
        assertEquals("Your username should be at least 3 character long", ShadowToast.getTextOfLatestToast());
        submit(screen, "Sam Roe");
        waitUntil(() -> "This username is already taken".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name keeps the screen open and leaves the server's UserName null.
        assertFalse(screen.isFinishing());
        assertTrue(SettingsTest.profileOnServer(id).getJSONObject(0).isNull("UserName"));
    }
}
