package com.melnevan.adapter.adventure;

import android.content.Context;

import com.melnevan.adapter.dropdown.DropDownListAdapter;

import org.json.JSONArray;

/**
 * Rows of the post setting dialog: one per option, showing its "name".
 */
public class AdventureSettingAdapter extends DropDownListAdapter {

    public AdventureSettingAdapter(Context context, JSONArray dataArray) {
        // Both keys must match the field names of each option's JSON object.
        super(context, dataArray, "name", "id");
    }
}
