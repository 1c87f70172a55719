/*
 * Declares the binding for the row_devicefunction layout: it exposes the row's image button and
 * name label and holds five bindable values, namely name, name color, click handler, icon and
 * property key. Setters are abstract, so the subclass decides how a new value reaches the views,
 * while the getters only return the stored fields. The static inflate and bind methods create an
 * instance for R.layout.row_devicefunction, and the forms without a component argument pass
 * DataBindingUtil's default component.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowDevicefunctionBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton functionImageView;

  @NonNull
  public final TextView functionNameLabel;

  @Bindable
  protected String mFunctionName;

  /**
   * RowDevicefunctionBindingImpl hands this value to ContextCompat.getColor, so it is read as a
   * resource id and not as an ARGB color. As an int field it starts at 0.
   */
  @Bindable
  protected int mFunctionNameColor;

  /**
   * Called with mPropertyKey when either the button or the label is clicked. If it is null, clicks
   * do nothing.
   */
  @Bindable
  protected TypedClickHandler mFunctionSelected;

  @Bindable
  protected Drawable mIcon;

  /**
   * Not shown in any view. It is only the argument handed to the click handler, so each row
   * reports which property it stands for.
   */
  @Bindable
  protected DevicePropertyKey mPropertyKey;

  /**
   * The two views come from the subclass's mapped view array. _localFieldCount is the number of
   * observable fields the binding tracks.
   */
  protected RowDevicefunctionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton functionImageView, TextView functionNameLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionImageView = functionImageView;
    this.functionNameLabel = functionNameLabel;
  }

  /**
   * In RowDevicefunctionBindingImpl each setter stores the value, sets its dirty bit, notifies
   * property observers and requests a rebind.
   */
  public abstract void setFunctionName(@Nullable String functionName);

  @Nullable
  public String getFunctionName() {
    return mFunctionName;
  }

  public abstract void setFunctionNameColor(int functionNameColor);

  public int getFunctionNameColor() {
    return mFunctionNameColor;
  }

  public abstract void setFunctionSelected(@Nullable TypedClickHandler functionSelected);

  @Nullable
  public TypedClickHandler getFunctionSelected() {
    return mFunctionSelected;
  }

  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setPropertyKey(@Nullable DevicePropertyKey propertyKey);

  @Nullable
  public DevicePropertyKey getPropertyKey() {
    return mPropertyKey;
  }

  @NonNull
  public static RowDevicefunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDevicefunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root. root and
    // attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.<RowDevicefunctionBinding>inflateInternal(inflater, R.layout.row_devicefunction, root, attachToRoot, component);
  }

  @NonNull
  public static RowDevicefunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDevicefunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false mean the returned view is unattached and gets no parent layout params.
    return ViewDataBinding.<RowDevicefunctionBinding>inflateInternal(inflater, R.layout.row_devicefunction, null, false, component);
  }

  /**
   * Binds a view that was already inflated from row_devicefunction.
   */
  public static RowDevicefunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDevicefunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base binding type.
    return (RowDevicefunctionBinding)bind(component, view, R.layout.row_devicefunction);
  }
}
