package com.melnevan.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.ApiUploadCallbackListener;
import com.melnevan.utils.AppConstants;

/**
 * <h>Runtime Upload Api</h>
 * The POST of {@link RuntimeApi} for uploads: the params hold files, so the body is
 * multipart; the upload timeout applies and the listener also hears the progress.
 * It holds a RuntimeApi instead of extending it, so that a caller implementing both
 * listeners does not meet two postMethod overloads.
 */
public class RuntimeUploadApi {

    private RuntimeApi mRuntimeApi;

    public RuntimeUploadApi(Context context, boolean showProgress, String message, boolean cancelable) {
        mRuntimeApi = new RuntimeApi(context, showProgress, message, cancelable);
    }

    /**
     * Uploads the params to the url; requestCode is handed back with the answer and
     * onProgress(bytesWritten, totalSize) is called while the body is written.
     */
    public void postMethod(String url, RequestParams params, int requestCode,
                           final ApiUploadCallbackListener listener) {
        // Adapts the upload listener to the plain callback that ApiResponseHandler takes. Status,
        // code and body pass through unchanged.
        ApiCallbackEventListener answer = new ApiCallbackEventListener() {
            @Override
            public void onSuccess(int statusCode, int requestCode, String data) {
                listener.onSuccess(statusCode, requestCode, data);
            }

            @Override
            public void onFailure(int statusCode, int requestCode, String error) {
                listener.onFailure(statusCode, requestCode, error);
            }
        };

        // Calls the package-private post so IMAGE_UPLOAD_TIMEOUT replaces DEFAULT_TIMEOUT. The
        // handler is an inner instance of mRuntimeApi, so its onFinish closes that instance's
        // dialog.
        mRuntimeApi.post(url, params, AppConstants.IMAGE_UPLOAD_TIMEOUT,
                mRuntimeApi.new ApiResponseHandler(requestCode, answer) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Progress goes to the upload listener while the multipart body is
                        // written.
                        listener.onProgress(bytesWritten, totalSize);
                    }
                });
    }
}
