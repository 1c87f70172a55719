/*
 * Declares the data-binding class for the function-target selection layout, exposing its single
 * RecyclerView. The static inflate and bind methods all resolve to ViewDataBinding's
 * inflateInternal or bind with this layout's resource, and the overloads without a component
 * argument pass DataBindingUtil's default component. The concrete subclass that fills in the
 * binding behaviour is produced by that machinery for this layout.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;

/**
 * Abstract, so instances are obtained only through the static factories, which return the concrete
 * subclass registered for this layout.
 */
public abstract class FragmentSelectFunctionTargetBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView selectTargetRecyclerView;

  /**
   * The subclass passes the recycler view it resolved; _localFieldCount sizes the observed-field
   * slots in ViewDataBinding.
   */
  protected FragmentSelectFunctionTargetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView selectTargetRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectTargetRecyclerView = selectTargetRecyclerView;
  }

  @NonNull
  public static FragmentSelectFunctionTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so any component set through DataBindingUtil applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectFunctionTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding for it; the type argument only
    // fixes the return type.
    return ViewDataBinding.<FragmentSelectFunctionTargetBinding>inflateInternal(inflater, R.layout.fragment_select_function_target, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectFunctionTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectFunctionTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectFunctionTargetBinding>inflateInternal(inflater, R.layout.fragment_select_function_target, null, false, component);
  }

  /**
   * Returns the binding for an already inflated view of this layout, using the default component.
   */
  public static FragmentSelectFunctionTargetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectFunctionTargetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout resource lets the data binding machinery pick the matching binding class for this
    // view.
    return (FragmentSelectFunctionTargetBinding)bind(component, view, R.layout.fragment_select_function_target);
  }
}
