/*
 * Reads a user profile's string values out of a wrapped JSON object on demand: user id, name,
 * mobile number, device data, and three image slots with thumbnails plus a default image. Every
 * getter calls getString with a key spelled like its field, stores the result in that field and
 * returns it. When the key is missing or its value is rejected, the getter prints the stack trace
 * and stores and returns null instead. No getter reads the fields first, so values passed to
 * setters are lost at the next getter call and never change the JSON.
 */
package com.melnevan.models.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModel {

    /**
     * Every getter reads from this object, and nothing replaces it after construction.
     */
    private JSONObject mJsonObject;

    /**
     * These fields only cache the last value read or set; nothing in the class reads them back
     * before overwriting them.
     */
    private String UserId;
    private String DisplayName;
    private String Mobile;
    private String ProfImage;
    private String DeviceId;
    private String DeviceType;
    private String ProfImage1;
    private String profImageThumb1;
    private String ProfImage2;
    private String profImageThumb2;
    private String ProfImage3;
    private String profImageThumb3;
    private String Default_profImage;
    private String Default_profImageThumb;

    /**
     * Keeps the given object as is; passing null makes each getter throw NullPointerException,
     * since only JSONException is caught.
     */
    public ProfileModel(JSONObject jsonObject) {

        this.mJsonObject = jsonObject;
    }

    public String getUserId() {
        try {
            UserId = mJsonObject.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
            UserId = null;
        }
        return UserId;
    }

    /**
     * Changes only the cached field; getUserId will overwrite it from the JSON.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDisplayName() {
        try {
            DisplayName = mJsonObject.getString("DisplayName");
        } catch (JSONException e) {
            e.printStackTrace();
            DisplayName = null;
        }
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getMobile() {
        try {
            Mobile = mJsonObject.getString("Mobile");
        } catch (JSONException e) {
            e.printStackTrace();
            Mobile = null;
        }
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProfImage() {
        try {
            ProfImage = mJsonObject.getString("ProfImage");
        } catch (JSONException e) {
            e.printStackTrace();
            ProfImage = null;
        }
        return ProfImage;
    }

    public void setProfImage(String profImage) {
        ProfImage = profImage;
    }

    public String getDeviceId() {
        try {
            DeviceId = mJsonObject.getString("DeviceId");
        } catch (JSONException e) {
            e.printStackTrace();
            DeviceId = null;
        }
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceType() {
        try {
            DeviceType = mJsonObject.getString("DeviceType");
        } catch (JSONException e) {
            e.printStackTrace();
            DeviceType = null;
        }
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getProfImage1() {
        try {
            // If the key is missing, getString throws before trim runs, so trim is never called on
            // null and the result is null instead.
            ProfImage1 = mJsonObject.getString("ProfImage1").trim(); //Trim to remove beginning or ending spaces
        } catch (JSONException e) {
            e.printStackTrace();
            ProfImage1 = null;
        }
        return ProfImage1;
    }

    public void setProfImage1(String profImage1) {
        ProfImage1 = profImage1;
    }

    /**
     * Thumbnails are returned untrimmed, unlike the full-size image slots.
     */
    public String getProfImageThumb1() {
        try {
            profImageThumb1 = mJsonObject.getString("profImageThumb1");
        } catch (JSONException e) {
            e.printStackTrace();
            profImageThumb1 = null;
        }
        return profImageThumb1;
    }

    public void setProfImageThumb1(String profImageThumb1) {
        this.profImageThumb1 = profImageThumb1;
    }

    public String getProfImage2() {
        try {
            ProfImage2 = mJsonObject.getString("ProfImage2").trim(); //Trim to remove beginning or ending spaces
        } catch (JSONException e) {
            e.printStackTrace();
            ProfImage2 = null;
        }
        return ProfImage2;
    }

    public void setProfImage2(String profImage2) {
        ProfImage2 = profImage2;
    }

    public String getProfImageThumb2() {
        try {
            profImageThumb2 = mJsonObject.getString("profImageThumb2");
        } catch (JSONException e) {
            e.printStackTrace();
            profImageThumb2 = null;
        }
        return profImageThumb2;
    }

    public void setProfImageThumb2(String profImageThumb2) {
        this.profImageThumb2 = profImageThumb2;
    }

    public String getProfImage3() {
        try {
            ProfImage3 = mJsonObject.getString("ProfImage3").trim(); //Trim to remove beginning or ending spaces
        } catch (JSONException e) {
            e.printStackTrace();
            ProfImage3 = null;
        }
        return ProfImage3;
    }

    public void setProfImage3(String profImage3) {
        ProfImage3 = profImage3;
    }

    public String getProfImageThumb3() {
        try {
            profImageThumb3 = mJsonObject.getString("profImageThumb3");
        } catch (JSONException e) {
            e.printStackTrace();
            profImageThumb3 = null;
        }
        return profImageThumb3;
    }

    public void setProfImageThumb3(String profImageThumb3) {
        this.profImageThumb3 = profImageThumb3;
    }

    /**
     * The default image is read untrimmed from its own key and does not fall back to any numbered
     * slot when absent.
     */
    public String getDefault_profImage() {
        try {
            Default_profImage = mJsonObject.getString("Default_profImage");
        } catch (JSONException e) {
            e.printStackTrace();
            Default_profImage = null;
        }
        return Default_profImage;
    }

    public void setDefault_profImage(String default_profImage) {
        Default_profImage = default_profImage;
    }

    /**
     * As with the other getters, a missing key gives null, so callers must handle a null result.
     */
    public String getDefault_profImageThumb() {
        try {
            Default_profImageThumb = mJsonObject.getString("Default_profImageThumb");
        } catch (JSONException e) {
            e.printStackTrace();
            Default_profImageThumb = null;
        }
        return Default_profImageThumb;
    }

    /**
     * Setting this field does not alter the JSON, so getDefault_profImageThumb still returns the
     * JSON value.
     */
    public void setDefault_profImageThumb(String default_profImageThumb) {
        Default_profImageThumb = default_profImageThumb;
    }
}
