/*
 * Wraps a parsed JSON object and exposes four of its string values through getters that re-read
 * the JSON on every call. Each getter stores what it reads in the matching field and returns it,
 * turning a JSONException into null. Setters write only those fields, so the next getter call
 * replaces a hand-set value with the JSON value.
 */
package com.melnevan.models.location_sticker;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationStickerModel {

    private JSONObject mJsonObject;

    private String id;
    private String locationId;
    private String locationName;
    private String stickerImag;

    /**
     * The object is kept as given; a null argument makes every getter throw NullPointerException,
     * which the catch blocks do not handle.
     */
    public LocationStickerModel(JSONObject jsonObject) {

        this.mJsonObject = jsonObject;
    }

    public String getId() {
        try {
            this.id = mJsonObject.getString("id");
        } catch (JSONException e) {
            // Unlike the other getters, a failed id lookup is not printed before null is returned.
            this.id = null;
        }
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationId() {
        try {
            this.locationId = mJsonObject.getString("locationId");
        } catch (JSONException e) {
            e.printStackTrace();
            this.locationId = null;
        }
        return this.locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        try {
            this.locationName = mJsonObject.getString("locationName");
        } catch (JSONException e) {
            e.printStackTrace();
            this.locationName = null;
        }
        return this.locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getStickerImag() {
        try {
            this.stickerImag = mJsonObject.getString("stickerImag");
        } catch (JSONException e) {
            e.printStackTrace();
            this.stickerImag = null;
        }
        return this.stickerImag;
    }

    public void setStickerImag(String stickerImag) {
        this.stickerImag = stickerImag;
    }
}
