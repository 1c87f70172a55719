/*
 * Declares the typed binding for the row_selectfunction layout: an image button and a name label,
 * plus four bindable values (icon, function name, FunctionMode and a click handler) whose setters
 * a subclass must supply. The static inflate and bind methods create an instance for that layout
 * or attach one to an existing view. Each shorter overload fills in the default
 * DataBindingComponent and delegates to the overload that takes the component as an Object.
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

import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowSelectfunctionBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton functionImageView;

  @NonNull
  public final TextView functionNameLabel;

  /**
   * Holds the last value passed to setIcon; the getters return these fields as stored, without
   * reading the views.
   */
  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected String mFunctionName;

  @Bindable
  protected FunctionMode mFunctionMode;

  @Bindable
  protected TypedClickHandler mFunctionSelected;

  /**
   * The local field count goes to ViewDataBinding unchanged; the view references come from the
   * subclass after it maps the layout.
   */
  protected RowSelectfunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton functionImageView, TextView functionNameLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionImageView = functionImageView;
    this.functionNameLabel = functionNameLabel;
  }

  /**
   * A subclass stores the value and schedules a rebind; the getter below only returns what was
   * stored.
   */
  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setFunctionName(@Nullable String functionName);

  @Nullable
  public String getFunctionName() {
    return mFunctionName;
  }

  public abstract void setFunctionMode(@Nullable FunctionMode functionMode);

  @Nullable
  public FunctionMode getFunctionMode() {
    return mFunctionMode;
  }

  public abstract void setFunctionSelected(@Nullable TypedClickHandler functionSelected);

  @Nullable
  public TypedClickHandler getFunctionSelected() {
    return mFunctionSelected;
  }

  /**
   * Inflates the layout under root with the default binding component, attaching it only when
   * attachToRoot is true.
   */
  @NonNull
  public static RowSelectfunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static RowSelectfunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.row_selectfunction and returns the binding for the
    // inflated root.
    return ViewDataBinding.<RowSelectfunctionBinding>inflateInternal(inflater, R.layout.row_selectfunction, root, attachToRoot, component);
  }

  @NonNull
  public static RowSelectfunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static RowSelectfunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated row is returned detached.
    return ViewDataBinding.<RowSelectfunctionBinding>inflateInternal(inflater, R.layout.row_selectfunction, null, false, component);
  }

  /**
   * The view must be the root of a row_selectfunction layout; the result is cast to this type.
   */
  public static RowSelectfunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static RowSelectfunctionBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowSelectfunctionBinding)bind(component, view, R.layout.row_selectfunction);
  }
}
