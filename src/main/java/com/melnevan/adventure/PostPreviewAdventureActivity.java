/*
 * Shows a preview of the saved post image, takes a message with a live remaining-character count,
 * collects tagged people, and uploads the post. onCreate binds the views, styles them, loads the
 * image from the path stored in AppSettings and registers with the EventBus; onDestroy
 * unregisters. Tag picks arrive as JSON strings in SystemBackButtonEvent and pile up in tagArray.
 * Posting builds one multipart request from the message, the upload type, the tag ids and the
 * file, starts the upload and at once opens the landing screen. Results come back through
 * onSuccess, onFailure and onProgress, matched by POST_ADVENTURE_REQUEST_CODE.
 */
package com.melnevan.adventure;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppDelegate;
import com.melnevan.R;
import com.melnevan.api.RuntimeUploadApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.ApiUploadCallbackEvent;
import com.melnevan.listener.ApiUploadCallbackListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPreviewAdventureActivity extends AppCompatActivity implements ApiCallbackEventListener, View.OnClickListener, ApiUploadCallbackListener{

	@Bind(R.id.actionBarTitle)	TextView actionBarTitle;
	@Bind(R.id.messageEditText)	EditText messageEditText;
	@Bind(R.id.postTextView)	TextView postTextView;
	@Bind(R.id.countTextView)	TextView countTextView;
	@Bind(R.id.photoLinearLayout)	LinearLayout photoLinearLayout;
	@Bind(R.id.messageTextView)	TextView messageTextView;
	@Bind(R.id.imageView)	ImageView imageView;
	@Bind(R.id.tagPeopleTextView)	TextView tagPeopleTextView;
	@Bind(R.id.tagPeopleCountTextView)	TextView tagPeopleCountTextView;

	/**
	 * Passed with the upload and compared in each callback, so results of other requests are
	 * ignored.
	 */
	private static final int POST_ADVENTURE_REQUEST_CODE = 101;
	private ImageButton backImageButton;
	/**
	 * Decides whether fld_uploadType is sent as VIDEO or IMAGE.
	 */
	private Boolean isVideo = false;
	/**
	 * One JSONObject per tag event; its size drives the ten-person limit, the count label and
	 * whether tag ids are sent.
	 */
	private List<Object> tagArray = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initializeViews must run before defaultConfiguration, because the latter dereferences
		// the bound fields and backImageButton.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adventure_post_preview);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	/**
	 * This method used for initialize the views
	 */
	private void initializeViews() {
		ButterKnife.bind(PostPreviewAdventureActivity.this);
		// backImageButton is not bound through @Bind, so it is looked up directly here.
		backImageButton = (ImageButton) findViewById(R.id.backImageButton);
	}

	@SuppressWarnings({ "deprecation" })
	private void defaultConfiguration() {
		actionBarTitle.setTextColor(getResources().getColor(R.color.white));
		postTextView.setTextColor(getResources().getColor(R.color.white));
		messageEditText.setBackgroundColor(getResources().getColor(R.color.white));
		Typeface typeface_title = FontUtils.getHelveticaMedium(this);
		actionBarTitle.setTypeface(typeface_title);
		messageEditText.setTypeface(typeface_title);
		postTextView.setTypeface(typeface_title);
		countTextView.setTypeface(typeface_title);
		messageTextView.setTypeface(typeface_title);
		messageEditText.setTextColor(getResources().getColor(R.color.textColor));

		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtility.hideKeyboard(PostPreviewAdventureActivity.this, messageEditText);
				finish();
			}
		});
		// The same key is read again in postAdventureToServer, so the preview and the upload use
		// one stored path.
		String saveFileName = AppSettings.getValue(PostPreviewAdventureActivity.this, AppSettings.PREF_POST_FILE_NAME, "PREF_POST_FILE_NAME");
		ImageLoader mImageLoader = AppDelegate.getInstance().initImageLoaders();
		mImageLoader.displayImage("file://" + saveFileName, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
		});

		tagPeopleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check blocks once ten tags are held. With nine tags the search screen still
				// opens, and one more tag brings the count to ten.
				if(tagArray!=null && tagArray.size()>9){
					UIToastMessage.show(PostPreviewAdventureActivity.this,"You can tag ony 10 people!");
				}else {
					Intent tagIntent = new Intent(PostPreviewAdventureActivity.this, AdventureSearchOverlayActivity.class);
					tagIntent.putExtra("SEARCHENUM", AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.TAGGING);
					// The pick does not come back as an activity result; it comes back as a
					// SystemBackButtonEvent handled by onEvent.
					startActivity(tagIntent);
				}
			}
		});

		/*--- Register the event bus ---*/
		EventBus.getDefault().register(this);
	}

	private void setEventForViews() {
		postTextView.setOnClickListener(this);
		messageEditText.addTextChangedListener(mTextEditorWatcher);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard first so it does not stay up after the screen closes.
		AppUtility.hideKeyboard(PostPreviewAdventureActivity.this, messageEditText);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in defaultConfiguration. Without it the bus keeps a
		// reference to the destroyed activity and keeps delivering tag events to it.
		super.onDestroy();
		/*--- unregistering the event bus ---*/
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(SystemBackButtonEvent backButtonEvent){
		DebugLog.d(backButtonEvent.getMessage());
		if(backButtonEvent.getMessage() !=null){
			try {
				JSONObject jsonObject = new JSONObject(backButtonEvent.getMessage());
				tagArray.add(jsonObject);
				tagPeopleCountTextView.setText(tagArray.size()+"People");
				DebugLog.d("tagPeopleCountTextView"+tagArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when a view has been clicked.
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// postTextView is the only view given this listener.
		switch (v.getId()){
			case R.id.postTextView:
				postAdventureToServer(messageEditText.getText().toString());
				break;
		}
	}

	private void postAdventureToServer(String postMessage){
		// The message is URL-encoded before it is sent as fld_postcontent.
		String enCodeStr = AppUtility.encodeStringWithURLEncoder(postMessage);
		String saveFileName = AppSettings.getValue(PostPreviewAdventureActivity.this, AppSettings.PREF_POST_FILE_NAME, "PREF_POST_FILE_NAME");

		AppUtility.hideKeyboard(PostPreviewAdventureActivity.this, messageEditText);
		// Clearing the field fires mTextEditorWatcher, which resets the count to the full limit.
		messageEditText.setText("");
		RequestParams requestParams = new RequestParams();
		requestParams.put("requestAction", "postComment");

		requestParams.put("uid", AppSettings.getUserId(PostPreviewAdventureActivity.this));

		if(isVideo){
			requestParams.put("fld_uploadType", "VIDEO");
		}else {
			requestParams.put("fld_uploadType", "IMAGE");
		}
		requestParams.put("fld_postcontent", enCodeStr);
		// AppUtility joins the tagged entries into one comma-separated string. When there are no
		// tags an empty string is sent, so the key is always present.
		if(tagArray!=null && tagArray.size()>0){
			requestParams.put("fld_tag_userIds", AppUtility.componentSepratedByCommaWithJosnData(tagArray));
		}else {
			requestParams.put("fld_tag_userIds", "");
		}

		// If the saved file is missing, nothing is sent and the user stays here with a message.
		try {
			File myFile = new File(saveFileName);
			// RequestParams.put with a File throws FileNotFoundException when the file is absent,
			// which triggers the early return below.
			requestParams.put("fld_post_image", myFile);
		} catch(FileNotFoundException e) {
			DebugLog.d("FileNotFoundException"+e.toString());
			UIToastMessage.show(PostPreviewAdventureActivity.this, getResources().getString(R.string.adven_my_post_fail));
			return;
		}
		/*---- POST request ----*/
		new RuntimeUploadApi(this, false, "", false).postMethod("https://api.example/api.php", requestParams, POST_ADVENTURE_REQUEST_CODE, this);
		DebugLog.d("RequestParams===="+requestParams.toString());
		// Moves to the landing screen right after starting the upload without waiting for a
		// response. Success or failure is reported only through the callbacks below.
		showAdventureLanding();
	}

	@Override
	public void onSuccess(int statusCode, int requestCode, String responseString) {
		try {
			DebugLog.d("responseString"+responseString);
			if (requestCode == POST_ADVENTURE_REQUEST_CODE) {
				JSONObject object = new JSONObject(responseString);
				// Any requestStatus other than Ok, in any letter case, counts as a failed post. A
				// missing key throws, and the catch below reports it the same way.
				if (!object.getString("requestStatus").equalsIgnoreCase("Ok")) {
					UIToastMessage.show(PostPreviewAdventureActivity.this, getResources().getString(R.string.adven_my_post_fail));
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			UIToastMessage.show(PostPreviewAdventureActivity.this, getResources().getString(R.string.adven_my_post_fail));
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// Progress is a percentage truncated to a long. For example, 512 of 2048 bytes gives 25.0,
		// and 1 of 3 gives 33. When totalSize is not positive, -1 is posted instead of dividing by
		// zero.
		double progress = -1;
		if(totalSize > 0) {
			progress = (bytesWritten *  1.0 / totalSize) *  100;
		}
		// Broadcast on the EventBus for any subscriber to ApiUploadCallbackEvent.
		EventBus.getDefault().post(new ApiUploadCallbackEvent((long) progress));
		DebugLog.d("REST Response String onProgress: " + progress);
	}

	@Override
	public void onFailure(int statusCode, int requestCode, String errorResponse) {
		// Only failures of this screen's post request show the toast.
		if (requestCode == POST_ADVENTURE_REQUEST_CODE) {
			UIToastMessage.show(PostPreviewAdventureActivity.this, getResources().getString(R.string.api_fail_error));
		}
	}

	private void showAdventureLanding() {
		Intent intentAdventure = new Intent(PostPreviewAdventureActivity.this, AdventureLandingActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the existing task, so the landing screen
		// becomes its only activity and Back does not return here.
		intentAdventure.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentAdventure.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intentAdventure.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentAdventure);
		finish();
	}

	/**
	 * Updates the remaining character count shown in countTextView.
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The countTextView tag holds the character limit as text, and parseInt throws if it
			// is not numeric. The remaining count is the limit minus the length, so a tag of 100
			// with 40 characters typed shows 60. The text turns red only at exactly 100
			// characters; any other length uses the normal color.
			int counter=Integer.parseInt(countTextView.getTag().toString());
			if(s.length()==100){
				int decreasedCount=counter-s.length();
				countTextView.setText(String.valueOf(decreasedCount));
				countTextView.setTextColor(getResources().getColor(R.color.redColor));
			}else{
				int decreasedCount=counter-s.length();
				countTextView.setText(String.valueOf(decreasedCount));
				countTextView.setTextColor(getResources().getColor(R.color.textColor));
			}
		}
		public void afterTextChanged(Editable s) {
		}
	};
}
