/*
 * Binds the container_layout view in the source onto DayplanT400Fragment.containerLayout, throwing
 * if that id is absent, and nulls it on unbind. A second unbind call throws IllegalStateException,
 * because the target is already cleared.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class DayplanT400Fragment_ViewBinding implements Unbinder {
  private DayplanT400Fragment target;

  @UiThread
  public DayplanT400Fragment_ViewBinding(DayplanT400Fragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayplanT400Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
  }
}
