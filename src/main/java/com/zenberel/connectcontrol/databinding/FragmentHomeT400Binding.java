/*
 * Declares the typed handle for the fragment_home_t400 layout. Each public final field holds one
 * view from the inflated tree, and two bindable properties, a day-plan visibility flag and a
 * Context, feed the layout's binding expressions. Callers get an instance from the static inflate
 * overloads, which inflate R.layout.fragment_home_t400 and bind it in one step, or from bind when
 * a view tree already exists. The setters are abstract, so a concrete subclass decides how a new
 * value is stored and when the views refresh. The getters only read back the protected fields that
 * the subclass writes.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

public abstract class FragmentHomeT400Binding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never reassigned, so a binding points
   * at the same view objects for its whole life.
   */
  @NonNull
  public final ImageView arrowNowImageView;

  @NonNull
  public final TextView arrowNowTextView;

  @NonNull
  public final ImageView boosterFunction;

  @NonNull
  public final TextView boosterFunctionLabel;

  @NonNull
  public final TextView currentHumidity;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final ImageView drytowelFunction;

  @NonNull
  public final TextView drytowelFunctionLabel;

  @NonNull
  public final LinearLayout functionWrapper;

  @NonNull
  public final ImageView glasspanelFunction;

  @NonNull
  public final TextView glasspanelFunctionLabel;

  @NonNull
  public final ImageView homeAwayImageview;

  @NonNull
  public final RelativeLayout homeAwayRelativeLayout;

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
  public final TextView planText;

  @NonNull
  public final TextView planValue;

  @NonNull
  public final RecyclerView t400RunningFunctions;

  @NonNull
  public final TextView t400StandbyLabel;

  @NonNull
  public final VerticalDayplanHomeView timelineBar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView warmtowelFunction;

  @NonNull
  public final TextView warmtowelFunctionLabel;

  @NonNull
  public final WeekplanView weekDayPlansView;

  /**
   * Bindable backing field for the day-plan visibility flag, read unchanged by getDayplanVisible.
   * It stays false until a setter writes it.
   */
  @Bindable
  protected boolean mDayplanVisible;

  /**
   * Bindable backing field for the Context. It stays null until setContext writes it, so
   * getContext can return null.
   */
  @Bindable
  protected Context mContext;

  /**
   * Receives views already located by a subclass and stores each one in the field of the same
   * name. The binding component, root view and _localFieldCount pass unchanged to ViewDataBinding.
   */
  protected FragmentHomeT400Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowNowImageView, TextView arrowNowTextView, ImageView boosterFunction,
      TextView boosterFunctionLabel, TextView currentHumidity, TextView currentTemperature,
      ImageView drytowelFunction, TextView drytowelFunctionLabel, LinearLayout functionWrapper,
      ImageView glasspanelFunction, TextView glasspanelFunctionLabel, ImageView homeAwayImageview,
      RelativeLayout homeAwayRelativeLayout, TextView homeAwayTextView,
      RelativeLayout homeContent, LinearLayout layoutContainer, LinearLayout modeBar,
      TextView modeText, TextView modeValue, TextView planText, TextView planValue,
      RecyclerView t400RunningFunctions, TextView t400StandbyLabel,
      VerticalDayplanHomeView timelineBar, LinearLayout topBar, ImageView warmtowelFunction,
      TextView warmtowelFunctionLabel, WeekplanView weekDayPlansView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowNowImageView = arrowNowImageView;
    this.arrowNowTextView = arrowNowTextView;
    this.boosterFunction = boosterFunction;
    this.boosterFunctionLabel = boosterFunctionLabel;
    this.currentHumidity = currentHumidity;
    this.currentTemperature = currentTemperature;
    this.drytowelFunction = drytowelFunction;
    this.drytowelFunctionLabel = drytowelFunctionLabel;
    this.functionWrapper = functionWrapper;
    this.glasspanelFunction = glasspanelFunction;
    this.glasspanelFunctionLabel = glasspanelFunctionLabel;
    this.homeAwayImageview = homeAwayImageview;
    this.homeAwayRelativeLayout = homeAwayRelativeLayout;
    this.homeAwayTextView = homeAwayTextView;
    this.homeContent = homeContent;
    this.layoutContainer = layoutContainer;
    this.modeBar = modeBar;
    this.modeText = modeText;
    this.modeValue = modeValue;
    this.planText = planText;
    this.planValue = planValue;
    this.t400RunningFunctions = t400RunningFunctions;
    this.t400StandbyLabel = t400StandbyLabel;
    this.timelineBar = timelineBar;
    this.topBar = topBar;
    this.warmtowelFunction = warmtowelFunction;
    this.warmtowelFunctionLabel = warmtowelFunctionLabel;
    this.weekDayPlansView = weekDayPlansView;
  }

  /**
   * getDayplanVisible returns mDayplanVisible, so an implementation has to store the value there
   * for the getter to reflect it.
   */
  public abstract void setDayplanVisible(boolean dayplanVisible);

  public boolean getDayplanVisible() {
    return mDayplanVisible;
  }

  /**
   * A null context is allowed by the annotation. getContext reads mContext, so an implementation
   * has to store the value there for the getter to see it.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is true the inflated tree is added to
   * root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentHomeT400Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends either here or in the root-less variant below, and both go through
   * ViewDataBinding.inflateInternal with R.layout.fragment_home_t400.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeT400Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeT400Binding>inflateInternal(inflater, R.layout.fragment_home_t400, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout parameters from
   * a container.
   */
  @NonNull
  public static FragmentHomeT400Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeT400Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag match the parentless case of the overload above.
    return ViewDataBinding.<FragmentHomeT400Binding>inflateInternal(inflater, R.layout.fragment_home_t400, null, false, component);
  }

  /**
   * Binds a view tree that was inflated elsewhere, using the default component.
   */
  public static FragmentHomeT400Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeT400Binding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by fragment_home_t400, so the view passed in must come from that layout
    // for the cast to this type to hold.
    return (FragmentHomeT400Binding)bind(component, view, R.layout.fragment_home_t400);
  }
}
