package com.melnevan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Fills each bound field of the activity from the layout by id.
 */
public class AdventureLandingActivity$$ViewBinder<T extends AdventureLandingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout, and castView throws when the
   * view is not the field's type. Bound fields therefore cannot be private.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    target.mAdventureRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.errorTextView, "field 'errorTextView'");
    target.errorTextView = finder.castView(view, R.id.errorTextView, "field 'errorTextView'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
    view = finder.findRequiredView(source, R.id.searchButton, "field 'searchButton'");
    target.searchButton = finder.castView(view, R.id.searchButton, "field 'searchButton'");
    view = finder.findRequiredView(source, R.id.notificationButton, "field 'notificationButton'");
    target.notificationButton = finder.castView(view, R.id.notificationButton, "field 'notificationButton'");
    view = finder.findRequiredView(source, R.id.newPostButton, "field 'newPostButton'");
    target.newPostButton = finder.castView(view, R.id.newPostButton, "field 'newPostButton'");
    view = finder.findRequiredView(source, R.id.profileButton, "field 'profileButton'");
    target.profileButton = finder.castView(view, R.id.profileButton, "field 'profileButton'");
    view = finder.findRequiredView(source, R.id.settingButton, "field 'settingButton'");
    target.settingButton = finder.castView(view, R.id.settingButton, "field 'settingButton'");
  }

  /**
   * Clears every bound field so the views can be freed. The activity must not use them after this.
   */
  @Override public void unbind(T target) {
    target.mAdventureRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.errorTextView = null;
    target.actionBarTitle = null;
    target.searchButton = null;
    target.notificationButton = null;
    target.newPostButton = null;
    target.profileButton = null;
    target.settingButton = null;
  }
}
