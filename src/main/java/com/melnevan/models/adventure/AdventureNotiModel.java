/*
 * Wraps one notification's JSON object and reads each value from it by key whenever a getter runs,
 * keeping a copy in the matching field. A missing key prints the stack trace and returns null.
 * Only the second text line gets extra handling, which turns a JSON null, a missing key or blank
 * text into null. Setters write the fields alone, and getters overwrite those fields from the JSON
 * before returning, so a set value is not what a getter gives back.
 */
package com.melnevan.models.adventure;

import org.json.JSONException;
import org.json.JSONObject;

public class AdventureNotiModel {

    private JSONObject mJsonObject ;

    /**
     * Kept by reference, so passing null makes every getter fail with NullPointerException, which
     * the JSONException handlers do not catch.
     */
    public AdventureNotiModel(JSONObject jsonObject) {
        mJsonObject=jsonObject;
    }

    private String globalnotifyId  ;
    private String reqId  ;
    private String reqUserid  ;
    private String postId  ;
    private String UserName  ;
    private String NotificationTxt1  ;
    private String NotificationTxt2  ;
    private String NotifyFor  ;
    private String UserProfPicThumb  ;
    private String ReadFlag  ;

    public String getGlobalnotifyId() {
        try {
            globalnotifyId = mJsonObject.getString("globalnotifyId");
            return globalnotifyId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setGlobalnotifyId(String globalnotifyId) {
        this.globalnotifyId = globalnotifyId;
    }

    public String getReqId() {
        try {
            reqId = mJsonObject.getString("reqId");
            return reqId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getReqUserid() {

        try {
            reqUserid = mJsonObject.getString("reqUserid");
            return reqUserid;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPostId() {
        try {
            postId = mJsonObject.getString("postId");
            return postId;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setReqUserid(String reqUserid) {
        this.reqUserid = reqUserid;
    }

    public String getUserName() {
        try {
            // Capitalized keys such as "UserName", "NotifyFor" and "ReadFlag" are looked up
            // exactly as written, so lower-case keys in the JSON would not match.
            UserName = mJsonObject.getString("UserName");
            return UserName;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNotificationTxt1() {
        try {
            NotificationTxt1 = mJsonObject.getString("NotificationTxt1");
            return NotificationTxt1;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setNotificationTxt1(String notificationTxt1) {
        NotificationTxt1 = notificationTxt1;
    }

    public String getNotificationTxt2() {
        try {
            // isNull also covers a missing key, so both cases skip to the final return null
            // without an exception.
            if (!mJsonObject.isNull("NotificationTxt2")) {
                // Blankness is judged on the trimmed text, but the untrimmed value is returned: "
                // " gives null, while " liked it " comes back with its spaces.
                NotificationTxt2 = (mJsonObject.getString("NotificationTxt2").trim().length()>0)?mJsonObject.getString("NotificationTxt2"):null;
                return NotificationTxt2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public void setNotificationTxt2(String notificationTxt2) {
        NotificationTxt2 = notificationTxt2;
    }

    public String getNotifyFor() {
        try {
            NotifyFor = mJsonObject.getString("NotifyFor");
            return NotifyFor;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setNotifyFor(String notifyFor) {
        NotifyFor = notifyFor;
    }

    public String getUserProfPicThumb() {
        try {
            UserProfPicThumb = mJsonObject.getString("UserProfPicThumb");
            return UserProfPicThumb;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserProfPicThumb(String userProfPicThumb) {
        UserProfPicThumb = userProfPicThumb;
    }

    public String getReadFlag() {
        try {
            // Unlike most getters here, the catch falls through to the shared return null after
            // the try, with the same result.
            ReadFlag = mJsonObject.getString("ReadFlag");
            return ReadFlag;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setReadFlag(String readFlag) {
        ReadFlag = readFlag;
    }

}
