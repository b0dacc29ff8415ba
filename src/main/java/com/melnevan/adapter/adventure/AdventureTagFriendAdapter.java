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
 * Rows of the tagged users dialog: one per tagged user, showing its "UserName".
 */
public class AdventureTagFriendAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mDataArray;

    public AdventureTagFriendAdapter(Context context, JSONArray dataArray) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_adven_tag_friend, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.nameTextView.setTypeface(FontUtils.getHelveticaMedium(mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = mDataArray.optJSONObject(position);
        String name = jsonObject == null ? "" : jsonObject.optString("UserName");
        DebugLog.d("tagged user row " + position + "=" + name);
        holder.nameTextView.setText(name);
        return convertView;
    }

    static class ViewHolder {
        TextView nameTextView;
    }
}
