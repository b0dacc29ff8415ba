/*
 * Builds and shows three modal dialogs from JSON data: a fullscreen viewer for a profile image,
 * and two list pickers that report the tapped row through an
 * AdventureSettingCallbackEventListener. Each static method creates a fresh Dialog, inflates a
 * layout, wires a touch or item-click handler that closes it, then shows it. No state is kept
 * between calls. Both pickers use the same popup_adven_setting layout and differ only in adapter
 * and in what they hand back.
 */
package com.melnevan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureSettingAdapter;
import com.melnevan.adapter.adventure.AdventureTagFriendAdapter;
import com.melnevan.listener.AdventureSettingCallbackEventListener;
import com.melnevan.models.profile.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIDialogView {
    public static void showFullImageView(Context mContext, JSONObject jsonObject) {
        final Dialog dialog;

        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_full_img_view);
        dialog.setCanceledOnTouchOutside(true);
        // The fade style is assigned on the window's own attributes object, so it governs how this
        // dialog appears and disappears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;

        // The JSON is wrapped in a UserInfoModel only to read the default profile image location
        // for Glide.
        UserInfoModel model = new UserInfoModel(jsonObject);
        ImageView bannerImageView = (ImageView) dialog.findViewById(R.id.bannerImageView);
        bannerImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener fires on the first event of a gesture, so putting a finger
                // down anywhere on the image closes the viewer.
                dialog.dismiss();
                // Returning false leaves the event unconsumed, so later events of the same gesture
                // can still reach this listener.
                return false;
            }
        });
        // The placeholder and the error image are the same default resource, so a slow, missing or
        // failed image still shows a background. Anything thrown while setting up the request is
        // printed, and the dialog is shown anyway.
        try {
            Glide.with(mContext).load(model.getDefault_profImage()).placeholder(R.mipmap.ic_profile_default_bg)
                    .error(R.mipmap.ic_profile_default_bg).crossFade().
                    centerCrop().
                    into(bannerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public static void showAdventureSetting(Context mContext, final JSONObject jsonObject, final JSONArray dataArray, final AdventureSettingCallbackEventListener callbackEventListener) {
        final Dialog dialog;

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_adven_setting);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;

        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final AdventureSettingAdapter adventureSettingAdapter = new AdventureSettingAdapter(mContext, dataArray);
        listView.setAdapter(adventureSettingAdapter);
        adventureSettingAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The dialog closes before the row is read. If the row or its "name" field is
                    // missing, the picker is already gone and the callback never runs.
                    dialog.dismiss();

                    JSONObject dataJsonObject = dataArray.getJSONObject(position);
                    // The callback receives the tapped row's "name" string together with the
                    // caller's original jsonObject, not the row itself.
                    callbackEventListener.onItemSelected(position, dataJsonObject.getString("name"), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    public static void showAdventureTagging(Context mContext, final JSONObject jsonObject, final JSONArray dataArray, final AdventureSettingCallbackEventListener callbackEventListener) {
        final Dialog dialog;

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_adven_setting);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;

        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final AdventureTagFriendAdapter adventureTagFriendAdapter = new AdventureTagFriendAdapter(mContext, dataArray);
        listView.setAdapter(adventureTagFriendAdapter);
        adventureTagFriendAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the callback runs before the dialog closes. If the row cannot be read, the
                // dialog stays open and no callback is made.
                try {
                    JSONObject dataJsonObject = dataArray.getJSONObject(position);
                    // Instead of a field value, the fixed label "tagging" is passed along with the
                    // selected row object. The listener can use this label to tell the tagging
                    // picker apart from the settings picker.
                    callbackEventListener.onItemSelected(position, "tagging", dataJsonObject);

                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
