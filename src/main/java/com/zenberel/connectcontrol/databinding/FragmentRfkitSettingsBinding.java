/*
 * Gives the fragment_rfkit_settings layout a typed handle: ten public final view references fixed
 * once by the protected constructor, plus static factories that either inflate the layout or
 * attach to a tree already inflated from it. Every factory ends in ViewDataBinding's
 * inflateInternal or bind with the same layout id, which picks the concrete subclass and resolves
 * the views before this constructor runs. Overloads without a component argument pass
 * DataBindingUtil's default component, and the overloads that take a component are marked
 * deprecated.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;

public abstract class FragmentRfkitSettingsBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker boostDurationPicker;

  @NonNull
  public final NumberPicker fluidTemperaturePicker;

  @NonNull
  public final View gradientBelowTemperature;

  @NonNull
  public final View gradientTopTemperature;

  @NonNull
  public final RelativeLayout ledBrightness;

  @NonNull
  public final NumberPicker ledBrightnessPicker;

  @NonNull
  public final SwitchCompat openWindowDetectionSwitch;

  @NonNull
  public final TextView statusSettingsTextView;

  @NonNull
  public final TextView statusTemperaturesTextView;

  @NonNull
  public final RecyclerViewSpinner temperatureOffsetSpinner;

  /**
   * The view arguments are stored as given, with no null checks, so a subclass must pass them in
   * exactly this order; _localFieldCount goes to ViewDataBinding, which uses it to size its
   * tracking of observed fields.
   */
  protected FragmentRfkitSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker boostDurationPicker, NumberPicker fluidTemperaturePicker,
      View gradientBelowTemperature, View gradientTopTemperature, RelativeLayout ledBrightness,
      NumberPicker ledBrightnessPicker, SwitchCompat openWindowDetectionSwitch,
      TextView statusSettingsTextView, TextView statusTemperaturesTextView,
      RecyclerViewSpinner temperatureOffsetSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boostDurationPicker = boostDurationPicker;
    this.fluidTemperaturePicker = fluidTemperaturePicker;
    this.gradientBelowTemperature = gradientBelowTemperature;
    this.gradientTopTemperature = gradientTopTemperature;
    this.ledBrightness = ledBrightness;
    this.ledBrightnessPicker = ledBrightnessPicker;
    this.openWindowDetectionSwitch = openWindowDetectionSwitch;
    this.statusSettingsTextView = statusSettingsTextView;
    this.statusTemperaturesTextView = statusTemperaturesTextView;
    this.temperatureOffsetSpinner = temperatureOffsetSpinner;
  }

  /**
   * With attachToRoot true the inflated tree is added to root, so root must then be non-null; with
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentRfkitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRfkitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRfkitSettingsBinding>inflateInternal(inflater, R.layout.fragment_rfkit_settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the new root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentRfkitSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRfkitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRfkitSettingsBinding>inflateInternal(inflater, R.layout.fragment_rfkit_settings, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_rfkit_settings instead of inflating a new one;
   * view should be the root of that tree.
   */
  public static FragmentRfkitSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRfkitSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRfkitSettingsBinding)bind(component, view, R.layout.fragment_rfkit_settings);
  }
}
