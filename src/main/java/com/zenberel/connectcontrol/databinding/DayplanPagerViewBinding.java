/*
 * Declares the typed binding for the dayplan_pager_view layout, which shows one Dayplan and
 * reports clicks through a TypedClickHandler. It holds two bindable variables, mDayplan and
 * mDayplanClickhandler. The subclass setters write them and the getters here read them back. The
 * static inflate and bind factories pass the layout id to ViewDataBinding and return the concrete
 * binding.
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

import com.minelix.connectcommon.model.agent.Dayplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class DayplanPagerViewBinding extends ViewDataBinding {
  /**
   * Null until setDayplan is called; while it is null, a rebind shows no name and hands null to
   * the plan view.
   */
  @Bindable
  protected Dayplan mDayplan;

  /**
   * The subclass reads this at click time; while it is null, clicks are ignored.
   */
  @Bindable
  protected TypedClickHandler mDayplanClickhandler;

  protected DayplanPagerViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setDayplanClickhandler(
      @Nullable TypedClickHandler dayplanClickhandler);

  @Nullable
  public TypedClickHandler getDayplanClickhandler() {
    return mDayplanClickhandler;
  }

  public abstract void setDayplan(@Nullable Dayplan dayplan);

  @Nullable
  public Dayplan getDayplan() {
    return mDayplan;
  }

  @NonNull
  public static DayplanPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DayplanPagerViewBinding>inflateInternal(inflater, R.layout.dayplan_pager_view, root, attachToRoot, component);
  }

  @NonNull
  public static DayplanPagerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned view is not added to any container.
    return ViewDataBinding.<DayplanPagerViewBinding>inflateInternal(inflater, R.layout.dayplan_pager_view, null, false, component);
  }

  @NonNull
  public static DayplanPagerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPagerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a dayplan_pager_view layout.
    return (DayplanPagerViewBinding)bind(component, view, R.layout.dayplan_pager_view);
  }
}
