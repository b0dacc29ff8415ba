/*
 * Wraps one feed post's JSON object and turns its values into display-ready strings or an array,
 * reading the object again on every getter call. Most getters return the raw string, or null when
 * the key is missing. Several apply display rules: a count equal to "0" becomes an empty string, a
 * media value of two characters or fewer becomes null, an empty or JSON-null comment becomes null,
 * and tagged users come back as a JSONArray only when present. Each getter stores what it read in
 * its field before returning, so the setters have no effect on what the getters return.
 */
package com.melnevan.models.adventure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureFeedModel {


    private JSONObject jsonObject;

    public AdventureFeedModel(JSONObject postObject) {
        // Held by reference, so a null object makes the getters throw NullPointerException, which
        // falls outside the JSONException catches.
        this.jsonObject = postObject;
    }

    private String postId ;
    private String UserId ;
    private String UserName ;
    private String postUploadType ;
    private String UserProfPic ;
    private String UserProfPicThumb ;
    private String postLikeCnt ;
    private String postShareCnt ;
    private String Comment_onPost ;
    private String postOwnLike ;
    private String postImage ;
    private String postComment ;
    private String postImageThumb ;
    private String postVideo ;
    private String postVideoCnt ;
    private String postDate ;
    private String postExpDate ;
    private String remainingTime;
    private JSONArray tagUserList;

    public String getPostId() {
        try {
            postId = jsonObject.getString("postId");
            return postId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        try {
            // The user keys here start with a capital letter ("UserId", "UserName",
            // "UserProfPic"), unlike the lower-case post keys, and must match the JSON exactly.
            UserId = jsonObject.getString("UserId");
            return UserId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        try {
            UserName = jsonObject.getString("UserName");
            return UserName;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPostUploadType() {
        try {
            postUploadType = jsonObject.getString("postUploadType");
            return postUploadType;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserProfPic() {
        try {
            UserProfPic = jsonObject.getString("UserProfPic");
            return UserProfPic;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserProfPic(String userProfPic) {
        UserProfPic = userProfPic;
    }

    public String getUserProfPicThumb() {
        try {
            UserProfPicThumb = jsonObject.getString("UserProfPicThumb");
            return UserProfPicThumb;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserProfPicThumb(String userProfPicThumb) {
        UserProfPicThumb = userProfPicThumb;
    }

    public String getPostOwnLike() {
        try {
            postOwnLike = jsonObject.getString("postOwnLike");
            return postOwnLike;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostOwnLike(String postOwnLike) {
        this.postOwnLike = postOwnLike;
    }

    public void setPostUploadType(String postUploadType) {
        this.postUploadType = postUploadType;
    }

    public String getPostComment() {
        try {
            // isNull is true for both a missing key and a JSON null, so neither case reaches
            // getString or throws. The check after it folds the empty string into null as well, so
            // callers only need a null test.
            postComment = jsonObject.isNull("postComment")?null:jsonObject.getString("postComment");
            if (postComment == null || postComment.isEmpty())
                postComment = null;
            return postComment;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setPostComment(String postComment) {
        this.postComment = postComment;
    }

    public String getComment_onPost() {

        try {
            // a count of zero is shown as empty
            Comment_onPost = (jsonObject.getString("Comment_onPost").equals("0"))?"":jsonObject.getString("Comment_onPost");
            return Comment_onPost;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setComment_onPost(String comment_onPost) {
        Comment_onPost = comment_onPost;
    }

    public String getPostImage() {
        try {
            // optString gives a string for any present value and the empty string for a missing
            // key, so the length test that follows is what sorts out absent media.
            if (jsonObject.optString("postImage")==null)
                postImage=null;
            else
                postImage = (jsonObject.optString("postImage").length()>2)?jsonObject.getString("postImage"):null;
            if (postImage != null)
                return postImage;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostImageThumb() {
        try {
            postImageThumb = jsonObject.getString("postImageThumb");
            return postImageThumb;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostImageThumb(String postImageThumb) {
        this.postImageThumb = postImageThumb;
    }

    public String getPostVideo() {
        try {
            // Same rule as getPostImage: the value must be longer than two characters, otherwise
            // the method falls through to the final return null.
            if (jsonObject.optString("postVideo")==null){
                postVideo=null;
            }else {
                postVideo = (jsonObject.optString("postVideo").length()>2)?jsonObject.getString("postVideo"):null;
                if (postVideo != null)
                    return postVideo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setPostVideo(String postVideo) {
        this.postVideo = postVideo;
    }

    public String getPostVideoCnt() {

        try {
            // A video count of "0" becomes "", and any other value such as "3" is returned
            // unchanged. A missing key throws before the comparison and yields null.
            postVideoCnt =(jsonObject.getString("postVideoCnt").equals("0"))?"":jsonObject.getString("postVideoCnt");
            return postVideoCnt;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public void setPostVideoCnt(String postVideoCnt) {
        this.postVideoCnt = postVideoCnt;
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

    public String getPostExpDate() {
        try {
            // The expiry value is returned exactly as stored, with no parsing or comparison
            // against postDate.
            postExpDate = jsonObject.getString("postExpDate");
            return postExpDate;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostExpDate(String postExpDate) {
        this.postExpDate = postExpDate;
    }

    public String getPostLikeCnt() {
        try {
            // Like the comment and video counts, "0" is turned into "" so nothing is displayed for
            // zero likes, while "15" stays "15".
            postLikeCnt = (jsonObject.getString("postLikeCnt").equals("0"))?"":jsonObject.getString("postLikeCnt");
            return postLikeCnt;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostLikeCnt(String postLikeCnt) {
        this.postLikeCnt = postLikeCnt;
    }

    public String getPostShareCnt() {
        try {
            // The same zero-to-empty rule applies to the share count.
            postShareCnt = (jsonObject.getString("postShareCnt").equals("0"))?"":jsonObject.getString("postShareCnt");
            return postShareCnt;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostShareCnt(String postShareCnt) {
        this.postShareCnt = postShareCnt;
    }

    public String getRemainingTime() {
        try {
            // The raw string the JSON holds is returned, with no conversion to a time unit here.
            remainingTime = jsonObject.getString("remainingTime");
            return remainingTime;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public JSONArray getTagUserList() {

        try {
            // getString runs first, so a missing key ends in the catch and returns null. A present
            // value whose text is "NULL" in any letter case, or a JSON null, gives null. Anything
            // else is read with getJSONArray, which throws into the catch, again yielding null,
            // when the value is not an array.
            tagUserList = (jsonObject.getString("tagUserList") instanceof String && !jsonObject.isNull("tagUserList") && jsonObject.getString("tagUserList").equalsIgnoreCase("NULL"))?null:(jsonObject.isNull("tagUserList")?null:jsonObject.getJSONArray("tagUserList"));
            return tagUserList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public void setTagUserList(JSONArray tagUserList) {
        this.tagUserList = tagUserList;
    }
}
