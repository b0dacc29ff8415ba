package com.melnevan;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.util.BitmapUtil;
import co.in.valvadex.widget.UIToastMessage;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melnevan.api.RuntimeApi;
import com.melnevan.contact.ContactBackgroundJob;
import com.melnevan.contact.OtherCountryContactBackgroundJob;
import com.melnevan.gcm.RegistrationIntentService;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.social.FacebookLoginModel;
import com.melnevan.signup.EmailActivity;
import com.melnevan.signup.MobileActivity;
import com.melnevan.utils.AppConstants;
import com.melnevan.utils.AppUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ApiCallbackEventListener {

    private RelativeLayout mobileLinearLayout;
    private RelativeLayout emailLinearLayout;
    private ImageButton emailButton;
    private ImageButton mobileButton;
    private TextView textViewEmail;
    private TextView textViewMobile;
    private TextView headingTextView;
    private TextView textViewOr1;
    private TextView textViewOr2;

    private LoginButton facebookLoginButton;
    private Button facebookButton;
    private AccessTokenTracker accessTokenTracker;
    private CallbackManager callbackManager;

    private Context mContext;

    public static int FB_LOGIN_REQUEST_CODE = 95;
    public static int ACCOUNT_KIT_REQUEST_CODE = 96;
    public static int FB_LOGIN_FOTU_REQUEST_CODE = 100;
    public static int GCM_UPDATE_REQUEST_CODE = 101;

    public String localFbProfilePath;
    private boolean fbPictureDownloaded;
    private boolean fbSignupAnswered;

    // GCM
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int CONTACT_PERMISSIONS_REQUEST_READ = 102;
    private static final int CHANGE_PIC_REQUEST_CODE = 103;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    String regid;
    String SENDER_ID = "SENT_TOKEN_TO_SERVER";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_login);

        mContext = getApplicationContext();

        initialiseComponents();
        defaultConfiguration();

        // BroadcastReceiver to track when GCM Reg-Token has been fetched
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);

                if (sentToken) {

                    DebugLog.d("=========GCM TOKEN UUID GET");

                } else {
                    DebugLog.d("=========GCM TOKEN UUID ERROR ------");
                }
            }
        };

        // Check status of Google play service in device
        if (checkPlayServices()) {

            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }


        // Check Android M permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Request only when no explanation is needed
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        CONTACT_PERMISSIONS_REQUEST_READ);

                // The callback method gets the result of the request.
            }
        } else {

            // Permission has already been granted
            if (AppUtility.getDeviceCountryName(LoginActivity.this).equalsIgnoreCase("IN")) {

                new ContactBackgroundJob(getApplicationContext()).execute();
            } else {
                new OtherCountryContactBackgroundJob(getApplicationContext()).execute();
            }
        }

        if (AppSettings.getValue(this, "PREF_REGISTER_DONE", "false").equalsIgnoreCase("true")) {
            showHome();
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
               new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean status = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("Bitchy", "This device is not supported.");
                finish();
            }
            status = false;
        } else {
            DebugLog.d("This device is supported GCM.");
        }
        return status;
    }

    private void initialiseComponents() {

        // Relative Layout
        mobileLinearLayout = (RelativeLayout) findViewById(R.id.mobileLinearLayout);
        emailLinearLayout = (RelativeLayout) findViewById(R.id.emailLinearLayout);

        // Image Button
        emailButton = (ImageButton) findViewById(R.id.emailButton);
        mobileButton = (ImageButton) findViewById(R.id.mobileButton);

        // Text View
        textViewEmail = (TextView) findViewById(R.id.textViewEmail);
        textViewMobile = (TextView) findViewById(R.id.textViewMobile);
        headingTextView = (TextView) findViewById(R.id.headingTextView);
        textViewOr1 = (TextView) findViewById(R.id.textViewOr1);
        textViewOr2 = (TextView) findViewById(R.id.textViewOr2);

        Typeface typeface =  FontUtils.getHelveticaMedium(LoginActivity.this);

        headingTextView.setTypeface(typeface, Typeface.BOLD);
        textViewOr1.setTypeface(typeface);
        textViewOr2.setTypeface(typeface);
        textViewEmail.setTypeface(typeface);
        textViewMobile.setTypeface(typeface);

        mobileButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        mobileButton.setImageResource(R.drawable.ic_call_24dp);
        mobileButton.setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.white));

        emailButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        emailButton.setImageResource(R.drawable.ic_email_24dp);
        emailButton.setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.white));

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void defaultConfiguration() {

        headingTextView.setTextColor(getResources().getColor(R.color.white));
        textViewOr1.setTextColor(getResources().getColor(R.color.white));
        textViewOr2.setTextColor(getResources().getColor(R.color.white));

        mobileLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, MobileActivity.class);
                startActivity(intent);
            }
        });

        emailLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, EmailActivity.class);
                startActivity(intent);

            }
        });


        AppUtility.printHashKey(LoginActivity.this);

        facebookButton = (Button) findViewById(R.id.facebookButton);
        facebookLoginButton = (LoginButton) findViewById(R.id.facebookConnectButton);
        facebookLoginButton.setReadPermissions("email");

        // Callback registration
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                try {

                                    DebugLog.v("LoginActivity" + object.toString());
                                    JSONObject picture = object.getJSONObject("picture");
                                    JSONObject picData = picture.getJSONObject("data");
                                    String fbPicUrl = picData.getString("url");

                                    DownloadManager newDownloadManager = new DownloadManager();
                                    newDownloadManager.execute(fbPicUrl);

                                    DebugLog.v("fbPicUrl" + fbPicUrl);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                connectWithFacebookLogin(object);
                                DebugLog.v("LoginActivity" + response.toString());
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,first_name, last_name, email,gender, birthday, picture.width(600).height(600)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                DebugLog.v("LoginActivity Facebookcancel");
            }

            @Override
            public void onError(FacebookException exception) {
                if (exception != null) DebugLog.v("LoginActivity  FacebookException" + exception);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CONTACT_PERMISSIONS_REQUEST_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (AppUtility.getDeviceCountryName(LoginActivity.this).equalsIgnoreCase("IN")) {

                        new ContactBackgroundJob(getApplicationContext()).execute();
                    } else {
                        new OtherCountryContactBackgroundJob(getApplicationContext()).execute();
                    }


                } else {

                    // permission denied
                    UIToastMessage.show(LoginActivity.this, "Please give contact read access");
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != ACCOUNT_KIT_REQUEST_CODE) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void connectWithFacebookLogin(JSONObject object) {

        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
            if (token != null && !token.equalsIgnoreCase("GCM_TOKEN_ID")) {
                token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
            } else {
                token = "";
            }

            FacebookLoginModel facebookModel = new FacebookLoginModel(object);
            RequestParams requestParams = new RequestParams();
            requestParams.put("requestAction", "signupNew");
            requestParams.put("fld_socialType", "FB");
            requestParams.put("fld_socialID", facebookModel.getId());
            requestParams.put("fld_email", facebookModel.getEmail());
            requestParams.put("fld_password", "");
            requestParams.put("fld_display_name", facebookModel.getFirst_name());
            requestParams.put("fld_deviceFlag", "0");
            requestParams.put("fld_country", "");
            requestParams.put("fld_device_id", token);
            requestParams.put("fld_device_type", "A");


            RuntimeApi runtimeApi = new RuntimeApi(LoginActivity.this, true, "", false);
            runtimeApi.postMethod("https://api.snapshare.example/service_api.php", requestParams, FB_LOGIN_FOTU_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + requestParams.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void backgroundGCMUpdate() {


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        if (token != null && !token.equalsIgnoreCase("GCM_TOKEN_ID")) {
            token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        } else {
            token = "";
        }


        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "editGCMToken");
        requestParams.put("uid", AppSettings.getUserId(LoginActivity.this));
        requestParams.put("fld_device_id", token);

        RuntimeApi runtimeApi = new RuntimeApi(LoginActivity.this, false, "", false);
        runtimeApi.postMethod("https://api.snapshare.example/service_api.php", requestParams, GCM_UPDATE_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + requestParams.toString());

        // Upload user contact book address to FOTU app
        syncUserContactAddressBookToFotuApp();
    }

    private void changeProfilePicture() {

        Uri imgFileUriOrg, imgFileUriOrg80, imgFileUriOrg500;

        int rotate = 0;
        imgFileUriOrg = Uri.fromFile(
                new File(Environment.getExternalStorageDirectory() + "/Fotu", "main.jpg"));
        imgFileUriOrg80 = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Fotu",
                "main80.jpg"));
        imgFileUriOrg500 = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Fotu",
                "main500.jpg"));

        Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(localFbProfilePath, 600, 600);
        Bitmap bmp80 = BitmapUtil.decodeSampledBitmapFromURI(localFbProfilePath, 80, 80);
        Bitmap bmp500 = BitmapUtil.decodeSampledBitmapFromURI(localFbProfilePath, 300, 300);

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                matrix, true);

        bmp80 = Bitmap.createScaledBitmap(bmp, bmp80.getWidth(), bmp80.getHeight(), true);
        bmp500 = Bitmap.createScaledBitmap(bmp, bmp500.getWidth(), bmp500.getHeight(), true);

        try {
            FileOutputStream fOut = new FileOutputStream(imgFileUriOrg.getPath());
            FileOutputStream fOut80 = new FileOutputStream(imgFileUriOrg80.getPath());
            FileOutputStream fOut500 = new FileOutputStream(imgFileUriOrg500.getPath());

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            bmp80.compress(Bitmap.CompressFormat.JPEG, 100, fOut80);
            bmp500.compress(Bitmap.CompressFormat.JPEG, 100, fOut500);

            fOut.flush();
            fOut.close();

            fOut80.flush();
            fOut80.close();

            fOut500.flush();
            fOut500.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Request HTTP
        RequestParams requestParams = new RequestParams();
        requestParams.put("requestAction", "changeProfilePic");
        requestParams.put("uid", AppSettings.getUserId(LoginActivity.this));
        requestParams.put("picNo", "1");

        try {
            if (localFbProfilePath != null) {
                File myFile = new File(localFbProfilePath);
                requestParams.put("profilepic", myFile);
            }

        } catch (FileNotFoundException ex) {
            DebugLog.d("FileNotFoundException" + ex.toString());
        }

        try {


            String profilePic = imgFileUriOrg.getPath();
            if (profilePic != null) {
                File myFile = new File(profilePic);
                requestParams.put("profilepic", myFile);
            }

            String profilePic_thumb0 = imgFileUriOrg80.getPath();
            if (profilePic_thumb0 != null) {
                File myFile = new File(profilePic_thumb0);
                requestParams.put("profilepic_thumb0", myFile);
            }

            String profilePic_thumb1 = imgFileUriOrg500.getPath();
            if (profilePic_thumb1 != null) {
                File myFile = new File(profilePic_thumb1);
                requestParams.put("profilepic_thumb1", myFile);
            }


        } catch (FileNotFoundException ex) {
            DebugLog.d("FileNotFoundException" + ex.toString());
        }

        RuntimeApi runtimeApi = new RuntimeApi(LoginActivity.this, false, "", false);
        runtimeApi.postMethod("https://api.snapshare.example/service_api.php", requestParams, CHANGE_PIC_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + requestParams.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {

        DebugLog.d("responseString" + responseString.toString());
        if (statusCode == 200 && FB_LOGIN_FOTU_REQUEST_CODE == requestCode) {
            try {

                AppSettings.setValue(LoginActivity.this, "PREF_IS_EMAIL_LOGGED_IN", "false");
                JSONObject jsonObject = new JSONObject(responseString);

                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Ok")) {
                    AppSettings.setValue(LoginActivity.this, "PREF_USER_ID", jsonObject.getJSONObject("Content").getString("newUserId"));
                    AppSettings.setValue(LoginActivity.this, "PREF_REGISTER_DONE", "true");

                    fbSignupAnswered = true;
                    if (fbPictureDownloaded) {
                        changeProfilePicture();
                    }

                    LoginManager.getInstance().logOut();

                    // GCM background update
                    backgroundGCMUpdate();
                    showHome();
                } else if (jsonObject.getString("requestStatus").equalsIgnoreCase("SUCCESS")) {
                    AppSettings.setValue(LoginActivity.this, "PREF_USER_ID", jsonObject.getJSONObject("Content").getString("newUserId"));
                    AppSettings.setValue(LoginActivity.this, "PREF_REGISTER_DONE", "true");

                    fbSignupAnswered = true;
                    if (fbPictureDownloaded) {
                        changeProfilePicture();
                    }
                    LoginManager.getInstance().logOut();

                    // GCM background update
                    backgroundGCMUpdate();

                    showHome();
                } else {
                    AppSettings.setValue(LoginActivity.this, "PREF_REGISTER_DONE", "false");
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
    }


    private void showHome() {

        Intent intent = new Intent(LoginActivity.this, AdventureLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.finish();
    }

    private void syncUserContactAddressBookToFotuApp() {

        // Get address book
        String mobileCommaString = AppSettings.getValue(LoginActivity.this, "PREF_USER_CONTACT_BOOK", "PREF_USER_CONTACT_BOOK");

        if (mobileCommaString != null && !mobileCommaString.equalsIgnoreCase("PREF_USER_CONTACT_BOOK")) {

            RequestParams requestParams = new RequestParams();

            requestParams.put("requestAction", "addMobilecontact");
            requestParams.put("uid", AppSettings.getUserId(LoginActivity.this));
            requestParams.put("mobileArr", mobileCommaString);

            try {

                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Accept", "application/json");
                client.setTimeout(AppConstants.DEFAULT_TIMEOUT);

                client.post("https://api.snapshare.example/service_api.php", requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.d("REST Response:" + response);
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
            } catch (Exception ex) {
                DebugLog.d("REST Exception : " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    private void registerInBackground() {
        new GoogleCloudAsyncTask().execute(null, null, null);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        if (token.isEmpty()) {
            DebugLog.d("Registration not found.");
            token = "";
        } else {
            int savedVersion = sharedPreferences.getInt("PROPERTY_APP_VERSION", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (savedVersion != currentVersion) {
                DebugLog.d("App version changed.");
                token = "";
            }
        }
        return token;
    }

    private class GoogleCloudAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String msg = null;
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(mContext);
                }
                regid = gcm.register(SENDER_ID, SENDER_ID);
                msg = "Device registered, registration ID=" + regid;

                // Send the registration ID to the server
                sendRegistrationIdToBackend();

                // Persist the regID - no need to register again.
                storeRegistrationId(mContext, regid);
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
        }
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int appVersion = getAppVersion(context);
        DebugLog.d("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GCM_TOKEN_ID", regId);
        editor.putInt("PROPERTY_APP_VERSION", appVersion);
        editor.commit();
    }

    private void sendRegistrationIdToBackend() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");
        if (token != null && !token.equalsIgnoreCase("GCM_TOKEN_ID")) {
            token = sharedPreferences.getString("GCM_TOKEN_ID", "GCM_TOKEN_ID");

            RequestParams requestParams = new RequestParams();
            requestParams.put("requestAction", "editGCMToken");
            requestParams.put("uid", AppSettings.getUserId(LoginActivity.this));
            requestParams.put("fld_device_id", token);

            RuntimeApi runtimeApi = new RuntimeApi(LoginActivity.this, false, "", false);
            runtimeApi.postMethod("https://api.snapshare.example/service_api.php", requestParams, GCM_UPDATE_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + requestParams.toString());
        }

    }


    private class DownloadManager extends AsyncTask<String, Integer, Long> {

        public DownloadManager() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Long doInBackground(String... aurl) {
            int count;

            try {

                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                DebugLog.d("url=================" + url);
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                String PATH = Environment.getExternalStorageDirectory() + "/Fotu/";
                File folder = new File(PATH);
                if(!folder.exists())
                {
                    folder.mkdir();//If there is no folder it will be created.
                }
                localFbProfilePath = PATH + "profile.jpg";
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(localFbProfilePath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, only when the length is known
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                localFbProfilePath = null;
            }

            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            DebugLog.d("File Downloaded");
        }

        protected void onPostExecute(Long result) {
            DebugLog.d("File Downloaded result=" + result);
            fbPictureDownloaded = localFbProfilePath != null;
            if (fbPictureDownloaded && fbSignupAnswered) {
                changeProfilePicture();
            }
        }
    }

}
