/*
 * Backs a RecyclerView of posts held as raw JSONObjects, with an optional profile header, and runs
 * the actions a user can take on each post. onBindViewHolder wraps each row's JSON in an
 * AdventureFeedModel to fill the views, and stores the row's position as the tag of every
 * clickable view. AdventureViewHolder.onClick reads that tag back to find the post, then opens an
 * activity, shows an option dialog or toggles a like. Dialog choices come back through
 * onItemSelected, which sends requests through RuntimeApi with one request code per action.
 * onSuccess dispatches on that code, and for delete, hide and unfollow it removes the row at the
 * shared selectedIndex, so that field must be set by the click that opened the dialog.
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
import com.melnevan.adventure.AdventureLikeActivity;
import com.melnevan.adventure.AdventureMyProfileActivity;
import com.melnevan.adventure.AdventureOtherViewActivity;
import com.melnevan.adventure.EditPostAdventureActivity;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallbackEventListener to receive network results,
 * AdventureSettingCallbackEventListener to receive option-dialog choices, and TagClick to receive
 * hashtag taps from post text.
 */
public class AdventureLandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiCallbackEventListener, AdventureSettingCallbackEventListener,TagClick {
    private Context mContext;
    /**
     * The list passed in or given to putData is kept by reference, so the caller and the adapter
     * share and change the same list. In PROFILE mode index 0 may hold a UserInfoModel; every
     * other element is cast to JSONObject when bound or clicked.
     */
    public ArrayList<Object> mDataArray;
    /**
     * Position of the post whose settings or share dialog was opened last. shareAdventureFeeds and
     * the success handlers for delete, hide and unfollow act on this index, not on the JSON passed
     * to them, so it assumes the list has not shifted since the click.
     */
    private int selectedIndex;
    /**
     * Each network call passes one of these codes, and onSuccess and onFailure branch on it to
     * tell responses apart.
     */
    private static final int LIKE_UNLIKE_REQUEST_CODE = 100;
    private static final int DELETE_OWN_REQUEST_CODE = 101;
    private static final int UNFOLLOW_REQUEST_CODE = 102;
    private static final int HIDE_REQUEST_CODE = 103;
    private static final int SHARE_REQUEST_CODE = 104;
    private static final int VIDEO_VIEWCOUNT_REQUEST_CODE = 105;
    /**
     * Selects the layout and behaviour: PROFILE adds a header row at position 0, OTHERS hides the
     * settings button, and only ADVENTURE opens the user's own profile from their name or photo.
     */
    public enum ADVENTURE_FEED_TYPE {
        ADVENTURE,
        PROFILE,
        OTHERS
    }
    private ADVENTURE_FEED_TYPE mAdventureType;

    /**
     * Stores the references without copying; the list may be null, in which case getItemCount
     * reports 0.
     */
    public AdventureLandingAdapter(Context mContext, ArrayList<Object> mDataArray, ADVENTURE_FEED_TYPE mAdventureType) {
        this.mDataArray = mDataArray;
        this.mContext = mContext;
        this.mAdventureType = mAdventureType;
    }

    /**
     * In PROFILE mode each row's view type equals its position, so only position 0 gets the header
     * layout in onCreateViewHolder; RecyclerView reuses a holder only for the same view type.
     * Other modes use the single type 0 for every row.
     */
    @Override
    public int getItemViewType(int position) {
        return (mAdventureType == ADVENTURE_FEED_TYPE.PROFILE) ? position : 0;
    }

