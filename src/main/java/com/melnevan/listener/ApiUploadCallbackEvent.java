/*
 * Carries one upload progress count, set in the constructor and read through its getter.
 */
package com.melnevan.listener;

public class ApiUploadCallbackEvent {

    long progress;

    public ApiUploadCallbackEvent(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }
}
