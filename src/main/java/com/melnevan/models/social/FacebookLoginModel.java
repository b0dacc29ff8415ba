/*
 * Wraps a JSON object and exposes six string properties read from it lazily. Each getter returns
 * its cached field when non-null; otherwise it reads the key of the same name from the JSON,
 * caches it and returns it. A setter overwrites that cache, so a non-null value set here wins over
 * the JSON from then on, while setting null makes the next get read the JSON again. A missing key
 * is logged and yields null without caching, so each later call retries the lookup.
 */
package com.melnevan.models.social;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginModel {

    private String id;
    private String name;
    private String email;
    private String first_name;
    private String last_name;
    private String gender;

    /**
     * Source for every getter on a cache miss. A null object here makes any getter with an empty
     * cache throw NullPointerException, which the JSONException catches do not cover.
     */
    private JSONObject jsonObject;

    public FacebookLoginModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Same pattern as the other getters: for JSON {"id":"42"} the first call stores and returns
     * "42", and later calls return the field without touching the JSON.
     */
    public String getId() {
        if (id != null) {
            return id;
        }
        String idString = null;
        try {
            idString = jsonObject.getString("id");
            this.id = idString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return idString;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        if (name != null) {
            return name;
        }
        String NameString = null;
        try {
            NameString = jsonObject.getString("name");
            this.name = NameString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NameString;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        if (email != null) {
            return email;
        }
        String EmailString = null;
        try {
            EmailString = jsonObject.getString("email");
            this.email = EmailString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EmailString;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        if (first_name != null) {
            return first_name;
        }
        String FirstNameString = null;
        try {
            FirstNameString = jsonObject.getString("first_name");
            this.first_name = FirstNameString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FirstNameString;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        if (last_name != null) {
            return last_name;
        }
        String lastNameString = null;
        try {
            lastNameString = jsonObject.getString("last_name");
            this.last_name = lastNameString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastNameString;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        if (gender != null) {
            return gender;
        }
        String genderString = null;
        try {
            genderString = jsonObject.getString("gender");
            this.gender = genderString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return genderString;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
