/*
 * Adds progress reports, each with a done count and a total, to the usual success and failure
 * callbacks.
 */
package com.melnevan.listener;

public interface ApiUploadCallbackListener {

    void onSuccess(int statusCode, int requestCode, String data);

    void onFailure(int statusCode, int requestCode, String error);

    void onProgress(long progress, long total);
}
