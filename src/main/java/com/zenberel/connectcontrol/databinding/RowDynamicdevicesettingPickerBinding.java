/*
 * Binds the picker row layout. It exposes a RecyclerViewSpinner and two gradient views by their
 * ids, and holds a name, a selected-value text and a read-only switch. The concrete subclass turns
 * those values into text, visibility and row height. Setters are abstract so the subclass can mark
 * each value dirty, and getters return the stored fields. Static inflate and bind methods create
 * or wrap the row view from row_dynamicdevicesetting_picker.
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

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;

public abstract class RowDynamicdevicesettingPickerBinding extends ViewDataBinding {
  /**
   * Exposed for callers to handle directly; the binding itself writes nothing into this view or
   * the two views below.
   */
  @NonNull
  public final View gradientBelowTemperature;

  @NonNull
  public final View gradientTopTemperature;

  @NonNull
  public final RecyclerViewSpinner spinnerRecyclerview;

  /**
   * Text shown in the read-only value label; see mReadonly.
   */
  @Bindable
  protected String mSelectedValueString;

  @Bindable
  protected String mName;

  /**
   * Chooses between the editable spinner area and the read-only value label, and sets the row
   * height. It defaults to false.
   */
  @Bindable
  protected boolean mReadonly;

  protected RowDynamicdevicesettingPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View gradientBelowTemperature, View gradientTopTemperature,
      RecyclerViewSpinner spinnerRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientBelowTemperature = gradientBelowTemperature;
    this.gradientTopTemperature = gradientTopTemperature;
    this.spinnerRecyclerview = spinnerRecyclerview;
  }

  public abstract void setSelectedValueString(@Nullable String selectedValueString);

  @Nullable
  public String getSelectedValueString() {
    return mSelectedValueString;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  /**
   * Takes a primitive, so the read-only state can never be null here, unlike the String values.
   */
  public abstract void setReadonly(boolean readonly);

  public boolean getReadonly() {
    return mReadonly;
  }

  @NonNull
  public static RowDynamicdevicesettingPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingPickerBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_picker, root, attachToRoot, component);
  }

  @NonNull
  public static RowDynamicdevicesettingPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingPickerBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_picker, null, false, component);
  }

  /**
   * Wraps an existing row view instead of inflating one.
   */
  public static RowDynamicdevicesettingPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDynamicdevicesettingPickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RowDynamicdevicesettingPickerBinding)bind(component, view, R.layout.row_dynamicdevicesetting_picker);
  }
}
