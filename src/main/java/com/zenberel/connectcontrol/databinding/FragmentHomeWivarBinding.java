/*
 * Declares the typed handle for the fragment_home_wivar layout. Public final fields reference its
 * views, including one, two and four hour controls, a time-left block, an open-window block and
 * the day and week plan views. Two bindable properties, a day-plan visibility flag and a Context,
 * are exposed for the layout's expressions. The static inflate overloads inflate
 * R.layout.fragment_home_wivar and bind it, while bind wraps a tree that is already inflated.
 * Setting a property goes through abstract setters left to a subclass, and the getters only read
 * back the protected backing fields.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

public abstract class FragmentHomeWivarBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never reassigned, so the binding keeps
   * the same view objects for its lifetime.
   */
  @NonNull
  public final ImageView arrowNowImageView;

  @NonNull
  public final TextView arrowNowTextView;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final ImageView fourHourImageView;

  @NonNull
  public final TextView fourHourLabel;

  @NonNull
  public final LinearLayout functionWrapper;

  @NonNull
  public final ImageView homeAwayImageview;

  @NonNull
  public final RelativeLayout homeAwayRelativeLayout;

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
  public final ImageView oneHourImageView;

  @NonNull
  public final TextView oneHourLabel;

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
  public final TextView textView2;

  @NonNull
  public final ImageView timeLeftImageView;

  @NonNull
  public final TextView timeLeftLabel;

  @NonNull
  public final LinearLayout timeLeftLinearLayout;

  @NonNull
  public final VerticalDayplanHomeView timelineBar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView twoHourImageView;

  @NonNull
  public final TextView twoHourLabel;

  @NonNull
  public final WeekplanView weekDayPlansView;

  @NonNull
  public final TextView wivarStandbyLabel;

  /**
   * Bindable backing field for the day-plan flag, returned as is by getDayplanVisible. It is false
   * until a setter writes it.
   */
  @Bindable
  protected boolean mDayplanVisible;

  /**
   * Bindable backing field for the Context. It is null until written, so getContext can return
   * null.
   */
  @Bindable
  protected Context mContext;

  /**
   * Stores each view a subclass has located into the field of the same name. The binding
   * component, root and _localFieldCount are handed unchanged to ViewDataBinding.
   */
  protected FragmentHomeWivarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowNowImageView, TextView arrowNowTextView, TextView currentTemperature,
      ImageView fourHourImageView, TextView fourHourLabel, LinearLayout functionWrapper,
      ImageView homeAwayImageview, RelativeLayout homeAwayRelativeLayout,
      RelativeLayout homeContent, LinearLayout layoutContainer, LinearLayout modeBar,
      TextView modeText, TextView modeValue, ImageView oneHourImageView, TextView oneHourLabel,
      ImageView openWindowIcon, TextView openWindowLabel, LinearLayout openWindowLayout,
      TextView planText, TextView planValue, TextView textView2, ImageView timeLeftImageView,
      TextView timeLeftLabel, LinearLayout timeLeftLinearLayout, VerticalDayplanHomeView timelineBar,
      LinearLayout topBar, ImageView twoHourImageView, TextView twoHourLabel,
      WeekplanView weekDayPlansView, TextView wivarStandbyLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowNowImageView = arrowNowImageView;
    this.arrowNowTextView = arrowNowTextView;
    this.currentTemperature = currentTemperature;
    this.fourHourImageView = fourHourImageView;
    this.fourHourLabel = fourHourLabel;
    this.functionWrapper = functionWrapper;
    this.homeAwayImageview = homeAwayImageview;
    this.homeAwayRelativeLayout = homeAwayRelativeLayout;
    this.homeContent = homeContent;
    this.layoutContainer = layoutContainer;
    this.modeBar = modeBar;
    this.modeText = modeText;
    this.modeValue = modeValue;
    this.oneHourImageView = oneHourImageView;
    this.oneHourLabel = oneHourLabel;
    this.openWindowIcon = openWindowIcon;
    this.openWindowLabel = openWindowLabel;
    this.openWindowLayout = openWindowLayout;
    this.planText = planText;
    this.planValue = planValue;
    this.textView2 = textView2;
    this.timeLeftImageView = timeLeftImageView;
    this.timeLeftLabel = timeLeftLabel;
    this.timeLeftLinearLayout = timeLeftLinearLayout;
    this.timelineBar = timelineBar;
    this.topBar = topBar;
    this.twoHourImageView = twoHourImageView;
    this.twoHourLabel = twoHourLabel;
    this.weekDayPlansView = weekDayPlansView;
    this.wivarStandbyLabel = wivarStandbyLabel;
  }

  /**
   * getDayplanVisible reads mDayplanVisible, so an implementation must store the value there for
   * the getter to report it.
   */
  public abstract void setDayplanVisible(boolean dayplanVisible);

  public boolean getDayplanVisible() {
    return mDayplanVisible;
  }

  /**
   * Accepts null. The getter reads mContext, so an implementation must write that field for
   * getContext to see the value.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Fills in the default DataBindingComponent. With attachToRoot true the tree is added to root;
   * otherwise root only shapes the layout parameters.
   */
  @NonNull
  public static FragmentHomeWivarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeWivarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends either here or in the parentless variant, and both call
    // ViewDataBinding.inflateInternal with R.layout.fragment_home_wivar.
    return ViewDataBinding.<FragmentHomeWivarBinding>inflateInternal(inflater, R.layout.fragment_home_wivar, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no container layout
   * parameters.
   */
  @NonNull
  public static FragmentHomeWivarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeWivarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag mirror the parentless form of the four-argument
    // overload.
    return ViewDataBinding.<FragmentHomeWivarBinding>inflateInternal(inflater, R.layout.fragment_home_wivar, null, false, component);
  }

  /**
   * Wraps a view tree inflated elsewhere, using the default component.
   */
  public static FragmentHomeWivarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeWivarBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by fragment_home_wivar, so the view must come from that layout for the
    // cast to this type to hold.
    return (FragmentHomeWivarBinding)bind(component, view, R.layout.fragment_home_wivar);
  }
}
