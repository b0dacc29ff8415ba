// Stand-in for Google Cloud Messaging's client: registration hands out a fresh random token and
// no message is ever delivered.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Ignores senderIds and never throws, unlike GCM registration.
        return UUID.randomUUID().toString();
    }
}
