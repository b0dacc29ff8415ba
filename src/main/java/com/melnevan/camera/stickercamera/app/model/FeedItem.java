package com.melnevan.camera.stickercamera.app.model;

/**
 * A posted feed item, carried by PostFeedEvent.
 */
public class FeedItem {
}
