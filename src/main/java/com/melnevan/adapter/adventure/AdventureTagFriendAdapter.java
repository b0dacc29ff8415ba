package com.melnevan.adapter.adventure;

import android.content.Context;

import com.melnevan.adapter.dropdown.DropDownListAdapter;

import org.json.JSONArray;

/**
 * Rows of the tagged users dialog: one per tagged user, showing its "UserName".
 */
public class AdventureTagFriendAdapter extends DropDownListAdapter {

    public AdventureTagFriendAdapter(Context context, JSONArray dataArray) {
        // JSON keys are case-sensitive and must match the tagged user objects exactly.
        super(context, dataArray, "UserName", "UserId");
    }
}
