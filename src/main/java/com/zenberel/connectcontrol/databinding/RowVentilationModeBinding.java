/*
 * Declares the binding for the ventilation-mode row layout: one text view plus a bindable level
 * name whose setter the concrete binding supplies. The static inflate and bind factories hand the
 * layout resource to the data-binding base, which builds the concrete binding. Overloads without a
 * component use the default binding component.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class RowVentilationModeBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView ventilationModeTextView;
  /**
   * Returned by the getter; only the concrete setter writes it and schedules the rebind.
   */
  @Bindable
  protected java.lang.String mVentilationLevelName;
  protected RowVentilationModeBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView ventilationModeTextView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ventilationModeTextView = ventilationModeTextView;
  }
  public abstract void setVentilationLevelName(@Nullable java.lang.String VentilationLevelName);
  @Nullable
  public java.lang.String getVentilationLevelName() {
    return mVentilationLevelName;
  }
  @NonNull
  public static RowVentilationModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static RowVentilationModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates row_ventilation_mode and returns its binding; with attachToRoot
    // false, root only supplies layout params.
    return androidx.databinding.ViewDataBinding.<RowVentilationModeBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_ventilation_mode, root, attachToRoot, component);
  }
  @NonNull
  public static RowVentilationModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static RowVentilationModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the row's root layout params are not resolved against any container.
    return androidx.databinding.ViewDataBinding.<RowVentilationModeBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_ventilation_mode, null, false, component);
  }
  public static RowVentilationModeBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static RowVentilationModeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from row_ventilation_mode; the cast expects a view from that
    // layout.
    return (RowVentilationModeBinding)bind(component, view, com.zenberel.connectcontrol.R.layout.row_ventilation_mode);
  }
}
