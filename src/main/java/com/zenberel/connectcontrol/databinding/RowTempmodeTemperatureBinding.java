/*
 * Declares the bindable state and the view references for a temperature-mode row layout, plus the
 * static factories that inflate or bind that layout. The protected fields hold the values the
 * layout's expressions read. Each field has a plain getter here, while the setters are abstract
 * and left to a concrete subclass. The constructor receives views that have already been located
 * and exposes them as public final fields. All inflate and bind overloads end in ViewDataBinding
 * with R.layout.row_tempmode_temperature, using the default binding component unless one is
 * passed.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;

/**
 * Abstract so a concrete subclass can supply the setters and executeBindings; callers get
 * instances through inflate or bind, since the constructor is protected.
 */
public abstract class RowTempmodeTemperatureBinding extends ViewDataBinding {
  @Bindable
  protected TempMode mTempMode;

  @Bindable
  protected RoomTemperature mTemperature;

  /**
   * The boolean properties start as false until their setters run, while the object-typed ones
   * such as mTempMode, mTemperature and mVentilationLevel start as null.
   */
  @Bindable
  protected boolean mSelected;

  @Bindable
  protected boolean mFirstRow;

  @Bindable
  protected boolean mLastRowRow;

  @Bindable
  protected boolean mDisabledState;

  @Bindable
  protected boolean mLinkedTemperature;

  @Bindable
  protected boolean mTemperatureModeAvailable;

  @Bindable
  protected boolean mVentilationLevelAvailable;

  @Bindable
  protected String mVentilationLevel;

  /**
   * The view fields are final and assigned once in the constructor, so a binding always points at
   * the same views for its whole life.
   */
  public final View gradientBelowTemperature;

  public final View gradientBelowVentilation;

  public final View gradientTopTemperature;

  public final View gradientTopVentilation;

  public final ImageView icon;

  public final RecyclerViewSpinner spinnerTemperatureRecyclerview;

  public final RecyclerViewSpinner spinnerVentilationRecyclerview;

  public final RelativeLayout temperaturePickerTemperature;

  public final TextView textView5;

  public final RelativeLayout ventilationPickerLevel;

  protected RowTempmodeTemperatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View gradientBelowTemperature, View gradientBelowVentilation,
      View gradientTopTemperature, View gradientTopVentilation, ImageView icon,
      RecyclerViewSpinner spinnerTemperatureRecyclerview,
      RecyclerViewSpinner spinnerVentilationRecyclerview,
      RelativeLayout temperaturePickerTemperature, TextView textView5,
      RelativeLayout ventilationPickerLevel) {
    // _localFieldCount tells the base class how many observable fields a subclass may register for
    // change tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientBelowTemperature = gradientBelowTemperature;
    this.gradientBelowVentilation = gradientBelowVentilation;
    this.gradientTopTemperature = gradientTopTemperature;
    this.gradientTopVentilation = gradientTopVentilation;
    this.icon = icon;
    this.spinnerTemperatureRecyclerview = spinnerTemperatureRecyclerview;
    this.spinnerVentilationRecyclerview = spinnerVentilationRecyclerview;
    this.temperaturePickerTemperature = temperaturePickerTemperature;
    this.textView5 = textView5;
    this.ventilationPickerLevel = ventilationPickerLevel;
  }

  /**
   * Only the setters are abstract; each getter just returns the stored field, so it reflects
   * whatever the subclass setter last stored, whether or not bindings have executed since.
   */
  public abstract void setTempMode(@Nullable TempMode tempMode);

  public TempMode getTempMode() {
    return mTempMode;
  }

  public abstract void setTemperature(@Nullable RoomTemperature temperature);

  public RoomTemperature getTemperature() {
    return mTemperature;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setFirstRow(boolean FirstRow);

  public boolean getFirstRow() {
    return mFirstRow;
  }

  public abstract void setLastRowRow(boolean LastRowRow);

  public boolean getLastRowRow() {
    return mLastRowRow;
  }

  public abstract void setDisabledState(boolean disabledState);

  public boolean getDisabledState() {
    return mDisabledState;
  }

  public abstract void setLinkedTemperature(boolean linkedTemperature);

  public boolean getLinkedTemperature() {
    return mLinkedTemperature;
  }

  public abstract void setTemperatureModeAvailable(boolean temperatureModeAvailable);

  public boolean getTemperatureModeAvailable() {
    return mTemperatureModeAvailable;
  }

  public abstract void setVentilationLevelAvailable(boolean ventilationLevelAvailable);

  public boolean getVentilationLevelAvailable() {
    return mVentilationLevelAvailable;
  }

  public abstract void setVentilationLevel(@Nullable String ventilationLevel);

  public String getVentilationLevel() {
    return mVentilationLevel;
  }

  @NonNull
  public static RowTempmodeTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default component from DataBindingUtil and then delegates to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowTempmodeTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout is inflated by its id; with attachToRoot false, root is not made the parent of
    // the new view.
    return ViewDataBinding.<RowTempmodeTemperatureBinding>inflateInternal(inflater, R.layout.row_tempmode_temperature, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RowTempmodeTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version does not attach the root view to a parent.
   */
  @NonNull
  @Deprecated
  public static RowTempmodeTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null root and false, so the returned view has no parent.
    return ViewDataBinding.<RowTempmodeTemperatureBinding>inflateInternal(inflater, R.layout.row_tempmode_temperature, null, false, bindingComponent);
  }

  public static RowTempmodeTemperatureBinding bind(@NonNull View view) {
    // Meant for a view that has already been inflated from this layout; the default component is
    // used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowTempmodeTemperatureBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind looks up the binding for the given layout id, and the cast assumes the view
    // really came from row_tempmode_temperature.
    return (RowTempmodeTemperatureBinding)bind(bindingComponent, view, R.layout.row_tempmode_temperature);
  }
}
