package com.melnevan.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Backend;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppTestCase;
import com.melnevan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Issue 10: comments on a post, and the notifications of likes, comments and follows that open
 * the post's detail screen, run against the backend replacement.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentNotificationTest extends AppTestCase {

    private String asha;
    private String ben;
    private String post;

    /**
     * No profile preference is stored, only the user id.
     */
    private void seedAndSignInAsha() {
        asha = Backend.seedUser("Asha", "9876543210");
        ben = Backend.seedUser("Ben", "9876543211");
        post = Backend.seedPost(asha, "Sunset at the lake");
        AppSettings.setValue(RuntimeEnvironment.getApplication(), AppSettings.PREF_USER_ID, asha);
    }

    /** Builds the screen the activity asked for, as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next started intent, so calls must follow the order in which screens were
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View firstRow(RecyclerView recyclerView) throws Exception {
        // getChildAt sees laid-out rows only, so this waits until the list shows one.
        waitUntil(() -> recyclerView.getChildCount() > 0);
        return recyclerView.getChildAt(0);
    }

    @Test
    public void commentWithEmojiFromTheFeed() throws Exception {
        seedAndSignInAsha();
        ActivityController<AdventureLandingActivity> feedController =
                Robolectric.buildActivity(AdventureLandingActivity.class).setup();
        AdventureLandingActivity feed = feedController.get();
        View row = firstRow((RecyclerView) feed.findViewById(R.id.recyclerView));
        row.findViewById(R.id.commentImageButton).performClick();

        AdventureCommentActivity comments = open(feed, AdventureCommentActivity.class);
        TextView error = (TextView) comments.findViewById(R.id.errorTextView);
        // With no comments yet the screen shows the no-record message.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(comments.getString(R.string.no_record_message), error.getText().toString());

        ((EditText) comments.findViewById(R.id.messageEditText)).setText("Lovely \uD83D\uDE00");
        comments.findViewById(R.id.sendImageButton).performClick();
        ListView list = (ListView) comments.findViewById(R.id.listView);
        waitUntil(() -> textsOf(list).contains("Lovely \uD83D\uDE00"));
        System.out.println("AdventureCommentActivity shows: " + textsOf(comments.getWindow().getDecorView()));
        String stored = new JSONObject(Backend.call("postCommentList", "pid", post))
                .getJSONArray("Content").getJSONObject(0).getString("postComment");
        // The backend stores the comment form-encoded: the space as "+" and the emoji as its UTF-8
        // bytes, percent-encoded.
        assertEquals("Lovely+%F0%9F%98%80", stored);

        // Going back must update the feed row's comment count without a pull to refresh.
        comments.onBackPressed();
        // The first comment-count view in the list belongs to the only post.
        waitUntil(() -> "1".equals(((TextView) feed.findViewById(R.id.recyclerView)
                .findViewById(R.id.commentCountTextView)).getText().toString()));
        feedController.destroy();
    }

    @Test
    public void commentScreenPagesAndRefusesBlankText() throws Exception {
        seedAndSignInAsha();
        for (int i = 1; i <= 12; i++) {
            // Twelve comments by Ben: a first page of ten, then two more.
            Backend.call("comment_onpost", "uid", ben, "fld_postId", post, "fld_postcontent", "c" + i);
        }
        Intent intent = new Intent().putExtra(AdventureCommentActivity.EXTRA_DETAIL_ITEM,
                new JSONObject(Backend.call("postDetails", "uid", asha, "pid", post)).getJSONArray("Content")
                        .getJSONObject(0).toString());
        AdventureCommentActivity comments = Robolectric.buildActivity(AdventureCommentActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
        // Selecting the last row of the first page loads the next page.
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 12);

        // The message field is still empty here.
        comments.findViewById(R.id.sendImageButton).performClick();
        assertEquals(comments.getString(R.string.adven_my_post_comment_blank), ShadowToast.getTextOfLatestToast());
        // A blank send adds no comment.
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void notificationsPageToTheOldestAndOpenThePostDetail() throws Exception {
        seedAndSignInAsha();
        // Thirteen likes by new users, then Ben's like, comment and follow: 16 notifications.
        // Newest first, Ben's follow is at 0, his comment at 1, his like at 2 and Fan 1 last, at
        // 15.
        for (int i = 1; i <= 13; i++) {
            Backend.call("postLikeUnlike", "uid", Backend.seedUser("Fan " + i, null), "postid", post);
        }
        Backend.call("postLikeUnlike", "uid", ben, "postid", post);
        Backend.call("comment_onpost", "uid", ben, "fld_postId", post, "fld_postcontent", "Wow");
        // With uid Ben and followerId A this makes Ben follow A.
        Backend.call("followUnfollow", "uid", ben, "followerId", asha, "action", "1");
        AdventureLandingActivity feed = Robolectric.buildActivity(AdventureLandingActivity.class).setup().get();
        feed.findViewById(R.id.notificationButton).performClick();

        AdventureNotificationActivity notifications = open(feed, AdventureNotificationActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
        System.out.println("AdventureNotificationActivity shows: " + textsOf(list));
        assertTrue(textsOf(list).contains("Ben liked your post"));
        // Row 9 ends the first page of ten; showing it loads the other six.
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 16);
        list.setSelection(15);
        // Lets the list lay out the rows around the new selection before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textsOf(list).contains("Fan 1 liked your post"));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes visible rows, hence the scroll back to the top; child 2 is then Ben's
        // like.
        list.performItemClick(list.getChildAt(2), 2, 2);

        AdventureCommentDetailActivity detail = open(notifications, AdventureCommentDetailActivity.class);
        TextView bar = (TextView) detail.findViewById(R.id.nameTextView);
        // The bar shows the post owner's name once the post has loaded.
        waitUntil(() -> "Asha".equals(bar.getText().toString()));
        View row = firstRow((RecyclerView) detail.findViewById(R.id.recyclerView));
        System.out.println("AdventureCommentDetailActivity shows: " + textsOf(detail.getWindow().getDecorView()));
        assertTrue(textsOf(row).contains("Sunset at the lake"));
        row.findViewById(R.id.commentImageButton).performClick();
        assertEquals(AdventureCommentActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsShowNoRecordRefreshAndOpenOnlyPostNotifications() throws Exception {
        seedAndSignInAsha();
        AdventureNotificationActivity notifications =
                Robolectric.buildActivity(AdventureNotificationActivity.class).setup().get();
        TextView error = (TextView) notifications.findViewById(R.id.errorTextView);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(notifications.getString(R.string.no_record_message), error.getText().toString());

        Backend.call("comment_onpost", "uid", ben, "fld_postId", post, "fld_postcontent", "Wow");
        Backend.call("followUnfollow", "uid", ben, "followerId", asha, "action", "1");
        pullToRefresh(notifications.findViewById(R.id.swipeRefreshLayout));
        ListView list = (ListView) notifications.findViewById(R.id.listView);
        // Newest first: Ben's follow at 0, his comment at 1.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A follow notification has no post, so tapping it opens nothing.
        assertNull(shadowOf(notifications).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(post, new JSONObject(shadowOf(notifications).getNextStartedActivity()
                .getStringExtra(AdventureCommentDetailActivity.EXTRA_DETAIL_ITEM)).getString("postId"));
    }

    @Test
    public void postDetailRefreshesAndOffersTheFeedActions() throws Exception {
        seedAndSignInAsha();
        // The detail is built from Ben's like notification, as tapping it would.
        AdventureCommentDetailActivity detail = detailOfBensLike();
        RecyclerView recyclerView = (RecyclerView) detail.findViewById(R.id.recyclerView);
        firstRow(recyclerView);

        // Ben comments on the server only; the detail shows it after a reload.
        Backend.call("comment_onpost", "uid", ben, "fld_postId", post, "fld_postcontent", "Wow");
        pullToRefresh(detail.findViewById(R.id.swipeRefreshLayout));
        waitUntil(() -> "1".equals(((TextView) recyclerView.getChildAt(0)
                .findViewById(R.id.commentCountTextView)).getText().toString()));

        recyclerView.getChildAt(0).findViewById(R.id.likeWinkImageView).performClick();
        // Ben's like plus A's makes two.
        waitUntil(() -> postField("postLikeCnt").equals("2"));
        recyclerView.getChildAt(0).findViewById(R.id.likeCountTextView).performClick();
        Intent likers = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdventureLikeActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(post, new JSONObject(likers.getStringExtra(AdventureLikeActivity.EXTRA_DETAIL_ITEM)).getString("postId"));
        chooseFromMenu(recyclerView, R.id.shareImageButton, "Re-Share");
        waitUntil(() -> postField("postShareCnt").equals("1"));
        chooseFromMenu(recyclerView, R.id.settingImageButton, "Edit");
        assertEquals(EditPostAdventureActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        chooseFromMenu(recyclerView, R.id.settingImageButton, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> recyclerView.getAdapter().getItemCount() == 0);
        // The backend answers "Failed" for a deleted post.
        assertEquals("Failed", new JSONObject(Backend.call("postDetails", "uid", asha, "pid", post))
                .getString("requestStatus"));
    }

    /** A like in the post detail keeps the post's tagged people for Edit. */
    @Test
    public void postDetailLikeKeepsTheTaggedPeopleForEdit() throws Exception {
        seedAndSignInAsha();
        // Replaces the seeded post with one that tags Ben.
        post = Backend.seedPost(asha, "Picnic", ben);
        AdventureCommentDetailActivity detail = detailOfBensLike();
        RecyclerView recyclerView = (RecyclerView) detail.findViewById(R.id.recyclerView);
        firstRow(recyclerView).findViewById(R.id.likeWinkImageView).performClick();
        waitUntil(() -> postField("postLikeCnt").equals("2"));
        // Lets the wink's delayed count update run before the menu is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        chooseFromMenu(recyclerView, R.id.settingImageButton, "Edit");
        Activity edit = open(detail, EditPostAdventureActivity.class);
        // One tagged person, Ben, must still be there after the like.
        assertEquals("1People", ((TextView) edit.findViewById(R.id.tagPeopleCountTextView)).getText().toString());
    }

    /** Ben likes the post; its notification opens the post detail. */
    private AdventureCommentDetailActivity detailOfBensLike() throws Exception {
        // The like is A's only notification, so it is the first entry of notificationList.
        Backend.call("postLikeUnlike", "uid", ben, "postid", post);
        String like = new JSONObject(Backend.call("notificationList", "uid", asha))
                .getJSONArray("Content").getJSONObject(0).toString();
        return Robolectric.buildActivity(AdventureCommentDetailActivity.class,
                new Intent().putExtra(AdventureCommentDetailActivity.EXTRA_DETAIL_ITEM, like)).setup().get();
    }

    private String postField(String name) throws Exception {
        return new JSONObject(Backend.call("postDetails", "uid", asha, "pid", post))
                .getJSONArray("Content").getJSONObject(0).getString(name);
    }

    /** Opens the post's menu with this button and taps the entry. */
    private static void chooseFromMenu(RecyclerView recyclerView, int button, String entry) {
        recyclerView.getChildAt(0).findViewById(button).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Runs layout so the dialog's list has child views; only visible entries are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.getCount(); i++) {
            if (textsOf(menu.getChildAt(i)).contains(entry)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(entry + " not in the menu");
    }

    /**
     * Runs the layout's pull-to-refresh listener. A real drag does set the layout refreshing here,
     * but its spinner animation, which calls the listener at its end, never ends under Robolectric.
     */
    private static void pullToRefresh(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