    /**
     * Picks the layout from the mode and view type: PROFILE with type 0 gives a HeaderViewHolder,
     * and every other case inflates list_adventure into an AdventureViewHolder. The parent is
     * passed with attachToRoot false so RecyclerView can add the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mAdventureType == ADVENTURE_FEED_TYPE.PROFILE) {
            if (viewType == 0) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = inflater.inflate(R.layout.list_header_adven_profile, parent, false);
                return new HeaderViewHolder(headerView);
            } else {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View adventureFeedView = mInflater.inflate(R.layout.list_adventure, parent, false);
                return new AdventureViewHolder(adventureFeedView);
            }
        } else {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View adventureFeedView = mInflater.inflate(R.layout.list_adventure, parent, false);
            return new AdventureViewHolder(adventureFeedView);
        }
    }

    /**
     * Fills one row. PROFILE mode has a header branch plus a post branch; other modes use the
     * second post branch, which repeats the same steps except for when tagTextView gets its tag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is caught and printed, which leaves the row partly filled
        // rather than crashing the list.
        try {
            if (mAdventureType == ADVENTURE_FEED_TYPE.PROFILE) {
                // Both checks are needed: if index 0 in PROFILE mode holds a JSONObject instead,
                // the row is bound as a post, though its holder came from the header layout, and
                // the cast fails into the catch below.
                if (position == 0 && (mDataArray.get(position) instanceof UserInfoModel)) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    UserInfoModel userInfoModel = (UserInfoModel) mDataArray.get(0);
                    DebugLog.d("userInfoModel" + userInfoModel.toString());
                    // Follower count is a string. Null or "0" shows the no_follower text and
                    // leaves countTextView unset; "1" gives the singular title; any other value,
                    // for example "5", shows "5" with "followers".
                    if (userInfoModel.getFollowerCnt() == null || userInfoModel.getFollowerCnt().equalsIgnoreCase("0")) {
                        headerViewHolder.titleTextView.setText(mContext.getResources().getString(R.string.no_follower));
                    } else {
                        if (userInfoModel.getFollowerCnt().equalsIgnoreCase("1") || userInfoModel.getFollowerCnt().equalsIgnoreCase("0")) {
                            headerViewHolder.countTextView.setText(userInfoModel.getFollowerCnt());
                            headerViewHolder.titleTextView.setText("follower");
                        } else {
                            headerViewHolder.countTextView.setText(userInfoModel.getFollowerCnt());
                            headerViewHolder.titleTextView.setText("followers");
                        }
                    }
                    headerViewHolder.followButton.setTag(0);
                } else {
                    // From here the row is a post and its element must be a JSONObject; a model is
                    // rebuilt from it on every bind.
                    AdventureViewHolder adventureViewHolder = (AdventureViewHolder) holder;
                    JSONObject jsonObject = (JSONObject) mDataArray.get(position);
                    AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                    adventureViewHolder.nameTextView.setText(adventureModel.getUserName());
                    adventureViewHolder.timeTextView.setText(adventureModel.getPostDate());
                    // A null comment hides the message view; otherwise it is shown and refilled,
                    // because a recycled holder may have been hidden by an earlier post.
                    if (adventureModel.getPostComment() == null) {
                        adventureViewHolder.messageTextView.setVisibility(View.GONE);
                    } else {
                        adventureViewHolder.messageTextView.setVisibility(View.VISIBLE);
                        try {
                            // The stored comment is URL-decoded first, then its bytes are read
                            // back as UTF-8; the UnsupportedEncodingException is declared by this
                            // String constructor, and if it is thrown the message view keeps its
                            // old text.
                            String data = new String(AppUtility.decodeStringWithURLDecoder(adventureModel.getPostComment()).getBytes(), "UTF-8");
                            // Html.fromHtml turns markup and entities into plain text, then
                            // addClickablePart builds the styled text from it, given this adapter
                            // as the TagClick target, the disabled-link flag 0 and the blue colour
                            // string. The SPANNABLE buffer type keeps those spans editable on the
                            // view.
                            adventureViewHolder.messageTextView.setText(adventureViewHolder.mTagSelectingTextView.addClickablePart(Html.fromHtml(data).toString(), AdventureLandingAdapter.this,hashTagHyperLinkDisabled,hastTagColorBlue) , TextView.BufferType.SPANNABLE);
                            DebugLog.d("data=="+data);
                        } catch (UnsupportedEncodingException e) {
                            DebugLog.d("utf8 conversion"+e);
                        }
                    }
                    // A null or empty tag list hides the line. Otherwise only the first tagged
                    // user is named: three users with the first named Sam give "with Sam 2 More
                    // People", one user gives "with Sam".
                    if (adventureModel.getTagUserList() == null || adventureModel.getTagUserList().length() == 0) {
                        adventureViewHolder.tagTextView.setVisibility(View.GONE);

                    } else {
                        adventureViewHolder.tagTextView.setVisibility(View.VISIBLE);
                        JSONArray tagFriendsArray = adventureModel.getTagUserList();
                        AdventureTagModel adventureTagModel = new AdventureTagModel(tagFriendsArray.getJSONObject(0));
                        if (tagFriendsArray.length() > 1) {
                            String tagString = "with " + adventureTagModel.getUserName() + " " + (tagFriendsArray.length() - 1) + " More People";
                            adventureViewHolder.tagTextView.setText(tagString);
                        } else {
                            String tagString = "with " + adventureTagModel.getUserName();
                            adventureViewHolder.tagTextView.setText(tagString);
                        }
                    }
                    // Within this PROFILE branch only the PROFILE check can match, so the button
                    // is always shown here.
                    if (mAdventureType == ADVENTURE_FEED_TYPE.ADVENTURE) {
                        adventureViewHolder.settingImageButton.setVisibility(View.VISIBLE);
                    }
                    if (mAdventureType == ADVENTURE_FEED_TYPE.PROFILE) {
                        adventureViewHolder.settingImageButton.setVisibility(View.VISIBLE);
                    }
                    if (mAdventureType == ADVENTURE_FEED_TYPE.OTHERS) {
                        adventureViewHolder.settingImageButton.setVisibility(View.GONE);
                    }
                    // The profile thumbnail URI is parsed as given, so the value must be a usable
                    // URI string.
                    Uri profileURI = Uri.parse(adventureModel.getUserProfPicThumb());
                    adventureViewHolder.profileImageView.setImageURI(profileURI);
                    // When there is a post image the view is loaded from it, then a controller for
                    // the same URI with auto-play replaces the plain request, so animated images
                    // start playing on their own.
                    if(adventureModel.getPostImage() != null){
                        Uri uri = Uri.parse(adventureModel.getPostImage());
                        adventureViewHolder.adventureFeedImageView.setImageURI(uri);
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                        adventureViewHolder.adventureFeedImageView.setController(controller);
                    } else {
                        // A null controller clears the image view, so a recycled row does not keep
                        // the previous post's picture.
                        adventureViewHolder.adventureFeedImageView.setController(null);
                    }
                    // postOwnLike "1" means the current user already likes the post, and the view
                    // then shows the wink_unlike background; any other value shows wink_like. The
                    // click handler later casts these backgrounds to AnimationDrawable.
                    if (adventureModel.getPostOwnLike().equalsIgnoreCase("1")) {
                        adventureViewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_unlike);
                    } else {
                        adventureViewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_like);
                    }
                    adventureViewHolder.likeCountTextView.setText(adventureModel.getPostLikeCnt());
                    adventureViewHolder.shareCountTextView.setText(adventureModel.getPostShareCnt());
                    adventureViewHolder.commentCountTextView.setText(adventureModel.getComment_onPost());

                    // Every clickable view stores its row position so onClick can fetch the post;
                    // tags are only correct until the list changes and the rows are rebound.
                    adventureViewHolder.nameTextView.setTag(position);
                    adventureViewHolder.profileImageView.setTag(position);
                    adventureViewHolder.settingImageButton.setTag(position);
                    adventureViewHolder.tagTextView.setTag(position);
                    adventureViewHolder.likeImageButton.setTag(position);
                    adventureViewHolder.likeCountTextView.setTag(position);
                    adventureViewHolder.likeWinkImageView.setTag(position);
                    adventureViewHolder.shareCountTextView .setTag(position);
                    adventureViewHolder.shareImageButton.setTag(position);
                    adventureViewHolder.commentCountTextView.setTag(position);
                    adventureViewHolder.commentImageButton.setTag(position);
                }
            } else {
                // Non-PROFILE branch: the element must be a JSONObject, and there is no header
                // row.
                AdventureViewHolder adventureViewHolder = (AdventureViewHolder) holder;
                JSONObject jsonObject = (JSONObject) mDataArray.get(position);
                AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                adventureViewHolder.nameTextView.setText(adventureModel.getUserName());
                adventureViewHolder.timeTextView.setText(adventureModel.getPostDate());
                if (adventureModel.getPostComment() == null) {
                    adventureViewHolder.messageTextView.setVisibility(View.GONE);
                } else {
                    adventureViewHolder.messageTextView.setVisibility(View.VISIBLE);
                    try {
                        String data = new String(AppUtility.decodeStringWithURLDecoder(adventureModel.getPostComment()).getBytes(), "UTF-8");
                        adventureViewHolder.messageTextView.setText(adventureViewHolder.mTagSelectingTextView.addClickablePart(Html.fromHtml(data).toString(), AdventureLandingAdapter.this,hashTagHyperLinkDisabled,hastTagColorBlue) , TextView.BufferType.SPANNABLE);
                        DebugLog.d("data=="+data);
                    } catch (UnsupportedEncodingException e) {
                        DebugLog.d("utf8 conversion"+e);
                    }
                }
                // In this branch tagTextView gets its position tag only when it is visible; a
                // hidden tag line keeps whatever tag its holder had before.
                if (adventureModel.getTagUserList() == null || adventureModel.getTagUserList().length() == 0) {
                    adventureViewHolder.tagTextView.setVisibility(View.GONE);

                } else {
                    adventureViewHolder.tagTextView.setVisibility(View.VISIBLE);
                    JSONArray tagFriendsArray = adventureModel.getTagUserList();
                    AdventureTagModel adventureTagModel = new AdventureTagModel(tagFriendsArray.getJSONObject(0));
                    if (tagFriendsArray.length() > 1) {
                        String tagString = "with " + adventureTagModel.getUserName() + " " + (tagFriendsArray.length() - 1) + " More People";
                        adventureViewHolder.tagTextView.setText(tagString);
                        adventureViewHolder.tagTextView.setTag(position);
                    } else {
                        String tagString = "with " + adventureTagModel.getUserName();
                        adventureViewHolder.tagTextView.setText(tagString);
                        adventureViewHolder.tagTextView.setTag(position);
                    }
                }
                // Only ADVENTURE or OTHERS reach this branch, so the button is shown for ADVENTURE
                // and removed from layout for OTHERS.
                if (mAdventureType == ADVENTURE_FEED_TYPE.ADVENTURE) {
                    adventureViewHolder.settingImageButton.setVisibility(View.VISIBLE);
                }
                if (mAdventureType == ADVENTURE_FEED_TYPE.PROFILE) {
                    adventureViewHolder.settingImageButton.setVisibility(View.VISIBLE);
                }
                if (mAdventureType == ADVENTURE_FEED_TYPE.OTHERS) {
                    adventureViewHolder.settingImageButton.setVisibility(View.GONE);
                }
                Uri profileURI = Uri.parse(adventureModel.getUserProfPicThumb());
                adventureViewHolder.profileImageView.setImageURI(profileURI);
                // Same image handling as the PROFILE branch: a controller with auto-play when
                // there is an image, a null controller otherwise.
                if(adventureModel.getPostImage() != null){
                    Uri uri = Uri.parse(adventureModel.getPostImage());
                    adventureViewHolder.adventureFeedImageView.setImageURI(uri);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    adventureViewHolder.adventureFeedImageView.setController(controller);
                } else {
                    adventureViewHolder.adventureFeedImageView.setController(null);
                }
                // Chooses the starting wink background from the own-like flag, as in the PROFILE
                // branch.
                if (adventureModel.getPostOwnLike().equalsIgnoreCase("1")) {
                    adventureViewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_unlike);
                } else {
                    adventureViewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_like);
                }
                adventureViewHolder.likeCountTextView.setText(adventureModel.getPostLikeCnt());
                adventureViewHolder.shareCountTextView.setText(adventureModel.getPostShareCnt());
                adventureViewHolder.commentCountTextView.setText(adventureModel.getComment_onPost());

                // Position tags for every clickable view except tagTextView, which was tagged
                // above only when visible.
                adventureViewHolder.nameTextView.setTag(position);
                adventureViewHolder.profileImageView.setTag(position);
                adventureViewHolder.settingImageButton.setTag(position);
                adventureViewHolder.likeImageButton.setTag(position);
                adventureViewHolder.likeCountTextView.setTag(position);
                adventureViewHolder.likeWinkImageView.setTag(position);
                adventureViewHolder.shareCountTextView .setTag(position);
                adventureViewHolder.shareImageButton.setTag(position);
                adventureViewHolder.commentCountTextView.setTag(position);
                adventureViewHolder.commentImageButton.setTag(position);
            }
        } catch (Exception exp) {
            // Errors such as a JSONException from getJSONObject or a failed cast end the bind
            // here.
            exp.printStackTrace();
        }
    }

    /**
     * A null list is treated as empty.
     */
    @Override
    public int getItemCount() {
        return mDataArray != null ? mDataArray.size() : 0;
    }

