/*
 * Shows a JSON array of objects as rows of a list or spinner. Each row's text is the string stored
 * under the field named by key, read from the object at that row's position. Each row view is
 * inflated once and reused through a holder kept in its tag. putData swaps the backing array and
 * appendData adds to it in place; both notify the widget so it asks again for the count and the
 * views.
 */
package com.melnevan.adapter.dropdown;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.in.valvadex.font.FontUtils;

import com.melnevan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropDownListAdapter extends BaseAdapter {
    /**
     * key is the JSON field whose string value becomes each row's text.
     */
    private String key, ids;
    private JSONArray mDataArray = null;
    private Context mContext = null;

    public DropDownListAdapter(Context context, JSONArray mDataArray,
                               String key, String ids) {
        mContext = context;
        this.mDataArray = mDataArray;
        this.key = key;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        // The count comes straight from the backing array, so that array must be set before the
        // widget asks for it.
        return mDataArray.length();
    }

    @Override
    public Object getItem(int position) {
        JSONObject item = null;
        try {
            // getJSONObject throws for an index out of range or an element that is not an object;
            // the exception is caught, so the result is null in those cases.
            item = mDataArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the array is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The font is applied only when the row is first created; recycled rows keep it through
        // the cached holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_drop_down, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.titleTextView);
            //Setting Font
            Typeface typeface = FontUtils.getHelveticaMedium(mContext);
            holder.textView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject jsonObject = mDataArray.getJSONObject(position);
            // The row's position goes into the text view's tag so code that gets the view can find
            // its item.
            holder.textView.setTag(position);
            // getString throws when the object lacks the key. The catch below then leaves a
            // recycled row showing its previous text.
            holder.textView.setText(jsonObject.getString(key));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }


    public void putData(JSONArray data) {
        // The adapter keeps the given array itself, so later appendData calls write into it.
        this.mDataArray = data;
        notifyDataSetChanged();
    }

    /**
     * Each object is put into the current array in place. If the array is null, nothing is added
     * but listeners are still notified. An element that is not an object is skipped, and later
     * ones are still appended.
     */
    public void appendData(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                if (mDataArray != null) {
                    JSONObject item = array.getJSONObject(i);
                    mDataArray.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
}
