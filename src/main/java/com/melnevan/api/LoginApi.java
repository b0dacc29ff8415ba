package com.melnevan.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.melnevan.listener.ApiCallbackEventListener;

/**
 * <h>Login Api</h>
 * The sign-up requests: the same POST as {@link RuntimeApi}, without a request code.
 */
public class LoginApi extends RuntimeApi {

    /**
     * Request code handed back to the listener; the sign-up screens do not check it.
     */
    public static final int LOGIN_REQUEST_CODE = 0;

    /**
     * Same progress dialog options as RuntimeApi.
     */
    public LoginApi(Context context, boolean showProgress, String message, boolean cancelable) {
        super(context, showProgress, message, cancelable);
    }

    /**
     * Posts the params to the url and answers the listener with {@link #LOGIN_REQUEST_CODE}.
     */
    public void LoginApiWithPostMethod(String url, RequestParams params, ApiCallbackEventListener listener) {
        // Every answer carries code 0, so a listener cannot tell two sign-up requests apart by
        // code.
        postMethod(url, params, LOGIN_REQUEST_CODE, listener);
    }
}
