package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_dayplan_background, a merge layout that ExtendedDayplanBackgroundView inflates
 * into itself. It has no views with ids; the Context variable formats the hour labels.
 */
public abstract class LayoutDayplanBackgroundBinding extends ViewDataBinding {
  @Bindable
  protected Context mContext;

  protected LayoutDayplanBackgroundBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * The layout's root is a merge tag, so root must be non-null and attachToRoot true.
   */
  @NonNull
  public static LayoutDayplanBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDayplanBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDayplanBackgroundBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.layout_dayplan_background, root, attachToRoot, component);
  }
}
