/*
 * Connects the settings activity's view fields to the views in its layout, and later disconnects
 * them. bind looks up twenty-three ids in the given source through the ButterKnife Finder and
 * requires each one to be present. It casts each view to the type of the matching field and stores
 * it on the target. unbind sets those same fields back to null. The activity reaches bind through
 * ButterKnife.bind(this) in its own setup, so the fields hold views only after that call and until
 * unbind runs.
 */
package com.melnevan.adventure;

import android.view.View;

import butterknife.ButterKnife;

import com.melnevan.R;

/**
 * The type bound lets T be the activity or a subclass of it, so the binder can write that class's
 * package-private view fields directly. Those fields must keep non-private access for these
 * assignments to compile.
 */
public class AdventureSettingActivity$$ViewBinder<T extends com.melnevan.adventure.AdventureSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, such as the activity itself. The single local view is
   * reused for every lookup. Lookups run in the activity's field order. The first id that is
   * missing stops the whole bind with an exception whose message carries the quoted field
   * description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.followLinearLayout, "field 'followLinearLayout'");
    // castView converts the found View to the field's declared type, here LinearLayout. A view of
    // the wrong class in the layout therefore fails during binding rather than at its first use.
    target.followLinearLayout = finder.castView(view, R.id.followLinearLayout, "field 'followLinearLayout'");
    view = finder.findRequiredView(source, R.id.notificationLinearLayout, "field 'notificationLinearLayout'");
    target.notificationLinearLayout = finder.castView(view, R.id.notificationLinearLayout, "field 'notificationLinearLayout'");
    view = finder.findRequiredView(source, R.id.usernameLinearLayout, "field 'usernameLinearLayout'");
    target.usernameLinearLayout = finder.castView(view, R.id.usernameLinearLayout, "field 'usernameLinearLayout'");
    view = finder.findRequiredView(source, R.id.rateLinearLayout, "field 'rateLinearLayout'");
    target.rateLinearLayout = finder.castView(view, R.id.rateLinearLayout, "field 'rateLinearLayout'");
    view = finder.findRequiredView(source, R.id.shareLinearLayout, "field 'shareLinearLayout'");
    target.shareLinearLayout = finder.castView(view, R.id.shareLinearLayout, "field 'shareLinearLayout'");
    view = finder.findRequiredView(source, R.id.changePassLinearLayout, "field 'changePassLinearLayout'");
    target.changePassLinearLayout = finder.castView(view, R.id.changePassLinearLayout, "field 'changePassLinearLayout'");
    view = finder.findRequiredView(source, R.id.feedbackLinearLayout, "field 'feedbackLinearLayout'");
    target.feedbackLinearLayout = finder.castView(view, R.id.feedbackLinearLayout, "field 'feedbackLinearLayout'");
    view = finder.findRequiredView(source, R.id.aboutLinearLayout, "field 'aboutLinearLayout'");
    target.aboutLinearLayout = finder.castView(view, R.id.aboutLinearLayout, "field 'aboutLinearLayout'");
    view = finder.findRequiredView(source, R.id.logoutLinearLayout, "field 'logoutLinearLayout'");
    target.logoutLinearLayout = finder.castView(view, R.id.logoutLinearLayout, "field 'logoutLinearLayout'");
    view = finder.findRequiredView(source, R.id.actionBarTitle, "field 'actionBarTitle'");
    target.actionBarTitle = finder.castView(view, R.id.actionBarTitle, "field 'actionBarTitle'");
    view = finder.findRequiredView(source, R.id.headingTextView, "field 'headingTextView'");
    target.headingTextView = finder.castView(view, R.id.headingTextView, "field 'headingTextView'");
    view = finder.findRequiredView(source, R.id.usernameTextView, "field 'usernameTextView'");
    target.usernameTextView = finder.castView(view, R.id.usernameTextView, "field 'usernameTextView'");
    view = finder.findRequiredView(source, R.id.subHeadingTextView22, "field 'subHeadingTextView22'");
    target.subHeadingTextView22 = finder.castView(view, R.id.subHeadingTextView22, "field 'subHeadingTextView22'");
    view = finder.findRequiredView(source, R.id.headingTextView2, "field 'headingTextView2'");
    target.headingTextView2 = finder.castView(view, R.id.headingTextView2, "field 'headingTextView2'");
    view = finder.findRequiredView(source, R.id.subHeadingTextView2, "field 'subHeadingTextView2'");
    target.subHeadingTextView2 = finder.castView(view, R.id.subHeadingTextView2, "field 'subHeadingTextView2'");
    view = finder.findRequiredView(source, R.id.ratetHeadingTextView, "field 'ratetHeadingTextView'");
    target.ratetHeadingTextView = finder.castView(view, R.id.ratetHeadingTextView, "field 'ratetHeadingTextView'");
    view = finder.findRequiredView(source, R.id.shareHeadingTextView, "field 'shareHeadingTextView'");
    target.shareHeadingTextView = finder.castView(view, R.id.shareHeadingTextView, "field 'shareHeadingTextView'");
    view = finder.findRequiredView(source, R.id.changePassHeadingTextView, "field 'changePassHeadingTextView'");
    target.changePassHeadingTextView = finder.castView(view, R.id.changePassHeadingTextView, "field 'changePassHeadingTextView'");
    view = finder.findRequiredView(source, R.id.feedbackHeadingTextView, "field 'feedbackHeadingTextView'");
    target.feedbackHeadingTextView = finder.castView(view, R.id.feedbackHeadingTextView, "field 'feedbackHeadingTextView'");
    view = finder.findRequiredView(source, R.id.aboutHeadingTextView, "field 'aboutHeadingTextView'");
    target.aboutHeadingTextView = finder.castView(view, R.id.aboutHeadingTextView, "field 'aboutHeadingTextView'");
    view = finder.findRequiredView(source, R.id.logoutHeadingTextView, "field 'logoutHeadingTextView'");
    target.logoutHeadingTextView = finder.castView(view, R.id.logoutHeadingTextView, "field 'logoutHeadingTextView'");
    view = finder.findRequiredView(source, R.id.changePassLineView, "field 'changePassLineView'");
    // The divider field is declared as a plain View, so the found view is stored as it is, without
    // a castView step.
    target.changePassLineView = view;
    view = finder.findRequiredView(source, R.id.backImageButton, "field 'backImageButton'");
    // This is the last lookup. A new bound field in the activity needs its own findRequiredView
    // and castView pair here, and a matching null reset in unbind.
    target.backImageButton = finder.castView(view, R.id.backImageButton, "field 'backImageButton'");
  }

  /**
   * Drops every reference taken in bind, so the target no longer holds these views. Any code that
   * reads the fields after this call gets null.
   */
  @Override public void unbind(T target) {
    target.followLinearLayout = null;
    target.notificationLinearLayout = null;
    target.usernameLinearLayout = null;
    target.rateLinearLayout = null;
    target.shareLinearLayout = null;
    target.changePassLinearLayout = null;
    target.feedbackLinearLayout = null;
    target.aboutLinearLayout = null;
    target.logoutLinearLayout = null;
    target.actionBarTitle = null;
    target.headingTextView = null;
    target.usernameTextView = null;
    target.subHeadingTextView22 = null;
    target.headingTextView2 = null;
    target.subHeadingTextView2 = null;
    target.ratetHeadingTextView = null;
    target.shareHeadingTextView = null;
    target.changePassHeadingTextView = null;
    target.feedbackHeadingTextView = null;
    target.aboutHeadingTextView = null;
    target.logoutHeadingTextView = null;
    target.changePassLineView = null;
    target.backImageButton = null;
  }
}
