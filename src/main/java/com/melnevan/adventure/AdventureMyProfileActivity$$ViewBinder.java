package com.melnevan.adventure;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class AdventureMyProfileActivity$$ViewBinder<T extends AdventureMyProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    target.mAdventureRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mAdventureRecyclerView'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
  }

  /**
   * Clears the two fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mAdventureRecyclerView = null;
    target.actionBarTitle = null;
  }
}
