/*
 * Shows sticker images in a RecyclerView from a list of JSON objects. Each object is wrapped in a
 * LocationStickerModel to get its image URL. Binding loads that URL into the card's image through
 * a shared image loader and shows a placeholder while it loads. Tapping an image reads the row
 * position back from the view's tag, builds the model again and passes its image URL to a new
 * DownloadManager. appendData adds objects to the same list and refreshes the view.
 */
package com.melnevan.adapter.location_sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.download.DownloadManager;

import com.melnevan.AppDelegate;
import com.melnevan.R;
import com.melnevan.models.location_sticker.LocationStickerModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationStickerAdapter extends RecyclerView.Adapter<LocationStickerAdapter.ViewHolder> {

    private Context mContext = null;
    /**
     * Elements are cast to JSONObject both when binding and on click, so every element must be
     * one.
     */
    private List<Object> mDataArray = null;
    private ImageLoader mImageLoader;

    public LocationStickerAdapter(Context context, List<Object> mDataArray) {
        this.mDataArray = mDataArray;
        this.mContext = context;
        // The image loader comes from the application delegate once, when the adapter is built.
        mImageLoader = AppDelegate.getInstance().initImageLoaders();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sticker_card, null);
        ViewHolder viewHolder = new ViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // A failed cast or model read is caught below, so that holder keeps whatever image it
            // showed before.
            JSONObject jsonObject = (JSONObject) mDataArray.get(position);
            LocationStickerModel model = new LocationStickerModel(jsonObject);
            // The position is stored on every bind, so a recycled holder always points at the row
            // it shows now; onClick depends on this tag.
            holder.stickerImageView.setTag(position);
            mImageLoader.displayImage(model.getStickerImag(), holder.stickerImageView,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The placeholder replaces a recycled holder's old image as soon as a
                            // new load starts.
                            holder.stickerImageView.setImageResource(R.mipmap.ic_placeholder);
                            super.onLoadingStarted(imageUri, view);
                        }

                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list must be non-null.
        return mDataArray.size();
    }

    /**
     * An inner, non-static class, so onClick can reach the adapter's list and context.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView stickerNameTextView;
        ImageView stickerImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            stickerImageView = (ImageView) itemView.findViewById(R.id.stickerImageView);
            // The holder listens for clicks on the image view only.
            stickerImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.stickerImageView:
                    ImageView imageView = (ImageView) v;
                    // The tag was stored as an Integer, so it is turned into a string and parsed
                    // back; a tag of 3 becomes "3", then 3, which selects mDataArray.get(3).
                    int tag = Integer.parseInt(imageView.getTag().toString());
                    DebugLog.d("Selected tag index=" + tag);
                    JSONObject jsonObject = (JSONObject) mDataArray.get(tag);
                    LocationStickerModel model = new LocationStickerModel(jsonObject);
                    // Each tap builds a new DownloadManager and runs it with that sticker's image
                    // URL.
                    DownloadManager downloadManager = new DownloadManager(mContext);
                    downloadManager.execute(model.getStickerImag());
                    break;
            }
        }
    }

    /**
     * Objects are added to the existing list. If the list is null, nothing is added but the view
     * is still refreshed.
     */
    public void appendData(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                if (mDataArray != null) {
                    JSONObject item = array.getJSONObject(i);
                    mDataArray.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

}
