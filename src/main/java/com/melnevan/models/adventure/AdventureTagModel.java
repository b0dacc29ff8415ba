/*
 * Wraps one tagged user's JSON object and reads the "UserId" and "UserName" keys on each getter
 * call, returning null after printing the stack trace when a key is missing. The JSON keys are
 * capitalized though the fields are not, and the setters change only the fields, which the getters
 * overwrite.
 */
package com.melnevan.models.adventure;

import org.json.JSONException;
import org.json.JSONObject;

public class AdventureTagModel {
    private JSONObject mJsonObject ;

    public AdventureTagModel(JSONObject jsonObject) {
        mJsonObject=jsonObject;
    }
    private String userId;
    private String userName;

    public String getUserId() {
        try {
            userId = mJsonObject.getString("UserId");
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
            userName = mJsonObject.getString("UserName");
            return userName;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