    /**
     * Swaps in a new list reference, which may be null, and rebinds every row; selectedIndex is
     * not reset.
     */
    public void putData(ArrayList<Object> data) {
        this.mDataArray = data;
        notifyDataSetChanged();
    }

    /**
     * Adds each element of the array to the end of the current list and then rebinds all rows
     * once.
     */
    public void appendData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // With a null list every element is skipped, though the loop still runs to the
                // end.
                if (mDataArray != null) {
                    // An element that is not a JSON object throws JSONException, is printed and
                    // skipped, so the rest of the array is still added.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mDataArray.add(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row after the caller has changed the shared list directly.
     */
    public void updateContent() {
        notifyDataSetChanged();
    }
    /**
     * Called with the tapped hashtag text and opens the hashtag screen with that text as its
     * extra. Starting an activity from mContext assumes that context can launch activities.
     */
    @Override
    public void clickedTag(CharSequence tag) {
        Intent intent = new Intent(mContext, AdventureHashTagActivity.class);
        intent.putExtra(AdventureHashTagActivity.EXTRA_DETAIL_ITEM, tag.toString());
        mContext.startActivity(intent);
        DebugLog.d("You clicked at :" + tag);
    }
    /**
     * Holds the views of one post row and handles all of its clicks; as an inner class it reads
     * the adapter's list, mode and selectedIndex directly.
     */
    protected class AdventureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView  timeTextView, messageTextView, tagTextView, likeCountTextView, shareCountTextView,commentCountTextView;
        TagSelectingTextView mTagSelectingTextView;
        ImageButton settingImageButton;
        ImageView  likeWinkImageView,likeImageButton, shareImageButton,commentImageButton;
        SimpleDraweeView profileImageView,adventureFeedImageView;
        TextView nameTextView;
        View topHorizontalStripView;
        public AdventureViewHolder(View view) {
            super(view);
            nameTextView    = (TextView)    view.findViewById(R.id.nameTextView);
            timeTextView    = (TextView)    view.findViewById(R.id.timeTextView);
            settingImageButton = (ImageButton) view.findViewById(R.id.settingImageButton);
            profileImageView   = (SimpleDraweeView)  view.findViewById(R.id.profileImageView);
            adventureFeedImageView   = (SimpleDraweeView)  view.findViewById(R.id.adventureFeedImageView);
            likeWinkImageView  = (ImageView) view.findViewById(R.id.likeWinkImageView);
            messageTextView = (TextView)    view.findViewById(R.id.messageTextView);
            // Each holder has its own TagSelectingTextView, used in bind to build the clickable
            // message text.
            mTagSelectingTextView = new TagSelectingTextView();
            // LinkMovementMethod is what lets a TextView pass taps on clickable spans to them;
            // without it the hashtags would not respond.
            messageTextView.setMovementMethod (LinkMovementMethod.getInstance());
            tagTextView     = (TextView)    view.findViewById(R.id.tagTextView);
            likeCountTextView  = (TextView)  view.findViewById(R.id.likeCountTextView);
            likeImageButton      = (ImageButton)   view.findViewById(R.id.likeImageButton);
            shareCountTextView = (TextView)    view.findViewById(R.id.shareCountTextView);
            shareImageButton   = (ImageButton) view.findViewById(R.id.shareImageButton);

            commentCountTextView  = (TextView) view.findViewById(R.id.commentCountTextView);
            commentImageButton  = (ImageButton) view.findViewById(R.id.commentImageButton);

            // Every clickable view routes to this holder's onClick, which switches on the view id.
            likeCountTextView.setOnClickListener(this);
            likeImageButton.setOnClickListener(this);
            nameTextView.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            tagTextView.setOnClickListener(this);
            settingImageButton.setOnClickListener(this);
            shareCountTextView.setOnClickListener(this);
            shareImageButton.setOnClickListener(this);
            commentCountTextView.setOnClickListener(this);
            commentImageButton.setOnClickListener(this);
            topHorizontalStripView   = view.findViewById(R.id.topHorizontalStripView);

            // Fonts are set once per holder, not per bind, so they persist when the holder is
            // recycled.
            Typeface helveticaMedium = FontUtils.getHelveticaMedium(mContext);
            Typeface digital7 = FontUtils.getDigital7(mContext);
            nameTextView.setTypeface(helveticaMedium);
            timeTextView.setTypeface(digital7, Typeface.BOLD);
            messageTextView.setTypeface(helveticaMedium);
            tagTextView.setTypeface(helveticaMedium);
            likeCountTextView.setTypeface(helveticaMedium);
            shareCountTextView.setTypeface(helveticaMedium);
            commentCountTextView.setTypeface(helveticaMedium);
            likeWinkImageView.setOnClickListener(this);

            // Each holder gets one random opaque strip colour: nextInt(256) gives 0 to 255 per
            // channel and alpha is fixed at 255. The colour belongs to the holder, so a post can
            // show different colours as rows are recycled.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            topHorizontalStripView.setBackgroundColor(color);
        }
        /**
         * Each case reads the row position from the clicked view's tag, fetches that post from the
         * list and acts on it; failures inside a case are printed and the click is dropped.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Stores the index in selectedIndex before the dialog opens, because the later
                // delete, hide, unfollow and re-share actions act on that index.
                case R.id.settingImageButton:
                    try {
                        int index = (int) view.getTag();
                        selectedIndex = index;
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                        // The post belongs to the current user when its UserId matches the stored
                        // user id ignoring case; that picks the own-post option list over the
                        // other-user list.
                        if (adventureModel.getUserId().equalsIgnoreCase(AppSettings.getUserId(mContext))) {
                            showSettingDialog(true, jsonObject);
                        } else {
                            showSettingDialog(false, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Name and photo share one handler. Another user's post opens their profile with
                // the whole post JSON as the extra.
                case R.id.nameTextView:
                case R.id.profileImageView:
                    try {
                        int index = (int) view.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                        if (adventureModel.getUserId().equalsIgnoreCase(AppSettings.getUserId(mContext))) {
                            // The user's own post opens their profile only in the ADVENTURE feed;
                            // in PROFILE and OTHERS the tap does nothing.
                            if (mAdventureType == ADVENTURE_FEED_TYPE.ADVENTURE){
                                Intent friendIntent = new Intent(mContext, AdventureMyProfileActivity.class);
                                mContext.startActivity(friendIntent);
                            }
                        } else {
                            Intent friendIntent = new Intent(mContext, AdventureOtherViewActivity.class);
                            friendIntent.putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                            mContext.startActivity(friendIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens the tag dialog with the post and its tag list; the dialog's choices return
                // through onItemSelected.
                case R.id.tagTextView:
                    try {
                        int index = (int) view.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                        JSONArray jsonArray = adventureModel.getTagUserList();
                        showTaggingFrineds(jsonObject, jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The like icon and the like count both open the list of users who liked the post,
                // passing the post JSON.
                case R.id.likeImageButton:
                case R.id.likeCountTextView:
                    try {
                        int index = (int) view.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        Intent likeIntent = new Intent(mContext, AdventureLikeActivity.class);
                        likeIntent.putExtra(AdventureLikeActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                        mContext.startActivity(likeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stores selectedIndex before opening the share options, because a Re-Share choice
                // updates the row at that index.
                case R.id.shareImageButton:
                case R.id.shareCountTextView:
                    try {
                        int index = (int) view.getTag();
                        selectedIndex = index;
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        showShareDialog(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The comment icon and count both open the comment screen with the post JSON.
                case R.id.commentImageButton:
                case R.id.commentCountTextView:
                    try {
                        int index = (int) view.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(index);
                        Intent commentIntent = new Intent(mContext, AdventureCommentActivity.class);
                        commentIntent.putExtra(AdventureCommentActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                        mContext.startActivity(commentIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Toggles the current user's like: sends the request, plays the wink animation and
                // then updates the row locally.
                case R.id.likeWinkImageView:
                    ImageView imageView = (ImageView) view;
                    // The tag is converted through its string form, so an Integer tag such as 4
                    // gives 4.
                    int tag = Integer.parseInt(imageView.getTag().toString());
                    DebugLog.d("Selected tag index=" + tag);
                    try {
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tag);
                        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
                        // Both branches send the same request, which carries no like or unlike
                        // flag. With own-like "1" and a count of "4", the unlike animation plays
                        // and after the delay the row shows "3" with own-like "0"; otherwise the
                        // count goes up by one.
                        if (adventureModel.getPostOwnLike().equalsIgnoreCase("1")) {
                            likeUnlikeAdventureFeeds(jsonObject);
                            adventureUnLike(imageView);
                            updateLikeUnLikeCounter(true, tag, adventureModel);
                        } else {
                            likeUnlikeAdventureFeeds(jsonObject);
                            adventureLike(imageView);
                            updateLikeUnLikeCounter(false, tag, adventureModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        /**
         * Wink Animation Adventure Image
         */
        private void adventureLike(ImageView view) {
            // The background must be set before getBackground is read, so the cast picks up the
            // newly set wink_like drawable; it must be an animation-list resource or the cast
            // throws ClassCastException.
            view.setBackgroundResource(R.drawable.wink_like);
            AnimationDrawable winkAnimation = (AnimationDrawable) view.getBackground();
            winkAnimation.start();
        }

        /**
         * Mirror of adventureLike for the wink_unlike drawable.
         */
        private void adventureUnLike(ImageView view) {
            view.setBackgroundResource(R.drawable.wink_unlike);
            AnimationDrawable winkAnimation = (AnimationDrawable) view.getBackground();
            winkAnimation.start();
        }

        /**
         * Syncs the post like/unlike count and own-like flag
         * in the data array after a short delay.
         *
         * @param isUnlike
         * @param index
         * @param adventureModel
         */
        private void updateLikeUnLikeCounter(Boolean isUnlike, int index, AdventureFeedModel adventureModel) {
            // The update runs on the main looper after 500 ms; rebinding resets the wink
            // background from the new flag, so the delay gives the animation that long to play
            // first. The index and model are captured at click time.
            Handler mainHandler = new Handler(mContext.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // Unlike path: the new count is the parsed old count minus one, or 0 when
                        // the stored count is an empty string; a non-numeric count throws
                        // NumberFormatException, which is caught and leaves the row unchanged.
                        if (isUnlike) {
                            int unlikeCount = 0;
                            if (adventureModel.getPostLikeCnt().length() > 0) {
                                int count = Integer.parseInt(adventureModel.getPostLikeCnt());
                                unlikeCount = count - 1;
                            }
                            // A new JSON object is built from the model with a fixed set of keys,
                            // so any key in the original post outside this set is dropped from the
                            // row.
                            JSONObject jsonObjectNew = new JSONObject();
                            jsonObjectNew.put("postId", adventureModel.getPostId());
                            jsonObjectNew.put("UserId", adventureModel.getUserId());
                            jsonObjectNew.put("UserName", adventureModel.getUserName());
                            jsonObjectNew.put("UserProfPic", adventureModel.getUserProfPic());
                            jsonObjectNew.put("UserProfPicThumb", adventureModel.getUserProfPicThumb());
                            jsonObjectNew.put("postOwnLike", "0");
                            jsonObjectNew.put("postUploadType", adventureModel.getPostUploadType());
                            jsonObjectNew.put("postComment", adventureModel.getPostComment());
                            jsonObjectNew.put("Comment_onPost", adventureModel.getComment_onPost());
                            jsonObjectNew.put("postImage", adventureModel.getPostImage());
                            jsonObjectNew.put("postImageThumb", adventureModel.getPostImageThumb());
                            jsonObjectNew.put("postVideo", adventureModel.getPostVideo());
                            jsonObjectNew.put("postVideoCnt", adventureModel.getPostVideoCnt());
                            jsonObjectNew.put("postLikeCnt", String.valueOf(unlikeCount));
                            jsonObjectNew.put("postShareCnt", adventureModel.getPostShareCnt());
                            jsonObjectNew.put("postDate", adventureModel.getPostDate());
                            jsonObjectNew.put("postExpDate", adventureModel.getPostExpDate());
                            jsonObjectNew.put("remainingTime", adventureModel.getRemainingTime());
                            jsonObjectNew.put("tagUserList", adventureModel.getTagUserList());
                            // The rebuilt object replaces the row in the shared list; the payload
                            // argument is not read because only the two-argument onBindViewHolder
                            // is overridden, so the whole row is rebound.
                            mDataArray.set(index, jsonObjectNew);
                            notifyItemChanged(index, jsonObjectNew);
                        } else {
                            // Like path: starts from 1 for an empty count string, otherwise the
                            // parsed count plus one, for example "4" becomes "5", and own-like is
                            // set to "1".
                            int likeCount = 1;
                            if (adventureModel.getPostLikeCnt().length() > 0) {
                                int count = Integer.parseInt(adventureModel.getPostLikeCnt());
                                likeCount = count + 1;
                            }
                            JSONObject jsonObjectNew = new JSONObject();
                            jsonObjectNew.put("postId", adventureModel.getPostId());
                            jsonObjectNew.put("UserId", adventureModel.getUserId());
                            jsonObjectNew.put("UserName", adventureModel.getUserName());
                            jsonObjectNew.put("UserProfPic", adventureModel.getUserProfPic());
                            jsonObjectNew.put("UserProfPicThumb", adventureModel.getUserProfPicThumb());
                            jsonObjectNew.put("postOwnLike", "1");
                            jsonObjectNew.put("postUploadType", adventureModel.getPostUploadType());
                            jsonObjectNew.put("postComment", adventureModel.getPostComment());
                            jsonObjectNew.put("Comment_onPost", adventureModel.getComment_onPost());
                            jsonObjectNew.put("postImage", adventureModel.getPostImage());
                            jsonObjectNew.put("postImageThumb", adventureModel.getPostImageThumb());
                            jsonObjectNew.put("postVideo", adventureModel.getPostVideo());
                            jsonObjectNew.put("postVideoCnt", adventureModel.getPostVideoCnt());
                            jsonObjectNew.put("postLikeCnt", String.valueOf(likeCount));
                            jsonObjectNew.put("postShareCnt", adventureModel.getPostShareCnt());
                            jsonObjectNew.put("postDate", adventureModel.getPostDate());
                            jsonObjectNew.put("postExpDate", adventureModel.getPostExpDate());
                            jsonObjectNew.put("remainingTime", adventureModel.getRemainingTime());
                            jsonObjectNew.put("tagUserList", adventureModel.getTagUserList());
                            mDataArray.set(index, jsonObjectNew);
                            notifyItemChanged(index, jsonObjectNew);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        // JSON or number errors skip the local update; the like request has
                        // already been sent either way.
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }
    /**
     * Holder for the profile header row, showing the follower count and a follow button.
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
            // The follow button is drawn at half opacity and only shows a message when tapped,
            // since this header shows the user's own profile.
            followButton.setAlpha(0.5f);
            followButton.setOnClickListener(this);
            Typeface helveticaMedium = FontUtils.getHelveticaMedium(mContext);
            countTextView.setTypeface(helveticaMedium);
            titleTextView.setTypeface(helveticaMedium);
            followButton.setTypeface(helveticaMedium);
        }

        /**
         * Any tap on the follow button shows the adven_follow_own_msg toast; no request is sent.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.followButton:
                    UIToastMessage.show(mContext, mContext.getResources().getString(R.string.adven_follow_own_msg));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the option chosen in a settings, share or tag dialog, matched by title ignoring
     * case, together with the JSON the dialog was shown for. A title that matches no branch does
     * nothing.
     */
    @Override
    public void onItemSelected(int position, String title, JSONObject jsonObject) {
        if (title.equalsIgnoreCase("Edit")) {
            editOwnerPost(jsonObject);
        } else if (title.equalsIgnoreCase("Delete")) {
            // Delete asks for confirmation first; the request is sent only from the second button.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.delete_title));
            builder.setMessage(mContext.getResources().getString(R.string.delete_photo_message));
            // The positive button is the one that keeps the post: it only closes the dialog.
            builder.setPositiveButton(mContext.getResources().getString(R.string.dont_delete_photo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // The negative button closes the dialog and sends the delete request; the row is
            // removed only later, in onSuccess.
            builder.setNegativeButton(mContext.getResources().getString(R.string.delete_photo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    deleteOwnAdventureFeeds(jsonObject);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (title.equalsIgnoreCase("Hide")) {
            // Sends the hide request; the row disappears only once the server reports success.
            hideAdventureFeeds(jsonObject);
        } else if (title.equalsIgnoreCase("Unfollow")) {
            // Sends the unfollow request for the post's owner; on success only the selected row is
            // removed, not other posts by the same user.
            unFollowAdventureFeeds(jsonObject);
        } else if (title.equalsIgnoreCase("Re-Share")) {
            // Re-Share updates the local share count right away and then tells the server.
            shareAdventureFeeds(jsonObject);
        } else  if (title.equalsIgnoreCase("Share")) {
            // Share hands the post image URL to another app through the system chooser.
            systemShare(jsonObject);
        } else if (title.equalsIgnoreCase("Copy URL")) {
            // Copies the post image URL as plain text to the clipboard; a null image URL is copied
            // as is.
            AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
            String url = adventureModel.getPostImage();
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", url);
            clipboard.setPrimaryClip(clip);
            UIToastMessage.show(mContext,mContext.getResources().getString(R.string.adven_copy_url));
        } else if (title.equalsIgnoreCase("tagging")) {
            // The tagging option opens another user's profile with the JSON handed back by the
            // dialog.
            Intent friendIntent = new Intent(mContext, AdventureOtherViewActivity.class);
            friendIntent.putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
            mContext.startActivity(friendIntent);
        }
    }

    /**
     * Both option lists come from AppHelperClass; this adapter is passed as the listener whose
     * onItemSelected handles the chosen title.
     */
    private void showSettingDialog(Boolean isOwnPost, JSONObject jsonObject) {
        if (isOwnPost) {
            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOwnJsonArray(), AdventureLandingAdapter.this);
        } else {
            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOtherJsonArray(), AdventureLandingAdapter.this);
        }
    }

    /**
     * Uses the same dialog as the settings button but with the share option list.
     */
    private void showShareDialog(JSONObject jsonObject) {
        UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureShareJsonArray(), AdventureLandingAdapter.this);
    }

    /**
     * Delete own post
     *
     * @param jsonObject
     */
    private void deleteOwnAdventureFeeds(JSONObject jsonObject) {
        // Sends a deletePost request for the current user and this post; the result arrives in
        // onSuccess under DELETE_OWN_REQUEST_CODE.
        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "deletePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureModel.getPostId());
        // A new RuntimeApi is built for each request with the same arguments, and the adapter is
        // given as the callback for the result.
        RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
        mRuntimeApi.postMethod("https://backend.example/service_api.php", params, DELETE_OWN_REQUEST_CODE, AdventureLandingAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Edit Owner post.
     *
     * @param jsonObject
     */
    private void editOwnerPost(JSONObject jsonObject) {
        // Passes the whole post JSON as a string extra to the edit screen.
        Intent editIntent = new Intent(mContext, EditPostAdventureActivity.class);
        editIntent.putExtra(EditPostAdventureActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
        mContext.startActivity(editIntent);
    }
    /**
     * Share the post to other apps via system intent.
     *
     * @param jsonObject
     */
    private void systemShare(JSONObject jsonObject) {
        // Sends the post image URL as plain text with a fixed subject through ACTION_SEND, wrapped
        // in a chooser titled "Share via".
        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = adventureModel.getPostImage();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fotu App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Tagging view
     *
     * @param jsonObjectPost
     * @param jsonArrayTag
     */
    private void showTaggingFrineds(JSONObject jsonObjectPost, JSONArray jsonArrayTag) {
        // The dialog gets this adapter as listener, so a choice in it comes back through
        // onItemSelected.
        UIDialogView.showAdventureTagging(mContext, jsonObjectPost, jsonArrayTag, AdventureLandingAdapter.this);
    }

    /**
     * Re-share the post and bump its share count locally.
     *
     * @param jsonObject
     */
    private void shareAdventureFeeds(JSONObject jsonObject) {
        // Updates the share count locally before the request is sent, so the row shows the new
        // count even if the request later fails.
        try {
            AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
            // An empty count string becomes 1; otherwise the parsed count plus one, so "7" becomes
            // "8". The count must be numeric, since only JSONException is caught here.
            int shareCount = 1;
            if (adventureModel.getPostShareCnt().length() > 0) {
                int count = Integer.parseInt(adventureModel.getPostShareCnt());
                shareCount = count + 1;
            }
            // Rebuilt from the same fixed key set as the like update, keeping the current own-like
            // flag and like count.
            JSONObject jsonObjectNew = new JSONObject();
            jsonObjectNew.put("postId", adventureModel.getPostId());
            jsonObjectNew.put("UserId", adventureModel.getUserId());
            jsonObjectNew.put("UserName", adventureModel.getUserName());
            jsonObjectNew.put("UserProfPic", adventureModel.getUserProfPic());
            jsonObjectNew.put("UserProfPicThumb", adventureModel.getUserProfPicThumb());
            jsonObjectNew.put("postOwnLike", adventureModel.getPostOwnLike());
            jsonObjectNew.put("postUploadType", adventureModel.getPostUploadType());
            jsonObjectNew.put("postComment", adventureModel.getPostComment());
            jsonObjectNew.put("Comment_onPost", adventureModel.getComment_onPost());
            jsonObjectNew.put("postImage", adventureModel.getPostImage());
            jsonObjectNew.put("postImageThumb", adventureModel.getPostImageThumb());
            jsonObjectNew.put("postVideo", adventureModel.getPostVideo());
            jsonObjectNew.put("postVideoCnt", adventureModel.getPostVideoCnt());
            jsonObjectNew.put("postLikeCnt", adventureModel.getPostLikeCnt());
            jsonObjectNew.put("postShareCnt", String.valueOf(shareCount));
            jsonObjectNew.put("postDate", adventureModel.getPostDate());
            jsonObjectNew.put("postExpDate", adventureModel.getPostExpDate());
            jsonObjectNew.put("remainingTime", adventureModel.getRemainingTime());
            jsonObjectNew.put("tagUserList", adventureModel.getTagUserList());
            // Writes to selectedIndex, not to a position found from the JSON, so it relies on the
            // share click having set that index.
            mDataArray.set(selectedIndex, jsonObjectNew);
            notifyItemChanged(selectedIndex, jsonObjectNew);
            // Sends a sharePost request with the post id under "pid"; onSuccess expects the status
            // "Ok" for this code.
            RequestParams params = new RequestParams();
            params.put("requestAction", "sharePost");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("pid", adventureModel.getPostId());
            RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
            mRuntimeApi.postMethod("https://backend.example/service_api.php", params, SHARE_REQUEST_CODE, AdventureLandingAdapter.this);
            DebugLog.d("RequestParams" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unfollow the owner of the post.
     *
     * @param jsonObject
     */
    private void unFollowAdventureFeeds(JSONObject jsonObject) {
        // Sends a followUnfollow request naming the post's owner as followerId; the result arrives
        // in onSuccess under UNFOLLOW_REQUEST_CODE.
        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("followerId", adventureModel.getUserId());
        params.put("action", "2");
        RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
        mRuntimeApi.postMethod("https://backend.example/service_api.php", params, UNFOLLOW_REQUEST_CODE, AdventureLandingAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Hide the post.
     *
     * @param jsonObject
     */
    private void hideAdventureFeeds(JSONObject jsonObject) {
        // Sends a hidePost request for the current user and this post; onSuccess removes the row
        // on success.
        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "hidePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureModel.getPostId());
        RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
        mRuntimeApi.postMethod("https://backend.example/service_api.php", params, HIDE_REQUEST_CODE, AdventureLandingAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Toggle like on the post.
     *
     * @param jsonObject
     */
    private void likeUnlikeAdventureFeeds(JSONObject jsonObject) {
        // Sends one postLikeUnlike request with the user and post ids; the local row update is
        // done separately in updateLikeUnLikeCounter.
        AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "postLikeUnlike");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureModel.getPostId());
        RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
        mRuntimeApi.postMethod("https://backend.example/service_api.php", params, LIKE_UNLIKE_REQUEST_CODE, AdventureLandingAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * Video View count.
     *
     * @param jsonObject
     */
    private void videoViewCountAdventureFeeds(JSONObject jsonObject) {
        // A null post sends nothing; otherwise a video_Visitcount request goes out under
        // VIDEO_VIEWCOUNT_REQUEST_CODE, which onSuccess has no branch for.
        if (jsonObject != null) {
            AdventureFeedModel adventureModel = new AdventureFeedModel(jsonObject);
            RequestParams params = new RequestParams();
            params.put("requestAction", "video_Visitcount");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("postid", adventureModel.getPostId());
            RuntimeApi mRuntimeApi = new RuntimeApi(mContext, false, "", false);
            mRuntimeApi.postMethod("https://backend.example/service_api.php", params, VIDEO_VIEWCOUNT_REQUEST_CODE, AdventureLandingAdapter.this);
            DebugLog.d("RequestParams" + params.toString());
        }
    }

    String   currentHashTagColor;
    /**
     * Link flags and colour strings for addClickablePart; binding passes the disabled flag 0 and
     * the blue colour. Colours are hex RGB strings.
     */
    public static int hashTagHyperLinkEnabled = 1;
    public static int hashTagHyperLinkDisabled = 0;
    String testText;
    String   hastTagColorBlue  = "#0000FF";
    String   hastTagColorRed   = "#FF0000";
    String   hastTagColorYellow   = "#FFFF00";
    String   hastTagColorGreen   = "#014a01";

    /**
     * Routes each response by request code; the codes are checked one after another, and a
     * response that is not valid JSON or lacks requestStatus throws and is caught below.
     */
    @Override
    public void onSuccess(int statusCode, int apiRequestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            // A successful like response changes nothing, because the row was already updated
            // locally after the click.
            if (apiRequestCode == LIKE_UNLIKE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                String requestStatus = jsonObject.getString("requestStatus");
                if (requestStatus.equalsIgnoreCase("Success")) {
                    /* NoT Used now. */
                }
            }
            // Delete succeeds when requestStatus equals "Success" ignoring case, and then the row
            // at selectedIndex is removed.
            if (apiRequestCode == DELETE_OWN_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                String requestStatus = jsonObject.getString("requestStatus");
                if (requestStatus.equalsIgnoreCase("Success")) {
                    // notifyItemRemoved is followed by a full rebind because the remaining rows
                    // still hold their old positions as view tags; rebinding resets them to match
                    // the shortened list.
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
            if (apiRequestCode == HIDE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                String requestStatus = jsonObject.getString("requestStatus");
                if (requestStatus.equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
            // Re-share checks for "Ok" rather than "Success" and only shows a toast; the count was
            // already increased locally.
            if (apiRequestCode == SHARE_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                String requestStatus = jsonObject.getString("requestStatus");
                if (requestStatus.equalsIgnoreCase("Ok")) {
                    UIToastMessage.show(mContext, "Re-Share successful! Please refresh to see the post");
                }
            }
            // Same removal as delete and hide, applied to the row at selectedIndex.
            if (apiRequestCode == UNFOLLOW_REQUEST_CODE) {
                JSONObject jsonObject = new JSONObject(responseString);
                String requestStatus = jsonObject.getString("requestStatus");
                if (requestStatus.equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception exp) {
            // Parse errors and index errors from a stale selectedIndex end here without changing
            // the list.
            exp.printStackTrace();
        }
    }

    /**
     * Only a failed like request shows an error toast; other failed requests are silent and any
     * local change already made stays in place.
     */
    @Override
    public void onFailure(int statusCode, int apiRequestCode, String errorResponse) {
        if (apiRequestCode == LIKE_UNLIKE_REQUEST_CODE) {
            UIToastMessage.show(mContext, mContext.getResources().getString(R.string.api_fail_error));
        }
    }
}
