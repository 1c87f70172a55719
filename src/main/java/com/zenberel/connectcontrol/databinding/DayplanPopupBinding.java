/*
 * Declares the typed binding for the dayplan_popup layout. The popup is bound to one DayplanItem,
 * three boolean flags (isOnly, isT400, canSplit) and six ClickHandler callbacks. Each variable is
 * a bindable protected field paired with an abstract setter, which a subclass must implement to
 * store the value, and a getter here that reads it back. No view references are held at this
 * level. The static inflate and bind factories pass the layout id to ViewDataBinding and cast the
 * result to this type.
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

import com.minelix.connectcommon.model.agent.DayplanItem;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.ClickHandler;

public abstract class DayplanPopupBinding extends ViewDataBinding {
  /**
   * Null until setDayplanItem runs; the getter returns whatever the last setter call stored.
   */
  @Bindable
  protected DayplanItem mDayplanItem;

  /**
   * All three boolean flags start false until their setters are called.
   */
  @Bindable
  protected boolean mIsOnly;

  @Bindable
  protected boolean mIsT400;

  @Bindable
  protected boolean mCanSplit;

  /**
   * Each handler field is nullable and stays null until its setter runs, so code reading these
   * getters must allow null.
   */
  @Bindable
  protected ClickHandler mAsleepHandler;

  @Bindable
  protected ClickHandler mAwakeHandler;

  @Bindable
  protected ClickHandler mAwayHandler;

  @Bindable
  protected ClickHandler mSplitHandler;

  @Bindable
  protected ClickHandler mDeleteHandler;

  @Bindable
  protected ClickHandler mCancelHandler;

  protected DayplanPopupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setDayplanItem(@Nullable DayplanItem dayplanItem);

  @Nullable
  public DayplanItem getDayplanItem() {
    return mDayplanItem;
  }

  /**
   * The flags change only through the subclass setters; nothing here checks how isOnly, isT400 and
   * canSplit combine.
   */
  public abstract void setIsOnly(boolean isOnly);

  public boolean getIsOnly() {
    return mIsOnly;
  }

  public abstract void setIsT400(boolean isT400);

  public boolean getIsT400() {
    return mIsT400;
  }

  public abstract void setCanSplit(boolean canSplit);

  public boolean getCanSplit() {
    return mCanSplit;
  }

  public abstract void setAsleepHandler(@Nullable ClickHandler asleepHandler);

  @Nullable
  public ClickHandler getAsleepHandler() {
    return mAsleepHandler;
  }

  public abstract void setAwakeHandler(@Nullable ClickHandler awakeHandler);

  @Nullable
  public ClickHandler getAwakeHandler() {
    return mAwakeHandler;
  }

  public abstract void setAwayHandler(@Nullable ClickHandler awayHandler);

  @Nullable
  public ClickHandler getAwayHandler() {
    return mAwayHandler;
  }

  public abstract void setSplitHandler(@Nullable ClickHandler splitHandler);

  @Nullable
  public ClickHandler getSplitHandler() {
    return mSplitHandler;
  }

  public abstract void setDeleteHandler(@Nullable ClickHandler deleteHandler);

  @Nullable
  public ClickHandler getDeleteHandler() {
    return mDeleteHandler;
  }

  public abstract void setCancelHandler(@Nullable ClickHandler cancelHandler);

  @Nullable
  public ClickHandler getCancelHandler() {
    return mCancelHandler;
  }

  @NonNull
  public static DayplanPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is the process-wide one; with attachToRoot false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DayplanPopupBinding>inflateInternal(inflater, R.layout.dayplan_popup, root, attachToRoot, component);
  }

  @NonNull
  public static DayplanPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the popup view detached, with no layout parameters taken from
    // a container.
    return ViewDataBinding.<DayplanPopupBinding>inflateInternal(inflater, R.layout.dayplan_popup, null, false, component);
  }

  @NonNull
  public static DayplanPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayplanPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a dayplan_popup layout.
    return (DayplanPopupBinding)bind(component, view, R.layout.dayplan_popup);
  }
}
