package com.melnevan.adventure;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

/**
 * Fills the activity's bound fields by id. A missing id or a view of the wrong type throws.
 */
public class AdventureLikeActivity$$ViewBinder<T extends AdventureLikeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.errorTextView, "field 'errorTextView'");
    target.errorTextView = finder.castView(view, R.id.errorTextView, "field 'errorTextView'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
  }

  /**
   * Clears the bound fields so the views can be freed.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.errorTextView = null;
    target.actionBarTitle = null;
  }
}
