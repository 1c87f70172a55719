/*
 * Declares the typed binding for the dayplan_add_pager_view layout, whose only bindable variable
 * is a ClickHandler. The static inflate and bind factories pass that layout id to ViewDataBinding
 * and return the concrete instance. The subclass implements setClickHandler and writes
 * mClickHandler, which getClickHandler reads back.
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
import com.zenberel.connectcontrol.ui.common.ClickHandler;

public abstract class DayplanAddPagerViewBinding extends ViewDataBinding {
  /**
   * Null until setClickHandler is called; while it is null, the subclass click callback does
   * nothing.
   */
  @Bindable
  protected ClickHandler mClickHandler;

  protected DayplanAddPagerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static DayplanAddPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the returned view has no
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanAddPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DayplanAddPagerViewBinding>inflateInternal(inflater, R.layout.dayplan_add_pager_view, root, attachToRoot, component);
  }

  @NonNull
  public static DayplanAddPagerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanAddPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the inflated view detached, with no layout parameters taken from a
    // container.
    return ViewDataBinding.<DayplanAddPagerViewBinding>inflateInternal(inflater, R.layout.dayplan_add_pager_view, null, false, component);
  }

  @NonNull
  public static DayplanAddPagerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanAddPagerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a dayplan_add_pager_view layout.
    return (DayplanAddPagerViewBinding)bind(component, view, R.layout.dayplan_add_pager_view);
  }
}
