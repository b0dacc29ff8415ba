/*
 * Collects a mobile number on a sign-up screen, checks it, posts a "signupMobile" request and
 * routes the user from the server's JSON reply. Pressing Enter in the field or tapping the done
 * button calls validateMobileAndRegisterWithApi. That method reads the stored push token from
 * default shared preferences and hands the request to LoginApi with this fragment as the
 * ApiCallbackEventListener. The reply returns through onSuccess or onFailure, which store the
 * mobile, the new user id and the Content JSON via AppSettings. It then either asks the host
 * activity, cast to RegisterFragmentChangeListener, to switch to step 1, or opens
 * AdventureLandingActivity and finishes; the fragment also listens on the default EventBus for
 * SystemBackButtonEvent until onDestroy.
 */
package com.melnevan.signup;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.AdventureLandingActivity;
import com.melnevan.R;
import com.melnevan.api.LoginApi;
import com.melnevan.api.RuntimeApi;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RegNumberFragment extends Fragment implements View.OnClickListener, ApiCallbackEventListener {


    private ViewGroup mContainerView;
    private EditText mobileEditText;
    private ImageButton mDoneButton;
    private TextView agreeTextView,termsTextView,countryCodeTextView;
    private Activity mContext;
    private RegisterFragmentChangeListener mRegisterListener;
    /**
     * Cached instance handed out by newInstance; onDestroyView and onDestroy set it back to null
     * so the next newInstance call builds a fresh fragment.
     */
    static RegNumberFragment mFragment;

    public RegNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Request code passed to RuntimeApi.postMethod with the push-token update in
     * backgroundGCMUpdate.
     */
    public static int GCM_UPDATE_REQUEST_CODE = 101;

    /**
     * Creates the fragment only when the cache is null, so two calls with no destroy in between
     * return the same object.
     */
    public static RegNumberFragment newInstance() {

        if(mFragment==null) mFragment=new RegNumberFragment();
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainerView = (ViewGroup) inflater.inflate(R.layout.fragment_reg_number, container, false);
        // A retained fragment keeps this object across configuration changes, so onCreateView can
        // run again on the same instance with new views; that is why setEventForViews guards its
        // EventBus registration.
        setRetainInstance(true);
        // initializeViews must run first, because defaultConfiguration and setEventForViews use
        // the view fields it fills.
        initializeViews();
        defaultConfiguration();
        setEventForViews();
        return mContainerView;
    }

    private void initializeViews(){

        mobileEditText          =   (EditText) mContainerView.findViewById(R.id.mobileEditText);
        mDoneButton             =   (ImageButton) mContainerView.findViewById(R.id.doneButton);
        agreeTextView           =   (TextView) mContainerView.findViewById(R.id.agreeTextView);
        termsTextView           =   (TextView) mContainerView.findViewById(R.id.termsTextView);
        // One Helvetica Medium typeface is fetched and applied to the number field and both text
        // views.
        Typeface typeface       =   FontUtils.getHelveticaMedium(getActivity());

        mobileEditText.setTypeface(typeface);
        agreeTextView.setTypeface(typeface);
        termsTextView.setTypeface(typeface);
    }


    private void defaultConfiguration(){
        // Opens the soft keyboard on the number field as soon as the view is built, so the user
        // can type at once.
        AppUtility.showKeyboard(getActivity(), mobileEditText);

    }

    /**
     * Set the listener events
     *
     */
    private void setEventForViews(){
        mDoneButton.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        // The retained instance gets its view recreated, so register only once
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Enter on the number field takes the same path as the done button.
        mobileEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    DebugLog.d("Key listener="+keyCode);

                    AppUtility.showKeyboard(getActivity(), mobileEditText);
                    validateMobileAndRegisterWithApi(mobileEditText.getText().toString());

                    // Consuming the key-down stops the field's default Enter handling from running
                    // as well.
                    return true;
                }
                // Every other key, and the key-up of Enter, falls through to the field's normal
                // handling.
                return false;
            }
        });
    }

    /**
     * EventBus calls this for each SystemBackButtonEvent posted while the fragment is registered,
     * and it reopens the keyboard on the number field.
     */
    @Subscribe
    public void onEvent(SystemBackButtonEvent event)
    {
        DebugLog.d(event.getMessage());
        AppUtility.showKeyboard(getActivity(), mobileEditText);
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
        // Pairs with the guarded register in setEventForViews; a retained instance keeps its
        // registration across view rebuilds and drops it only here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Inflates popup_drop_down into a focusable PopupWindow the size of the whole display, shown
     * at the top, with the close button dismissing it. The heading text is set only when titles is
     * non-null. Any exception while building the popup is printed and swallowed, which leaves no
     * popup on screen.
     */
    private void initiateDropDown(String titles){
        try{
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_drop_down, (ViewGroup) mContainerView.findViewById(R.id.popAlertLayout));
            DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            TextView headingTextView = (TextView) layout.findViewById(R.id.headingTextView);
            final ListView list = (ListView) layout.findViewById(R.id.listView);
            ImageButton closeImageButton = (ImageButton) layout.findViewById(R.id.closeImageButton);
            final PopupWindow popupWindow = new PopupWindow(layout, width, height, true);
            popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);

            closeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            if(titles!=null) headingTextView.setText(titles);

            Typeface typeface = FontUtils.getHelveticaMedium(getActivity());
            headingTextView.setTypeface(typeface);

        }catch (Exception e){
            e.printStackTrace();
        }

    }




    @SuppressWarnings("static-access")
    @Override
    public void onClick(View v) {
        // Only the done button has a case; a click on termsTextView, which also uses this
        // listener, matches no case and does nothing.
        switch (v.getId()){
            case R.id.doneButton:
                validateMobileAndRegisterWithApi(mobileEditText.getText().toString());
                break;
        }

    }

    private void validateMobileAndRegisterWithApi(String mobileNumber){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The key name doubles as the default, so a missing token and a stored value equal to it
        // (ignoring case) both lead to an empty fld_device_id. For example, nothing saved gives
        // "GCM_TOKEN_ID", which takes the else branch and becomes "".
        String sentToken = sharedPreferences.getString("GCM_TOKEN_ID","GCM_TOKEN_ID");
        if(sentToken!=null && !sentToken.equalsIgnoreCase("GCM_TOKEN_ID")){
            sentToken = sharedPreferences.getString("GCM_TOKEN_ID","GCM_TOKEN_ID");
        }else {
            sentToken = "";
        }
        DebugLog.d("GCM sentToken="+sentToken);
        DebugLog.d("phone country="+AppUtility.getDeviceCountryName(getActivity()));

        // An empty field shows a toast and sends nothing; a single space has length 1 and passes
        // this check.
        if(mobileNumber.length()==0){
            UIToastMessage.show(getActivity(), getResources().getString(R.string.register_mobile_blank));
        }else {
            // Only when the device country is "IN", ignoring case, is the number checked with
            // isValidCallingNumber; for any other country it is sent unchecked. Both branches
            // build the same parameters, including fld_country "INDIA".
            if(AppUtility.getDeviceCountryName(getActivity()).equalsIgnoreCase("IN")){
                if(!AppUtility.isValidCallingNumber(mobileNumber)){
                    UIToastMessage.show(getActivity(), getResources().getString(R.string.register_mobile_valid));
                }else {

                    RequestParams params = new RequestParams();
                    params.put("requestAction","signupMobile");
                    params.put("fld_socialType","WB");
                    params.put("fld_mobile",mobileNumber);
                    params.put("fld_deviceFlag","0");
                    params.put("fld_country","INDIA");
                    params.put("fld_device_id", sentToken);
                    params.put("fld_device_type","A");
                    // show the params values
                    DebugLog.d("RequestParams"+params.toString());

                    LoginApi loginApi = new LoginApi(getActivity(), true, "", false);
                    // This fragment is the callback, so the reply lands in onSuccess or onFailure
                    // below.
                    loginApi.LoginApiWithPostMethod("https://api.signup.example/service_api.php",params,this);
                }
            }else {
                RequestParams params = new RequestParams();
                params.put("requestAction","signupMobile");
                params.put("fld_socialType","WB");
                params.put("fld_mobile",mobileNumber);
                params.put("fld_deviceFlag","0");
                params.put("fld_country","INDIA");
                params.put("fld_device_id", sentToken);
                params.put("fld_device_type","A");
                // show the params values
                DebugLog.d("RequestParams"+params.toString());

                LoginApi loginApi = new LoginApi(getActivity(), true, "", false);
                loginApi.LoginApiWithPostMethod("https://api.signup.example/service_api.php",params,this);
            }
        }

    }



    /**
     * Sends "editGCMToken" with the user id from AppSettings and the token, read by the same
     * empty-on-missing rule as in validateMobileAndRegisterWithApi.
     */
    private void backgroundGCMUpdate() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String sentToken = sharedPreferences.getString("GCM_TOKEN_ID","GCM_TOKEN_ID");
        if(sentToken!=null && !sentToken.equalsIgnoreCase("GCM_TOKEN_ID")){
            sentToken = sharedPreferences.getString("GCM_TOKEN_ID","GCM_TOKEN_ID");
        }else {
            sentToken = "";
        }
        RequestParams params = new RequestParams();
        params.put("requestAction","editGCMToken");
        params.put("uid", AppSettings.getUserId(getActivity()));
        params.put("fld_device_id", sentToken);
        RuntimeApi rtApi = new RuntimeApi(getActivity(), false, "", false);
        // The listener is this fragment, so this reply also reaches onSuccess and onFailure,
        // neither of which checks requestCode.
        rtApi.postMethod("https://api.signup.example/service_api.php", params, GCM_UPDATE_REQUEST_CODE, this);
        DebugLog.d("RequestParams"+params.toString());
    }


    /**
     * Posts "signupNew" straight through AsyncHttpClient with a JSON Accept header and
     * AppConstants.DEFAULT_TIMEOUT. Only a reply with requestStatus Failed and steps_status
     * NOTACTIVE is acted on; any other reply is just logged.
     */
    private void activateUserAccess(String mobile){
        RequestParams params = new RequestParams();
        params.put("requestAction","signupNew");
        params.put("fld_mobile",mobile);
        params.put("fld_deviceFlag","1");
        params.put("fld_device_type","A");
        DebugLog.d("RequestParams" + params.toString());
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Accept", "application/json");
            client.setTimeout(AppConstants.DEFAULT_TIMEOUT);
            client.post("https://api.signup.example/service_api.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(statusCode, headers, jsonObject);
                    try {
                        // Throws JSONException when Content is missing or not an object; the catch
                        // below only prints it, and the response is still logged afterwards.
                        JSONObject innerJsonObject = jsonObject.getJSONObject("Content");

                        if(jsonObject.getString("requestStatus").equalsIgnoreCase("Failed") && innerJsonObject.getString("steps_status").equalsIgnoreCase("NOTACTIVE") ){
                            String newuid = innerJsonObject.getString("newUserId");

                            // The stored mobile is read from the field, not from the mobile
                            // argument.
                            AppSettings.setValue(getActivity(),"PREF_USER_MOBILE",mobileEditText.getText().toString());

                            AppSettings.setValue(getActivity(),"PREF_USER_ID",newuid);

                            AppSettings.setValue(getActivity(),"PREF_IS_REGISTER_USER",jsonObject.getString("Content"));


                            // Runs after the new user id is stored just above, so the token update
                            // goes out once that id is saved.
                            backgroundGCMUpdate();

                            // Go to the step that verifies the SMS code
                            ((RegisterFragmentChangeListener) getActivity()).onFragmentChangeListener(1);

                        }


                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    DebugLog.d("REST Response:" + jsonObject);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Only the library default runs here, so a failed signupNew shows the user
                    // nothing.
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
            // Covers errors raised while building or starting the request, not errors in the
            // callbacks, which run later.
            DebugLog.d("REST Exception : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {


            // Only a 200 status with a non-empty body is parsed; any other status returns
            // silently.
            if (statusCode == 200) {
                DebugLog.d("responseString" + responseString);
                if (responseString.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        // The requestStatus comparisons ignore case, so "ok" and "OK" both take
                        // this branch to step 1.
                        if(jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")){
                            JSONObject innerJsonObject = jsonObject.getJSONObject("Content");
                            // save last user's registered mobile & uid in preferences
                            String newuid  = innerJsonObject.getString("newUserId");

                            AppSettings.setValue(getActivity(),"PREF_USER_MOBILE",mobileEditText.getText().toString());

                            AppSettings.setValue(getActivity(),"PREF_USER_ID",newuid);

                            // getString on an object value stores the Content object's JSON text,
                            // not a single field.
                            AppSettings.setValue(getActivity(),"PREF_IS_REGISTER_USER",jsonObject.getString("Content"));

                            // Go to the step that verifies the SMS code
                            ((RegisterFragmentChangeListener) getActivity()).onFragmentChangeListener(1);

                        }else if(jsonObject.getString("requestStatus").equalsIgnoreCase("SUCCESS")){
                            JSONObject innerJsonObject = jsonObject.getJSONObject("Content");
                            // A SUCCESS reply whose steps_status is anything but HOME changes
                            // nothing.
                            if(innerJsonObject.getString("steps_status").equalsIgnoreCase("HOME")){
                                String newuid  = innerJsonObject.getString("newUserId");

                                AppSettings.setValue(getActivity(),"PREF_USER_MOBILE",mobileEditText.getText().toString());

                                AppSettings.setValue(getActivity(),"PREF_USER_ID",newuid);

                                AppSettings.setValue(getActivity(),"PREF_IS_REGISTER_USER",jsonObject.getString("Content"));
                                // Marks registration done and records a non-email login before
                                // leaving for the dashboard.
                                AppSettings.setValue(getActivity(), "PREF_REGISTER_DONE","true");
                                AppSettings.setValue(getActivity(), "PREF_IS_EMAIL_LOGGED_IN","false");

                                showDashboard();
                            }

                        }else {
                            // Content is read before requestStatus is checked, so an error reply
                            // without Content raises JSONException and shows the generic failure
                            // toast.
                            JSONObject innerJsonObject = jsonObject.getJSONObject("Content");
                            if(jsonObject.getString("requestStatus").equalsIgnoreCase("Failed") && innerJsonObject.getString("steps_status").equalsIgnoreCase("NOTACTIVE") ){
                                String newuid  = innerJsonObject.getString("newUserId");

                                AppSettings.setValue(getActivity(),"PREF_USER_MOBILE",mobileEditText.getText().toString());

                                AppSettings.setValue(getActivity(),"PREF_USER_ID",newuid);

                                AppSettings.setValue(getActivity(),"PREF_IS_REGISTER_USER",jsonObject.getString("Content"));


                                // Go to the step that verifies the SMS code
                                ((RegisterFragmentChangeListener) getActivity()).onFragmentChangeListener(1);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON parsing error in the reply shows the same generic failure
                        // toast.
                        UIToastMessage.show(getActivity(), getResources().getString(R.string.api_fail_error));
                    }

                }
            }
        }catch (Exception ex){

            // Catches errors outside JSON parsing, such as a host activity that does not implement
            // RegisterFragmentChangeListener, and only logs them.
            DebugLog.d("" + ex);
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        DebugLog.d("errorResponse" + errorResponse);
        // Every failure shows the same toast, whatever requestCode it carries, including failures
        // of the token update.
        UIToastMessage.show(getActivity(), getResources().getString(R.string.api_fail_error));
    }

    private void showDashboard() {
        Intent intent = new Intent(getActivity(),AdventureLandingActivity.class);

        // clear the activities above the target
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // finish the current activity
        AppUtility.hideKeyboard(getActivity(),mobileEditText);
        // Finishing removes the sign-up activity, so Back from the dashboard does not return here.
        getActivity().finish();


    }


}
