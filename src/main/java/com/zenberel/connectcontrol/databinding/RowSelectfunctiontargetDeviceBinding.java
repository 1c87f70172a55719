/*
 * Declares the typed binding for the row_selectfunctiontarget_device layout. It exposes a room
 * icon view and a title label and holds five bindable values: icon, title, serial, position and a
 * row click handler. The setters are abstract and left to a subclass, and the getters return the
 * stored fields. The static inflate and bind overloads build a binding for that layout or attach
 * one to a view; the shorter ones pass the default DataBindingComponent to the deprecated
 * overloads that take it as an Object.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowSelectfunctiontargetDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView roomIcon;

  @NonNull
  public final TextView titleLabel;

  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSerial;

  /**
   * Boxed so it can be null; it is handed to the click handler unchanged.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * The subclass calls this handler with mPosition when the row or one of its views is clicked.
   */
  @Bindable
  protected TypedClickHandler mRowSelected;

  /**
   * The subclass supplies the two views after mapping the layout; the local field count goes to
   * ViewDataBinding.
   */
  protected RowSelectfunctiontargetDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView roomIcon, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomIcon = roomIcon;
    this.titleLabel = titleLabel;
  }

  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * There is no public view field for the serial; the subclass keeps its label privately.
   */
  public abstract void setSerial(@Nullable String serial);

  @Nullable
  public String getSerial() {
    return mSerial;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setRowSelected(@Nullable TypedClickHandler rowSelected);

  @Nullable
  public TypedClickHandler getRowSelected() {
    return mRowSelected;
  }

  /**
   * Inflates the row under root, attaching it only if attachToRoot is true.
   */
  @NonNull
  public static RowSelectfunctiontargetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.row_selectfunctiontarget_device and returns its binding.
    return ViewDataBinding.<RowSelectfunctiontargetDeviceBinding>inflateInternal(inflater, R.layout.row_selectfunctiontarget_device, root, attachToRoot, component);
  }

  @NonNull
  public static RowSelectfunctiontargetDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the row comes back detached.
    return ViewDataBinding.<RowSelectfunctiontargetDeviceBinding>inflateInternal(inflater, R.layout.row_selectfunctiontarget_device, null, false, component);
  }

  /**
   * Expects the root view of a row_selectfunctiontarget_device layout; the result is cast to this
   * type.
   */
  public static RowSelectfunctiontargetDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static RowSelectfunctiontargetDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RowSelectfunctiontargetDeviceBinding)bind(component, view, R.layout.row_selectfunctiontarget_device);
  }
}
