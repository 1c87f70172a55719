/*
 * Declares the data-binding class for fragment_dayplan_detail: fifteen final view fields plus four
 * @Bindable variables, a Dayplan and three boolean flags. The setters are abstract here. The
 * static inflate and bind methods go through ViewDataBinding and DataBindingUtil, which return an
 * instance of the concrete class the data binding framework creates for this layout. The getters
 * only read the protected m-fields, so each reflects a value once its setter implementation has
 * stored it.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.ExtendedDayplanBlockView;

public abstract class FragmentDayplanDetailBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addFunctionSelectTarget;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ExtendedDayplanBlockView dayplanBlockView;

  @NonNull
  public final RelativeLayout dayplanContainer;

  @NonNull
  public final ScrollView dayplanDetailScrollview;

  @NonNull
  public final ClearableEditText dayplanName;

  @NonNull
  public final View dividerBottem;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final FrameLayout extendedDayplanView;

  @NonNull
  public final LinearLayout functionplanAddBooster;

  @NonNull
  public final ImageView functionplanAddBoosterIcon;

  @NonNull
  public final LinearLayout functionplanAddDrytowel;

  @NonNull
  public final LinearLayout functionplanAddRadiator;

  @NonNull
  public final LinearLayout functionplanAddWarmtowel;

  @NonNull
  public final LinearLayout t400FunctionLayout;

  /**
   * Starts null, so getDayplan returns null until setDayplan stores a Dayplan.
   */
  @Bindable
  protected Dayplan mDayplan;

  /**
   * This flag and the two below default to false, so their getters return false before any setter
   * runs.
   */
  @Bindable
  protected boolean mHasFunctionModes;

  @Bindable
  protected boolean mInHeatingMode;

  @Bindable
  protected boolean mOpenFunctionTargetSelection;

  /**
   * Protected, so instances come from the framework's subclass. _localFieldCount is handed to
   * ViewDataBinding, which sizes its tracking of observed local fields from it.
   */
  protected FragmentDayplanDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addFunctionSelectTarget, LinearLayout bottomLayout,
      ExtendedDayplanBlockView dayplanBlockView, RelativeLayout dayplanContainer,
      ScrollView dayplanDetailScrollview, ClearableEditText dayplanName, View dividerBottem,
      View dividerTop, FrameLayout extendedDayplanView, LinearLayout functionplanAddBooster,
      ImageView functionplanAddBoosterIcon, LinearLayout functionplanAddDrytowel,
      LinearLayout functionplanAddRadiator, LinearLayout functionplanAddWarmtowel,
      LinearLayout t400FunctionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFunctionSelectTarget = addFunctionSelectTarget;
    this.bottomLayout = bottomLayout;
    this.dayplanBlockView = dayplanBlockView;
    this.dayplanContainer = dayplanContainer;
    this.dayplanDetailScrollview = dayplanDetailScrollview;
    this.dayplanName = dayplanName;
    this.dividerBottem = dividerBottem;
    this.dividerTop = dividerTop;
    this.extendedDayplanView = extendedDayplanView;
    this.functionplanAddBooster = functionplanAddBooster;
    this.functionplanAddBoosterIcon = functionplanAddBoosterIcon;
    this.functionplanAddDrytowel = functionplanAddDrytowel;
    this.functionplanAddRadiator = functionplanAddRadiator;
    this.functionplanAddWarmtowel = functionplanAddWarmtowel;
    this.t400FunctionLayout = t400FunctionLayout;
  }

  public abstract void setDayplan(@Nullable Dayplan dayplan);

  @Nullable
  public Dayplan getDayplan() {
    return mDayplan;
  }

  public abstract void setHasFunctionModes(boolean hasFunctionModes);

  public boolean getHasFunctionModes() {
    return mHasFunctionModes;
  }

  public abstract void setInHeatingMode(boolean inHeatingMode);

  public boolean getInHeatingMode() {
    return mInHeatingMode;
  }

  public abstract void setOpenFunctionTargetSelection(boolean openFunctionTargetSelection);

  public boolean getOpenFunctionTargetSelection() {
    return mOpenFunctionTargetSelection;
  }

  @NonNull
  public static FragmentDayplanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, the same as calling the deprecated component
    // overload with it.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDayplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. Unlike the ViewBinding classes, the inflater itself
    // attaches the view when attachToRoot is true and root is non-null.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDayplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_dayplan_detail through DataBindingUtil with the given root
    // and attach flag, then binds the result and returns it typed as this class.
    return ViewDataBinding.<FragmentDayplanDetailBinding>inflateInternal(inflater, R.layout.fragment_dayplan_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentDayplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and no attachment, so the inflated view gets no parent-built
    // LayoutParams.
    return ViewDataBinding.<FragmentDayplanDetailBinding>inflateInternal(inflater, R.layout.fragment_dayplan_detail, null, false, component);
  }

  public static FragmentDayplanDetailBinding bind(@NonNull View view) {
    // Unlike the inflate overloads it is not marked @NonNull; it delegates with the default
    // component.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDayplanDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout id through the given component and
    // the result is cast here. The view should therefore have been inflated from
    // fragment_dayplan_detail.
    return (FragmentDayplanDetailBinding)bind(component, view, R.layout.fragment_dayplan_detail);
  }
}
