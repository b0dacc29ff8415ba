/*
 * Callback pair receiving an HTTP status, the caller's request code, and a response or error
 * string.
 */
package com.melnevan.listener;

public interface ApiCallbackEventListener {

    void onSuccess(int statusCode, int requestCode, String data);

    void onFailure(int statusCode, int requestCode, String error);
}
