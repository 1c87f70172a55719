/*
 * Declares the binding for the row_deviceproductserial_device layout, which exposes a room icon
 * image and a title label. It carries eight bindable values: a Context, an icon, title and serial
 * strings, a position, two Boolean states (cloud connection and newly added) and a row click
 * handler. Setters are abstract and the getters return the stored fields, so how each value
 * reaches the two views is decided by the subclass. The static inflate and bind methods create an
 * instance for R.layout.row_deviceproductserial_device and use the default component when none is
 * given.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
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

public abstract class RowDeviceproductserialDeviceBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageView roomIcon;

  @NonNull
  public final TextView titleLabel;

  /**
   * A Context is held as a bindable value so the row can resolve resources from it. A stored
   * Context keeps that object reachable as long as this binding lives.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected Drawable mIcon;

  /**
   * Boxed Boolean, so besides true and false it may also be null, meaning unset.
   */
  @Bindable
  protected Boolean mIsConnectedToCloud;

  /**
   * Boxed like mIsConnectedToCloud, so null is a third possible state.
   */
  @Bindable
  protected Boolean mIsNewAdded;

  /**
   * Boxed Integer, so no position is null rather than 0. Unboxing it while null throws
   * NullPointerException.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * Row click handler of the same TypedClickHandler type the function rows use.
   */
  @Bindable
  protected TypedClickHandler mRowSelected;

  @Bindable
  protected String mSerial;

  @Bindable
  protected String mTitle;

  /**
   * Only two views are exposed, although eight values are bindable.
   */
  protected RowDeviceproductserialDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView roomIcon, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomIcon = roomIcon;
    this.titleLabel = titleLabel;
  }

  /**
   * Subclasses decide how each new value is flagged and applied to roomIcon and titleLabel.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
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

  public abstract void setIsConnectedToCloud(@Nullable Boolean isConnectedToCloud);

  @Nullable
  public Boolean getIsConnectedToCloud() {
    return mIsConnectedToCloud;
  }

  public abstract void setIsNewAdded(@Nullable Boolean isNewAdded);

  @Nullable
  public Boolean getIsNewAdded() {
    return mIsNewAdded;
  }

  public abstract void setRowSelected(@Nullable TypedClickHandler rowSelected);

  @Nullable
  public TypedClickHandler getRowSelected() {
    return mRowSelected;
  }

  @NonNull
  public static RowDeviceproductserialDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDeviceproductserialDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_deviceproductserial_device and returns the binding tied to its root. root and
    // attachToRoot follow LayoutInflater.inflate.
    return ViewDataBinding.<RowDeviceproductserialDeviceBinding>inflateInternal(inflater, R.layout.row_deviceproductserial_device, root, attachToRoot, component);
  }

  @NonNull
  public static RowDeviceproductserialDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDeviceproductserialDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false give an unattached view without parent layout params.
    return ViewDataBinding.<RowDeviceproductserialDeviceBinding>inflateInternal(inflater, R.layout.row_deviceproductserial_device, null, false, component);
  }

  /**
   * Binds a view that was already inflated from row_deviceproductserial_device.
   */
  public static RowDeviceproductserialDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDeviceproductserialDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base ViewDataBinding that bind returns.
    return (RowDeviceproductserialDeviceBinding)bind(component, view, R.layout.row_deviceproductserial_device);
  }
}
