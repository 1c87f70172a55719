/*
 * Connects the five controls of T400SettingsFragment to its fields by view id, and clears them
 * again on unbind. The constructor requires each view to exist with the expected type. unbind
 * nulls the fields and may run only once.
 */
package com.zenberel.evalvecontrol.ui.settings.t400_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class T400SettingsFragment_ViewBinding implements Unbinder {
  private T400SettingsFragment target;

  @UiThread
  public T400SettingsFragment_ViewBinding(T400SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name identifies the field in that error.
    target.towelDryEcoMode = Utils.findRequiredViewAsType(source, R.id.towelDryEcoMode, "field 'towelDryEcoMode'", Switch.class);
    target.boostDurationPicker = Utils.findRequiredViewAsType(source, R.id.boost_duration_picker, "field 'boostDurationPicker'", NumberPicker.class);
    target.frontHeaterDurationPicker = Utils.findRequiredViewAsType(source, R.id.front_heater_duration_picker, "field 'frontHeaterDurationPicker'", NumberPicker.class);
    target.fastDryingDurationPicker = Utils.findRequiredViewAsType(source, R.id.fast_drying_duration_picker, "field 'fastDryingDurationPicker'", NumberPicker.class);
    target.towelWarmingDurationPicker = Utils.findRequiredViewAsType(source, R.id.towel_warming_duration_picker, "field 'towelWarmingDurationPicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T400SettingsFragment target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.towelDryEcoMode = null;
    target.boostDurationPicker = null;
    target.frontHeaterDurationPicker = null;
    target.fastDryingDurationPicker = null;
    target.towelWarmingDurationPicker = null;
  }
}
