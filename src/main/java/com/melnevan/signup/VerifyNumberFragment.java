package com.melnevan.signup;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.swipe.OnSwipeTouchListener;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.AppDelegate;
import com.melnevan.R;
import com.melnevan.api.LoginApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.RegisterFragmentChangeListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.utils.AppConstants;
import com.melnevan.utils.AppUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberFragment extends Fragment implements View.OnClickListener , ApiCallbackEventListener {

	static VerifyNumberFragment mFragment;

	private LinearLayout otpLinearLayout,verifyRelativeLayout;
	private EditText otpEditText;
	private ImageButton mDoneButton;
	private TextView failHeaderTextView,enterHeaderTextView,verifyHeaderTextView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns one shared instance until onDestroyView or onDestroy clears the static field, after
	 * which a new fragment is built.
	 */
	public static VerifyNumberFragment newInstance() {
		if (mFragment == null) {
			mFragment = new VerifyNumberFragment();
		}
		return mFragment;
	}

	private ViewGroup mContainerView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		mContainerView = (ViewGroup) inflater.inflate(R.layout.fragment_reg_number_otp, container,false);
		// The retained instance survives configuration changes, so onCreateView may run again on
		// the same object and repeat the setup below.
		setRetainInstance(true);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		return mContainerView;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFragment = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
		// Unregistering here, not in onDestroyView, keeps events arriving while the retained
		// fragment has no view.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initializeViews() {
		otpLinearLayout = (LinearLayout) mContainerView.findViewById(R.id.otpLinearLayout);


		verifyRelativeLayout = (LinearLayout) mContainerView.findViewById(R.id.verifyRelativeLayout);

		otpEditText = (EditText) mContainerView.findViewById(R.id.otpEditText);
		mDoneButton = (ImageButton) mContainerView.findViewById(R.id.doneButton);
		failHeaderTextView = (TextView) mContainerView.findViewById(R.id.failHeaderTextView);
		enterHeaderTextView = (TextView) mContainerView.findViewById(R.id.enterHeaderTextView);
		verifyHeaderTextView = (TextView) mContainerView.findViewById(R.id.verifyHeaderTextView);

		Typeface typeface = FontUtils.getHelveticaMedium(getActivity());
		otpEditText.setTypeface(typeface);
		failHeaderTextView.setTypeface(typeface);
		enterHeaderTextView.setTypeface(typeface);
		verifyHeaderTextView.setTypeface(typeface);
	}

	private void defaultConfiguration() {
		otpEditText.setFocusable(false);
		mDoneButton.setEnabled(false);

		// Unlock OTP entry after a 10 second wait
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				verifyRelativeLayout.setVisibility(View.GONE);
				otpEditText.setFocusableInTouchMode(true);
				mDoneButton.setEnabled(true);
			}
		}, 10000);

		otpLinearLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
			@Override
			public void onSwipeRight() {
				((RegisterFragmentChangeListener)getActivity()).onFragmentChangeListener(0);
			}
			@Override
			public void onSwipeLeft() {}
			@Override
			public void onSwipeTop() {
			}
			@Override
			public void onSwipeBottom() {
			}
		});

		AppUtility.showKeyboard(getActivity(),otpEditText);
		// Only ACTION_DOWN of ENTER submits; the key-up is left unhandled so a single press sends
		// one request.
		otpEditText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						DebugLog.d("Key listener=" + keyCode);
						AppUtility.showKeyboard(getActivity(),otpEditText);
						// Enter trims the text before sending, while the done button sends it
						// untrimmed, so surrounding spaces count toward the 4-character minimum
						// only on the button path.
						verifyOtpRegisterWithApi(otpEditText.getText().toString().trim());
						handled = true;
					}
				}
				return handled;
			}
		});
	}

	/**
	 * A message of "kb_show" only reopens the keyboard; any other message text is treated as the
	 * code itself and submitted.
	 */
	@Subscribe
	public void onEvent(SystemBackButtonEvent event) {
		DebugLog.d(event.getMessage());
		if(event.getMessage().equalsIgnoreCase("kb_show")) {
			AppUtility.showKeyboard(getActivity(),otpEditText);
		}else {
			verifyOtpRegisterWithApi(event.getMessage());
		}
	}

	private void setEventForViews() {
		mDoneButton.setOnClickListener(this);
		// The check stops a second registration when onCreateView runs again on the retained
		// instance; EventBus rejects registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void onButtonPressed(Uri uri) {
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.doneButton:
				verifyOtpRegisterWithApi(otpEditText.getText().toString());
			break;
		}
	}

	private void syncUserContactAddressBookToFotuApp() {
		String userContactString = AppSettings.getValue(getActivity(),"PREF_USER_CONTACT_BOOK", "PREF_USER_CONTACT_BOOK");
		// The key name doubles as the default value; getting it back means no contact book has
		// been stored, so nothing is sent.
		if(userContactString != null && !userContactString.equalsIgnoreCase("PREF_USER_CONTACT_BOOK")){
			RequestParams params = new RequestParams();
			params.put("requestAction", "addMobilecontact");
			params.put("uid", AppSettings.getUserId(getActivity()));
			params.put("mobileArr", userContactString);

			DebugLog.d("RequestParams"+params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.setTimeout(AppConstants.DEFAULT_TIMEOUT);
			client.post("https://api.example/api.php", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					DebugLog.d("REST Response:"+response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onCancel() {
					super.onCancel();
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
		}
	}

	private void verifyOtpRegisterWithApi(String verifyOtp) {
		// The value read from PREF_USER_ID is sent as uid; if nothing is stored, the key name
		// itself goes out as the default.
		String userId = AppSettings.getValue(getActivity(), "PREF_USER_ID", "PREF_USER_ID");
		// Input under 4 characters is rejected locally before any request; there is no upper
		// bound, so longer codes go to the server as typed.
		if(verifyOtp.length() == 0){
			UIToastMessage.show(getActivity(),getResources().getString(R.string.register_otp_blank));
			return;
		}else if(verifyOtp.length()< 4){
			UIToastMessage.show(getActivity(),getResources().getString(R.string.register_otp_valid));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("requestAction","verifySMS");
		params.put("uid",userId);
		params.put("smsCode",verifyOtp.trim());
		DebugLog.d("RequestParams"+params.toString());
		new LoginApi(getActivity(), true, "", false).LoginApiWithPostMethod("https://api.example/api.php", params, this);
	}

	private void activateRegisteredMobileWithApi() {
		DebugLog.d("----------- activateRegisteredMobileWithApi=--------");
		AppUtility.hideKeyboard(getActivity(), otpEditText);

		String mobileNumberString = AppSettings.getValue(getActivity(), "PREF_USER_MOBILE", "PREF_USER_MOBILE");

		// PREF_USER_MOBILE falls back to its own key name, which would then be sent as fld_mobile.
		RequestParams params = new RequestParams();
		params.put("requestAction", "signupMobile");
		params.put("fld_socialType", "WB");
		params.put("fld_mobile", mobileNumberString);
		params.put("fld_deviceFlag", "1");
		params.put("fld_country", "INDIA");
		params.put("fld_device_id", "");
		params.put("fld_device_type", "A");

		DebugLog.d("RequestParams"+params.toString());
		new LoginApi(getActivity(), true, "", false).LoginApiWithPostMethod("https://api.example/api.php", params, this);
	}

	@Override
	public void onSuccess(int statusCode, int requestCode, String responseString) {
		AppUtility.hideKeyboard(getActivity(), otpEditText);
		// This is reset on every successful HTTP callback, before the status code or body is
		// checked.
		AppSettings.setValue(getActivity(),"PREF_IS_EMAIL_LOGGED_IN","false");

		if (statusCode == 200){
			DebugLog.d("responseString"+responseString);
			// A 200 with an empty body does nothing, with no message shown to the user.
			if(responseString.length() > 0){
				try{
					AppSettings.setValue(AppDelegate.getInstance(), "PREF_USER_PROFILE_PIC","");
					JSONObject jsonObject = new JSONObject(responseString);

					// Both fields are compared case-insensitively, so "SUCCESS"/"Success" in
					// requestStatus with Content "Success" (any case) triggers mobile activation;
					// any other Content under a success status falls to the next branch.
					if(jsonObject.getString("requestStatus").equalsIgnoreCase("Success") && jsonObject.getString("Content").equalsIgnoreCase("Success")){
						// The code was accepted: only now does the contact book go up.
						syncUserContactAddressBookToFotuApp();
						activateRegisteredMobileWithApi();
					}else if(jsonObject.getString("requestStatus").equalsIgnoreCase("SUCCESS")){
						AppUtility.hideKeyboard(getActivity(), otpEditText);
						JSONObject contentJsonObject = jsonObject.getJSONObject("Content");
						// Only the "HOME" and "STEP2" values of steps_status lead anywhere; any
						// other value leaves the user on this screen with no message.
						if (contentJsonObject.getString("steps_status").equalsIgnoreCase("HOME")) {
							getUpdateProfileFromServer();
							// This stores the whole Content object as its JSON text under
							// PREF_IS_REGISTER_USER, not a boolean flag.
							AppSettings.setValue(getActivity(), "PREF_IS_REGISTER_USER", jsonObject.getString("Content"));
							showDashboard();
						}
						if (contentJsonObject.getString("steps_status").equalsIgnoreCase("STEP2")) {
							((RegisterFragmentChangeListener)getActivity()).onFragmentChangeListener(2);
						}
					}else {
						UIToastMessage.show(getActivity(), jsonObject.getString("Error"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
					UIToastMessage.show(getActivity(),getResources().getString(R.string.api_fail_error));
				}
			}
		}
	}

	@Override
	public void onFailure(int statusCode, int requestCode, String errorResponse) {
		UIToastMessage.show(getActivity(),getResources().getString(R.string.api_fail_error));
	}

	private void getUpdateProfileFromServer() {
		RequestParams params = new RequestParams();
		params.put("requestAction", "UserInfo");
		params.put("uid", AppSettings.getUserId(getActivity()));
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.setTimeout(AppConstants.DEFAULT_TIMEOUT);
			client.post("https://api.example/api.php", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						if(response.getString("requestStatus").equalsIgnoreCase("Success")){
							JSONArray contentJsonArray = response.getJSONArray("Content");
							// Only the first array entry is read for logging, but the whole array
							// is stored; an empty array throws here and nothing is saved. Stored
							// through the application: showDashboard has finished the activity.
							JSONObject infoJsonObject = contentJsonArray.getJSONObject(0);
							DebugLog.d("UserId=" + infoJsonObject.getString("UserId"));
							AppSettings.setValue(AppDelegate.getInstance(), "PREF_MY_PROFILE", contentJsonArray.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DebugLog.d("REST Response:"+response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onCancel() {
					super.onCancel();
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
		}catch (Exception ex){
			DebugLog.d("REST Exception : " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	private void showDashboard() {
		AppUtility.hideKeyboard(getActivity(), otpEditText);
		AppSettings.setValue(getActivity(), "PREF_REGISTER_DONE", "true");
		Intent intent = new Intent(getActivity(),AdventureLandingActivity.class);
		// CLEAR_TASK together with NEW_TASK makes the landing screen the only activity in a new
		// task, so back cannot return to sign-up.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().finish();
	}

	private void activationTime() {
		Handler handler = new Handler();
		// Runs activation after a 100 ms delay on the calling thread's looper.
		handler.postDelayed(new Runnable() {
			public void run() {
				activateRegisteredMobileWithApi();
			}
		}, 100);
	}



}
