package com.melnevan.listener;

/**
 * Event-bus message; the string "finish" makes LocationStickerActivity close itself.
 */
public class SystemBackButtonEvent {

    private final String message;

    public SystemBackButtonEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
