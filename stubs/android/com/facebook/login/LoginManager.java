// Stand-in for the Facebook SDK's LoginManager. There is no built-in account: a test or a run hands
// one over with setAccountForTesting(me), where me is the "me" JSON (id, name, first_name,
// last_name, email, gender, picture.data.url); LoginButton signs in only that account.
package com.facebook.login;

import com.facebook.AccessToken;

import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private JSONObject mAccount;
    private AccessToken mAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands over the account the next login signs in; null takes it back.
     */
    public void setAccountForTesting(JSONObject me) {
        mAccount = me;
    }

    /**
     * Signs in the handed-over account (LoginButton's click): its result, or null when none was
     * handed over.
     */
    public LoginResult logIn() {
        if (mAccount == null) {
            return null;
        }
        mAccessToken = new AccessToken(mAccount);
        return new LoginResult(mAccessToken);
    }

    /**
     * Forgets the token; the handed-over account stays.
     */
    public void logOut() {
        mAccessToken = null;
    }
}
