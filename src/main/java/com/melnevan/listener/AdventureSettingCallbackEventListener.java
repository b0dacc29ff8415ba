/*
 * Callback reporting a selected item's adapter position, its title and its JSON object.
 */
package com.melnevan.listener;

import org.json.JSONObject;

public interface AdventureSettingCallbackEventListener {
    void onItemSelected(int adapterPosition, String adventureTitle, JSONObject adventureObj);
}
