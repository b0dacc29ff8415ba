/*
 * Groups shared string constants for the GCM token, the app version and the registration state, so
 * every caller uses one spelling of each key.
 */
package com.melnevan.gcm;

public class QuickstartPreferences {
    public static final String GCM_TOKEN_ID = "GCM_TOKEN_ID";
    public static final String PROPERTY_APP_VERSION = "PROPERTY_APP_VERSION";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
}
