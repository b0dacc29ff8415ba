package com.melnevan.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import co.in.valvadex.debug.DebugLog;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * <h>Registration Intent Service</h>
 * Started by LoginActivity: registers the app with GCM, stores the token and the
 * app versionCode it was fetched under in the default SharedPreferences, and
 * broadcasts {@link QuickstartPreferences#REGISTRATION_COMPLETE}.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Sender id of the messaging project; the sources hold no project number.
     */
    private static final String SENDER_ID = "GCM_SENDER_ID";

    public RegistrationIntentService() {
        // The name is given to the service's worker thread.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // A blocking network call, allowed here because onHandleIntent runs off the main
            // thread.
            String token = GoogleCloudMessaging.getInstance(this).register(SENDER_ID);
            DebugLog.d("GCM Registration Token: " + token);

            // Token, version and flag go in one edit, so they are stored together or not at all.
            sharedPreferences.edit()
                    .putString(QuickstartPreferences.GCM_TOKEN_ID, token)
                    .putInt(QuickstartPreferences.PROPERTY_APP_VERSION, getAppVersion())
                    .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true)
                    .apply();
        } catch (IOException e) {
            DebugLog.d("Failed to complete token refresh " + e);
            // Only the flag changes on failure, and a token stored earlier stays.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Notify the UI that registration has completed
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent after success and failure alike; receivers tell them apart by SENT_TOKEN_TO_SERVER.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * @return the app's versionCode, the int LoginActivity compares PROPERTY_APP_VERSION with.
     */
    private int getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
