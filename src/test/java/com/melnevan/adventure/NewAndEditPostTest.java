package com.melnevan.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.R;
import com.melnevan.gallery.GalleryAndCameraActivity;
import com.melnevan.listener.ApiUploadCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Issue 13: a new post (pick, preview, tag, upload) and the edit of an own post, signed in as A. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewAndEditPostTest extends AppTestCase {

    /**
     * Every screen opened through open() is kept here so closeScreens can take it through pause,
     * stop and destroy after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private String a;
    private String b;

    @Before
    public void signInAsA() {
        // seedUser returns the new user's id, which the test then uses as uid, UserId and tag id.
        a = Backend.seedUser("Asha Rao", "9000000001");
        b = Backend.seedUser("Bela Singh", "9000000002");
        // A is stored as signed in and registered before any screen is built, so every screen the
        // test opens acts as A.
        AppSettings.setValue(app, AppSettings.PREF_USER_ID, a);
        AppSettings.setValue(app, AppSettings.PREF_REGISTER_DONE, "true");
    }

    @After
    public void closeScreens() {
        // Screens are torn down in the order they were opened.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void newPostIsPickedPreviewedTaggedAndUploaded() throws Exception {
        AdventureLandingActivity feed = open(AdventureLandingActivity.class, null);
        feed.findViewById(R.id.newPostButton).performClick();
        GalleryAndCameraActivity gallery = next(feed, GalleryAndCameraActivity.class);
        // The gallery starts the system picker for a result; the test answers that request itself,
        // with a 200 by 150 PNG.
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(200, 150)));

        PostPreviewAdventureActivity preview = next(gallery, PostPreviewAdventureActivity.class);
        ImageView image = (ImageView) preview.findViewById(R.id.imageView);
        // The picture arrives asynchronously, and a width of 200 shows it is the picked picture
        // and not a placeholder.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
        ((EditText) preview.findViewById(R.id.messageEditText)).setText("Sunset at the lake #travel");
        tag(preview, "Bela");
        // The count and the word have no space between them, as the screen shows them.
        assertEquals("1People", text(preview, R.id.tagPeopleCountTextView));
        // Writes a screenshot to target/post-preview.png, drawn with real pixels because of the
        // native graphics mode.
        savePng(preview, "post-preview.png");

        // Registered before the post tap so no progress event is missed, and unregistered in
        // finally so a failed check leaves no subscriber on the default bus.
        ProgressLog progress = new ProgressLog();
        EventBus.getDefault().register(progress);
        try {
            preview.findViewById(R.id.postTextView).performClick();
            View newFeed = next(preview, AdventureLandingActivity.class).getWindow().getDecorView();
            waitUntil(() -> textsOf(newFeed).contains("Sunset at the lake #travel"));
            assertTrue(textsOf(newFeed).contains("with Bela Singh"));
            // A progress of 100 means the upload reported that it was complete.
            assertTrue(progress.values.contains(100L));
        } finally {
            EventBus.getDefault().unregister(progress);
        }
        JSONObject post = feedOf(a).getJSONObject(0);
        // The stored comment is form-encoded: each space becomes "+" and "#" becomes "%23".
        assertEquals("Sunset+at+the+lake+%23travel", post.getString("postComment"));
        assertEquals(b, post.getJSONArray("tagUserList").getJSONObject(0).getString("UserId"));
        assertTrue(post.getString("postImage").length() > 0);
    }

    @Test
    public void ownPostIsEditedFromItsMenu() throws Exception {
        String c = Backend.seedUser("Chetan Das", "9000000003");
        // A's post, with B as its one tag.
        Backend.seedPost(a, "Morning hike #hills", b);
        AdventureLandingActivity feed = open(AdventureLandingActivity.class, null);
        EditPostAdventureActivity edit = editFromMenu(feed);
        assertEquals("Morning hike #hills", text(edit, R.id.messageEditText));
        assertEquals("1People", text(edit, R.id.tagPeopleCountTextView));
        // The counter shows 100 minus the length: "Morning hike #hills" has 19 characters, so 81.
        assertEquals("81", text(edit, R.id.countTextView));

        ((EditText) edit.findViewById(R.id.messageEditText)).setText("Evening hike #hills");
        tag(edit, "Chetan");
        assertEquals("2People", text(edit, R.id.tagPeopleCountTextView));
        edit.findViewById(R.id.postTextView).performClick();
        // The edit screen closes itself only when the save succeeds.
        waitUntil(edit::isFinishing);
        waitUntil(() -> textsOf(feed.getWindow().getDecorView()).contains("Evening hike #hills"));
        JSONArray tags = feedOf(a).getJSONObject(0).getJSONArray("tagUserList");
        assertEquals(2, tags.length());
        // The new tag is added after the existing one: B stays at 0 and C is at 1.
        assertEquals(c, tags.getJSONObject(1).getString("UserId"));
    }

    @Test
    public void failedEditShowsFailMessageAndStaysWithItsText() throws Exception {
        String postId = Backend.seedPost(a, "Morning hike", b);
        EditPostAdventureActivity edit = editFromMenu(open(AdventureLandingActivity.class, null));
        // Deleting the post after the edit screen has opened makes the save fail.
        Backend.call("deletePost", "uid", a, "postid", postId);
        edit.findViewById(R.id.postTextView).performClick();
        String fail = edit.getString(R.string.adven_my_post_fail);
        waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // On a failed save the screen stays open and keeps the typed text.
        assertFalse(edit.isFinishing());
        assertEquals("Morning hike", text(edit, R.id.messageEditText));
    }

    @Test
    public void counterCountsDownFromHundredAndTurnsRedAtHundred() throws Exception {
        PostPreviewAdventureActivity preview = open(PostPreviewAdventureActivity.class, null);
        EditText message = (EditText) preview.findViewById(R.id.messageEditText);
        TextView count = (TextView) preview.findViewById(R.id.countTextView);
        int red = preview.getResources().getColor(R.color.redColor);
        int plain = preview.getResources().getColor(R.color.textColor);
        assertEquals("100", count.getText().toString());
        message.setText("a");
        assertEquals("99", count.getText().toString());
        message.setText(repeat(99));
        assertEquals("1", count.getText().toString());
        assertEquals(plain, count.getCurrentTextColor());
        // The field keeps only 100 of the 101 characters, so the counter is 0 and turns red.
        message.setText(repeat(101));
        assertEquals(100, message.length());
        assertEquals("0", count.getText().toString());
        assertEquals(red, count.getCurrentTextColor());
        // Going back under the limit restores the plain colour.
        message.setText(repeat(98));
        assertEquals("2", count.getText().toString());
        assertEquals(plain, count.getCurrentTextColor());

        // "Twelve chars" has 12 characters, so the edit counter starts at 88.
        Backend.seedPost(a, "Twelve chars");
        EditPostAdventureActivity edit = editFromMenu(open(AdventureLandingActivity.class, null));
        assertEquals("88", text(edit, R.id.countTextView));
        ((EditText) edit.findViewById(R.id.messageEditText)).setText(repeat(100));
        assertEquals("0", text(edit, R.id.countTextView));
        assertEquals(red, ((TextView) edit.findViewById(R.id.countTextView)).getCurrentTextColor());
    }

    @Test
    public void tenPeopleCanBeTaggedAndAnEleventhIsRefused() throws Exception {
        String[] friends = new String[10];
        for (int i = 0; i < 10; i++) {
            // The users are named "Friend a" to "Friend j", with no phone number.
            friends[i] = Backend.seedUser("Friend " + (char) ('a' + i), null);
        }
        PostPreviewAdventureActivity preview = open(PostPreviewAdventureActivity.class, null);
        for (int i = 0; i < 10; i++) {
            tag(preview, "Friend " + (char) ('a' + i));
        }
        assertEquals("10People", text(preview, R.id.tagPeopleCountTextView));
        preview.findViewById(R.id.tagPeopleTextView).performClick();
        assertEquals("You can tag ony 10 people!", ShadowToast.getTextOfLatestToast());
        // Once ten people are tagged, the tap shows the toast and starts no overlay.
        assertNull(shadowOf(preview).getNextStartedActivity());

        // The edit screen refuses an eleventh tag as well, when the post already has ten.
        Backend.seedPost(a, "Team day", friends);
        EditPostAdventureActivity edit = editFromMenu(open(AdventureLandingActivity.class, null));
        assertEquals("10People", text(edit, R.id.tagPeopleCountTextView));
        edit.findViewById(R.id.tagPeopleTextView).performClick();
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** Records the upload progress the preview posts. */
    public static class ProgressLog {
        final List<Long> values = new ArrayList<>();

        @Subscribe
        public void onEvent(ApiUploadCallbackEvent event) {
            values.add(event.getProgress());
        }
    }

    /**
     * setup runs the activity up to resumed and visible, and idling the main looper runs what it
     * posted on the way.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** Opens the screen that `from` started last, checking its class. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is consumed here, so every call needs a screen that was started since
        // the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** "Tag people", search the name in the overlay (TAGGING mode) and pick the first match. */
    private void tag(Activity screen, String name) throws Exception {
        screen.findViewById(R.id.tagPeopleTextView).performClick();
        AdventureSearchOverlayActivity overlay = next(screen, AdventureSearchOverlayActivity.class);
        // The overlay is in TAGGING mode only through the serializable "SEARCHENUM" extra.
        assertEquals(AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.TAGGING,
                overlay.getIntent().getSerializableExtra("SEARCHENUM"));
        ((EditText) overlay.findViewById(R.id.searchEditText)).setText(name);
        ListView list = (ListView) overlay.findViewById(R.id.listView);
        // The search has to match exactly one user, so every name passed in must be unique among
        // the seeded users.
        waitUntil(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Picking a row closes the overlay and hands the person back to the screen.
        assertTrue(overlay.isFinishing());
    }

    /** The feed's only post: its menu button, then "Edit". */
    private EditPostAdventureActivity editFromMenu(AdventureLandingActivity feed) throws Exception {
        // The menu button exists only once the feed has shown the post.
        waitUntil(() -> feed.findViewById(R.id.settingImageButton) != null);
        feed.findViewById(R.id.settingImageButton).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.listView);
        // Lets the menu list lay out its rows before a row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the post menu is "Edit".
        shadowOf(items).performItemClick(0);
        return next(feed, EditPostAdventureActivity.class);
    }

    private JSONArray feedOf(String uid) throws Exception {
        // The first ten entries of A's feed, starting at 0.
        return new JSONObject(Backend.call("adventureList", "uid", uid, "recstart", "0", "recEnd", "10"))
                .getJSONArray("Content");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String repeat(int length) {
        // A new char array holds only '\0' characters, which become 'x': repeat(3) is "xxx".
        return new String(new char[length]).replace('\0', 'x');
    }

    /** A picture the system picker would hand back: a PNG file and its Uri. */
    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A blue picture with an orange circle at its centre: for 200 by 150, the centre is (100,
        // 75) and the radius is 37.5.
        bitmap.eraseColor(Color.rgb(30, 90, 200));
        Paint sun = new Paint();
        sun.setColor(Color.rgb(255, 140, 0));
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, height / 4f, sun);
        // The name is fixed, so each call overwrites the previous picture.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void savePng(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view must have been laid out, because createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory "target" must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
