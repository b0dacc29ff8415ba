package com.melnevan.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.MyProfileActivity;
import com.melnevan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Issue 11: A's view of B's profile (follow, count, posts), A's own profile, and the user search,
 * through the app's screens against the backend replacement.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfilesFollowSearchTest extends AppTestCase {

    private String alice;
    private String bob;
    private String carl;
    private AdventureLandingActivity feed;

    @Before
    public void seedUsersAndSignIn() throws Exception {
        // All three names contain "er", and the search for "er" further down expects two rows.
        alice = Backend.seedUser("Alice Archer", "9800000001");
        bob = Backend.seedUser("Bob Baker", "9800000002");
        carl = Backend.seedUser("Carl Cooper", "9800000003");
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.setValue(app, AppSettings.PREF_USER_ID, alice);
        // A's own profile is stored as the Content array that UserInfo returns.
        AppSettings.setValue(app, AppSettings.PREF_MY_PROFILE,
                new JSONObject(Backend.call("UserInfo", "uid", alice)).getJSONArray("Content").toString());
    }

    @Test
    public void feedNameOpensProfileWithPostsPagingFullImageAndUnfollow() throws Exception {
        // A follows B; the action "1" follows, and followStatus then reads "1".
        follow(alice, bob, "1");
        // With twelve posts the first page holds the header and ten posts (11 items), and the next
        // page adds two (13).
        for (int day = 1; day <= 12; day++) {
            Backend.seedPost(bob, "Trail day " + day);
        }
        openFeed();
        final RecyclerView feedList = (RecyclerView) feed.findViewById(R.id.recyclerView);
        waitUntil(() -> feedList.getChildCount() > 0);
        feedList.getChildAt(0).findViewById(R.id.nameTextView).performClick();
        AdventureOtherViewActivity profile = Robolectric.buildActivity(AdventureOtherViewActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        final RecyclerView list = loaded(profile, "Bob Baker");

        // The header row reads: count, label, button.
        assertEquals(Arrays.asList("1", "follower", "Unfollow"), header(list));
        // Row 1 holds the newest post, "Trail day 12".
        assertTrue(textsOf(list.getChildAt(1)).containsAll(Arrays.asList("Bob Baker", "Trail day 12")));
        assertEquals(11, list.getAdapter().getItemCount());

        followButton(list).performClick();
        // At zero followers the label becomes the no_follower string, and the backend has to agree
        // that A no longer follows B.
        waitUntil(() -> header(list).equals(Arrays.asList("0", profile.getString(R.string.no_follower), "Follow"))
                && "0".equals(followStatus(alice, bob)));

        // Scrolling to the last loaded item loads the next page.
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (20, 20) inside the header is sent, and it is enough to open the
        // full-image dialog.
        profile.findViewById(R.id.header).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(image.findViewById(R.id.bannerImageView) != null);
    }

    @Test
    public void searchFromFeedFollowsOpensProfileAndReportsNoMatch() throws Exception {
        openFeed();
        feed.findViewById(R.id.searchButton).performClick();
        final AdventureSearchOverlayActivity search = Robolectric.buildActivity(AdventureSearchOverlayActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        EditText field = (EditText) search.findViewById(R.id.searchEditText);
        final ListView results = (ListView) search.findViewById(R.id.listView);

        // Lowercase "bak" is expected to match "Baker", so matching ignores case.
        field.setText("bak");
        waitUntil(() -> results.getChildCount() == 1);
        assertEquals(Collections.singletonList("Bob Baker"), textsOf(results.getChildAt(0)));
        // The row shows the add icon until A follows B, and the done icon afterwards.
        assertEquals(R.drawable.ic_add_18dp, addIcon(results, 0));
        results.getChildAt(0).findViewById(R.id.followImageButton).performClick();
        waitUntil(() -> "1".equals(followStatus(alice, bob)));
        assertEquals(R.drawable.ic_done_24dp, addIcon(results, 0));

        results.performItemClick(results.getChildAt(0), 0, 0);
        AdventureOtherViewActivity profile = Robolectric.buildActivity(AdventureOtherViewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("1", "follower", "Unfollow"), header(loaded(profile, "Bob Baker")));

        field.setText("zzz");
        // A search with no match shows the no-search toast.
        waitUntil(() -> search.getString(R.string.adven_my_post_no_search).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownProfileFromFeedAndFromSettingsFollowRow() throws Exception {
        // Carl follows A, so A's own profile shows one follower.
        follow(carl, alice, "1");
        Backend.seedPost(alice, "Morning swim");
        openFeed();
        feed.findViewById(R.id.profileButton).performClick();
        assertOwnProfile(Robolectric.buildActivity(AdventureMyProfileActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get());

        feed.findViewById(R.id.settingButton).performClick();
        Activity settings = Robolectric.buildActivity(AdventureSettingActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // Lets the settings screen's requests finish before its follow row is tapped.
        waitForRequests();
        settings.findViewById(R.id.followLinearLayout).performClick();
        assertOwnProfile(Robolectric.buildActivity(MyProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get());
    }

    /** The header's count and follow button follow A's state; a second tap undoes the first. */
    @Test
    public void followButtonAndCountFollowTheFollowState() throws Exception {
        final AdventureOtherViewActivity first = openProfile(bob);
        final RecyclerView firstList = loaded(first, "Bob Baker");
        // Zero followers shows the no_follower string, one "follower", two "followers".
        assertEquals(Arrays.asList("0", first.getString(R.string.no_follower), "Follow"), header(firstList));
        followButton(firstList).performClick();
        waitUntil(() -> header(firstList).equals(Arrays.asList("1", "follower", "Unfollow"))
                && "1".equals(followStatus(alice, bob)));
        // The button takes the next tap only once the app has handled the answer to this one.
        waitForRequests();
        followButton(firstList).performClick();
        waitUntil(() -> header(firstList).equals(Arrays.asList("0", first.getString(R.string.no_follower), "Follow"))
                && "0".equals(followStatus(alice, bob)));

        // With A and Carl as followers, the count is 2; when A unfollows, 1 is left and the button
        // reads "Follow".
        follow(alice, bob, "1");
        follow(carl, bob, "1");
        final RecyclerView second = loaded(openProfile(bob), "Bob Baker");
        assertEquals(Arrays.asList("2", "followers", "Unfollow"), header(second));
        followButton(second).performClick();
        waitUntil(() -> header(second).equals(Arrays.asList("1", "follower", "Follow"))
                && "0".equals(followStatus(alice, bob)));

        // Search rows: no add button for a user A follows, an add button for the others.
        follow(alice, bob, "1");
        AdventureSearchOverlayActivity search = Robolectric.buildActivity(AdventureSearchOverlayActivity.class,
                new Intent().putExtra("SEARCHENUM", AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.SEARCH)).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("er");
        final ListView results = (ListView) search.findViewById(R.id.listView);
        waitUntil(() -> results.getChildCount() == 2);
        assertEquals(View.GONE, results.getChildAt(0).findViewById(R.id.followImageButton).getVisibility());
        assertEquals(View.VISIBLE, results.getChildAt(1).findViewById(R.id.followImageButton).getVisibility());
    }

    /** Liking a post on B's profile keeps the post's tag line. */
    @Test
    public void likeOnAProfilePostKeepsItsTagLine() throws Exception {
        String post = Backend.seedPost(bob, "Lunch at the dhaba", carl);
        final RecyclerView list = loaded(openProfile(bob), "Bob Baker");
        // Position 1 is the first post under the header.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likeWinkImageView).performClick();
        // Polls the backend until it has counted the like.
        waitUntil(() -> "1".equals(new JSONObject(Backend.call("postDetails", "uid", alice, "pid", post))
                .getJSONArray("Content").getJSONObject(0).getString("postLikeCnt")));
        // Runs main-looper tasks due within the next 600 ms, so that the row has updated after the
        // like before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(textsOf(list.findViewHolderForAdapterPosition(1).itemView)
                .containsAll(Arrays.asList("1", "with Carl Cooper")));
    }

    /** On A's own profile the tag line lists the tagged people, and a name opens that profile. */
    @Test
    public void ownProfileTagLineOpensTheTaggedPeople() throws Exception {
        Backend.seedPost(alice, "Picnic", carl);
        AdventureMyProfileActivity profile = Robolectric.buildActivity(AdventureMyProfileActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // Two children: the header and the one post.
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.tagTextView).performClick();
        ListView tagged = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The dialog's list may not be laid out, so a row view is built through the adapter for
        // the click.
        tagged.performItemClick(tagged.getAdapter().getView(0, null, tagged), 0, 0);
        // The tagged person's profile gets that user's JSON in EXTRA_DETAIL_ITEM.
        assertEquals(carl, new JSONObject(shadowOf(profile).getNextStartedActivity()
                .getStringExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM)).getString("UserId"));
    }

    private void openFeed() {
        feed = Robolectric.buildActivity(AdventureLandingActivity.class).setup().get();
    }

    private void assertOwnProfile(AdventureMyProfileActivity profile) throws Exception {
        final RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        // On A's own profile the button still reads "Follow", but tapping it only shows the
        // own-profile toast.
        assertEquals(Arrays.asList("1", "follower", "Follow"), header(list));
        assertTrue(textsOf(list.getChildAt(1)).containsAll(Arrays.asList("Alice Archer", "Morning swim")));
        followButton(list).performClick();
        assertEquals(profile.getString(R.string.adven_follow_own_msg), ShadowToast.getTextOfLatestToast());
    }

    /** B's profile as the search opens it, with B's user JSON as the extra. */
    private AdventureOtherViewActivity openProfile(String userId) throws Exception {
        // The same user JSON that the search passes when it opens a profile.
        String user = new JSONObject(Backend.call("otherProfileInfo", "uid", alice, "otherProfId", userId))
                .getJSONArray("Content").getJSONObject(0).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdventureOtherViewActivity.class)
                .putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, user);
        return Robolectric.buildActivity(AdventureOtherViewActivity.class, intent).setup().get();
    }

    /** Waits for the profile's info (the bar's title) and posts (the list), then returns the list. */
    private static RecyclerView loaded(AdventureOtherViewActivity profile, String name) throws Exception {
        final CollapsingToolbarLayout bar = (CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar);
        final RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // The title matches once the info has loaded, and the list has children once the posts
        // have.
        waitUntil(() -> name.equals(String.valueOf(bar.getTitle())) && list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> header(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Until the header is bound this is an empty list, so waitUntil keeps polling instead of
        // failing on null.
        return holder == null ? Collections.<String>emptyList() : textsOf(holder.itemView);
    }

    private static View followButton(RecyclerView list) {
        // Expects the header to be bound already.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followButton);
    }

    private static int addIcon(ListView results, int row) {
        ImageButton add = (ImageButton) results.getChildAt(row).findViewById(R.id.followImageButton);
        // The drawable resource the icon was created from.
        return shadowOf(add.getDrawable()).getCreatedFromResId();
    }

    private static void follow(String uid, String otherId, String action) {
        Backend.call("followUnfollow", "uid", uid, "followerId", otherId, "action", action);
    }

    /**
     * Returns "1" while viewer follows userId, and "0" otherwise.
     */
    private static String followStatus(String viewer, String userId) throws Exception {
        return new JSONObject(Backend.call("otherProfileInfo", "uid", viewer, "otherProfId", userId))
                .getJSONArray("Content").getJSONObject(0).getString("followStatus");
    }
}
