/*
 * Looks up the hashtag activity's recycler view, swipe-refresh layout, error container and error
 * label in the source by resource id and stores them in its fields; unbind sets all four back to
 * null. Each lookup is required, so a layout without one of these ids fails at bind time with the
 * quoted field name in the message. The activity must be bound before its code touches any of
 * these fields.
 */
package com.melnevan.adventure;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AdventureHashTagActivity$$ViewBinder<T extends AdventureHashTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    target.mAdventureRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.errorLayout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.errorLayout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.errorTextView, "field 'errorTextView'");
    target.errorTextView = finder.castView(view, R.id.errorTextView, "field 'errorTextView'");
  }

  /**
   * Clears each field set in bind so the activity no longer holds the views; they read as null
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.mAdventureRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.errorLayout = null;
    target.errorTextView = null;
  }
}
