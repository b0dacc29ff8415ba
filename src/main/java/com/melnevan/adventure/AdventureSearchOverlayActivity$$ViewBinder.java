/*
 * Connects the search overlay's two bound fields to views found in the given source, and releases
 * them again. bind finds each id with findRequiredView, which throws and names the quoted field if
 * that view is missing. It then casts the view to the field's type. unbind sets both fields back
 * to null.
 */
package com.melnevan.adventure;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class AdventureSearchOverlayActivity$$ViewBinder<T extends com.melnevan.adventure.AdventureSearchOverlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchEditText, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.searchEditText, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.searchEditText = null;
    target.listView = null;
  }
}
