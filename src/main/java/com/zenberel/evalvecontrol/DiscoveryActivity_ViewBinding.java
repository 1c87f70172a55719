/*
 * Connects DiscoveryActivity's toolbar field to the required view with id toolbar when
 * constructed. unbind nulls both that field and its own target.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class DiscoveryActivity_ViewBinding implements Unbinder {
  private DiscoveryActivity target;

  @UiThread
  public DiscoveryActivity_ViewBinding(DiscoveryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
