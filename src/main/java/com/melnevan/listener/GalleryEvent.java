/*
 * Wraps one string in a final field, fixed at construction, as an event object.
 */
package com.melnevan.listener;

public class GalleryEvent {
    private final String message;

    public GalleryEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
