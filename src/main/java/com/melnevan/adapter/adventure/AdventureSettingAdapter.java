package com.melnevan.adapter.adventure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;

import com.melnevan.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the post setting dialog: one per option, showing its "name".
 */
public class AdventureSettingAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mDataArray;

    public AdventureSettingAdapter(Context context, JSONArray dataArray) {
        mContext = context;
        mDataArray = dataArray;
    }

    @Override
    public int getCount() {
        return mDataArray.length();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_adven_setting, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.nameTextView.setTypeface(FontUtils.getHelveticaMedium(mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = mDataArray.optJSONObject(position);
        String name = jsonObject == null ? "" : jsonObject.optString("name");
        DebugLog.d("setting row " + position + "=" + name);
        holder.nameTextView.setText(name);
        return convertView;
    }

    static class ViewHolder {
        TextView nameTextView;
    }
}
