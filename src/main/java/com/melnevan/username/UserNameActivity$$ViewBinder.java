/*
 * Looks up the activity's three views by resource id in the given source and assigns them to its
 * fields during bind, then sets those same fields back to null in unbind. findRequiredView fails
 * when an id is absent from the inflated layout, and the description string names the field in
 * that error.
 */
package com.melnevan.username;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class UserNameActivity$$ViewBinder<T extends UserNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.editImageButton, "field 'editImageButton'");
    target.editImageButton = finder.castView(view, R.id.editImageButton, "field 'editImageButton'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.editImageButton = null;
    target.actionBarTitle = null;
  }
}
