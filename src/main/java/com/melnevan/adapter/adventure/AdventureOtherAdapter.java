/*
 * Shows another user's profile as a scrolling list: row 0 is a header with a follow button and
 * follower count, and each later row is one feed post held as a JSONObject. Taps on a post row
 * open profile, comment and tag screens, show share or tag dialogs, or toggle a like. Dialog
 * choices come back through onItemSelected, and hashtag taps come back through clickedTag. Likes,
 * shares and follows change mDataArray at once by swapping in a rebuilt copy of the row. They also
 * send a RuntimeApi request tagged with a request code, and the reply reaches onSuccess or
 * onFailure. Row indexes travel through view tags and the shared selectedIndex field, and
 * isFollowedClick allows one follow request at a time.
 */
package com.melnevan.adapter.adventure;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melnevan.R;
import com.melnevan.adventure.AdventureCommentActivity;
import com.melnevan.adventure.AdventureHashTagActivity;
import com.melnevan.adventure.AdventureMyProfileActivity;
import com.melnevan.adventure.AdventureOtherViewActivity;
import com.melnevan.api.RuntimeApi;
import com.melnevan.hashtag.TagSelectingTextView;
import com.melnevan.hashtag.interfaces.TagClick;
import com.melnevan.listener.AdventureSettingCallbackEventListener;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.models.adventure.AdventureTagModel;
import com.melnevan.models.profile.UserInfoModel;
import com.melnevan.utils.AppHelperClass;
import com.melnevan.utils.AppUtility;
import com.melnevan.views.UIDialogView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the three listener interfaces lets the adapter pass itself as the callback to
 * RuntimeApi, to the UIDialogView dialogs and to TagSelectingTextView.
 */
public class AdventureOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ApiCallbackEventListener, AdventureSettingCallbackEventListener, TagClick {
    /**
     * Each network call is posted with one of these codes, and onSuccess and onFailure branch on
     * them, so every code must stay distinct.
     */
    private static final int UNFOLLOW_REQUEST_CODE = 102;
    private static final int LIKE_UNLIKE_REQUEST_CODE = 100;
    private static final int DELETE_OWN_REQUEST_CODE = 101;
    private static final int SHARE_REQUEST_CODE = 104;
    private final static int UNFOLLOW_USER_REQUEST_CODE = 105;
    private static final int HIDE_REQUEST_CODE = 103;
    /**
     * Mode flags passed to TagSelectingTextView.addClickablePart; binding passes the disabled
     * value.
     */
    public static int hashTagHyperLinkEnabled = 1;
    public static int hashTagHyperLinkDisabled = 0;
    /**
     * Mixed list: index 0 holds a UserInfoModel once the profile is loaded, and every other index
     * holds a post JSONObject. The constructor and putData keep the caller's list object itself,
     * and this adapter adds, replaces and removes entries in it.
     */
    private ArrayList<Object> mDataArray;
    private Context mContext;
    /**
     * Starts true so the first tap on the follow button is accepted.
     */
    private Boolean isFollowedClick = true;
    private ImageLoader mImageLoader;
    /**
     * Row index recorded when a share control is tapped; shareAdventureFeeds and the removal
     * branches of onSuccess use it as the row to change.
     */
    private int selectedIndex;
    String currentHashTagColor;
    /**
     * Id of the profile's owner, sent as followerId when the header button follows or unfollows.
     */
    private String postUserId;
    /**
     * Hex colour strings for hashtag text; binding passes the blue one.
     */
    String hastTagColorBlue = "#0000FF";
    String hastTagColorRed = "#FF0000";
    String hastTagColorYellow = "#FFFF00";
    String hastTagColorGreen = "#014a01";
    String testText;


    public AdventureOtherAdapter(Context context, ArrayList<Object> arrayList, String userId) {
        this.mDataArray = arrayList;
        this.mContext = context;
        postUserId = userId;
    }

