/*
 * Declares the typed binding for the custom_time_picker layout: three NumberPicker views for
 * AM/PM, hour and minute, plus one bindable use24Hour flag. Callers get an instance only through
 * the static inflate and bind factories, which hand the layout id to ViewDataBinding. The concrete
 * subclass receives the picker references in its constructor and implements setUse24Hour.
 * mUse24Hour is the shared state: the subclass setter writes it and getUse24Hour reads it.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class CustomTimePickerBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker ampmPicker;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  /**
   * Starts false, so until setUse24Hour(true) runs the getter reports 12-hour mode.
   */
  @Bindable
  protected boolean mUse24Hour;

  protected CustomTimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker ampmPicker, NumberPicker hourPicker, NumberPicker minutePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ampmPicker = ampmPicker;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
  }

  public abstract void setUse24Hour(boolean use24Hour);

  public boolean getUse24Hour() {
    return mUse24Hour;
  }

  /**
   * Uses the process-wide default DataBindingComponent; with attachToRoot true the inflated layout
   * is added to root, with false root only supplies layout parameters.
   */
  @NonNull
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomTimePickerBinding>inflateInternal(inflater, R.layout.custom_time_picker, root, attachToRoot, component);
  }

  @NonNull
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the view detached, with no layout parameters taken from a
    // container.
    return ViewDataBinding.<CustomTimePickerBinding>inflateInternal(inflater, R.layout.custom_time_picker, null, false, component);
  }

  @NonNull
  public static CustomTimePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomTimePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a custom_time_picker layout.
    return (CustomTimePickerBinding)bind(component, view, R.layout.custom_time_picker);
  }
}
