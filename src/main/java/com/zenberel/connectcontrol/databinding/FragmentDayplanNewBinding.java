/*
 * Declares the base type for the new day plan layout, holding a recycler list and a clearable name
 * field that the subclass constructor sets once. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_dayplan_new layout. Each passes either
 * the default component from DataBindingUtil or one supplied by the caller. No bindable values are
 * declared.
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
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;

public abstract class FragmentDayplanNewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView dayplanItemRecyclerView;

  @NonNull
  public final ClearableEditText newDayplanName;

  protected FragmentDayplanNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dayplanItemRecyclerView, ClearableEditText newDayplanName) {
    // The field count tells the base class how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.dayplanItemRecyclerView = dayplanItemRecyclerView;
    this.newDayplanName = newDayplanName;
  }

  @NonNull
  public static FragmentDayplanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component delegate with the default one, so all inflation runs through
    // the same path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDayplanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDayplanNewBinding>inflateInternal(inflater, R.layout.fragment_dayplan_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDayplanNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDayplanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDayplanNewBinding>inflateInternal(inflater, R.layout.fragment_dayplan_new, null, false, component);
  }

  public static FragmentDayplanNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDayplanNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on bind resolving this layout to its concrete subclass; a view from another
    // layout would fail here.
    return (FragmentDayplanNewBinding)bind(component, view, R.layout.fragment_dayplan_new);
  }
}
