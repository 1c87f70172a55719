/*
 * Declares the binding contract for the section header layout
 * R.layout.row_selectfunctiontarget_section. Unlike the row bindings, it exposes no child views,
 * only a bindable title and a visibility flag, and a subclass implements their setters. Every
 * inflate and bind overload passes that layout id to ViewDataBinding.inflateInternal or bind and
 * casts the result to this type.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class RowSelectfunctiontargetSectionBinding extends ViewDataBinding {
  @Bindable
  protected String mTitle;

  /**
   * This field is a primitive, so getVisible returns false until setVisible is called.
   */
  @Bindable
  protected boolean mVisible;

  /**
   * No views are passed up, so callers reach the layout only through getRoot() or the bindable
   * values.
   */
  protected RowSelectfunctiontargetSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setVisible(boolean visible);

  public boolean getVisible() {
    return mVisible;
  }

  @NonNull
  public static RowSelectfunctiontargetSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the default component from DataBindingUtil; attachToRoot decides whether the header is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RowSelectfunctiontargetSectionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_section, root, attachToRoot, component);
  }

  @NonNull
  public static RowSelectfunctiontargetSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the header to a
    // container.
    return (RowSelectfunctiontargetSectionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_section, null, false, component);
  }

  public static RowSelectfunctiontargetSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSelectfunctiontargetSectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from the section header layout.
    return (RowSelectfunctiontargetSectionBinding)bind(component, view, R.layout.row_selectfunctiontarget_section);
  }
}
