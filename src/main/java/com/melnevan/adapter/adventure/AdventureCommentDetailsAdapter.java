/*
 * Shows a list of adventure posts, each held as a JSONObject, as cards, and turns taps on a card
 * into screen changes, option dialogs or server requests. onBindViewHolder fills each card and
 * stamps every clickable view with the row position as its tag. The view holder's click handler
 * reads that tag back to find the post in mDataArray. Settings and share taps open a dialog that
 * reports the chosen action to onItemSelected. Network actions post form parameters with a request
 * code, and onSuccess uses that code plus selectedIndex, recorded at tap time, to decide whether
 * to drop a row.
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
import com.melnevan.adventure.AdventureLikeActivity;
import com.melnevan.adventure.EditPostAdventureActivity;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.AdventureSettingCallbackEventListener;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureFeedModel;
import com.melnevan.utils.AppHelperClass;
import com.melnevan.utils.AppUtility;
import com.melnevan.views.UIDialogView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so the option dialog and the RuntimeApi requests both report
 * back to this same adapter instance.
 */
public class AdventureCommentDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiCallbackEventListener,AdventureSettingCallbackEventListener{
    /**
     * Elements are stored as Object, but binding and click handling cast each one to JSONObject.
     * The constructor and putData keep the caller's list reference, so appendData and row removals
     * change that same list.
     */
    public ArrayList<Object> mDataArray;
    private Context mContext;
    /**
     * One value is shared by every row, so only the most recent settings or share tap counts.
     * Re-share writes to this index, and delete, hide and unfollow results remove the row at it.
     */
    private int selectedIndex;

    /**
     * Each request code is passed to RuntimeApi.postMethod and comes back in onSuccess or
     * onFailure, which is how the adapter tells which request finished.
     */
    private static final int LIKE_UNLIKE_REQUEST_CODE = 100;
    private static final int DELETE_OWN_REQUEST_CODE = 101;
    private static final int UNFOLLOW_REQUEST_CODE = 102;
    private static final int HIDE_REQUEST_CODE = 103;
    private static final int SHARE_REQUEST_CODE = 104;
    private static final int VIDEO_VIEWCOUNT_REQUEST_CODE = 105;


    public AdventureCommentDetailsAdapter(Context context, ArrayList<Object> dataArray) {
        this.mDataArray = dataArray;
        this.mContext = context;


    }

