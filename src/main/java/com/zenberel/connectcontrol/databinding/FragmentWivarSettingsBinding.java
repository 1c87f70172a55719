/*
 * Gives typed access to the views of the fragment_wivar_settings layout. The static inflate and
 * bind methods pass that layout id to ViewDataBinding, which builds the concrete binding. Callers
 * then use the picker and switch fields directly and drive the section's visibility through the
 * abstract setter.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

/**
 * Holds the typed views of fragment_wivar_settings and its one variable, fluidTemperatureVisible,
 * which shows or hides the fluid temperature section.
 */
public abstract class FragmentWivarSettingsBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker fluidTemperaturePicker;

  @NonNull
  public final SwitchCompat openWindowDetectionSwitch;

  /**
   * False until setFluidTemperatureVisible runs, so the section starts hidden.
   */
  @Bindable
  protected boolean mFluidTemperatureVisible;

  /**
   * The subclass passes in the views it found in the inflated tree. They are stored in final
   * fields, so one binding stays tied to one view tree for its whole life.
   */
  protected FragmentWivarSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker fluidTemperaturePicker, SwitchCompat openWindowDetectionSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fluidTemperaturePicker = fluidTemperaturePicker;
    this.openWindowDetectionSwitch = openWindowDetectionSwitch;
  }

  /**
   * The generated subclass stores the value in mFluidTemperatureVisible and schedules a rebind.
   * The getter below only reads that field, so it returns the last value set, not the view's
   * current visibility.
   */
  public abstract void setFluidTemperatureVisible(boolean fluidTemperatureVisible);

  public boolean getFluidTemperatureVisible() {
    return mFluidTemperatureVisible;
  }

  /**
   * The non-deprecated forms pass DataBindingUtil's default component. The deprecated forms let
   * the caller supply one.
   */
  @NonNull
  public static FragmentWivarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWivarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWivarSettingsBinding>inflateInternal(inflater, R.layout.fragment_wivar_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWivarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWivarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, LayoutInflater ignores the root's XML layout params. The tree comes back
    // detached, and the caller must add it to a parent.
    return ViewDataBinding.<FragmentWivarSettingsBinding>inflateInternal(inflater, R.layout.fragment_wivar_settings, null, false, component);
  }

  public static FragmentWivarSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWivarSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_wivar_settings.
    return (FragmentWivarSettingsBinding)bind(component, view, R.layout.fragment_wivar_settings);
  }
}
