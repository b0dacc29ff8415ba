/*
 * Shows a titled single-choice list in a dialog on behalf of one TextView. The constructor stores
 * the context and that TextView. Each call to initWithComponent builds a new dialog and fills its
 * list through DropDownListAdapter, using key and ids. A tap reads the row's key field, closes the
 * dialog and passes the TextView and the value to the listener. Writing the value into the
 * TextView is left to the listener.
 */
package com.melnevan.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import co.in.valvadex.font.FontUtils;

import com.melnevan.R;
import com.melnevan.adapter.dropdown.DropDownListAdapter;
import com.melnevan.listener.DropDownCallbackEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIDropDown {
    private Context mContext;
    /**
     * Both view fields are reassigned on every initWithComponent call, so they always refer to the
     * most recently built dialog.
     */
    private TextView titleTextView;
    private ListView listView;
    /**
     * This is handed back in the callback, so one listener can serve several drop-downs and tell
     * them apart.
     */
    private TextView mTextView;

    public UIDropDown(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    public void initWithComponent(String title, final JSONArray jsonArray, final String key, String ids, final DropDownCallbackEventListener callbackEventListener) {
        final Dialog dialog;

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_drop_down);
        dialog.setCanceledOnTouchOutside(true);

        titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        listView = (ListView) dialog.findViewById(R.id.listView);

        titleTextView.setText(title);
        Typeface typeface = FontUtils.getHelveticaMedium(mContext);
        titleTextView.setTypeface(typeface);

        // The ids value goes only to the adapter. Selection itself is driven by key alone.
        final DropDownListAdapter dropDownListAdapter = new DropDownListAdapter(mContext, jsonArray, key, ids);
        listView.setAdapter(dropDownListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each row must hold key as a field. For example, with key "city", tapping a
                    // row {"city":"Pune"} yields "Pune". If the field is missing, the exception is
                    // printed, the dialog stays open and the listener is not called.
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    String item = jsonObject.getString(key);
                    dialog.dismiss();
                    callbackEventListener.didSelectDropDownItem(mTextView, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
