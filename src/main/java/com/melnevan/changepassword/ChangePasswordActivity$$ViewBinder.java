package com.melnevan.changepassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oldPasswordEditText, "field 'oldPasswordEditText'");
    target.oldPasswordEditText = finder.castView(view, R.id.oldPasswordEditText, "field 'oldPasswordEditText'");
    view = finder.findRequiredView(source, R.id.newPasswordEditText, "field 'newPasswordEditText'");
    target.newPasswordEditText = finder.castView(view, R.id.newPasswordEditText, "field 'newPasswordEditText'");
    view = finder.findRequiredView(source, R.id.repeatPasswordEditText, "field 'repeatPasswordEditText'");
    target.repeatPasswordEditText = finder.castView(view, R.id.repeatPasswordEditText, "field 'repeatPasswordEditText'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = finder.castView(view, R.id.doneButton, "field 'doneButton'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
  }

  /**
   * Clears every field that bind set, so the activity holds no views after unbind.
   */
  @Override public void unbind(T target) {
    target.oldPasswordEditText = null;
    target.newPasswordEditText = null;
    target.repeatPasswordEditText = null;
    target.doneButton = null;
    target.actionBarTitle = null;
  }
}
