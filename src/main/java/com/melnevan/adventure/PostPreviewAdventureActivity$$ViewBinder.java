/*
 * Looks up each of the nine views that PostPreviewAdventureActivity declares by resource id and
 * stores it, cast to the field's type, in the matching field of the target; unbind sets those same
 * fields back to null. Each lookup goes through findRequiredView, which throws if the id is absent
 * from the layout, and the description string names the field in that error.
 */
package com.melnevan.adventure;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

/**
 * ButterKnife.bind(activity) finds this binder for PostPreviewAdventureActivity and calls bind
 * with the activity as both target and source. The target's fields must therefore stay non-private
 * and keep the names written here.
 */
public class PostPreviewAdventureActivity$$ViewBinder<T extends com.melnevan.adventure.PostPreviewAdventureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This single local is reused for every lookup. Each pair of lines finds one view and then
    // casts it into its field, so a view whose type does not match its field fails at that point.
    View view;
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
    view = finder.findRequiredView(source, R.id.messageEditText, "field 'messageEditText'");
    target.messageEditText = finder.castView(view, R.id.messageEditText, "field 'messageEditText'");
    view = finder.findRequiredView(source, R.id.postTextView, "field 'postTextView'");
    target.postTextView = finder.castView(view, R.id.postTextView, "field 'postTextView'");
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.photoLinearLayout, "field 'photoLinearLayout'");
    target.photoLinearLayout = finder.castView(view, R.id.photoLinearLayout, "field 'photoLinearLayout'");
    view = finder.findRequiredView(source, R.id.messageTextView, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.messageTextView, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tagPeopleTextView, "field 'tagPeopleTextView'");
    target.tagPeopleTextView = finder.castView(view, R.id.tagPeopleTextView, "field 'tagPeopleTextView'");
    view = finder.findRequiredView(source, R.id.tagPeopleCountTextView, "field 'tagPeopleCountTextView'");
    target.tagPeopleCountTextView = finder.castView(view, R.id.tagPeopleCountTextView, "field 'tagPeopleCountTextView'");
  }

  /**
   * Clears exactly the fields that bind sets, so after unbind no field of the target still holds a
   * view.
   */
  @Override
  public void unbind(T target) {
    target.actionBarTitle = null;
    target.messageEditText = null;
    target.postTextView = null;
    target.countTextView = null;
    target.photoLinearLayout = null;
    target.messageTextView = null;
    target.imageView = null;
    target.tagPeopleTextView = null;
    target.tagPeopleCountTextView = null;
  }
}
