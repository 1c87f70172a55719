/*
 * Connects CustomStatusToolbar's nine view fields to views found by id and expected type in a
 * source view, and nulls them all on unbind. Through ButterKnife's findRequiredViewAsType, a
 * missing view or a wrong type throws, and the quoted field description appears in the error
 * message. Field names do not always match the ids: title feeds titleTextView, siteIcon feeds
 * iconImageView and down_arrow feeds downArrowButton. After unbind the target reference is
 * dropped, so a second unbind throws IllegalStateException and the toolbar's own code can no
 * longer reach those views.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class CustomStatusToolbar_ViewBinding implements Unbinder {
  private CustomStatusToolbar target;

  @UiThread
  public CustomStatusToolbar_ViewBinding(CustomStatusToolbar target, View source) {
    this.target = target;

    // Requires the view with id toolbar to be a CustomToolbar, so the status layout must declare
    // that class there.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolbar.class);
    target.statusLinearLayout = Utils.findRequiredViewAsType(source, R.id.statusLinearLayout, "field 'statusLinearLayout'", LinearLayout.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    target.statusImageView = Utils.findRequiredViewAsType(source, R.id.statusImageView, "field 'statusImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.siteIcon, "field 'iconImageView'", ImageView.class);
    target.downArrowButton = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrowButton'", ImageView.class);
    target.powerToggle = Utils.findRequiredViewAsType(source, R.id.powerToggle, "field 'powerToggle'", ImageView.class);
    target.helpScreenBarButton = Utils.findRequiredViewAsType(source, R.id.helpScreenBarButton, "field 'helpScreenBarButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomStatusToolbar target = this.target;
    // target is nulled on the first call, so this guard makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.statusLinearLayout = null;
    target.statusTextView = null;
    target.statusImageView = null;
    target.titleTextView = null;
    target.iconImageView = null;
    target.downArrowButton = null;
    target.powerToggle = null;
    target.helpScreenBarButton = null;
  }
}
