/*
 * Declares the typed binding for layout_dayplan_hourlabel and the ways to create it. The inflate
 * methods and bind pass that layout id to ViewDataBinding, which returns the concrete subclass.
 * The subclass supplies the icon and time views once, at construction. Callers then push state
 * through the abstract setters, and each getter here returns only the field that its setter last
 * wrote.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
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

import com.minelix.connectcommon.model.agent.DayplanItem;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment;

/**
 * Binding for layout_dayplan_hourlabel, the label that follows a dragged switch time. It shows the
 * rounded start time, the temp mode icon and the temp mode name of one dayplan item.
 */
public abstract class LayoutDayplanHourlabelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView tempModeIcon;

  @NonNull
  public final TextView timeLabel;

  /**
   * Null until setDayplanItem runs. The getter returns whatever was last set, including null.
   */
  @Bindable
  protected DayplanItem mDayplanItem;

  /**
   * Rounds the item's start time for the label; with no fragment the label shows 0.
   */
  @Bindable
  protected DayplanDetailFragment mDayplanDetailFragment;

  @Bindable
  protected Context mContext;

  /**
   * False until setVisible runs, so the label starts hidden.
   */
  @Bindable
  protected boolean mVisible;

  /**
   * The icon and label views come from the subclass after it maps the inflated tree. They are
   * final, so a binding never points at a second tree.
   */
  protected LayoutDayplanHourlabelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView tempModeIcon, TextView timeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tempModeIcon = tempModeIcon;
    this.timeLabel = timeLabel;
  }

  /**
   * Implemented by the generated subclass. Reading a variable back through its getter gives the
   * stored field, not anything read from the views.
   */
  public abstract void setDayplanItem(@Nullable DayplanItem dayplanItem);

  @Nullable
  public DayplanItem getDayplanItem() {
    return mDayplanItem;
  }

  public abstract void setDayplanDetailFragment(
      @Nullable DayplanDetailFragment dayplanDetailFragment);

  @Nullable
  public DayplanDetailFragment getDayplanDetailFragment() {
    return mDayplanDetailFragment;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * The primitive flag cannot be null. Passing it through setVariable with a null value would fail
   * when unboxed.
   */
  public abstract void setVisible(boolean visible);

  public boolean getVisible() {
    return mVisible;
  }

  @NonNull
  public static LayoutDayplanHourlabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDayplanHourlabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDayplanHourlabelBinding>inflateInternal(inflater, R.layout.layout_dayplan_hourlabel, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDayplanHourlabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDayplanHourlabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout params are ignored and the view comes back unattached.
    return ViewDataBinding.<LayoutDayplanHourlabelBinding>inflateInternal(inflater, R.layout.layout_dayplan_hourlabel, null, false, component);
  }

  public static LayoutDayplanHourlabelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDayplanHourlabelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_dayplan_hourlabel.
    return (LayoutDayplanHourlabelBinding)bind(component, view, R.layout.layout_dayplan_hourlabel);
  }
}
