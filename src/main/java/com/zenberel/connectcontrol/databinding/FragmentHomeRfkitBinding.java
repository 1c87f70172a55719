/*
 * Declares the data-binding class for the fragment_home_rfkit layout: public final references to
 * its views, plus two bindable variables, dayplanVisible and context. The setters for these
 * variables are abstract. The static inflate and bind methods never construct this class
 * themselves. They pass the layout id to ViewDataBinding, which creates the concrete subclass and
 * returns it cast to this type. Callers set the variables through the setters, and the subclass
 * applies the changes to the views on its next binding pass.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.DelayedNumberPicker;
import com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

/**
 * Abstract, so callers obtain instances only through the static inflate and bind methods.
 */
public abstract class FragmentHomeRfkitBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowNowImageView;

  @NonNull
  public final TextView arrowNowTextView;

  @NonNull
  public final ImageView boostHeatingFunction;

  @NonNull
  public final LinearLayout boostHeatingFunctionContainer;

  @NonNull
  public final TextView boostHeatingFunctionLabel;

  @NonNull
  public final DelayedNumberPicker boostHeatingFunctionSpinner;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final ConstraintLayout functionWrapper;

  @NonNull
  public final ImageView homeAwayImageview;

  @NonNull
  public final ImageView homeAwayImageview2;

  @NonNull
  public final RelativeLayout homeAwayRelativeLayout;

  @NonNull
  public final AppCompatSpinner homeAwaySpinner;

  @NonNull
  public final TextView homeAwayTextView;

  @NonNull
  public final RelativeLayout homeContent;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout modeBar;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final TextView modeValue;

  @NonNull
  public final ImageView openWindowIcon;

  @NonNull
  public final TextView openWindowLabel;

  @NonNull
  public final LinearLayout openWindowLayout;

  @NonNull
  public final TextView planText;

  @NonNull
  public final TextView planValue;

  @NonNull
  public final VerticalDayplanHomeView timelineBar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final WeekplanView weekDayPlansView;

  /**
   * Protected so the subclass setter can write it, while getDayplanVisible reads it back. It is
   * false until setDayplanVisible is called.
   */
  @Bindable
  protected boolean mDayplanVisible;

  /**
   * Stays null until setContext is called, so getContext returns null before that.
   */
  @Bindable
  protected Context mContext;

  /**
   * _localFieldCount is passed through to ViewDataBinding unchanged. It tells the base class how
   * many observable local fields to track for this binding.
   */
  protected FragmentHomeRfkitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowNowImageView, TextView arrowNowTextView, ImageView boostHeatingFunction,
      LinearLayout boostHeatingFunctionContainer, TextView boostHeatingFunctionLabel,
      DelayedNumberPicker boostHeatingFunctionSpinner, TextView currentTemperature,
      ConstraintLayout functionWrapper, ImageView homeAwayImageview, ImageView homeAwayImageview2,
      RelativeLayout homeAwayRelativeLayout, AppCompatSpinner homeAwaySpinner,
      TextView homeAwayTextView, RelativeLayout homeContent, LinearLayout layoutContainer,
      LinearLayout modeBar, TextView modeText, TextView modeValue, ImageView openWindowIcon,
      TextView openWindowLabel, LinearLayout openWindowLayout, TextView planText,
      TextView planValue, VerticalDayplanHomeView timelineBar, LinearLayout topBar,
      WeekplanView weekDayPlansView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowNowImageView = arrowNowImageView;
    this.arrowNowTextView = arrowNowTextView;
    this.boostHeatingFunction = boostHeatingFunction;
    this.boostHeatingFunctionContainer = boostHeatingFunctionContainer;
    this.boostHeatingFunctionLabel = boostHeatingFunctionLabel;
    this.boostHeatingFunctionSpinner = boostHeatingFunctionSpinner;
    this.currentTemperature = currentTemperature;
    this.functionWrapper = functionWrapper;
    this.homeAwayImageview = homeAwayImageview;
    this.homeAwayImageview2 = homeAwayImageview2;
    this.homeAwayRelativeLayout = homeAwayRelativeLayout;
    this.homeAwaySpinner = homeAwaySpinner;
    this.homeAwayTextView = homeAwayTextView;
    this.homeContent = homeContent;
    this.layoutContainer = layoutContainer;
    this.modeBar = modeBar;
    this.modeText = modeText;
    this.modeValue = modeValue;
    this.openWindowIcon = openWindowIcon;
    this.openWindowLabel = openWindowLabel;
    this.openWindowLayout = openWindowLayout;
    this.planText = planText;
    this.planValue = planValue;
    this.timelineBar = timelineBar;
    this.topBar = topBar;
    this.weekDayPlansView = weekDayPlansView;
  }

  /**
   * The implementation stores the value, marks it dirty and requests a rebind. Views change on the
   * next binding pass, not during this call.
   */
  public abstract void setDayplanVisible(boolean dayplanVisible);

  public boolean getDayplanVisible() {
    return mDayplanVisible;
  }

  public abstract void setContext(Context context);

  public Context getContext() {
    return mContext;
  }

  @NonNull
  public static FragmentHomeRfkitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component installed globally in DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeRfkitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_home_rfkit with the given root and attach flag, then binds
    // the resulting view with the given component.
    return ViewDataBinding.<FragmentHomeRfkitBinding>inflateInternal(inflater, R.layout.fragment_home_rfkit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeRfkitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeRfkitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root to a
    // view hierarchy itself.
    return ViewDataBinding.<FragmentHomeRfkitBinding>inflateInternal(inflater, R.layout.fragment_home_rfkit, null, false, component);
  }

  @NonNull
  public static FragmentHomeRfkitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeRfkitBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding class from the layout id. The cast holds only if
    // the view was inflated from fragment_home_rfkit.
    return (FragmentHomeRfkitBinding)bind(component, view, R.layout.fragment_home_rfkit);
  }
}
