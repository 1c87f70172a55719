/*
 * Binds the container_layout view in the source onto DayplanDragHandlerFragment.containerLayout,
 * throwing if that id is absent, and nulls it again on unbind. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class DayplanDragHandlerFragment_ViewBinding implements Unbinder {
  private DayplanDragHandlerFragment target;

  @UiThread
  public DayplanDragHandlerFragment_ViewBinding(DayplanDragHandlerFragment target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayplanDragHandlerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
  }
}
