/*
 * Hosts the three sign-up steps in one container and shows progress with three radio buttons.
 * nextSteps maps a step number to a fragment (0 number entry, 1 verification, 2 name) and checks
 * the matching radio button. The fragments report the next step back through
 * onFragmentChangeListener, where 3 ends the activity. onCreate starts at step 0 and asks for each
 * SMS permission that is not yet granted.
 */
package com.melnevan.signup;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;

import com.melnevan.R;
import com.melnevan.listener.RegisterFragmentChangeListener;
import com.melnevan.utils.AppUtility;

import java.util.ArrayList;

public class MobileActivity extends Activity implements RegisterFragmentChangeListener {

    /**
     * Step shown at creation; only defaultConfiguration reads it.
     */
    private int selectedId = 0;
    private RadioButton radioButtonOne;
    private RadioButton radioButtonTwo;
    private RadioButton radioButtonThree;

    private Fragment fragment;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * All three permission requests use this code, so their results cannot be told apart by
     * request code.
     */
    private static final int SMS_PERMISSIONS_REQUEST_READ = 101;

    private TextView countryCodeTextView;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private String loginStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        // initializeViews must run before defaultConfiguration, because the first nextSteps call
        // checks a radio button.
        initializeViews();
        defaultConfiguration();
        setEventForViews();
        // Each permission is requested only when it is missing and the system says no rationale
        // should be shown; when a rationale is due, nothing is requested. The three checks run one
        // after another, so up to three separate requests are issued.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_SMS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, SMS_PERMISSIONS_REQUEST_READ);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, SMS_PERMISSIONS_REQUEST_READ);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BROADCAST_SMS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.BROADCAST_SMS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BROADCAST_SMS}, SMS_PERMISSIONS_REQUEST_READ);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back, soft-left and unknown key codes all close the screen on key release and consume
        // the event; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SOFT_LEFT || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            DebugLog.d("keyCode" + keyCode);
            finish();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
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

    private void initializeViews() {

        radioButtonOne = (RadioButton) findViewById(R.id.radioButtonOne);
        radioButtonTwo = (RadioButton) findViewById(R.id.radioButtonTwo);
        radioButtonThree = (RadioButton) findViewById(R.id.radioButtonThree);
    }

    private void defaultConfiguration() {
        nextSteps(selectedId);

    }

    private void setEventForViews() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    private void nextSteps(int stepNumb) {

        // The step numbers are checked independently. A number outside 0 to 2 leaves the fragment
        // field unchanged, so the previous fragment is committed again. replace swaps out whatever
        // fragment occupies fragment_replace.
        if (stepNumb == 0) {
            fragment = RegNumberFragment.newInstance();
            radioButtonOne.setChecked(true);
        }
        if (stepNumb == 1) {
            fragment = VerifyNumberFragment.newInstance();
            radioButtonTwo.setChecked(true);

        }
        if (stepNumb == 2) {
            fragment = RegisterNameFragment.newInstance();
            radioButtonThree.setChecked(true);
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_replace, fragment).commit();
    }

    @Override
    public void onFragmentChangeListener(int stepCounter) {
        // For example, a call with 2 shows RegisterNameFragment and checks the third radio button,
        // while 3 finishes the activity without touching the fragments.
        if (stepCounter == 3) {

            finish();
        } else {
            nextSteps(stepCounter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
