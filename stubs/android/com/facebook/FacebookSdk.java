// Stand-in for the Facebook SDK entry point (not served; see README): nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing, unlike the SDK, which initialises itself here.
     */
    public static void sdkInitialize(Context context) {
    }
}