    @Override
    public void onItemSelected(int position,String action, JSONObject jsonObject) {
        if (action.equalsIgnoreCase("Edit")) {
            mContext.startActivity(new Intent(mContext, EditPostAdventureActivity.class).putExtra(EditPostAdventureActivity.EXTRA_DETAIL_ITEM, jsonObject.toString()));
        }
        if (action.equalsIgnoreCase("Delete")) {
            // Confirmation dialog: the positive button keeps the post and the negative button
            // deletes it. The row is not removed here; it goes only when the delete request
            // reports success in onSuccess.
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

                    // The dialog is dismissed before the request is sent, so the UI does not wait
                    // on the network.
                    dialog.cancel();
                    deleteOwnAdventureFeeds(jsonObject);

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Hide and Unfollow only send a request; the visible row changes only after a Success
        // reply.
        if (action.equalsIgnoreCase("Hide")) {
            hideAdventureFeeds(jsonObject);
        }


        if (action.equalsIgnoreCase("Unfollow")) {
            unFollowAdventureFeeds(jsonObject);
        }

        // Re-Share bumps the share count on screen immediately, before the server answers.
        if (action.equalsIgnoreCase("Re-Share")) {
            shareAdventureFeeds(jsonObject);

        }

        // Hands the post's image URL, as plain text, to the system share chooser.
        if (action.equalsIgnoreCase("Share")) {
            systemShare(jsonObject);
        }


        // Builds a link from the app scheme and the post author's user name, puts it on the
        // clipboard as plain text and confirms with a toast.
        if (action.equalsIgnoreCase("Copy URL")) {

            AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            String url = "sampleapp://" + adventureFeedModel.getUserName();
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", url);
            clipboard.setPrimaryClip(clip);
            UIToastMessage.show(mContext,mContext.getResources().getString(R.string.adven_copy_url));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the layout params come from the
        // RecyclerView without adding the view twice.
        view = layoutInflater.inflate(R.layout.list_adventure, viewGroup, false);
        AdventureViewHolder mViewHolder = new AdventureViewHolder(view);

        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            AdventureViewHolder viewHolder = (AdventureViewHolder) holder;

            final JSONObject jsonObject = (JSONObject) mDataArray.get(position);

            AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            viewHolder.nameTextView.setText(adventureFeedModel.getUserName());
            viewHolder.timeTextView.setText(adventureFeedModel.getPostDate());
            // A null comment hides the message view. Otherwise the stored text is URL-decoded
            // before display.
            if (adventureFeedModel.getPostComment() ==null)
            {
                viewHolder.messageTextView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.messageTextView.setVisibility(View.VISIBLE);
                viewHolder.messageTextView.setText(AppUtility.decodeStringWithURLDecoder(adventureFeedModel.getPostComment()));
            }
            viewHolder.settingImageButton.setVisibility(View.VISIBLE);


            // The profile thumbnail is loaded by Fresco from the parsed URI.
            Uri userProf = Uri.parse(adventureFeedModel.getUserProfPicThumb());
            viewHolder.profileImageView.setImageURI(userProf);

            // The image view is shown only when the upload type equals IMAGE (any case) and an
            // image URL exists; every other case hides it.
            if (adventureFeedModel.getPostUploadType().equalsIgnoreCase("IMAGE") && adventureFeedModel.getPostImage() != null) {
                viewHolder.adventureFeedImageView.setVisibility(View.VISIBLE);
                if (adventureFeedModel.getPostImage() != null) {
                    Uri image = Uri.parse(adventureFeedModel.getPostImage());
                    viewHolder.adventureFeedImageView.setImageURI(image);

                    // A controller with auto-play replaces the one set by setImageURI, so animated
                    // images start on their own.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(image)
                            .setAutoPlayAnimations(true)
                            .build();
                    viewHolder.adventureFeedImageView.setController(controller);
                }
            } else {
                viewHolder.adventureFeedImageView.setVisibility(View.GONE);
            }


            // A postOwnLike of "1" selects the wink_unlike drawable and any other value selects
            // wink_like. The wink click handler reads the same flag to pick its branch.
            if (adventureFeedModel.getPostOwnLike().equalsIgnoreCase("1")) {
                viewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_unlike);

            } else {
                viewHolder.likeWinkImageView.setBackgroundResource(R.drawable.wink_like);

            }
            viewHolder.likeCountTextView.setText(adventureFeedModel.getPostLikeCnt());
            viewHolder.shareCountTextView.setText(adventureFeedModel.getPostShareCnt());
            viewHolder.commentCountTextView.setText(adventureFeedModel.getComment_onPost());

            // Every clickable view stores the bound position. This is the only link the holder's
            // onClick has back to the post in mDataArray.
            viewHolder.nameTextView.setTag(position);
            viewHolder.profileImageView.setTag(position);
            viewHolder.settingImageButton.setTag(position);
            viewHolder.likeImageButton.setTag(position);
            viewHolder.likeCountTextView.setTag(position);
            viewHolder.likeWinkImageView.setTag(position);
            viewHolder.shareCountTextView.setTag(position);
            viewHolder.shareImageButton.setTag(position);
            viewHolder.commentCountTextView.setTag(position);
            viewHolder.commentImageButton.setTag(position);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return (mDataArray != null ? mDataArray.size() : 0);
    }

    /**
     * Swaps in a new list reference and redraws every row. selectedIndex is not reset.
     */
    public void putData(ArrayList<Object> data) {
        mDataArray = data;

        notifyDataSetChanged();
    }

    /**
     * Each array entry is appended in order. An entry that is not an object throws JSONException
     * and is skipped, and the rest are still added. When mDataArray is null nothing is added, but
     * the list is still told to refresh.
     */
    public void appendData(JSONArray data) {

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = null;
            try {
                if (mDataArray != null) {
                    obj = data.getJSONObject(i);
                    mDataArray.add(obj);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Finds each card's views once, routes their clicks to one handler, sets fonts and gives the
     * card a random top strip colour.
     */
    protected class AdventureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTextView;
        TextView timeTextView;
        View topHorizontalStripView;
        ImageButton settingImageButton;
        SimpleDraweeView profileImageView;
        SimpleDraweeView adventureFeedImageView;
        ImageView videoImageButton;
        ImageView likeWinkImageView;
        TextView messageTextView;
        TextView  likeCountTextView;
        ImageView likeImageButton;
        TextView shareCountTextView;
        ImageView shareImageButton;
        TextView commentCountTextView;
        ImageView commentImageButton;


        public AdventureViewHolder(View header) {
            super(header);
            nameTextView = (TextView) header.findViewById(R.id.nameTextView);
            timeTextView = (TextView) header.findViewById(R.id.timeTextView);
            settingImageButton = (ImageButton) header.findViewById(R.id.settingImageButton);
            profileImageView = (SimpleDraweeView) header.findViewById(R.id.profileImageView);
            adventureFeedImageView = (SimpleDraweeView) header.findViewById(R.id.adventureFeedImageView);

            likeWinkImageView = (ImageView) header.findViewById(R.id.likeWinkImageView);
            messageTextView = (TextView) header.findViewById(R.id.messageTextView);
            likeCountTextView = (TextView) header.findViewById(R.id.likeCountTextView);
            likeImageButton = (ImageButton) header.findViewById(R.id.likeImageButton);
            shareCountTextView = (TextView) header.findViewById(R.id.shareCountTextView);
            shareImageButton = (ImageButton) header.findViewById(R.id.shareImageButton);
            commentCountTextView = (TextView) header.findViewById(R.id.commentCountTextView);
            commentImageButton = (ImageButton) header.findViewById(R.id.commentImageButton);


            // Every listener here is this holder, so onClick tells the views apart by id.
            likeCountTextView.setOnClickListener(this);
            likeImageButton.setOnClickListener(this);
            nameTextView.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            settingImageButton.setOnClickListener(this);
            shareCountTextView.setOnClickListener(this);
            shareImageButton.setOnClickListener(this);
            commentCountTextView.setOnClickListener(this);
            commentImageButton.setOnClickListener(this);

            topHorizontalStripView = header.findViewById(R.id.topHorizontalStripView);


            // Fonts are fetched once per holder and shared by the text views below.
            Typeface helvetica = FontUtils.getHelveticaMedium(mContext);
            Typeface digitalfont = FontUtils.getDigital7(mContext);


            nameTextView.setTypeface(helvetica);
            timeTextView.setTypeface(digitalfont, Typeface.BOLD);
            messageTextView.setTypeface(helvetica);
            likeCountTextView.setTypeface(helvetica);
            shareCountTextView.setTypeface(helvetica);
            commentCountTextView.setTypeface(helvetica);
            likeWinkImageView.setOnClickListener(this);

            // Each holder gets its own opaque colour when it is created. For example, nextInt
            // results 12, 200 and 90 give 0xFF0CC85A. Because each position has its own view type,
            // a row keeps the colour it was created with.
            Random rnd = new Random();
            int color = 0;

            color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

        topHorizontalStripView.setBackgroundColor(color);


        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The post author's id is compared case-insensitively with the stored user id to
                // choose between the own-post and other-post option lists.
                case R.id.settingImageButton:
                    try {
                        int tagPosition = (int) v.getTag();
                        // Row that a later delete, hide or unfollow result removes
                        selectedIndex = tagPosition;
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                        if (adventureFeedModel.getUserId().equalsIgnoreCase(AppSettings.getUserId(mContext))) {
                            showSettingDialog(true, jsonObject);
                        } else {

                            showSettingDialog(false, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.nameTextView:
                case R.id.profileImageView:
                    try {
                        int tagPosition = (int) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The like icon and the like count both open the likes screen, passing the whole
                // post as a JSON string extra.
                case R.id.likeImageButton:
                case R.id.likeCountTextView:
                    try {
                        int tagPosition = (int) v.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        Intent likeIntent = new Intent(mContext, AdventureLikeActivity.class);
                        likeIntent.putExtra(AdventureLikeActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                        mContext.startActivity(likeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Records the row so that shareAdventureFeeds, called later through the dialog,
                // knows which element to replace.
                case R.id.shareImageButton:
                case R.id.shareCountTextView:
                    try {
                        int tagPosition = (int) v.getTag();
                        selectedIndex = tagPosition;
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        showShareDialog(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The comment icon and the comment count both open the comments screen with the
                // post JSON.
                case R.id.commentImageButton:
                case R.id.commentCountTextView:
                    try {
                        int tagPosition = (int) v.getTag();
                        JSONObject jsonObject = (JSONObject) mDataArray.get(tagPosition);
                        Intent commentIntent = new Intent(mContext, AdventureCommentActivity.class);
                        commentIntent.putExtra(AdventureCommentActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                        mContext.startActivity(commentIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // The tag is parsed from its string form here, unlike the int casts in the other
                // branches.
                case R.id.likeWinkImageView:

                    ImageView winkImageView = (ImageView) v;
                    int tag = Integer.parseInt(winkImageView.getTag().toString());
                    DebugLog.d("Selected tag index=" + tag);

                    try {
                        final JSONObject jsonObject = (JSONObject) mDataArray.get(tag);
                        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
                        // Both branches send the same postLikeUnlike request. They differ only in
                        // the animation shown and the direction of the local counter change. The
                        // list is updated before any server reply arrives.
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
         * The drawable must be an AnimationDrawable; otherwise the cast throws and the catch in
         * onClick logs it.
         */
        private void adventureLike(ImageView likeImageView) {
            likeImageView.setBackgroundResource(R.drawable.wink_like);
            final AnimationDrawable frameAnimation = (AnimationDrawable) likeImageView.getBackground();
            frameAnimation.start();

        }

        private void adventureUnLike(ImageView likeImageView) {

            likeImageView.setBackgroundResource(R.drawable.wink_unlike);
            final AnimationDrawable frameAnimation = (AnimationDrawable) likeImageView.getBackground();
            frameAnimation.start();

        }


        /**
         * Runs 500 ms later on the main looper, giving the animation time to play before the row
         * is rebound. It rebuilds the post with the flag and count changed. Unlike: "7" becomes
         * "6" and an empty count becomes "0". Like: "7" becomes "8" and an empty count becomes
         * "1". A non-numeric count throws NumberFormatException, which is caught, and the row
         * stays unchanged.
         */
        private void updateLikeUnLikeCounter(Boolean wasLiked, int index, final AdventureFeedModel adventureFeedModel) {
            Handler handler = new Handler(mContext.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        int count = 0;
                        if (wasLiked) {
                            int unLikeCount = 0;
                            if (adventureFeedModel.getPostLikeCnt().length() > 0) {
                                count = Integer.parseInt(adventureFeedModel.getPostLikeCnt());
                                unLikeCount = count - 1;
                            }


                            // Only the keys listed here carry over into the new object. A field
                            // added to the feed must also be added here, or it is lost after a
                            // like toggle. org.json drops a key whose value is null.
                            JSONObject updatedPost = new JSONObject();
                            updatedPost.put("postId", adventureFeedModel.getPostId());
                            updatedPost.put("UserId", adventureFeedModel.getUserId());
                            updatedPost.put("UserName", adventureFeedModel.getUserName());
                            updatedPost.put("UserProfPic", adventureFeedModel.getUserProfPic());
                            updatedPost.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
                            updatedPost.put("postOwnLike", "0");
                            updatedPost.put("postUploadType", adventureFeedModel.getPostUploadType());
                            updatedPost.put("postComment", adventureFeedModel.getPostComment());
                            updatedPost.put("Comment_onPost", adventureFeedModel.getComment_onPost());
                            updatedPost.put("postImage", adventureFeedModel.getPostImage());
                            updatedPost.put("postImageThumb", adventureFeedModel.getPostImageThumb());
                            updatedPost.put("postVideo", adventureFeedModel.getPostVideo());
                            updatedPost.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
                            updatedPost.put("postLikeCnt", String.valueOf(unLikeCount));
                            updatedPost.put("postShareCnt", adventureFeedModel.getPostShareCnt());
                            updatedPost.put("postDate", adventureFeedModel.getPostDate());
                            updatedPost.put("tagUserList", adventureFeedModel.getTagUserList());

                            // The replacement is stored at the index captured at tap time. Because
                            // onBindViewHolder has no payload overload, notifyItemChanged with a
                            // payload still rebinds the whole row.
                            mDataArray.set(index, updatedPost);
                            notifyItemChanged(index, updatedPost);


                        } else {
                            if (adventureFeedModel.getPostLikeCnt().length() > 0) {
                                count = Integer.parseInt(adventureFeedModel.getPostLikeCnt());
                                count = count + 1;
                            } else {
                                count = 1;
                            }
                            JSONObject updatedPost = new JSONObject();
                            updatedPost.put("postId", adventureFeedModel.getPostId());
                            updatedPost.put("UserId", adventureFeedModel.getUserId());
                            updatedPost.put("UserName", adventureFeedModel.getUserName());
                            updatedPost.put("UserProfPic", adventureFeedModel.getUserProfPic());
                            updatedPost.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
                            updatedPost.put("postOwnLike", "1");
                            updatedPost.put("postUploadType", adventureFeedModel.getPostUploadType());
                            updatedPost.put("postComment", adventureFeedModel.getPostComment());
                            updatedPost.put("Comment_onPost", adventureFeedModel.getComment_onPost());
                            updatedPost.put("postImage", adventureFeedModel.getPostImage());
                            updatedPost.put("postImageThumb", adventureFeedModel.getPostImageThumb());
                            updatedPost.put("postVideo", adventureFeedModel.getPostVideo());
                            updatedPost.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
                            updatedPost.put("postLikeCnt", String.valueOf(count));
                            updatedPost.put("postShareCnt", adventureFeedModel.getPostShareCnt());
                            updatedPost.put("postDate", adventureFeedModel.getPostDate());
                            updatedPost.put("tagUserList", adventureFeedModel.getTagUserList());

                            mDataArray.set(index, updatedPost);
                            notifyItemChanged(index, updatedPost);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }


    /**
     * Header view holder
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The follow button is drawn half transparent, and tapping it only shows a toast.
         */
        private final Button followButton;
        private final TextView countTextView ;
        private final TextView titleTextView;

        public HeaderViewHolder(View header) {

            super(header);
            followButton = (Button) header.findViewById(R.id.followButton);

            countTextView = (TextView) header.findViewById(R.id.countTextView);

            titleTextView = (TextView) header.findViewById(R.id.titleTextView);
            followButton.setAlpha(0.5f);
            followButton.setOnClickListener(this);


                Typeface helvetica = FontUtils.getHelveticaMedium(mContext);


                countTextView.setTypeface(helvetica);
                titleTextView.setTypeface(helvetica);
                followButton.setTypeface(helvetica);





        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.followButton:
                    UIToastMessage.show(mContext,mContext.getResources().getString(R.string.adven_follow_own_msg));
                    break;

            }

        }
    }


    /**
     * Picks the own-post or other-post option list and passes this adapter as the listener, so the
     * choice comes back through onItemSelected.
     */
    private void showSettingDialog(Boolean isOwn, JSONObject jsonObject) {
        if (isOwn) {
            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOwnJsonArray(), this);
        } else {

            UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureOtherJsonArray(), this);
        }

    }


    /**
     * Uses the same dialog as the settings menu but with the share option list, so Re-Share and
     * Share arrive in onItemSelected.
     */
    private void showShareDialog(JSONObject jsonObject) {

        UIDialogView.showAdventureSetting(mContext, jsonObject, AppHelperClass.getAdventureShareJsonArray(), this);
    }


    /**
     * Sends deletePost with the current user id and the post id. Removal happens in onSuccess, at
     * selectedIndex.
     */
    private void deleteOwnAdventureFeeds(JSONObject jsonObject) {
        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "deletePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        RuntimeApi api = new RuntimeApi(mContext, false, "", false);
        api.postMethod("https://api.sample.example/app_api.php", params, DELETE_OWN_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * The shared text is the image URL only, so a post without an image shares empty or null text.
     */
    private void systemShare(JSONObject jsonObject) {
        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,adventureFeedModel.getPostImage());
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));


}

    /**
     * Replaces the element at selectedIndex, not the row the JSON came from, with a copy whose
     * share count is one higher: "3" becomes "4" and an empty count becomes "1". It then sends
     * sharePost, which uses the key pid rather than postid. A Success reply changes nothing more.
     */
    private void shareAdventureFeeds(JSONObject jsonObject) {
        try {
            final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            int shareCount = 0;
            if (adventureFeedModel.getPostShareCnt().length() > 0) {
                shareCount = Integer.parseInt(adventureFeedModel.getPostShareCnt());
                shareCount = shareCount + 1;
            } else {
                shareCount = 1;
            }
            JSONObject updatedPost = new JSONObject();
            updatedPost.put("postId", adventureFeedModel.getPostId());
            updatedPost.put("UserId", adventureFeedModel.getUserId());
            updatedPost.put("UserName", adventureFeedModel.getUserName());
            updatedPost.put("UserProfPic", adventureFeedModel.getUserProfPic());
            updatedPost.put("UserProfPicThumb", adventureFeedModel.getUserProfPicThumb());
            updatedPost.put("postOwnLike", adventureFeedModel.getPostOwnLike());
            updatedPost.put("postUploadType", adventureFeedModel.getPostUploadType());
            updatedPost.put("postComment", adventureFeedModel.getPostComment());
            updatedPost.put("Comment_onPost", adventureFeedModel.getComment_onPost());
            updatedPost.put("postImage", adventureFeedModel.getPostImage());
            updatedPost.put("postImageThumb", adventureFeedModel.getPostImageThumb());
            updatedPost.put("postVideo", adventureFeedModel.getPostVideo());
            updatedPost.put("postVideoCnt", adventureFeedModel.getPostVideoCnt());
            updatedPost.put("postLikeCnt", adventureFeedModel.getPostLikeCnt());
            updatedPost.put("postShareCnt", String.valueOf(shareCount));
            updatedPost.put("postDate", adventureFeedModel.getPostDate());
            updatedPost.put("tagUserList", adventureFeedModel.getTagUserList());
            mDataArray.set(selectedIndex, updatedPost);
            notifyItemChanged(selectedIndex, updatedPost);

            RequestParams params = new RequestParams();
            params.put("requestAction", "sharePost");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("pid", adventureFeedModel.getPostId());
            RuntimeApi api = new RuntimeApi(mContext, false, "", false);
            api.postMethod("https://api.sample.example/app_api.php", params, SHARE_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
            DebugLog.d("RequestParams" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends followUnfollow with action "2" and the post's author as followerId. On success only
     * the row at selectedIndex is removed; other rows by the same author stay.
     */
    private void unFollowAdventureFeeds(JSONObject jsonObject) {
        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("followerId", adventureFeedModel.getUserId());
        params.put("action", "2");
        RuntimeApi api = new RuntimeApi(mContext, false, "", false);
        api.postMethod("https://api.sample.example/app_api.php", params, UNFOLLOW_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }


    /**
     * Sends hidePost for this post. A Success reply removes the row at selectedIndex.
     */
    private void hideAdventureFeeds(JSONObject jsonObject) {
        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "hidePost");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        RuntimeApi api = new RuntimeApi(mContext, false, "", false);
        api.postMethod("https://api.sample.example/app_api.php", params, HIDE_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }

    /**
     * The request names only the user and the post, not a like or unlike direction.
     */
    private void likeUnlikeAdventureFeeds(JSONObject jsonObject) {
        final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
        RequestParams params = new RequestParams();
        params.put("requestAction", "postLikeUnlike");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("postid", adventureFeedModel.getPostId());
        RuntimeApi api = new RuntimeApi(mContext, false, "", false);
        api.postMethod("https://api.sample.example/app_api.php", params, LIKE_UNLIKE_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
        DebugLog.d("RequestParams" + params.toString());
    }


    /**
     * A null post sends nothing. Otherwise it reports a video view for the post under its own
     * request code.
     */
    private void videoViewCountAdventureFeeds(JSONObject jsonObject) {
        if (jsonObject!=null) {
            final AdventureFeedModel adventureFeedModel = new AdventureFeedModel(jsonObject);
            RequestParams params = new RequestParams();
            params.put("requestAction", "video_Visitcount");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("postid", adventureFeedModel.getPostId());
            RuntimeApi api = new RuntimeApi(mContext, false, "", false);
            api.postMethod("https://api.sample.example/app_api.php", params, VIDEO_VIEWCOUNT_REQUEST_CODE, AdventureCommentDetailsAdapter.this);
            DebugLog.d("RequestParams" + params.toString());
        }
    }


    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            JSONObject decryptObject = new JSONObject(responseString);
            if (requestCode == LIKE_UNLIKE_REQUEST_CODE) {
                String status = decryptObject.getString("requestStatus");

                if (status.equalsIgnoreCase("Success")) {


                }
            }


            if (requestCode == DELETE_OWN_REQUEST_CODE) {
                String status = decryptObject.getString("requestStatus");
                if (status.equalsIgnoreCase("Success")) {

                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }

            if (requestCode == HIDE_REQUEST_CODE) {
                String status = decryptObject.getString("requestStatus");
                if (status.equalsIgnoreCase("Success")) {
                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }

            if (requestCode == SHARE_REQUEST_CODE) {
                String status = decryptObject.getString("requestStatus");
                if (status.equalsIgnoreCase("Success")) {


                }
            }
            if (requestCode == UNFOLLOW_REQUEST_CODE) {
                String status = decryptObject.getString("requestStatus");
                if (status.equalsIgnoreCase("Success")) {

                    mDataArray.remove(selectedIndex);
                    notifyItemRemoved(selectedIndex);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        if (requestCode == LIKE_UNLIKE_REQUEST_CODE) {

            UIToastMessage.show(mContext,mContext.getResources().getString(R.string.api_fail_error));
        }


    }
}
