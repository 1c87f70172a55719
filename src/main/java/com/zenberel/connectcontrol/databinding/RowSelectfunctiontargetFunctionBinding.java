/*
 * Declares the binding contract for the function row layout
 * R.layout.row_selectfunctiontarget_function. It holds the icon ImageView and the title TextView
 * found in the inflated view. It keeps four bindable values (icon, position, click handler,
 * title), and a subclass implements their setters. Every static inflate and bind overload passes
 * that same layout id to ViewDataBinding.inflateInternal or bind, then casts the result to this
 * type.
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

public abstract class RowSelectfunctiontargetFunctionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView roomIcon;

  @NonNull
  public final TextView titleLabel;

  /**
   * The getters below just return these fields, and the fields change only through the abstract
   * setters, so a getter yields null until the matching setter has run.
   */
  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected TypedClickHandler mRowSelected;

  @Bindable
  protected String mTitle;

  /**
   * The subclass has already located the two child views, so the public final fields stay fixed
   * for the binding's lifetime; _localFieldCount goes straight to ViewDataBinding.
   */
  protected RowSelectfunctiontargetFunctionBinding(Object _bindingComponent, View _root,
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

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RowSelectfunctiontargetFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil; attachToRoot true adds the row
    // to root, while false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RowSelectfunctiontargetFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_function, root, attachToRoot, component);
  }

  @NonNull
  public static RowSelectfunctiontargetFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row gets no layout parameters from a container at inflate time.
    return (RowSelectfunctiontargetFunctionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_function, null, false, component);
  }

  public static RowSelectfunctiontargetFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSelectfunctiontargetFunctionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that is already inflated; the cast assumes that view came from the function row
    // layout.
    return (RowSelectfunctiontargetFunctionBinding)bind(component, view, R.layout.row_selectfunctiontarget_function);
  }
}
