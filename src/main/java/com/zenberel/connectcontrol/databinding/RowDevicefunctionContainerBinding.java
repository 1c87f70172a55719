/*
 * Declares the binding for the row_devicefunction_container layout: a device name label above a
 * RecyclerView of that device's functions. Only the name is a bindable value, and the RecyclerView
 * is exposed for callers to configure themselves. The static inflate and bind methods create an
 * instance for R.layout.row_devicefunction_container, and the forms without a component argument
 * use the default component.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;

public abstract class RowDevicefunctionContainerBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final RecyclerView deviceFunctionsRecyclerView;

  @NonNull
  public final TextView deviceNameLabel;

  /**
   * Shown in deviceNameLabel by the subclass. Null is accepted.
   */
  @Bindable
  protected String mDeviceName;

  protected RowDevicefunctionContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView deviceFunctionsRecyclerView, TextView deviceNameLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceFunctionsRecyclerView = deviceFunctionsRecyclerView;
    this.deviceNameLabel = deviceNameLabel;
  }

  /**
   * The subclass stores the name and schedules a rebind of the label.
   */
  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  @NonNull
  public static RowDevicefunctionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDevicefunctionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowDevicefunctionContainerBinding>inflateInternal(inflater, R.layout.row_devicefunction_container, root, attachToRoot, component);
  }

  @NonNull
  public static RowDevicefunctionContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDevicefunctionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view comes back unattached and without parent layout
    // params.
    return ViewDataBinding.<RowDevicefunctionContainerBinding>inflateInternal(inflater, R.layout.row_devicefunction_container, null, false, component);
  }

  /**
   * Binds a view that was already inflated from row_devicefunction_container.
   */
  public static RowDevicefunctionContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDevicefunctionContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base type that ViewDataBinding.bind returns.
    return (RowDevicefunctionContainerBinding)bind(component, view, R.layout.row_devicefunction_container);
  }
}
