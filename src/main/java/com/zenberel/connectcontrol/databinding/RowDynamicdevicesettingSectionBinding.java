/*
 * Binds the section row layout, which carries a title and a collapsed switch but exposes no views
 * of its own. Values go in through the abstract setters, which a concrete subclass implements, and
 * the getters return the stored fields. Static inflate and bind methods create or wrap a view from
 * row_dynamicdevicesetting_section.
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

public abstract class RowDynamicdevicesettingSectionBinding extends ViewDataBinding {
  /**
   * Written through setTitle, and may be null.
   */
  @Bindable
  protected String mTitle;

  /**
   * A primitive, so it starts false and cannot be null.
   */
  @Bindable
  protected boolean mCollapsed;

  /**
   * Passes no view references, because this type declares no view fields.
   */
  protected RowDynamicdevicesettingSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setCollapsed(boolean collapsed);

  public boolean getCollapsed() {
    return mCollapsed;
  }

  @NonNull
  public static RowDynamicdevicesettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands the layout id to ViewDataBinding.inflateInternal, which inflates it and returns its
    // binding. The three-argument overload arrives here with the default component.
    return ViewDataBinding.<RowDynamicdevicesettingSectionBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_section, root, attachToRoot, component);
  }

  @NonNull
  public static RowDynamicdevicesettingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingSectionBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_section, null, false, component);
  }

  /**
   * For a view already inflated from this layout; uses the default component.
   */
  public static RowDynamicdevicesettingSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDynamicdevicesettingSectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RowDynamicdevicesettingSectionBinding)bind(component, view, R.layout.row_dynamicdevicesetting_section);
  }
}
