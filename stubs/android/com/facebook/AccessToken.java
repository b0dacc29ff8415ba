// Stand-in for the Facebook SDK's AccessToken: holds the "me" JSON of the account it signs in.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject mMe;

    public AccessToken(JSONObject me) {
        mMe = me;
    }

    JSONObject getMe() {
        return mMe;
    }
}