    /**
     * Menu choices are matched by title, ignoring case. Delete asks for confirmation first,
     * while hide, unfollow, share and copy act at once. In the delete dialog, the positive button
     * keeps the post and the negative button deletes it.
     */
    @Override
    public void onItemSelected(final int position, String title, final JSONObject jsonObject) {
        // Separate if checks rather than else-if; the titles differ, so at most one branch runs
        // for a given title.
        if (title.equalsIgnoreCase("Delete")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.delete_title));
            builder.setMessage(mContext.getResources().getString(R.string.delete_photo_message));
            builder.setPositiveButton(mContext.getResources().getString(R.string.dont_delete_photo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.delete_photo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // The request is sent only after the user confirms, and the list changes only
                    // when onSuccess sees a Success reply.
                    deleteOwnAdventureFeeds(jsonObject);
                }

            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        if (title.equalsIgnoreCase("Hide")) {
            hideAdventureFeeds(jsonObject);
        }
        if (title.equalsIgnoreCase("Unfollow")) {
            unFollowAdventureFeeds(jsonObject);
        }
        if (title.equalsIgnoreCase("Share")) {
            shareAdventureFeeds(jsonObject);
        }
        if (title.equalsIgnoreCase("Copy URL")) {
            // Copies the post image URL as plain text, with the clip label "label", and confirms
            // with a toast.
            AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            String imageURL = adventureFeedModel.getPostImage();
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", imageURL);
            clipboard.setPrimaryClip(clip);
            UIToastMessage.show(mContext, mContext.getResources().getString(R.string.adven_copy_url));

        }
    }

    // Every position gets its own view type; type 0 is the profile header.
    @Override
    public int getItemViewType(int position) {
        // Because the type equals the position, a holder created for one position is only reused
        // for that same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Position 0 always gets a HeaderViewHolder, whatever row 0 holds, and every other
        // position gets a post ViewHolder; onBindViewHolder casts to match.
        if (viewType == 0) {
            View headerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_header_adven_profile, parent, false);
            viewHolder = new HeaderViewHolder(headerView);
        } else {
            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_adventure_other, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // The header branch needs both position 0 and a loaded UserInfoModel at that index.
            if (position == 0 && mDataArray.get(position) instanceof UserInfoModel) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                UserInfoModel userInfoModel = (UserInfoModel) mDataArray.get(0);
                // followStatus "1" means the viewer already follows, so the button turns gray and
                // offers unfollow. Any other value shows the primary colour and offers follow.
                if (userInfoModel.getFollowStatus().equalsIgnoreCase("1")) {
                    viewHolder.followButton.setBackgroundResource(R.color.clr_gray);
                    viewHolder.followButton.setText(mContext.getResources().getString(R.string.adven_menu_unfollow));
                    viewHolder.followButton.setTextColor(mContext.getResources().getColor(R.color.textColor));
                } else {
                    viewHolder.followButton.setBackgroundResource(R.color.colorPrimary);
                    viewHolder.followButton.setText(mContext.getResources().getString(R.string.adven_menu_follow));
                    viewHolder.followButton.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // A null or "0" count shows "0" and the "no follower" text. A count of "1" takes
                // the singular label, and any other value takes the plural.
                if (userInfoModel.getFollowerCnt() != null && !userInfoModel.getFollowerCnt().equalsIgnoreCase("0")) {
                    if (userInfoModel.getFollowerCnt().equalsIgnoreCase("1") || userInfoModel.getFollowerCnt().equalsIgnoreCase("0")) {
                        viewHolder.countTextView.setText(userInfoModel.getFollowerCnt());
                        viewHolder.titleTextView.setText("follower");
                    } else {
                        viewHolder.countTextView.setText(userInfoModel.getFollowerCnt());
                        viewHolder.titleTextView.setText("followers");
                    }
                } else {
                    viewHolder.countTextView.setText(mContext.getResources().getString(R.string.profile_count));
                    viewHolder.titleTextView.setText(mContext.getResources().getString(R.string.no_follower));
                }
                // Tag 0 tells HeaderViewHolder.onClick which list row holds the profile to read
                // and rebuild.
                viewHolder.followButton.setTag(0);

            } else {

                ViewHolder viewHolder = (ViewHolder) holder;
                // Post rows are raw JSONObjects; AdventureFeedModel is rebuilt from them on every
                // bind, so the JSON is the only stored state.
                JSONObject jsonObject = (JSONObject) mDataArray.get(position);
                AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                viewHolder.nameTextView.setText(adventureFeedModel.getUserName());
                viewHolder.timeTextView.setText(adventureFeedModel.getRemainingTime());
                if (adventureFeedModel.getPostComment() == null) {
                    viewHolder.messageTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.messageTextView.setVisibility(View.VISIBLE);
                    try {
                        // The stored comment is URL-decoded by AppUtility, and its bytes in the
                        // platform default charset are read back as UTF-8. Html.fromHtml then
                        // reduces any markup to plain text before hashtags are made clickable.
                        String data = new String(AppUtility.decodeStringWithURLDecoder(adventureFeedModel.getPostComment()).getBytes(), "UTF-8");

                        // Passing this as the TagClick routes a tapped hashtag to clickedTag.
                        // SPANNABLE keeps the span-bearing text, and the LinkMovementMethod set in
                        // the ViewHolder lets the spans receive taps.
                        viewHolder.messageTextView.setText(viewHolder.mTagSelectingTextView.addClickablePart(Html.fromHtml(data).toString(), this, hashTagHyperLinkDisabled,hastTagColorBlue), TextView.BufferType.SPANNABLE);

                        DebugLog.d("data==" + data);
                    } catch (UnsupportedEncodingException e) {
                        DebugLog.d("utf8 conversion" + e);
                    }
                }
                // With a non-empty tag list, the first tagged user is named. With more than one,
                // the number of the others follows the name. For example, three tagged users read
                // "with A 2 More People". No list or an empty one hides the line.
                if (adventureFeedModel.getTagUserList() == null || adventureFeedModel.getTagUserList().length() == 0) {
                    viewHolder.tagTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.tagTextView.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = adventureFeedModel.getTagUserList();
                    // Only the first tagged user is named; the rest are only counted.
                    AdventureTagModel adventureTagModel = new AdventureTagModel(jsonArray.getJSONObject(0));
                    if (jsonArray.length() > 1) {
                        String nameText = "with " + adventureTagModel.getUserName() + " " + (jsonArray.length() - 1) + " More People";
                        viewHolder.tagTextView.setText(nameText);
                        // The row position lets the click handler fetch the post's full tag list
                        // for the tagging dialog.
                        viewHolder.tagTextView.setTag(position);
                    } else {
                        String nameText = "with " + adventureTagModel.getUserName();
                        viewHolder.tagTextView.setTag(position);
                        viewHolder.tagTextView.setText(nameText);
                    }
                }

                // The thumbnail URL is parsed to a Uri, and SimpleDraweeView loads it through
                // Fresco.
                Uri profileURI = Uri.parse(adventureFeedModel.getUserProfPicThumb());
                viewHolder.profileImageView.setImageURI(profileURI);

                // When there is no post image, the holder's previous image is cleared.
                // The controller has animation autoplay turned on, so animated images start by
                // themselves.
                if (adventureFeedModel.getPostImage() != null) {
                    Uri uri = Uri.parse(adventureFeedModel.getPostImage());
                    viewHolder.adventureFeedImageView.setImageURI(uri);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    viewHolder.adventureFeedImageView.setController(controller);
                } else {
                    viewHolder.adventureFeedImageView.setController(null);
                }
                // postOwnLike "1" means the viewer has liked the post. The bind shows wink_unlike
                // for it and wink_like otherwise.
                if (adventureFeedModel.getPostOwnLike().equalsIgnoreCase("1")) {
                    viewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_unlike);
                } else {
                    viewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_like);
                }
                // Counts are shown as the raw server strings; the like and share paths write new
                // strings into the row and rebind it.
                viewHolder.likeCountTextView.setText(adventureFeedModel.getPostLikeCnt());
                viewHolder.shareCountTextView.setText(adventureFeedModel.getPostShareCnt());
                viewHolder.commentCountTextView.setText(adventureFeedModel.getComment_onPost());

