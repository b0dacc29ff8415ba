/*
 * Feeds a list widget with comment rows taken from a JSONArray of objects. getView reuses row
 * views through a ViewHolder kept in the view's tag. It wraps the position's object in
 * AdventureCommentModel and fills in the user name, URL-decoded message, date and thumbnail image.
 * putData swaps in a new array and appendData adds to the current one, and both call
 * notifyDataSetChanged so the list redraws. The array passed in is kept by reference, so later
 * changes here and in the caller's copy are the same object.
 */
package com.melnevan.adapter.adventure;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnevan.R;
import com.melnevan.models.adventure.AdventureCommentModel;
import com.melnevan.utils.AppUtility;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureCommentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by putData and grown in place by appendData. getCount calls length() on it, so it
     * must be non-null whenever the list is shown.
     */
    public JSONArray mDataArray;
    public AdventureCommentAdapter(Context context, JSONArray arrData)
    {
        this.mContext = context;
        this.mDataArray = arrData;
    }
    @Override
    public int getCount()
    {
        return mDataArray.length();
    }
    @Override
    public Object getItem(int position)
    {
        // Returns null instead of throwing when the position is past the end or the entry is not a
        // JSON object, because getJSONObject throws JSONException for both and it is caught here.
        JSONObject obj = null;
        try
        {
            obj  = mDataArray.getJSONObject(position);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflating and finding the child views happens only for a new row. A recycled row keeps
        // its holder in the tag and its typefaces, so only text and image are rebound below.
        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.list_adventure_comment, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView)convertView.findViewById(R.id.imageView);
            holder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
            holder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);
            holder.messageTextView = (TextView)convertView.findViewById(R.id.messageTextView);
            Typeface myTypeface = FontUtils.getHelveticaMedium(mContext);
            holder.titleTextView.setTypeface(myTypeface);
            holder.timeTextView.setTypeface(myTypeface);
            holder.messageTextView.setTypeface(myTypeface);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Any failure while binding is caught so one bad entry does not stop the list drawing.
        // That row then keeps whatever the recycled view last showed.
        try
        {
            JSONObject obj  = mDataArray.getJSONObject(position);
            AdventureCommentModel commentModel = new AdventureCommentModel(obj);
            holder.titleTextView.setText(commentModel.getUserName());
            try
            {
                String out = AppUtility.decodeStringWithURLDecoder(commentModel.getPostComment());
                // getBytes() uses the platform default charset and the bytes are read back as
                // UTF-8. With a UTF-8 default, as on Android, the decoded text passes through
                // unchanged. If the conversion throws, the message view is left as it was.
                String send = new String(out.getBytes(), "UTF-8");
                holder.messageTextView.setText(send);
                DebugLog.d("data==" + send);
            }
            catch (UnsupportedEncodingException e)
            {
                DebugLog.d("utf8 conversion" + e);
            }
            holder.timeTextView.setText(commentModel.getPostDate());
            Uri uri = Uri.parse(commentModel.getUserImageThumb());
            holder.imageView.setImageURI(uri);

        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        return convertView;
    }

    public void putData(JSONArray comments) {
        mDataArray = comments;
        notifyDataSetChanged();
    }
    /**
     * A null argument skips the loop but still notifies. Entries that are not JSON objects are
     * skipped one by one, and nothing is added while mDataArray is null. Because put adds to the
     * same array object, the caller's original array grows too.
     */
    public void appendData(JSONArray comments) {
        if(comments!=null) {

            for(int i=0;i<comments.length();i++){
                try {
                    if(mDataArray != null) {
                        JSONObject obj = comments.getJSONObject(i);
                        mDataArray.put(obj);
                    }
                }
                catch (JSONException e){e.printStackTrace();}
            }
        }
        notifyDataSetChanged();
    }
    static class ViewHolder
    {
        View topHorizontalStripView;
        SimpleDraweeView imageView;
        TextView titleTextView;
        TextView timeTextView;
        TextView messageTextView;
    }
}
