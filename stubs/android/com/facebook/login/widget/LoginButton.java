// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click signs in the account
// handed to LoginManager.getInstance().setAccountForTesting (onSuccess), or reports onCancel when there is none.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, while the SDK's button asks for these permissions at login.
     */
    public void setReadPermissions(String permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    @Override
    public boolean performClick() {
        // Answers at once, where the SDK opens a login screen and reports back through
        // CallbackManager.
        super.performClick();
        if (mCallback != null) {
            LoginResult result = LoginManager.getInstance().logIn();
            if (result != null) {
                mCallback.onSuccess(result);
            } else {
                mCallback.onCancel();
            }
        }
        return true;
    }
}
