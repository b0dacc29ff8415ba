package com.melnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.adventure.AdventureHashTagActivity;
import com.melnevan.adventure.AdventureLikeActivity;
import com.melnevan.adventure.AdventureMyProfileActivity;
import com.melnevan.adventure.AdventureOtherViewActivity;
import com.melnevan.adventure.EditPostAdventureActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnevan.listener.ApiUploadCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 9: the home feed of A (who follows B) and its post actions, against the backend
 * replacement. Newest first, page 1 is A's post, B's emoji post, B's "#sunset" post (two tagged
 * people), then "Coast day 10" .. "Coast day 4"; page 2 is "Coast day 3" .. "Coast day 1".
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest extends AppTestCase {

    /**
     * The escapes form two surrogate pairs, so this text holds characters outside the Basic
     * Multilingual Plane and must come back from the backend unchanged.
     */
    private static final String EMOJI_TEXT = "Mango season \uD83E\uDD6D\uD83D\uDE0B";
    /**
     * tapHashTag clicks this tag, and the hashtag screen lists posts by it; a post tagged
     * "#sunsets" must not count as one of them.
     */
    private static final String SUNSET_TEXT = "Golden hour at the pier #sunset";

    private String asha;
    private String bala;
    private String chitra;
    private String dev;
    private String sunsetPost;
    private String emojiPost;
    private String ashaPost;
    private ActivityController<AdventureLandingActivity> controller;
    private AdventureLandingActivity feed;
    private RecyclerView list;

    /**
     * Tests that never build the feed leave controller null, so there is nothing to destroy.
     */
    @After
    public void closeFeed() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Seeds A, B, two people to tag and the 13 posts, signs in as A and opens the feed. */
    private void openFeedAsAsha() throws Exception {
        asha = Backend.seedUser("Asha Rao", "9000000001");
        bala = Backend.seedUser("Bala Iyer", "9000000002");
        chitra = Backend.seedUser("Chitra Das", "9000000003");
        dev = Backend.seedUser("Dev Nair", "9000000004");
        // With uid A and followerId B this makes A follow B, so B's posts enter A's feed.
        Backend.call("followUnfollow", "uid", asha, "followerId", bala, "action", "1");
        // Seeded oldest first: ten B posts, then the sunset, emoji and A's posts, giving the
        // newest-first order in the class comment.
        for (int day = 1; day <= 10; day++) {
            Backend.seedPost(bala, "Coast day " + day);
        }
        sunsetPost = Backend.seedPost(bala, SUNSET_TEXT, chitra, dev);
        emojiPost = Backend.seedPost(bala, EMOJI_TEXT);
        ashaPost = Backend.seedPost(asha, "Morning run by the lake", chitra);

        Context app = RuntimeEnvironment.getApplication();
        AppSettings.setValue(app, AppSettings.PREF_USER_ID, asha);
        // The feed reads the signed-in user's profile from this preference, stored as the
        // "Content" array of UserInfo.
        AppSettings.setValue(app, AppSettings.PREF_MY_PROFILE,
                new JSONObject(Backend.call("UserInfo", "uid", asha)).getJSONArray("Content").toString());
        controller = Robolectric.buildActivity(AdventureLandingActivity.class).setup();
        feed = controller.get();
        list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        // Ten rows is one full page: A's post, the emoji post, the sunset post and Coast day 10
        // down to 4.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    /** Layout passes, and the wink's delayed count update. */
    private static void pump() {
        // Advances the main looper's clock so posted work and work delayed up to 600 ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row shown for this position of a list, scrolled into view. */
    private static View row(RecyclerView recyclerView, int position) {
        // findViewByPosition returns null for a position not laid out, so the list scrolls and
        // lays out first.
        recyclerView.scrollToPosition(position);
        pump();
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private View row(int position) {
        return row(list, position);
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private String text(int position, int viewId) {
        return text(row(position), viewId);
    }

    /** Taps the entry with this name in the dialog the app showed last (post menu, tagged people). */
    private static void choose(String name) {
        // Option views come from the adapter, not the list's children, so an entry is found even
        // when the dialog's list has not been laid out.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View option = options.getAdapter().getView(i, null, options);
            if (textsOf(option).contains(name)) {
                options.performItemClick(option, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Pulls the list down and lets go; the spinner's animation (no frames drawn here) ends in the listener. */
    private static void pullToRefresh(Activity screen, RecyclerView recyclerView) throws Exception {
        // SwipeRefreshLayout starts a pull only when its child cannot scroll up, so the list must
        // be at the top.
        recyclerView.scrollToPosition(0);
        pump();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        long down = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // From y 20 the first move starts the drag, and the second pulls 880 px further before the
        // release, far enough to set the layout refreshing.
        float[] ys = {20, 60, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, actions[i], x, ys[i], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The private field of the support library's SwipeRefreshLayout; the test depends on that
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The layout stops refreshing only when the app's reload ends and clears it.
        waitUntil(() -> !swipe.isRefreshing());
        pump();
    }

    private void pullToRefresh() throws Exception {
        pullToRefresh(feed, list);
    }

    /**
     * Takes the oldest started intent not yet read, so calls must follow the order in which
     * screens were started.
     */
    private Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void tapHashTag(int position) {
        TextView message = (TextView) row(position).findViewById(R.id.messageTextView);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
    }

    /**
     * Reads the post as the server holds it, apart from what the row shows.
     */
    private JSONObject serverPost(String postId) throws Exception {
        return new JSONObject(Backend.call("postDetails", "uid", asha, "pid", postId))
                .getJSONArray("Content").getJSONObject(0);
    }

    @Test
    public void feedShowsOwnAndFollowedPostsNewestFirst() throws Exception {
        openFeedAsAsha();
        List<String> first = textsOf(row(0));
        System.out.println("Feed row 0 shows: " + first);
        assertTrue(first.containsAll(Arrays.asList("Asha Rao", "with Chitra Das", "Morning run by the lake")));
        assertEquals(EMOJI_TEXT, text(1, R.id.messageTextView));
        assertEquals("Coast day 4", text(9, R.id.messageTextView));
        List<String> sunset = textsOf(row(2));
        System.out.println("Feed row 2 shows: " + sunset);
        // With two tagged people the row names the first and counts the rest: Chitra and one more.
        assertTrue(sunset.containsAll(Arrays.asList("Bala Iyer", "with Chitra Das 1 More People", SUNSET_TEXT)));
    }

    @Test
    public void winkLikesThenUnlikesAndTheServerAgrees() throws Exception {
        openFeedAsAsha();
        row(1).findViewById(R.id.likeWinkImageView).performClick();
        waitUntil(() -> "1".equals(serverPost(emojiPost).getString("postLikeCnt")));
        // The row shows the new count without a reload.
        assertEquals("1", text(1, R.id.likeCountTextView));
        // A reload must show the same count the server holds.
        pullToRefresh();
        assertEquals("1", text(1, R.id.likeCountTextView));

        row(1).findViewById(R.id.likeWinkImageView).performClick();
        waitUntil(() -> "0".equals(serverPost(emojiPost).getString("postLikeCnt")));
        // A count of zero shows as an empty label, not "0".
        assertEquals("", text(1, R.id.likeCountTextView));
        pullToRefresh();
        assertEquals("", text(1, R.id.likeCountTextView));
    }

    @Test
    public void menuRemovesTheChosenRowAndTheServerKeepsItSo() throws Exception {
        openFeedAsAsha();
        row(2).findViewById(R.id.settingImageButton).performClick();
        // Hiding the sunset post at row 2 moves Coast day 10 up from row 3.
        choose("Hide");
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Coast day 10", text(2, R.id.messageTextView));
        // The reloaded first page is again ten rows, now ending at Coast day 3, and still leaves
        // out the hidden post.
        pullToRefresh();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Coast day 10", text(2, R.id.messageTextView));

        row(0).findViewById(R.id.settingImageButton).performClick();
        choose("Edit");
        EditPostAdventureActivity edit = Robolectric.buildActivity(EditPostAdventureActivity.class,
                nextStarted(EditPostAdventureActivity.class)).setup().get();
        assertEquals("Morning run by the lake", text(edit.getWindow().getDecorView(), R.id.messageEditText));
        // A's post tags one person, Chitra.
        assertEquals("1People", text(edit.getWindow().getDecorView(), R.id.tagPeopleCountTextView));

        // Only the negative button deletes; the positive one leaves the post, so the count drops
        // once, from 10 to 9.
        for (int button : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE}) {
            row(0).findViewById(R.id.settingImageButton).performClick();
            choose("Delete");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            pump();
        }
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(EMOJI_TEXT, text(0, R.id.messageTextView));
        // The backend answers "Failed" for a post it no longer has.
        assertEquals("Failed", new JSONObject(Backend.call("postDetails", "pid", ashaPost)).getString("requestStatus"));

        row(1).findViewById(R.id.settingImageButton).performClick();
        // Row 1 is now Coast day 10, one of B's posts.
        choose("Unfollow");
        // Unfollowing at once removes only the tapped row; B's other posts stay until a reload.
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("Coast day 9", text(1, R.id.messageTextView));
        // After the reload A follows nobody and her own post is gone, so the feed is empty.
        pullToRefresh();
        TextView error = (TextView) feed.findViewById(R.id.errorTextView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(feed.getString(R.string.no_record_message), textsOf(error).get(0));
    }

    @Test
    public void shareMenuAndRowLinksOpenTheirScreens() throws Exception {
        openFeedAsAsha();
        String imageUrl = serverPost(sunsetPost).getString("postImage");
        row(2).findViewById(R.id.shareImageButton).performClick();
        // Re-Share raises the share count in the row and on the server without a reload.
        choose("Re-Share");
        waitUntil(() -> "Re-Share successful! Please refresh to see the post".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(2, R.id.shareCountTextView));
        assertEquals("1", serverPost(sunsetPost).getString("postShareCnt"));

        row(2).findViewById(R.id.shareImageButton).performClick();
        choose("Share");
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser; its text is the post's image URL.
        assertEquals(imageUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row(2).findViewById(R.id.shareImageButton).performClick();
        choose("Copy URL");
        ClipboardManager clipboard = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(imageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the tag line lists the tagged people to choose from.
        row(2).findViewById(R.id.tagTextView).performClick();
        choose("Dev Nair");
        assertEquals(dev, new JSONObject(nextStarted(AdventureOtherViewActivity.class)
                .getStringExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM)).getString("UserId"));

        tapHashTag(2);
        assertEquals("#sunset", nextStarted(AdventureHashTagActivity.class)
                .getStringExtra(AdventureHashTagActivity.EXTRA_DETAIL_ITEM));

        // Chitra likes through the backend only, so the row's count is stale; the likes screen
        // loads its list from the server.
        Backend.call("postLikeUnlike", "uid", chitra, "postid", sunsetPost);
        row(2).findViewById(R.id.likeCountTextView).performClick();
        AdventureLikeActivity likes = Robolectric.buildActivity(AdventureLikeActivity.class,
                nextStarted(AdventureLikeActivity.class)).setup().get();
        ListView likers = (ListView) likes.findViewById(R.id.listView);
        waitUntil(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
        assertTrue(textsOf(likers.getAdapter().getView(0, null, likers)).contains("Chitra Das"));

        row(2).findViewById(R.id.nameTextView).performClick();
        assertEquals(bala, new JSONObject(nextStarted(AdventureOtherViewActivity.class)
                .getStringExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM)).getString("UserId"));
        // Tapping one's own name opens the own profile screen instead of another user's.
        row(0).findViewById(R.id.nameTextView).performClick();
        nextStarted(AdventureMyProfileActivity.class);
    }

    /** A post without a picture shows none, also in the row that showed a deleted post's picture. */
    @Test
    public void postWithoutPictureShowsNoneInARowThatHadOne() throws Exception {
        String eve = Backend.seedUser("Eve Sen", "9000000005");
        // A post without a picture; its form-encoded text shows as "Only words".
        Backend.call("postComment", "uid", eve, "fld_postcontent", "Only+words");
        Backend.seedPost(eve, "Picture");
        // Only the user id is stored; this feed opens without a stored profile.
        AppSettings.setValue(RuntimeEnvironment.getApplication(), AppSettings.PREF_USER_ID, eve);
        controller = Robolectric.buildActivity(AdventureLandingActivity.class).setup();
        feed = controller.get();
        list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(0).findViewById(R.id.settingImageButton).performClick();
        choose("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Only words", text(0, R.id.messageTextView));
        // A null controller means the view holds no image request.
        assertNull(((SimpleDraweeView) row(0).findViewById(R.id.adventureFeedImageView)).getController());
    }

    @Test
    public void feedPagesRefreshesAndReloadsAfterAComment() throws Exception {
        openFeedAsAsha();
        // Bringing the last row of page 1 into view loads page 2, the remaining three posts.
        row(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Coast day 4", text(9, R.id.messageTextView));
        assertEquals("Coast day 1", text(12, R.id.messageTextView));

        Backend.seedPost(bala, "Back home");
        // A refresh reloads only the first page: ten rows with the new post on top.
        pullToRefresh();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Back home", text(0, R.id.messageTextView));

        RecyclerView.Adapter before = list.getAdapter();
        Backend.seedPost(bala, "Dinner time");
        EventBus.getDefault().post(new ApiUploadCallbackEvent(100));
        // The event makes the feed reload with a new adapter; comparing instances tells the reload
        // from the old list.
        waitUntil(() -> list.getAdapter() != before);
        assertEquals("Dinner time", text(0, R.id.messageTextView));
    }

    @Test
    public void hashtagListsOnlyThatTagRefreshesAndPages() throws Exception {
        openFeedAsAsha();
        // Posts by Chitra, whom A does not follow, are still listed under the tag.
        for (int i = 1; i <= 11; i++) {
            Backend.seedPost(chitra, "Sky " + i + " #sunset");
        }
        Backend.seedPost(chitra, "Not this one #sunsets");
        tapHashTag(2);
        AdventureHashTagActivity tag = Robolectric.buildActivity(AdventureHashTagActivity.class,
                nextStarted(AdventureHashTagActivity.class)).setup().get();
        RecyclerView tagged = (RecyclerView) tag.findViewById(R.id.recyclerView);
        // The first page holds Sky 11 down to Sky 2.
        waitUntil(() -> tagged.getAdapter() != null && tagged.getAdapter().getItemCount() == 10);
        assertEquals("Sky 11 #sunset", text(row(tagged, 0), R.id.messageTextView));
        row(tagged, 9);
        // Page 2 adds Sky 1 and B's older sunset post, 12 in all, without the "#sunsets" post.
        waitUntil(() -> tagged.getAdapter().getItemCount() == 12);
        assertEquals("Sky 1 #sunset", text(row(tagged, 10), R.id.messageTextView));
        assertEquals(SUNSET_TEXT, text(row(tagged, 11), R.id.messageTextView));
        pullToRefresh(tag, tagged);
        // A refresh starts over from one page of ten.
        assertEquals(10, tagged.getAdapter().getItemCount());

        // A tag that no post uses shows the no-record message.
        Intent none = new Intent().putExtra(AdventureHashTagActivity.EXTRA_DETAIL_ITEM, "#nobody");
        AdventureHashTagActivity empty = Robolectric.buildActivity(AdventureHashTagActivity.class, none).setup().get();
        TextView error = (TextView) empty.findViewById(R.id.errorTextView);
        waitUntil(() -> error.isShown());
        assertEquals(empty.getString(R.string.no_record_message), error.getText().toString());
    }
}
