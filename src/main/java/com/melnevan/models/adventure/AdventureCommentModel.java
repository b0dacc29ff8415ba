/*
 * Wraps a single comment's JSON object and reads each string value from it by key every time a
 * getter is called. Each getter copies the value it read into its matching field and returns it,
 * and a missing key or failed read prints the stack trace and yields null. The setters only write
 * the fields, and every getter overwrites its field from the JSON before returning, so a value
 * passed to a setter is not what a later getter returns.
 */
package com.melnevan.models.adventure;

import org.json.JSONException;
import org.json.JSONObject;

public class AdventureCommentModel {

    private JSONObject jsonObject;

    /**
     * The object is kept by reference, not copied, so later changes to it show up in the getters.
     * A null argument makes each getter throw NullPointerException, which the JSONException
     * catches do not handle.
     */
    public AdventureCommentModel(JSONObject postObject) {
        this. jsonObject=postObject;
    }

    private String commentId;
    private String userId;
    private String userName;
    private String userImageThumb;
    private String postComment;
    private String postDate;

    public String getCommentId() {
        try {
            commentId = jsonObject.getString("commentId");
            return commentId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        try {
            userId = jsonObject.getString("userId");
            return userId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        try {
            userName = jsonObject.getString("userName");
            return userName;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageThumb() {
        try {
            userImageThumb = jsonObject.getString("userImageThumb");
            return userImageThumb;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserImageThumb(String userImageThumb) {
        this.userImageThumb = userImageThumb;
    }

    public String getPostComment() {
        try {
            postComment = jsonObject.getString("postComment");
            return postComment;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostComment(String postComment) {
        this.postComment = postComment;
    }

    public String getPostDate() {
        try {
            postDate = jsonObject.getString("postDate");
            return postDate;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }
}
