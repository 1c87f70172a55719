/*
 * Declares the data-binding type for the dynamic function device settings layout, exposing its
 * single RecyclerView plus static entry points that inflate or bind that layout. Every inflate and
 * bind overload funnels into ViewDataBinding with
 * R.layout.fragment_dynamic_function_devicesettings. The non-deprecated overloads supply
 * DataBindingUtil's default component, while the deprecated ones let the caller pass a component
 * explicitly.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;

public abstract class FragmentDynamicFunctionDevicesettingsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView deviceFunctionsRecyclerView;

  protected FragmentDynamicFunctionDevicesettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView deviceFunctionsRecyclerView) {
    // _localFieldCount goes to the base class, which sizes its storage for observable-field
    // listeners from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceFunctionsRecyclerView = deviceFunctionsRecyclerView;
  }

  @NonNull
  public static FragmentDynamicFunctionDevicesettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the deprecated overload that takes one
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDynamicFunctionDevicesettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, which picks the concrete binding class
    // registered for this layout id.
    return ViewDataBinding.<FragmentDynamicFunctionDevicesettingsBinding>inflateInternal(inflater, R.layout.fragment_dynamic_function_devicesettings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDynamicFunctionDevicesettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDynamicFunctionDevicesettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentDynamicFunctionDevicesettingsBinding>inflateInternal(inflater, R.layout.fragment_dynamic_function_devicesettings, null, false, component);
  }

  public static FragmentDynamicFunctionDevicesettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDynamicFunctionDevicesettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind creates the class registered for this layout over view; the cast holds only if
    // that class extends this one, otherwise ClassCastException.
    return (FragmentDynamicFunctionDevicesettingsBinding)bind(component, view, R.layout.fragment_dynamic_function_devicesettings);
  }
}
