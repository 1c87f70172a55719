/*
 * Declares the typed view handles and bindable state for a week-plan row, plus the static entry
 * points that build it from the row_weekplan layout. Eight bindable fields hold the plan, a
 * context, reorder, selection and current-plan flags, the mStartMonday flag and two click
 * handlers. Their setters are abstract, so an implementation decides how each change is scheduled,
 * while the getters here return whatever was stored last. The inflate and bind overloads without a
 * component argument supply DataBindingUtil's default component and forward to the ones that take
 * it.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

import me.grantland.widget.AutofitTextView;

public abstract class RowWeekplanBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout currentWeekplanContainer;

  @NonNull
  public final ImageView reorderIcon;

  @NonNull
  public final ImageView selectedIcon;

  /**
   * Custom view that is handed the whole Weekplan object rather than a string.
   */
  @NonNull
  public final WeekplanView weekDayPlansViewRowWeekplan;

  @NonNull
  public final LinearLayout weekplanDays;

  @NonNull
  public final AutofitTextView weekplanName;

  /**
   * Plan shown by the row, and also the value passed to both click handlers; null until set.
   */
  @Bindable
  protected Weekplan mWeekplan;

  /**
   * Context supplied from outside and used together with mWeekplan to build the row's usage text;
   * the views keep their own contexts.
   */
  @Bindable
  protected Context mContext;

  /**
   * The primitive flags here read false until their setters run.
   */
  @Bindable
  protected boolean mStartMonday;

  @Bindable
  protected boolean mSelected;

  /**
   * Handler for a click on the whole row container.
   */
  @Bindable
  protected TypedClickHandler mClickHandler;

  @Bindable
  protected boolean mReorderMode;

  /**
   * A second handler of the same type, for a click on the selection icon; it also receives the
   * row's plan.
   */
  @Bindable
  protected TypedClickHandler mChangeToCurrentWeekplanHandler;

  @Bindable
  protected boolean mIsCurrentWeekplan;

  protected RowWeekplanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, RelativeLayout currentWeekplanContainer, ImageView reorderIcon,
      ImageView selectedIcon, WeekplanView weekDayPlansViewRowWeekplan, LinearLayout weekplanDays,
      AutofitTextView weekplanName) {
    // The seven views arrive already mapped from the inflated hierarchy, and _localFieldCount goes
    // straight to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.currentWeekplanContainer = currentWeekplanContainer;
    this.reorderIcon = reorderIcon;
    this.selectedIcon = selectedIcon;
    this.weekDayPlansViewRowWeekplan = weekDayPlansViewRowWeekplan;
    this.weekplanDays = weekplanDays;
    this.weekplanName = weekplanName;
  }

  public abstract void setWeekplan(@Nullable Weekplan weekplan);

  @Nullable
  public Weekplan getWeekplan() {
    return mWeekplan;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  public abstract void setStartMonday(boolean startMonday);

  public boolean getStartMonday() {
    return mStartMonday;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  @Nullable
  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setReorderMode(boolean reorderMode);

  public boolean getReorderMode() {
    return mReorderMode;
  }

  public abstract void setChangeToCurrentWeekplanHandler(
      @Nullable TypedClickHandler changeToCurrentWeekplanHandler);

  @Nullable
  public TypedClickHandler getChangeToCurrentWeekplanHandler() {
    return mChangeToCurrentWeekplanHandler;
  }

  public abstract void setIsCurrentWeekplan(boolean isCurrentWeekplan);

  public boolean getIsCurrentWeekplan() {
    return mIsCurrentWeekplan;
  }

  @NonNull
  public static RowWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component, passed as an Object.
   */
  @NonNull
  @Deprecated
  public static RowWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowWeekplanBinding>inflateInternal(inflater, R.layout.row_weekplan, root, attachToRoot, component);
  }

  @NonNull
  public static RowWeekplanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout without a parent, with the given binding component passed as an Object.
   */
  @NonNull
  @Deprecated
  public static RowWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false for attachToRoot returns the row's root detached from any view
    // group.
    return ViewDataBinding.<RowWeekplanBinding>inflateInternal(inflater, R.layout.row_weekplan, null, false, component);
  }

  public static RowWeekplanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view with the given binding component, passed as an Object.
   */
  @Deprecated
  public static RowWeekplanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view's binding belongs to a different class.
    return (RowWeekplanBinding)bind(component, view, R.layout.row_weekplan);
  }
}
