/*
 * Connects the seven fields of the post editor to views found in the given source. Each id is
 * found with findRequiredView, which throws and names the quoted field if the layout lacks that
 * view, and is then cast to the field's declared type. unbind nulls all seven fields. Because the
 * editor's defaultConfiguration uses these fields straight away, binding has to finish before it
 * runs.
 */
package com.melnevan.adventure;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnevan.R;

public class EditPostAdventureActivity$$ViewBinder<T extends com.melnevan.adventure.EditPostAdventureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
    view = finder.findRequiredView(source, R.id.messageEditText, "field 'messageEditText'");
    target.messageEditText = finder.castView(view, R.id.messageEditText, "field 'messageEditText'");
    view = finder.findRequiredView(source, R.id.postTextView, "field 'postTextView'");
    target.postTextView = finder.castView(view, R.id.postTextView, "field 'postTextView'");
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.countTextView, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.messageTextView, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.messageTextView, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.tagPeopleTextView, "field 'tagPeopleTextView'");
    target.tagPeopleTextView = finder.castView(view, R.id.tagPeopleTextView, "field 'tagPeopleTextView'");
    view = finder.findRequiredView(source, R.id.tagPeopleCountTextView, "field 'tagPeopleCountTextView'");
    target.tagPeopleCountTextView = finder.castView(view, R.id.tagPeopleCountTextView, "field 'tagPeopleCountTextView'");
  }

  @Override public void unbind(T target) {
    target.actionBarTitle = null;
    target.messageEditText = null;
    target.postTextView = null;
    target.countTextView = null;
    target.messageTextView = null;
    target.tagPeopleTextView = null;
    target.tagPeopleCountTextView = null;
  }
}
