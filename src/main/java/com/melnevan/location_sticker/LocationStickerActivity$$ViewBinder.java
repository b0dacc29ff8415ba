/*
 * Binds the five view fields of the sticker screen from its layout and clears them again. bind
 * looks up each id with findRequiredView, then castView converts the view to the field's type. The
 * quoted field name is used in the error raised when a view is missing or has the wrong type.
 * unbind sets the same five fields back to null, so the activity stops holding the views.
 */
package com.melnevan.location_sticker;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class LocationStickerActivity$$ViewBinder<T extends LocationStickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field needs two steps: a lookup that fails on a missing id, then a cast that fails on a
    // type mismatch.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.backImageButton, "field 'backImageButton'");
    target.backImageButton = finder.castView(view, R.id.backImageButton, "field 'backImageButton'");
    view = finder.findRequiredView(source, R.id.helpTextView, "field 'helpTextView'");
    target.helpTextView = finder.castView(view, R.id.helpTextView, "field 'helpTextView'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.backImageButton = null;
    target.helpTextView = null;
    target.actionBarTitle = null;
    target.mSwipeRefreshLayout = null;
  }
}
