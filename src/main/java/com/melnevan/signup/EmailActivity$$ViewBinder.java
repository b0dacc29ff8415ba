/*
 * Binds and releases the four view fields of EmailActivity. bind looks up each view by id in the
 * source and assigns it to the target, and unbind sets the same fields back to null.
 */
package com.melnevan.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class EmailActivity$$ViewBinder<T extends EmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the given field, when an id is absent from the source, so every
   * id here must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usernameEditText, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.usernameEditText, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = finder.castView(view, R.id.doneButton, "field 'doneButton'");
    view = finder.findRequiredView(source, R.id.forgotPassTextView, "field 'forgotPassTextView'");
    target.forgotPassTextView = finder.castView(view, R.id.forgotPassTextView, "field 'forgotPassTextView'");
  }

  @Override public void unbind(T target) {
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.doneButton = null;
    target.forgotPassTextView = null;
  }
}
