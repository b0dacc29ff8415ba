package com.melnevan.listener;

/**
 * Event-bus message carrying one string, read by whichever screen listens: e.g. "finish" makes
 * LocationStickerActivity close itself, and SmsReceiver sends the verification code with it.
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
