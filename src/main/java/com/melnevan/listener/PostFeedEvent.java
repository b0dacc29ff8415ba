/*
 * Wraps one FeedItem in a final field so it can be passed around as a single event object.
 */
package com.melnevan.listener;

import com.melnevan.camera.stickercamera.app.model.FeedItem;

public class PostFeedEvent {
    private final FeedItem feedItem;

    public PostFeedEvent(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }
}
