/*
 * Binds the three annotated views of EmailNameActivity. bind looks each view up by its layout id
 * through the Finder, casts it to the field's type and stores it on the target, and unbind clears
 * the same fields. ButterKnife.bind in the activity's onCreate runs bind, so the fields are set
 * before any listener uses them.
 */
package com.melnevan.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.melnevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmailNameActivity$$ViewBinder<T extends EmailNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.profileCircleImageView, "field 'profileCircleImageView'");
    target.profileCircleImageView = finder.castView(view, R.id.profileCircleImageView, "field 'profileCircleImageView'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'mDoneButton'");
    target.mDoneButton = finder.castView(view, R.id.doneButton, "field 'mDoneButton'");
  }

  @Override
  public void unbind(T target) {
    target.nameEditText = null;
    target.profileCircleImageView = null;
    target.mDoneButton = null;
  }
}
