/*
 * Defines the data-binding contract for a week-plan view: a Weekplan, a WeekplanView and seven
 * weekday indexes are bindable variables with getters here and abstract setters for the concrete
 * binding, and dayPlanView1 is the single view field. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the view_weekplan layout, using DataBindingUtil's
 * default component unless one is passed.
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

import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.DayPlanView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

public abstract class ViewWeekplanBinding extends ViewDataBinding {
  /**
   * Set once by the subclass constructor and never reassigned.
   */
  @NonNull
  public final DayPlanView dayPlanView1;

  @Bindable
  protected Weekplan mWeekplan;

  /**
   * The seven indexes are ints, so each starts at 0, never null.
   */
  @Bindable
  protected int mIndexWeekday1;

  @Bindable
  protected int mIndexWeekday2;

  @Bindable
  protected int mIndexWeekday3;

  @Bindable
  protected int mIndexWeekday4;

  @Bindable
  protected int mIndexWeekday5;

  @Bindable
  protected int mIndexWeekday6;

  @Bindable
  protected int mIndexWeekday7;

  /**
   * The WeekplanView comes in as a variable rather than from the layout, so it starts null.
   */
  @Bindable
  protected WeekplanView mWeekplanView;

  protected ViewWeekplanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DayPlanView dayPlanView1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayPlanView1 = dayPlanView1;
  }

  /**
   * Setters are left to the concrete binding; the getters only return the stored fields.
   */
  public abstract void setWeekplan(@Nullable Weekplan weekplan);

  @Nullable
  public Weekplan getWeekplan() {
    return mWeekplan;
  }

  /**
   * No range check is made on the indexes in this class.
   */
  public abstract void setIndexWeekday1(int indexWeekday1);

  public int getIndexWeekday1() {
    return mIndexWeekday1;
  }

  public abstract void setIndexWeekday2(int indexWeekday2);

  public int getIndexWeekday2() {
    return mIndexWeekday2;
  }

  public abstract void setIndexWeekday3(int indexWeekday3);

  public int getIndexWeekday3() {
    return mIndexWeekday3;
  }

  public abstract void setIndexWeekday4(int indexWeekday4);

  public int getIndexWeekday4() {
    return mIndexWeekday4;
  }

  public abstract void setIndexWeekday5(int indexWeekday5);

  public int getIndexWeekday5() {
    return mIndexWeekday5;
  }

  public abstract void setIndexWeekday6(int indexWeekday6);

  public int getIndexWeekday6() {
    return mIndexWeekday6;
  }

  public abstract void setIndexWeekday7(int indexWeekday7);

  public int getIndexWeekday7() {
    return mIndexWeekday7;
  }

  public abstract void setWeekplanView(@Nullable WeekplanView weekplanView);

  @Nullable
  public WeekplanView getWeekplanView() {
    return mWeekplanView;
  }

  @NonNull
  public static ViewWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so every overload reaches the same inflateInternal
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewWeekplanBinding>inflateInternal(inflater, R.layout.view_weekplan, root, attachToRoot, component);
  }

  @NonNull
  public static ViewWeekplanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWeekplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<ViewWeekplanBinding>inflateInternal(inflater, R.layout.view_weekplan, null, false, component);
  }

  public static ViewWeekplanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewWeekplanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view's binding is not a ViewWeekplanBinding.
    return (ViewWeekplanBinding)bind(component, view, R.layout.view_weekplan);
  }
}
