/*
 * Connects WivarSettingsFragment's switch and picker fields to views found by id and type in a
 * source view, and clears them again on unbind.
 */
package com.zenberel.evalvecontrol.ui.settings.wivar_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class WivarSettingsFragment_ViewBinding implements Unbinder {
  private WivarSettingsFragment target;

  @UiThread
  public WivarSettingsFragment_ViewBinding(WivarSettingsFragment target, View source) {
    this.target = target;

    target.openWindowDetectionSwitch = Utils.findRequiredViewAsType(source, R.id.openWindowDetectionSwitch, "field 'openWindowDetectionSwitch'", Switch.class);
    target.fluidTemperaturePicker = Utils.findRequiredViewAsType(source, R.id.fluidTemperaturePicker, "field 'fluidTemperaturePicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WivarSettingsFragment target = this.target;
    // Because target is nulled right after, a second unbind call throws instead of silently
    // running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openWindowDetectionSwitch = null;
    target.fluidTemperaturePicker = null;
  }
}
