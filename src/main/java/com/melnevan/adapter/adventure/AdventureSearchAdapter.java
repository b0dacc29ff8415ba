/*
 * Lists users with a name, a thumbnail and a follow button whose look follows each user's
 * followStatus. The SEARCH_ACTIVITY_TYPE given at construction decides whether the button appears
 * at all. Each button carries its row position as a tag. onClick reads that tag, restyles the
 * button, and hands the index to followTheListedUser. That method swaps the list item for a copy
 * with followStatus "2" and then posts a follow request through RuntimeApi. Data enters through
 * the constructor, putData or appendData, and only a failed follow reply shows a toast.
 */
package com.melnevan.adapter.adventure;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnevan.R;
import com.melnevan.adventure.AdventureSearchOverlayActivity;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.profile.UserInfoModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureSearchAdapter extends BaseAdapter implements View.OnClickListener,ApiCallbackEventListener {
    private Context mContext;
    private ArrayList <Object>mDataArray;
    /* To process API operation*/
    private static final int FOLLOW_REQUEST_CODE=100;
    /**
     * Fetched once in the constructor and reused for every new row.
     */
    private final LayoutInflater mInflater;
    AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE mType;
    public AdventureSearchAdapter(Context context, ArrayList<Object> arrData, AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE type)
    {
        this.mContext = context;
        this.mDataArray = arrData;
        mInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mType = type;
    }
    @Override
    public int getCount()
    {
        return mDataArray.size();
    }
    @Override
    public Object getItem(int position)
    {
        JSONObject obj =null;
        try
        {
            obj = (JSONObject)mDataArray.get(position);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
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
        if (convertView == null)
        {
            // Only a new row is inflated. Its button's original background is saved, and the
            // adapter is set once as the click listener for that button.
            convertView = mInflater.inflate(R.layout.list_adventure_search, null);
            holder = new ViewHolder();
            holder.profileImageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.followImageButton = (ImageButton) convertView.findViewById(R.id.followImageButton);
            // Kept so a recycled row can get back the background that onClick replaces with a
            // plain color.
            holder.followBackground = holder.followImageButton.getBackground();
            holder.followImageButton.setOnClickListener(AdventureSearchAdapter.this);
            Typeface myTypeface = FontUtils.getHelveticaMedium(mContext);
            holder.textView.setTypeface(myTypeface, Typeface.NORMAL);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        try
        {
            JSONObject obj =(JSONObject)mDataArray.get(position);
            UserInfoModel _objModel = new UserInfoModel(obj);
            holder.textView.setText(_objModel.getDisplayName());
            Uri profileURI = Uri.parse(_objModel.getDefault_profImageThumb());
            holder.profileImageView.setImageURI(profileURI);
            // In SEARCH mode the button is shown, then hidden again for followStatus "1". Status
            // "2" shows the done icon. Any other status restores the saved background, the add
            // icon and no color filter, since a recycled button may still carry onClick's styling.
            if (mType == AdventureSearchOverlayActivity.SEARCH_ACTIVITY_TYPE.SEARCH) {
                holder.followImageButton.setVisibility(View.VISIBLE);
                if (_objModel.getFollowStatus().equalsIgnoreCase("1")) {
                    holder.followImageButton.setVisibility(View.GONE);
                }
                if (_objModel.getFollowStatus().equalsIgnoreCase("2")) {
                    holder.followImageButton.setImageResource(R.drawable.ic_done_24dp);
                } else {
                    holder.followImageButton.setBackground(holder.followBackground);
                    holder.followImageButton.setImageResource(R.drawable.ic_add_18dp);
                    holder.followImageButton.clearColorFilter();
                }
            }
            else
            {
                holder.followImageButton.setVisibility(View.GONE);
            }
            // onClick reads this position back from the tag to find which item was tapped.
            holder.followImageButton.setTag(position);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        return convertView;
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.followImageButton:
                try
                {
                    ImageButton _imgButton = (ImageButton)v;
                    int index =Integer.parseInt(_imgButton.getTag().toString());
                    JSONObject obj =(JSONObject)mDataArray.get(index);
                    UserInfoModel _objModel = new UserInfoModel(obj);
                    // Any status other than "1", including "2", restyles the button and sends a
                    // follow request. A tag that is not a number, or an index outside the list, is
                    // caught and ignored.
                    if(!_objModel.getFollowStatus().equalsIgnoreCase("1"))
                    {

                        _imgButton.setBackgroundColor(_imgButton.getContext().getResources().getColor(R.color.app_global_bg));
                        _imgButton.setImageResource(R.drawable.ic_done_24dp);
                        _imgButton.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                        followTheListedUser(index);
                        DebugLog.d("followTheListedUser" +index);
                    }
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                }
                break;
        }
    }
    static class ViewHolder
    {
        SimpleDraweeView profileImageView;
        TextView textView;
        ImageButton followImageButton;
        Drawable followBackground;
    }
    public void putData(ArrayList<Object> users) {
        mDataArray = users;
        notifyDataSetChanged();
    }

    public void appendData(JSONArray users) {

        for(int i=0;i<users.length();i++){
            try {
                if(mDataArray != null) {
                    JSONObject obj = users.getJSONObject(i);
                    mDataArray.add(obj);
                }
            }
            catch (JSONException e){e.printStackTrace();}
        }

        notifyDataSetChanged();
    }
    /**
     * Every key is read with getString, so if the item lacks any of them a JSONException is thrown
     * and caught. In that case the list is not updated and no follow request is sent. Only the
     * listed keys are carried into the copy, with followStatus forced to "2".
     */
    private void followTheListedUser(int indexValue)
    {
        try
        {
            JSONObject obj  = (JSONObject)mDataArray.get(indexValue);
            JSONObject obj1 = new JSONObject();
            obj1.put("UserId",obj.getString("UserId"));
            obj1.put("DisplayName", obj.getString("DisplayName"));
            obj1.put("followStatus","2");
            obj1.put("ProfImage",obj.getString("ProfImage"));
            obj1.put("DeviceId",obj.getString("DeviceId"));
            obj1.put("DeviceType",obj.getString("DeviceType"));
            obj1.put("ProfImage1", obj.getString("ProfImage1"));
            obj1.put("profImageThumb1",obj.getString("profImageThumb1"));
            obj1.put("ProfImage2",obj.getString("ProfImage2"));
            obj1.put("profImageThumb2",obj.getString("profImageThumb2"));
            obj1.put("ProfImage3",obj.getString("ProfImage3"));
            obj1.put("profImageThumb3",obj.getString("profImageThumb3"));
            obj1.put("Default_profImage",obj.getString("Default_profImage"));
            obj1.put("Default_profImageThumb",obj.getString("Default_profImageThumb"));
            mDataArray.set(indexValue, obj1);
            notifyDataSetChanged();
            // Receives the original object taken before the swap. Only its UserId is used, which
            // both versions share.
            followUsers(obj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts a followUnfollow request with action "1" from the stored user id to this user. The
     * reply comes back with FOLLOW_REQUEST_CODE.
     */
    private void followUsers(JSONObject obj)
    {
        UserInfoModel _objModel = new UserInfoModel(obj);
        RequestParams params = new RequestParams();
        params.put("requestAction", "followUnfollow");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("followerId", _objModel.getUserId());
        params.put("action", "1");
        RuntimeApi runtimeApi = new RuntimeApi(mContext, false, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, FOLLOW_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());
    }
    /**
     * A successful reply needs no further work because the row was already switched to the
     * followed state when the request was sent. Parse errors are caught and only printed.
     */
    @Override
    public void onSuccess(int statusCode, int api_id, String response)
    {
        try
        {
            DebugLog.d("responseString" + response);
            if(api_id==FOLLOW_REQUEST_CODE)
            {
                JSONObject jobj = new JSONObject(response);
                if(jobj.getString("requestStatus").equalsIgnoreCase("Success"))
                {

                }
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
    @Override
    public void onFailure(int statusCode, int api_id, String response)
    {

        // Shows a toast on failure. The item set to followStatus "2" and the restyled button are
        // left as they are.
        if(api_id==FOLLOW_REQUEST_CODE  )
        {
            UIToastMessage.show(mContext, mContext.getResources().getString(R.string.api_fail_error));
        }
    }
}
