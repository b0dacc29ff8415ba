/*
 * Reads a user's profile and relationship data out of a wrapped JSON object on demand: identity
 * and device values, image slots with thumbnails, follower and mutual-friend counts as strings, a
 * follow status, and two values nested in an advanced settings object. Each getter reads its key
 * afresh, caches the result in a field and returns it, giving null after printing the stack trace
 * on a JSONException. Setters write only the cache, which the next getter call overwrites. Two
 * getters derive different views of the single followStatus value, and two reach into the nested
 * My_advsettings object.
 */
package com.melnevan.models.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel {

    /**
     * Held for the model's lifetime; all getters read from it and none write to it.
     */
    private JSONObject mJsonObject;
    /**
     * Cache for the nested notification setting, filled only by getFld_notifications or its
     * setter.
     */
    private String fld_notifications;

    private String UserId;
    private String DisplayName;
    private String UserName;
    private String Mobile;
    private String ProfImage;
    private String DeviceId;
    private String DeviceType;
    private String followerCnt;
    private String ProfImage1;
    private String profImageThumb1;
    private String ProfImage2;
    private String profImageThumb2;
    private String ProfImage3;
    private String profImageThumb3;
    private String MutualFriends;
    private String followStatus;
    private String acceptStatus;
    private String Default_profImage;
    private String Default_profImageThumb;
    private String My_advsettings;
    private String fld_who_can_follow;


    /**
     * The object is kept as given; a null argument makes each getter throw NullPointerException,
     * which is not caught.
     */
    public UserInfoModel(JSONObject jsonObject) {

        this.mJsonObject = jsonObject;
    }

    /**
     * Unlike getUserName, there is no isNull check here, so a missing UserId reaches the catch
     * block and prints a stack trace before null is returned.
     */
    public String getUserId() {
        try {
            UserId = mJsonObject.getString("UserId");
        } catch (JSONException e) {
            e.printStackTrace();
            UserId = null;
        }
        return UserId;
    }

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

    public String getUserName() {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so both give
            // null here without reaching the catch block.
            UserName = mJsonObject.isNull("UserName") ? null : mJsonObject.getString("UserName");
        } catch (JSONException e) {
            e.printStackTrace();
            UserName = null;
        }
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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

    /**
     * Returns the part of followStatus before the first underscore, while getAcceptStatus returns
     * the whole value.
     */
    public String getFollowStatus() {
        try {
            // split treats "_" as a regular expression matching a literal underscore; for example
            // "1_0" splits into "1" and "0" and gives "1", a value with no underscore comes back
            // whole, and "_0" gives an empty string.
            followStatus = mJsonObject.getString("followStatus").split("_")[0];
        } catch (JSONException e) {
            e.printStackTrace();
            followStatus = null;
        }
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getAcceptStatus() {
        try {
            // Reads the same followStatus key as getFollowStatus but keeps it unsplit, so for
            // "1_0" this returns "1_0".
            acceptStatus = mJsonObject.getString("followStatus");
        } catch (JSONException e) {
            e.printStackTrace();
            acceptStatus = null;
        }
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public String getMutualFriends() {
        try {
            MutualFriends = mJsonObject.getString("MutualFriends");
        } catch (JSONException e) {
            e.printStackTrace();
            MutualFriends = null;
        }
        return MutualFriends;
    }

    public void setMutualFriends(String mutualFriends) {
        MutualFriends = mutualFriends;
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

    /**
     * The count stays a String; no parsing to a number happens here.
     */
    public String getFollowerCnt() {
        try {
            followerCnt = mJsonObject.getString("followerCnt");
        } catch (JSONException e) {
            e.printStackTrace();
            followerCnt = null;
        }
        return followerCnt;
    }

    public void setFollowerCnt(String followerCnt) {
        this.followerCnt = followerCnt;
    }

    /**
     * Unlike ProfileModel, the image slots here are returned without trimming.
     */
    public String getProfImage1() {
        try {
            ProfImage1 = mJsonObject.getString("ProfImage1");
        } catch (JSONException e) {
            e.printStackTrace();
            ProfImage1 = null;
        }
        return ProfImage1;
    }

    public void setProfImage1(String profImage1) {
        ProfImage1 = profImage1;
    }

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
            ProfImage2 = mJsonObject.getString("ProfImage2");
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
            ProfImage3 = mJsonObject.getString("ProfImage3");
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

    public String getDefault_profImageThumb() {
        try {
            Default_profImageThumb = mJsonObject.getString("Default_profImageThumb");
        } catch (JSONException e) {
            e.printStackTrace();
            Default_profImageThumb = null;
        }
        return Default_profImageThumb;
    }

    public void setDefault_profImageThumb(String default_profImageThumb) {
        Default_profImageThumb = default_profImageThumb;
    }

    /**
     * Reads My_advsettings through getString, whereas the two getters below read the same key as a
     * nested object.
     */
    public String getMy_advsettings() {
        try {
            My_advsettings = mJsonObject.getString("My_advsettings");
        } catch (JSONException e) {
            e.printStackTrace();
            My_advsettings = null;
        }
        return My_advsettings;
    }

    public void setMy_advsettings(String my_advsettings) {
        My_advsettings = my_advsettings;
    }

    /**
     * Reads fld_who_can_follow from inside My_advsettings; a missing or JSON null My_advsettings
     * gives null without an exception.
     */
    public String getFld_who_can_follow() {
        try {
            if (!mJsonObject.isNull("My_advsettings")) {
                // If My_advsettings is present but is not an object, getJSONObject throws and the
                // catch block returns null.
                JSONObject json = mJsonObject.getJSONObject("My_advsettings");
                    // A missing fld_who_can_follow inside the nested object also ends in the catch
                    // block and null.
                    fld_who_can_follow = json.getString("fld_who_can_follow");

            } else {
                fld_who_can_follow = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            fld_who_can_follow = null;
        }
        return fld_who_can_follow;
    }

    public void setFld_who_can_follow(String fld_who_can_follow) {
        this.fld_who_can_follow = fld_who_can_follow;
    }

    /**
     * Reads fld_notifications from My_advsettings and returns it only when it has more than one
     * character.
     */
    public String getFld_notifications() {
        try {
            if (!mJsonObject.isNull("My_advsettings")) {
                JSONObject json = mJsonObject.getJSONObject("My_advsettings");
                // Length check: "" or "1" (length 0 or 1) give null, while "10" gives "10";
                // getString is called twice, once for the check and once for the value.
                fld_notifications = (json.getString("fld_notifications").length() > 1)?json.getString("fld_notifications"):null;
            } else {
                // Absent or JSON null settings give null, the same as in getFld_who_can_follow.
                fld_notifications = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            fld_notifications = null;
        }
        return fld_notifications;
    }

    /**
     * Like every setter here, this only updates the cache that the getter recomputes.
     */
    public void setFld_notifications(String fld_notifications) {
        this.fld_notifications = fld_notifications;
    }
}