                // Each clickable view carries its row position as a tag, which ViewHolder.onClick
                // reads back to find the row's JSONObject. The tags are set on every bind so they
                // match the current position.
                viewHolder.nameTextView.setTag(position);
                viewHolder.profileImageView.setTag(position);
                viewHolder.likeImageButton.setTag(position);
                viewHolder.likeWinkImageView.setTag(position);
                viewHolder.shareCountTextView.setTag(position);
                viewHolder.shareImageButton.setTag(position);
                viewHolder.commentCountTextView.setTag(position);
                viewHolder.commentImageButton.setTag(position);


            }
        } catch (Exception exp) {
            // Any exception while binding, such as a missing JSON key, is printed, and the row
            // stays as far as it was bound.
            exp.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mDataArray ? mDataArray.size() : 0);
    }

    @Override
    public void clickedTag(CharSequence tag) {
        // The tapped hashtag text goes to AdventureHashTagActivity as EXTRA_DETAIL_ITEM. No
        // new-task flag is set, so mContext needs to be an Activity for startActivity to succeed.
        Intent intent = new Intent(mContext, AdventureHashTagActivity.class);
        intent.putExtra(AdventureHashTagActivity.EXTRA_DETAIL_ITEM, tag.toString());
        mContext.startActivity(intent);

        DebugLog.d("You clicked at :" + tag);

    }

    /**
     * Holds one post row's views and handles every tap on them, finding the row through the
     * position tags set at bind time.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameTextView;
        TextView timeTextView;
        SimpleDraweeView profileImageView;
        SimpleDraweeView adventureFeedImageView;
        ImageView adventureFeedImageView1;
        ImageView likeWinkImageView;
        TextView messageTextView;
        TextView tagTextView;
        TagSelectingTextView mTagSelectingTextView;
        TextView likeCountTextView;
        ImageView likeImageButton;
        TextView shareCountTextView;
        ImageView shareImageButton;
        TextView commentCountTextView;
        ImageView commentImageButton;
        View topHorizontalStripView;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            profileImageView = (SimpleDraweeView) view.findViewById(R.id.profileImageView);
            adventureFeedImageView = (SimpleDraweeView) view.findViewById(R.id.adventureFeedImageView);
            likeWinkImageView = (ImageView) view.findViewById(R.id.likeWinkImageView);
            messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            tagTextView = (TextView) view.findViewById(R.id.tagTextView);
            // Each holder has its own TagSelectingTextView helper, which binding uses to build the
            // clickable hashtag text.
            mTagSelectingTextView =new TagSelectingTextView();
            // Without a movement method, clickable spans in messageTextView would not react to
            // taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            likeCountTextView = (TextView) view.findViewById(R.id.likeCountTextView);
            likeImageButton = (ImageButton) view.findViewById(R.id.likeImageButton);
            shareCountTextView = (TextView) view.findViewById(R.id.shareCountTextView);
            shareImageButton = (ImageButton) view.findViewById(R.id.shareImageButton);
            commentCountTextView = (TextView) view.findViewById(R.id.commentCountTextView);
            commentImageButton = (ImageButton) view.findViewById(R.id.commentImageButton);
            nameTextView.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            tagTextView.setOnClickListener(this);
            shareCountTextView.setOnClickListener(this);
            shareImageButton.setOnClickListener(this);

            commentCountTextView.setOnClickListener(this);
            commentImageButton.setOnClickListener(this);
            topHorizontalStripView = view.findViewById(R.id.topHorizontalStripView);
            // The typefaces come from FontUtils once per holder; the time uses the digital face in
            // bold.
            Typeface typeface = FontUtils.getHelveticaMedium(mContext);
            Typeface digitalTypeFace = FontUtils.getDigital7(mContext);
            nameTextView.setTypeface(typeface);
            timeTextView.setTypeface(digitalTypeFace, Typeface.BOLD);
            messageTextView.setTypeface(typeface);
            tagTextView.setTypeface(typeface);
            likeCountTextView.setTypeface(typeface);
            shareCountTextView.setTypeface(typeface);
            commentCountTextView.setTypeface(typeface);
            likeWinkImageView.setOnClickListener(this);
            // The strip colour is drawn once when the holder is created and not on bind, so it
            // belongs to the holder, not to the post.
            final Random rnd = new Random();

            // Alpha 255 makes the colour opaque, and each of red, green and blue is a random value
            // from 0 to 255.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            topHorizontalStripView.setBackgroundColor(color);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The post's user id is compared with the signed-in id, ignoring case. The
                // viewer's own posts open AdventureMyProfileActivity, and anyone else's open
                // AdventureOtherViewActivity with the post JSON.
                case R.id.nameTextView:
                case R.id.profileImageView:
                    try {
                        // Unboxes the Integer tag set in onBindViewHolder to get the row index.
                        int tagPosition = (int) v.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                        if (adventureFeedModel.getUserId().equalsIgnoreCase(AppSettings.getUserId(mContext))) {
                            Intent friendIntent = new Intent(mContext, AdventureMyProfileActivity.class);
                            mContext.startActivity(friendIntent);
                        } else {
                            Intent friendIntent = new Intent(mContext, AdventureOtherViewActivity.class);
                            friendIntent.putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                            mContext.startActivity(friendIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.tagTextView:
                    try {
                        int tagPosition = (int) v.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                        JSONArray tagJsonArray = adventureFeedModel.getTagUserList();
                        // The post and its full tag array go to the tagging dialog, with the
                        // adapter as its listener.
                        showTaggingFrineds(jsonObject, tagJsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.shareImageButton:
                case R.id.shareCountTextView:
                    try {
                        int tagPosition = (int) v.getTag();
                        // Recorded so that shareAdventureFeeds, called later from the share dialog
                        // through onItemSelected, knows which row to rewrite.
                        selectedIndex = tagPosition;
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        showShareDialog(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.commentImageButton:
                case R.id.commentCountTextView:
                    try {
                        int commentPosition = (int) v.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(commentPosition);
                        Intent commentIntent = new Intent(mContext, AdventureCommentActivity.class);
                        // The comment screen gets the whole post as a JSON string.
                        commentIntent.putExtra(AdventureCommentActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                        mContext.startActivity(commentIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.likeWinkImageView:
                    ImageView winkImageView = ((ImageView) v);
                    // This tag is parsed from its string form, which gives the same index as the
                    // casts in the other cases.
                    int tag = Integer.parseInt(winkImageView.getTag().toString());
                    DebugLog.d("Selected tag index=" + tag);
                    try {
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tag);
                        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                        // The branch follows the row's state before the tap: "1" unlikes and
                        // anything else likes, and both send the same postLikeUnlike request. The
                        // request goes out first, then the icon animates, then the count update is
                        // queued.
                        if (adventureFeedModel.getPostOwnLike().equalsIgnoreCase("1")) {
                            likeUnlikeAdventureFeeds(jsonObject);
                            adventureUnLike(winkImageView);
                            updateLikeUnLikeCounter(true, tag, adventureFeedModel);
                        } else {
                            likeUnlikeAdventureFeeds(jsonObject);
                            adventureLike(winkImageView);
                            updateLikeUnLikeCounter(false, tag, adventureFeedModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Shows the wink_like drawable and starts it; the drawable must be an animation list for
         * the AnimationDrawable cast to hold.
         */
        private void adventureLike(ImageView winkImageView) {
            winkImageView.setBackgroundResource(R.drawable.wink_like);
            AnimationDrawable likeAnimation = (AnimationDrawable) winkImageView.getBackground();
            likeAnimation.start();
        }

        /**
         * Same as adventureLike but with the wink_unlike animation.
         */
        private void adventureUnLike(ImageView winkImageView) {
            winkImageView.setBackgroundResource(R.drawable.wink_unlike);
            AnimationDrawable animation = (AnimationDrawable) winkImageView.getBackground();
            animation.start();
        }

        /**
         * Replaces the row with a copy that has postOwnLike flipped and postLikeCnt moved by one,
         * after a delay on the main thread. The copy is rebuilt key by key from the model, so any
         * key not copied here is lost from the row.
         */
        private void updateLikeUnLikeCounter(final Boolean isUnlike, final int index, final AdventureFeedModel adventureFeedModel) {
            // A Handler on the main Looper makes the runnable change the list and notify the
            // adapter on the UI thread.
            Handler mainHandler = new Handler(mContext.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isUnlike) {
                            // An empty postLikeCnt counts as zero likes and stays at "0". A
                            // non-numeric value throws NumberFormatException, caught below.
                            int unLikeCount = 0;
                            if (adventureFeedModel.getPostLikeCnt().length() > 0) {
                                int unlikeInt = Integer.parseInt(adventureFeedModel.getPostLikeCnt());
                                // For example, a count of "7" becomes "6".
                                unLikeCount = unlikeInt - 1;
                            }
                            JSONObject unlikeObject = new JSONObject();
                            unlikeObject.put("postId", adventureFeedModel.getPostId());
                            unlikeObject.put("UserId", adventureFeedModel.getUserId());
                            unlikeObject.put("UserName", adventureFeedModel.getUserName());
                            unlikeObject.put("UserProfPic", adventureFeedModel.getUserProfPic());
                            unlikeObject.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
                            unlikeObject.put("postOwnLike", "0");
                            unlikeObject.put("postUploadType", adventureFeedModel.getPostUploadType());
                            unlikeObject.put("postComment", adventureFeedModel.getPostComment());
                            unlikeObject.put("Comment_onPost", adventureFeedModel.getComment_onPost());
                            unlikeObject.put("postImage", adventureFeedModel.getPostImage());
                            unlikeObject.put("postImageThumb", adventureFeedModel.getPostImageThumb());
                            unlikeObject.put("postVideo", adventureFeedModel.getPostVideo());
                            unlikeObject.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
                            unlikeObject.put("postLikeCnt", String.valueOf(unLikeCount));
                            unlikeObject.put("postShareCnt", adventureFeedModel.getPostShareCnt());
                            unlikeObject.put("postDate", adventureFeedModel.getPostDate());
                            unlikeObject.put("postExpDate", adventureFeedModel.getPostExpDate());
                            unlikeObject.put("remainingTime", adventureFeedModel.getRemainingTime());
                            unlikeObject.put("tagUserList", adventureFeedModel.getTagUserList());
                            // notifyItemChanged with a payload rebinds that position; the adapter
                            // does not override the payload form of onBindViewHolder, so the full
                            // bind runs.
                            mDataArray.set(index, unlikeObject);
                            notifyItemChanged(index, unlikeObject);

                        } else {
                            // An empty postLikeCnt counts as zero likes, so a like sets it to "1".
                            // A non-numeric value throws NumberFormatException, caught below.
                            int likeInt = 0;
                            if (adventureFeedModel.getPostLikeCnt().length() > 0) {
                                likeInt = Integer.parseInt(adventureFeedModel.getPostLikeCnt());
                                // For example, "7" becomes "8".
                                likeInt++;

                            } else {
                                likeInt = 1;
                            }
                            JSONObject likeObject = new JSONObject();
                            likeObject.put("postId", adventureFeedModel.getPostId());
                            likeObject.put("UserId", adventureFeedModel.getUserId());
                            likeObject.put("UserName", adventureFeedModel.getUserName());
                            likeObject.put("UserProfPic", adventureFeedModel.getUserProfPic());
                            likeObject.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
                            likeObject.put("postOwnLike", "1");
                            likeObject.put("postUploadType", adventureFeedModel.getPostUploadType());
                            likeObject.put("postComment", adventureFeedModel.getPostComment());
                            likeObject.put("Comment_onPost", adventureFeedModel.getComment_onPost());
                            likeObject.put("postImage", adventureFeedModel.getPostImage());
                            likeObject.put("postImageThumb", adventureFeedModel.getPostImageThumb());
                            likeObject.put("postVideo", adventureFeedModel.getPostVideo());
                            likeObject.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
                            likeObject.put("postLikeCnt", String.valueOf(likeInt));
                            likeObject.put("postShareCnt", adventureFeedModel.getPostShareCnt());
                            likeObject.put("postDate", adventureFeedModel.getPostDate());
                            likeObject.put("postExpDate", adventureFeedModel.getPostExpDate());
                            likeObject.put("remainingTime", adventureFeedModel.getRemainingTime());
                            likeObject.put("tagUserList", adventureFeedModel.getTagUserList());
                            mDataArray.set(index, likeObject);
                            notifyItemChanged(index, likeObject);
                        }


                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Delay the list update so the wink animation can play first
            mainHandler.postDelayed(myRunnable, 500);

        }
    }

    /**
     * Binds the profile header and sends follow or unfollow requests for postUserId from its
     * button.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final Button followButton;
        private final TextView countTextView;
        private final TextView titleTextView;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            followButton = (Button) headerView.findViewById(R.id.followButton);
            countTextView = (TextView) headerView.findViewById(R.id.countTextView);
            titleTextView = (TextView) headerView.findViewById(R.id.titleTextView);
            followButton.setOnClickListener(this);
            Typeface typeface = FontUtils.getHelveticaMedium(mContext);
            countTextView.setTypeface(typeface);
            titleTextView.setTypeface(typeface);
            followButton.setTypeface(typeface);

        }

        /**
         * The button tag is always 0, set when the header is bound, so the row read is the header.
         * isFollowedClick is cleared on a tap and set back when the server answers it; taps in
         * between do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.followButton:
                    // Until the profile has arrived, row 0 is an empty placeholder and the button
                    // has no tag: the tap does nothing.
                    if (mDataArray != null && mDataArray.get(0) instanceof UserInfoModel) {
                        int tag = Integer.parseInt(v.getTag().toString());
                        final UserInfoModel userInfoModel = (UserInfoModel) mDataArray.get(tag);
                        if (isFollowedClick) {
                            isFollowedClick = false;
                            // The follow status read here is the state before the tap. "1" sends
                            // action 2, and any other value sends action 1. The button shows the
                            // state after the tap.
                            if (userInfoModel.getFollowStatus().equalsIgnoreCase("1")) {
                                followButton.setBackgroundResource(R.color.colorPrimary);
                                followButton.setText(mContext.getResources().getString(R.string.adven_menu_follow));
                                followButton.setTextColor(mContext.getResources().getColor(R.color.white));
                                // The header model is rebuilt before the request is sent, so
                                // status and count change at once. onFailure does not undo them.
                                updateFollowUnfollow(true, userInfoModel);
                                followUnfollowUser(true);
                            } else {
                                followButton.setBackgroundResource(R.color.clr_gray);
                                followButton.setText(mContext.getResources().getString(R.string.adven_menu_unfollow));
                                followButton.setTextColor(mContext.getResources().getColor(R.color.textColor));
                                updateFollowUnfollow(false, userInfoModel);
                                followUnfollowUser(false);
                            }
                        }
                    }
                    break;

            }
        }

        /**
         * Rebuilds the header UserInfoModel with the new followStatus ("0" after an unfollow, "1"
         * after a follow) and followerCnt adjusted by one, and puts it back at
         * index 0. The header is always assumed to sit at position 0. The follower count must be a
         * plain integer string, or parseInt throws NumberFormatException, which the JSONException
         * catch does not handle.
         */
        private void updateFollowUnfollow(Boolean isUnfollow, UserInfoModel userInfoModel) {
            JSONObject updateJonsObj = new JSONObject();
            try {
                updateJonsObj.put("UserId", userInfoModel.getUserId());
                updateJonsObj.put("DisplayName", userInfoModel.getDisplayName());
                updateJonsObj.put("Mobile", userInfoModel.getMobile());
                if (isUnfollow) {
                    updateJonsObj.put("followStatus", "0");
                    // For example, unfollowing at a count of "5" stores "4". A count of 0 or below
                    // stores "0".
                    int follower = Integer.parseInt(userInfoModel.getFollowerCnt());
                    if (follower > 0) {
                        follower = follower - 1;
                    } else {
                        follower = 0;
                    }
                    updateJonsObj.put("followerCnt", String.valueOf(follower));
                } else {
                    updateJonsObj.put("followStatus", "1");
                    // For example, following at "5" stores "6", and at "0" stores "1".
                    int follower = Integer.parseInt(userInfoModel.getFollowerCnt());
                    if (follower > 0) {
                        follower++;
                    } else {
                        follower = 1;
                    }
                    updateJonsObj.put("followerCnt", String.valueOf(follower));
                }
                updateJonsObj.put("ProfImage1", userInfoModel.getProfImage1());
                updateJonsObj.put("profImageThumb1", userInfoModel.getProfImageThumb1());
                updateJonsObj.put("ProfImage2", userInfoModel.getProfImage2());
                updateJonsObj.put("profImageThumb2", userInfoModel.getProfImageThumb2());
                updateJonsObj.put("ProfImage3", userInfoModel.getProfImage3());
                updateJonsObj.put("profImageThumb3", userInfoModel.getProfImageThumb3());
                updateJonsObj.put("Default_profImage", userInfoModel.getDefault_profImage());
                updateJonsObj.put("Default_profImageThumb", userInfoModel.getDefault_profImageThumb());
                updateJonsObj.put("My_advsettings", userInfoModel.getMy_advsettings());
                // The other profile keys are copied as they are, so a key not listed here is
                // dropped from the header model.
                UserInfoModel updatedUserInfoModel = new UserInfoModel(updateJonsObj);
                mDataArray.set(0, updatedUserInfoModel);
                // Rebinding position 0 redraws the button and the follower text from the new
                // model.
                notifyItemChanged(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Swaps in the caller's list as is and rebinds every row; the header shows only if index 0
     * holds a UserInfoModel.
     */
    public void putData(ArrayList<Object> arrayList) {
        mDataArray = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Adds each object of a page to the end of the list. An element that is not an object is
     * skipped by the catch inside the loop. With a null list nothing is added, but the rows are
     * still refreshed.
     */
    public void appendData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (mDataArray != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mDataArray.add(jsonObject);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    private void showSettingDialog(Boolean isOwnPost, JSONObject jsonObject) {
        if (isOwnPost) {
            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOwnJsonArray(), this);
        } else {
            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOtherJsonArray(), this);
        }

    }

    private void showShareDialog(JSONObject jsonObject) {

        // Reuses the setting dialog with the share menu array; the chosen title comes back through
        // onItemSelected.
        UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureShareJsonArray(), this);
    }

    private void showTaggingFrineds(final JSONObject jsonObject, final JSONArray tagJsonArray) {
        // The tagging dialog gets the post, its tag array and the adapter as its listener.
        UIDialogView.showAdventureTagging(mContext, jsonObject, tagJsonArray, this);
    }

    /**
     * Sends deletePost with the signed-in user id and the post id, under DELETE_OWN_REQUEST_CODE.
     */
    private void deleteOwnAdventureFeeds(JSONObject jsonObject) {
        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "deletePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, DELETE_OWN_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());

    }

    /**
     * The share count is raised locally before the request is sent, by the same
     * rebuild-and-replace step as the like counter but with no delay. For example, "3" becomes
     * "4", and an empty count becomes "1". The row written is selectedIndex.
     */
    private void shareAdventureFeeds(JSONObject jsonObject) {
        try {
            AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            int shareInt = 0;
            if (adventureFeedModel.getPostShareCnt().length() > 0) {
                shareInt = Integer.parseInt(adventureFeedModel.getPostShareCnt());
                shareInt++;

            } else {
                shareInt = 1;
            }
            JSONObject shareObject = new JSONObject();
            shareObject.put("postId", adventureFeedModel.getPostId());
            shareObject.put("UserId", adventureFeedModel.getUserId());
            shareObject.put("UserName", adventureFeedModel.getUserName());
            shareObject.put("UserProfPic", adventureFeedModel.getUserProfPic());
            shareObject.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
            shareObject.put("postOwnLike", adventureFeedModel.getPostOwnLike());
            shareObject.put("postUploadType", adventureFeedModel.getPostUploadType());
            shareObject.put("postComment", adventureFeedModel.getPostComment());
            shareObject.put("Comment_onPost", adventureFeedModel.getComment_onPost());
            shareObject.put("postImage", adventureFeedModel.getPostImage());
            shareObject.put("postImageThumb", adventureFeedModel.getPostImageThumb());
            shareObject.put("postVideo", adventureFeedModel.getPostVideo());
            shareObject.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
            shareObject.put("postLikeCnt", adventureFeedModel.getPostLikeCnt());
            shareObject.put("postShareCnt", String.valueOf(shareInt));
            shareObject.put("postDate", adventureFeedModel.getPostDate());
            shareObject.put("postExpDate", adventureFeedModel.getPostExpDate());
            shareObject.put("remainingTime", adventureFeedModel.getRemainingTime());
            shareObject.put("tagUserList", adventureFeedModel.getTagUserList());
            mDataArray.set(selectedIndex, shareObject);
            notifyItemChanged(selectedIndex, shareObject);
            RequestParams params = new RequestParams();
            params.put("requestAction", "sharePost");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("pid", adventureFeedModel.getPostId());
            new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, SHARE_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unfollows the post's owner on behalf of the signed-in user.
     */
    private void unFollowAdventureFeeds(JSONObject jsonObject) {
        // Sends action 2 under UNFOLLOW_REQUEST_CODE; on a Success reply, onSuccess removes the
        // row at selectedIndex.
        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("followerId", adventureFeedModel.getUserId());
        params.put("action", "2");
        new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, UNFOLLOW_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Targets postUserId rather than a post's owner. The reply arrives under
     * UNFOLLOW_USER_REQUEST_CODE, which is what re-enables the header button.
     */
    private void followUnfollowUser(Boolean isFollowed) {

        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("followerId", postUserId);
        if (isFollowed) {
            params.put("action", "2");
        } else {
            params.put("action", "1");
        }

        new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, UNFOLLOW_USER_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Sends hidePost with the signed-in user id and the post id; onSuccess drops the row on a
     * Success reply.
     */
    private void hideAdventureFeeds(JSONObject jsonObject) {
        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "hidePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, HIDE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());

    }

    /**
     * Sends postLikeUnlike for both like and unlike; the server is given only the post and user,
     * not the direction.
     */
    private void likeUnlikeAdventureFeeds(JSONObject jsonObject) {
        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "postLikeUnlike");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        new RuntimeApi(mContext, false, "", false).postMethod("https://api.photofeed.example/feed_api.php", params, LIKE_UNLIKE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        // The follow guard is reset before the reply is parsed, so even a malformed reply
        // re-enables the button.
        if (requestCode == UNFOLLOW_USER_REQUEST_CODE) {
            isFollowedClick = true;
        }
        try {
            DebugLog.d("responseString" + responseString);
            // The like reply is parsed but changes nothing, since the row was already updated when
            // tapped.
            if (requestCode == LIKE_UNLIKE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {

                }
            }
            // Delete, hide and unfollow each remove the row at selectedIndex on Success. The full
            // notifyDataSetChanged after notifyItemRemoved rebinds every row, which refreshes the
            // position tags stored on the views.
            if (requestCode == DELETE_OWN_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
            if (requestCode == HIDE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
            // Share replies are compared with "Ok" rather than "Success", and change nothing
            // either way.
            if (requestCode == SHARE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")) {

                }
            }
            if (requestCode == UNFOLLOW_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }

        } catch (Exception exp) {
            // A reply that is not JSON or lacks requestStatus is printed and otherwise ignored.
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Only two failures are handled: a follow reply re-enables the button, and a like failure
        // shows a toast. Local changes already made to the list stay.
        if (requestCode == UNFOLLOW_USER_REQUEST_CODE) {
            isFollowedClick = true;
        }

        if (requestCode == LIKE_UNLIKE_REQUEST_CODE) {
            UIToastMessage.show(mContext, mContext.getResources().getString(R.string.api_fail_error));
        }
    }
}
