/*
 * Renders notification rows from a list of JSONObjects and holds the calls that accept or reject a
 * pending request on the backend. getView wraps each item in AdventureNotiModel and picks one of
 * two layouts. A read item shows only a status line, and an unread one shows picture, time and a
 * text placed according to the notification type. acceptUserRequest and cancelUserRequest act on
 * the item at selectedIndex. They post to the backend through RuntimeApi, then replace that item
 * with a copy carrying a new ReadFlag so the row redraws at once. Replies come back to onSuccess
 * and onFailure, told apart by the request codes.
 */
package com.melnevan.adapter.adventure;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.font.FontUtils;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnevan.R;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.models.adventure.AdventureNotiModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventureNotificationAdapter extends BaseAdapter implements View.OnClickListener,ApiCallbackEventListener {
    private Context mContext;
    /**
     * Items are stored as Object and cast to JSONObject wherever they are read. Anything else
     * makes getItem return null and makes getView leave the row unbound.
     */
    private ArrayList <Object>mDataArray;
    /* To process API operation*/
    private static final int ACCEPT_NOTI_REQUEST_CODE=100;
    /**
     * Passed as api_id to RuntimeApi and compared in onSuccess and onFailure to tell which reply
     * arrived.
     */
    private static final int CANCEL_NOTI_REQUEST_CODE=101;
    private static final int READ_NOTI_REQUEST_CODE=102;
    /**
     * Index into mDataArray of the item the accept, reject and read calls act on. It starts at 0
     * and must be a valid index when those methods run.
     */
    private int selectedIndex;
    public AdventureNotificationAdapter(Context context, ArrayList<Object> arrData)
    {
        this.mContext = context;
        this.mDataArray = arrData;

    }
    @Override
    public int getCount()
    {
        return mDataArray.size();
    }
    @Override
    public Object getItem(int position)
    {
        JSONObject obj= null;
        try
        {
            obj  = (JSONObject) mDataArray.get(position);
        }
        catch (Exception e)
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
        // Only a new row is inflated and given its typefaces. A recycled row brings its ViewHolder
        // back from the tag.
        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.list_adventure_noti, null);
            holder = new ViewHolder();
            holder.profileImageView = (SimpleDraweeView)convertView.findViewById(R.id.profileImageView);
            holder.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
            holder.errorTextView = (TextView)convertView.findViewById(R.id.errorTextView);
            holder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);

            Typeface myTypeface = FontUtils.getHelveticaMedium(mContext);
            holder.nameTextView.setTypeface(myTypeface);
            holder.errorTextView.setTypeface(myTypeface);
            holder.timeTextView.setTypeface(myTypeface);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        try
        {
            JSONObject obj  =(JSONObject)mDataArray.get(position);
            AdventureNotiModel _objModel = new AdventureNotiModel(obj);
            // ReadFlag is tested case-insensitively here but case-sensitively below. "Y" shows the
            // accept text and "y" shows the reject text, which matches the flags that
            // acceptUserRequest and cancelUserRequest write.
            if(_objModel.getReadFlag().equalsIgnoreCase("Y"))
            {
                holder.errorTextView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lastparams = (RelativeLayout.LayoutParams)holder.errorTextView.getLayoutParams();
                // Margins are in pixels. Centering the status line vertically lets it fill the row
                // on its own, since name, picture and time are hidden just below.
                lastparams.setMargins(24, 0, 0, 0);
                lastparams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                holder.errorTextView.setLayoutParams(lastparams);

                if(_objModel.getReadFlag().equals("Y"))
                {
                    holder.errorTextView.setText(mContext.getResources().getString(R.string.adven_noti_accept));
                }
                else
                {
                    holder.errorTextView.setText(mContext.getResources().getString(R.string.adven_noti_reject));

                }
                holder.nameTextView.setVisibility(View.GONE);
                holder.profileImageView.setVisibility(View.GONE);
                holder.timeTextView.setVisibility(View.GONE);

            }
            else
            {
                // Rows are recycled, so the margin and centering rule set for a read row must be
                // undone here. Passing 0 to addRule clears CENTER_VERTICAL. Each branch also sets
                // the visibility of every view it relies on for the same reason.
                RelativeLayout.LayoutParams lastparams = (RelativeLayout.LayoutParams)holder.errorTextView.getLayoutParams();
                lastparams.setMargins(0, 0, 0, 0);
                lastparams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                holder.errorTextView.setLayoutParams(lastparams);
                holder.profileImageView.setVisibility(View.VISIBLE);
                holder.timeTextView.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(_objModel.getUserProfPicThumb());
                holder.profileImageView.setImageURI(uri);
                // POSTCOMMENT, FOLLOWACCEPT and LIKES, compared ignoring case, show the text in
                // errorTextView and hide the name view. Any other type shows the same text in
                // nameTextView instead.
                if(_objModel.getNotifyFor().equalsIgnoreCase("POSTCOMMENT")) {
                    holder.errorTextView.setVisibility(View.VISIBLE);
                    holder.errorTextView.setText(_objModel.getNotificationTxt1());
                    holder.nameTextView.setVisibility(View.GONE);
                }
                else if(_objModel.getNotifyFor().equalsIgnoreCase("FOLLOWACCEPT")) {
                    holder.errorTextView.setVisibility(View.VISIBLE);
                    holder.errorTextView.setText(_objModel.getNotificationTxt1());
                    holder.nameTextView.setVisibility(View.GONE);
                }
                else if(_objModel.getNotifyFor().equalsIgnoreCase("LIKES"))
                {
                    holder.errorTextView.setVisibility(View.VISIBLE);
                    holder.errorTextView.setText(_objModel.getNotificationTxt1());
                    holder.nameTextView.setVisibility(View.GONE);
                }

                else
                {
                    holder.nameTextView.setText(_objModel.getNotificationTxt1());
                    holder.nameTextView.setVisibility(View.VISIBLE);
                    holder.errorTextView.setVisibility(View.GONE);
                }
            }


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
    }
    static class ViewHolder
    {
        SimpleDraweeView profileImageView;
        TextView nameTextView;
        TextView errorTextView;
        TextView timeTextView;
    }
    public void putData(ArrayList<Object> notifications) {
        mDataArray = notifications;
        notifyDataSetChanged();
    }
    /**
     * notifications must not be null because length() is called on it directly. Entries that are
     * not JSON objects are skipped, and nothing is added while mDataArray is null.
     */
    public void appendData(JSONArray notifications) {

        for(int i=0;i<notifications.length();i++){
            try {
                if(mDataArray != null) {
                    JSONObject obj = notifications.getJSONObject(i);
                    mDataArray.add(obj);
                }
            }
            catch (JSONException e){e.printStackTrace();}
        }

        notifyDataSetChanged();
    }
    /**
     * Sends reqAct "1" for the item at selectedIndex and also marks it read on the server. It then
     * rebuilds the item with ReadFlag "Y", so getView shows it as accepted without waiting for the
     * reply. The copy keeps only the keys listed below, so any other keys of the original item are
     * dropped.
     */
    private void acceptUserRequest()
    {
        try
        {
            JSONObject obj  =(JSONObject)mDataArray.get(selectedIndex);
            AdventureNotiModel _objModel = new AdventureNotiModel(obj);
            RequestParams params = new RequestParams();
            params.put("requestAction", "acceptRejectReq");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("reqID", _objModel.getReqId());
            params.put("globalnotifyId", _objModel.getGlobalnotifyId());
            params.put("reqAct","1");

            RuntimeApi runtimeApi = new RuntimeApi(mContext, false, "", false);
            runtimeApi.postMethod("https://backend.example/api.php", params, ACCEPT_NOTI_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + params.toString());
            // Runs before the item is replaced, so it still reads the original object at
            // selectedIndex. The values it sends are the same either way.
            updateNotificationReadOnServer();
            JSONObject obj1 =new JSONObject();
            obj1.put("globalnotifyId",_objModel.getGlobalnotifyId());
            obj1.put("reqId",_objModel.getReqId());
            obj1.put("reqUserid",_objModel.getReqUserid());
            obj1.put("UserName",_objModel.getUserName());
            obj1.put("NotificationTxt1",_objModel.getNotificationTxt1());
            obj1.put("NotifyFor",_objModel.getNotifyFor());
            obj1.put("UserProfPicThumb",_objModel.getUserProfPicThumb());
            obj1.put("ReadFlag","Y");
            mDataArray.set(selectedIndex, obj1);
            notifyDataSetChanged();


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same request as acceptUserRequest but with reqAct "2". No separate read call is made here.
     * The rebuilt item gets lowercase "y", which the case-insensitive check treats as read and the
     * case-sensitive check turns into the reject text.
     */
    private  void cancelUserRequest()
    {
        try
        {
            JSONObject obj  =(JSONObject)mDataArray.get(selectedIndex);
            AdventureNotiModel _objModel = new AdventureNotiModel(obj);
            RequestParams params = new RequestParams();
            params.put("requestAction", "acceptRejectReq");
            params.put("uid", AppSettings.getUserId(mContext));
            params.put("reqID", _objModel.getReqId());
            params.put("globalnotifyId", _objModel.getGlobalnotifyId());
            params.put("reqAct","2");

            RuntimeApi runtimeApi = new RuntimeApi(mContext, false, "", false);
            runtimeApi.postMethod("https://backend.example/api.php", params, CANCEL_NOTI_REQUEST_CODE, this);
            DebugLog.d("RequestParams" + params.toString());
            JSONObject obj1 =new JSONObject();
            obj1.put("globalnotifyId",_objModel.getGlobalnotifyId());
            obj1.put("reqId",_objModel.getReqId());
            obj1.put("reqUserid",_objModel.getReqUserid());
            obj1.put("UserName",_objModel.getUserName());
            obj1.put("NotificationTxt1",_objModel.getNotificationTxt1());
            obj1.put("NotifyFor",_objModel.getNotifyFor());
            obj1.put("UserProfPicThumb",_objModel.getUserProfPicThumb());
            obj1.put("ReadFlag","y");
            mDataArray.set(selectedIndex, obj1);
            notifyDataSetChanged();

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Posts a readNotification request with READ_NOTI_REQUEST_CODE. Neither onSuccess nor
     * onFailure has a branch for that code, so its reply causes no visible change.
     */
    private void updateNotificationReadOnServer()
    {
        JSONObject obj  =(JSONObject)mDataArray.get(selectedIndex);
        AdventureNotiModel _objModel = new AdventureNotiModel(obj);
        RequestParams params = new RequestParams();
        params.put("requestAction", "readNotification");
        params.put("uid", AppSettings.getUserId(mContext));
        params.put("globalnotifyId", _objModel.getGlobalnotifyId());
        RuntimeApi runtimeApi = new RuntimeApi(mContext, false, "", false);
        runtimeApi.postMethod("https://backend.example/api.php", params, READ_NOTI_REQUEST_CODE, this);
        DebugLog.d("RequestParams" + params.toString());

    }
    /**
     * For accept and reject replies this only parses requestStatus. A success changes nothing
     * further because the row was already updated when the request was sent. A malformed body or
     * missing key is caught and only printed.
     */
    @Override
    public void onSuccess(int statusCode, int api_id, String response)
    {
        try
        {
            DebugLog.d("responseString" + response);
            if(api_id==ACCEPT_NOTI_REQUEST_CODE)
            {
                JSONObject jobj = new JSONObject(response);
                if(jobj.getString("requestStatus").equalsIgnoreCase("Success"))
                {

                }
            }
            if(api_id==CANCEL_NOTI_REQUEST_CODE)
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

        // Only accept and reject failures show a toast. The list item already changed when the
        // request was sent is left as it is.
        if(api_id==ACCEPT_NOTI_REQUEST_CODE || api_id==CANCEL_NOTI_REQUEST_CODE )
        {
            UIToastMessage.show(mContext, mContext.getResources().getString(R.string.api_fail_error));
        }
    }
}
