/*
 * Connects the fragment's ButterKnife fields to the views in an inflated layout and clears them
 * again. The constructor looks up each of the twelve views by id and expected class in the source
 * view. unbind sets the same fields to null so the fragment no longer holds the views, and it may
 * run only once.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.ClearableEditText;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class NewDayplanFragment_ViewBinding implements Unbinder {
  private NewDayplanFragment target;

  @UiThread
  public NewDayplanFragment_ViewBinding(NewDayplanFragment target, View source) {
    this.target = target;

    target.timepickerGetUp = Utils.findRequiredViewAsType(source, R.id.timepicker_getup, "field 'timepickerGetUp'", CustomTimePicker.class);
    target.timepickerLeave = Utils.findRequiredViewAsType(source, R.id.timepicker_leave, "field 'timepickerLeave'", CustomTimePicker.class);
    target.timepickerReturn = Utils.findRequiredViewAsType(source, R.id.timepicker_return, "field 'timepickerReturn'", CustomTimePicker.class);
    target.timepickerAsleep = Utils.findRequiredViewAsType(source, R.id.timepicker_asleep, "field 'timepickerAsleep'", CustomTimePicker.class);
    target.switchGetUp = Utils.findRequiredViewAsType(source, R.id.switchGetup, "field 'switchGetUp'", SwitchCompat.class);
    target.switchLeave = Utils.findRequiredViewAsType(source, R.id.switchLeave, "field 'switchLeave'", SwitchCompat.class);
    target.switchReturn = Utils.findRequiredViewAsType(source, R.id.switchReturn, "field 'switchReturn'", SwitchCompat.class);
    target.switchAsleep = Utils.findRequiredViewAsType(source, R.id.switchAsleep, "field 'switchAsleep'", SwitchCompat.class);
    target.switchGetUpT400 = Utils.findRequiredViewAsType(source, R.id.switchGetupT400, "field 'switchGetUpT400'", SwitchCompat.class);
    target.timepickerT400 = Utils.findRequiredViewAsType(source, R.id.timepicker_T400, "field 'timepickerT400'", CustomTimePicker.class);
    target.newDayplanName = Utils.findRequiredViewAsType(source, R.id.new_dayplan_name, "field 'newDayplanName'", ClearableEditText.class);
    target.customStateToolbar = Utils.findRequiredViewAsType(source, R.id.customStateToolbar, "field 'customStateToolbar'", CustomStatusToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDayplanFragment target = this.target;
    // target is cleared before the fields are nulled, so a second unbind fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timepickerGetUp = null;
    target.timepickerLeave = null;
    target.timepickerReturn = null;
    target.timepickerAsleep = null;
    target.switchGetUp = null;
    target.switchLeave = null;
    target.switchReturn = null;
    target.switchAsleep = null;
    target.switchGetUpT400 = null;
    target.timepickerT400 = null;
    target.newDayplanName = null;
    target.customStateToolbar = null;
  }
}
