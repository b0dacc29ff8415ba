package com.melnevan.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import co.in.valvadex.debug.DebugLog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.utils.AppConstants;

import cz.msebera.android.httpclient.Header;

/**
 * <h>Runtime Api</h>
 * Posts a request to the server and answers the listener on the main thread with
 * onSuccess(statusCode, requestCode, body) or onFailure(statusCode, requestCode, error).
 * Shows a progress dialog with the given message while the request runs when asked to.
 */
public class RuntimeApi {

    private Context mContext;
    private boolean mShowProgress;
    private String mMessage;
    private boolean mCancelable;
    private ProgressDialog mProgressDialog;

    /**
     * @param context      the screen that sends the request
     * @param showProgress true to show a progress dialog while the request runs
     * @param message      the progress dialog's message
     * @param cancelable   whether the progress dialog can be cancelled with the back key
     */
    public RuntimeApi(Context context, boolean showProgress, String message, boolean cancelable) {
        mContext = context;
        mShowProgress = showProgress;
        mMessage = message;
        mCancelable = cancelable;
    }

    /**
     * Posts the params to the url; requestCode is handed back with the answer.
     */
    public void postMethod(String url, RequestParams params, int requestCode,
                           ApiCallbackEventListener listener) {
        // Ordinary requests use DEFAULT_TIMEOUT. Uploads call post directly with their own
        // timeout.
        post(url, params, AppConstants.DEFAULT_TIMEOUT, new ApiResponseHandler(requestCode, listener));
    }

    /**
     * Sends the POST with the given timeout. Call it on the main thread: the handler answers on
     * the thread that created it.
     */
    void post(String url, RequestParams params, int timeout, ApiResponseHandler handler) {
        // The dialog is shown before the request starts. The handler's onFinish closes it after
        // either success or failure.
        showProgressDialog();

        // A new client per request, so the Accept header and timeout apply to this request alone.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept", "application/json");
        client.setTimeout(timeout);
        client.post(url, params, handler);
        DebugLog.d("POST " + url);
    }

    private void showProgressDialog() {
        // A dialog needs the window of a live Activity. Any other context, or a finishing
        // Activity, gets no dialog.
        if (mShowProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mMessage);
            mProgressDialog.setCancelable(mCancelable);
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared in every case, so a second dismiss does nothing.
        mProgressDialog = null;
    }

    /**
     * Decodes the body as UTF-8, answers the listener with the request code and closes the
     * progress dialog.
     */
    class ApiResponseHandler extends TextHttpResponseHandler {

        private int mRequestCode;
        private ApiCallbackEventListener mListener;

        public ApiResponseHandler(int requestCode, ApiCallbackEventListener listener) {
            // The response body is decoded as UTF-8 before it reaches the listener.
            super("UTF-8");
            mRequestCode = requestCode;
            mListener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            DebugLog.d("REST Response:" + responseString);
            mListener.onSuccess(statusCode, mRequestCode, responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // With no body, e.g. on a timeout, the throwable's text is passed instead, so the
            // listener always gets a string.
            String error = responseString != null ? responseString : String.valueOf(throwable);
            DebugLog.d("REST Failure:" + error);
            mListener.onFailure(statusCode, mRequestCode, error);
        }

        @Override
        public void onFinish() {
            // Runs after onSuccess or onFailure, so the dialog closes only once the listener has
            // handled the answer.
            dismissProgressDialog();
        }
    }
}
