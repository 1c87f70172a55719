/*
 * Declares the data-binding type for the function edit layout, with twelve view references and
 * seven bindable values: a room, a device, four boolean flags and a row click handler. Each value
 * sits in a protected @Bindable field, paired with a public getter here and an abstract setter
 * that a concrete subclass must supply. The static inflate and bind overloads route through
 * ViewDataBinding with R.layout.fragment_functionedit. They use DataBindingUtil's default
 * component unless a deprecated overload is given one.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker;

public abstract class FragmentFunctioneditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout deleteRow;

  @NonNull
  public final LinearLayout durationRow;

  @NonNull
  public final ImageView functionIconImageView;

  @NonNull
  public final TextView functionStartTimeText;

  @NonNull
  public final NumberPicker functionplanDurationPicker;

  @NonNull
  public final CustomTimePicker functionplanStarttimePicker;

  @NonNull
  public final RecyclerView functionsRecyclerView;

  @NonNull
  public final LinearLayout selectFunctionRow;

  @NonNull
  public final LinearLayout selectTargetRow;

  @NonNull
  public final TextView serialNumberTextView;

  @NonNull
  public final LinearLayout startTimeRow;

  @NonNull
  public final TextView targetText;

  /**
   * These fields start at Java defaults, null for the room, the device and the handler and false
   * for the flags, until something assigns them.
   */
  @Bindable
  protected Room mRoom;

  @Bindable
  protected Device mDevice;

  @Bindable
  protected boolean mSelectTargetVisible;

  @Bindable
  protected boolean mSelectFunctionVisible;

  @Bindable
  protected boolean mDeleteVisible;

  @Bindable
  protected boolean mIsNew;

  @Bindable
  protected TypedClickHandler mRowClicked;

  /**
   * Views are taken positionally and stored unchanged, so any subclass must pass them in exactly
   * this order. The base constructor gets the component, the root and the observable field count.
   */
  protected FragmentFunctioneditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout deleteRow, LinearLayout durationRow, ImageView functionIconImageView,
      TextView functionStartTimeText, NumberPicker functionplanDurationPicker,
      CustomTimePicker functionplanStarttimePicker, RecyclerView functionsRecyclerView,
      LinearLayout selectFunctionRow, LinearLayout selectTargetRow, TextView serialNumberTextView,
      LinearLayout startTimeRow, TextView targetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteRow = deleteRow;
    this.durationRow = durationRow;
    this.functionIconImageView = functionIconImageView;
    this.functionStartTimeText = functionStartTimeText;
    this.functionplanDurationPicker = functionplanDurationPicker;
    this.functionplanStarttimePicker = functionplanStarttimePicker;
    this.functionsRecyclerView = functionsRecyclerView;
    this.selectFunctionRow = selectFunctionRow;
    this.selectTargetRow = selectTargetRow;
    this.serialNumberTextView = serialNumberTextView;
    this.startTimeRow = startTimeRow;
    this.targetText = targetText;
  }

  public abstract void setRoom(@Nullable Room room);

  @Nullable
  public Room getRoom() {
    // Returns whatever mRoom holds, which is null until a value is stored.
    return mRoom;
  }

  public abstract void setDevice(@Nullable Device device);

  @Nullable
  public Device getDevice() {
    return mDevice;
  }

  public abstract void setSelectTargetVisible(boolean selectTargetVisible);

  public boolean getSelectTargetVisible() {
    return mSelectTargetVisible;
  }

  public abstract void setSelectFunctionVisible(boolean selectFunctionVisible);

  public boolean getSelectFunctionVisible() {
    return mSelectFunctionVisible;
  }

  public abstract void setDeleteVisible(boolean deleteVisible);

  public boolean getDeleteVisible() {
    return mDeleteVisible;
  }

  public abstract void setIsNew(boolean isNew);

  /**
   * The getter keeps the get prefix, so this flag is read through getIsNew rather than an is-style
   * accessor.
   */
  public boolean getIsNew() {
    return mIsNew;
  }

  public abstract void setRowClicked(@Nullable TypedClickHandler rowClicked);

  @Nullable
  public TypedClickHandler getRowClicked() {
    // The handler may be null; it is returned as stored, with no default supplied.
    return mRowClicked;
  }

  @NonNull
  public static FragmentFunctioneditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default component, then defers to the deprecated overload that takes one
    // explicitly.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctioneditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the concrete binding class registered for
    // its layout id.
    return ViewDataBinding.<FragmentFunctioneditBinding>inflateInternal(inflater, R.layout.fragment_functionedit, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentFunctioneditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctioneditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctioneditBinding>inflateInternal(inflater, R.layout.fragment_functionedit, null, false, component);
  }

  public static FragmentFunctioneditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFunctioneditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the class registered for fragment_functionedit extends this one;
    // otherwise it throws ClassCastException.
    return (FragmentFunctioneditBinding)bind(component, view, R.layout.fragment_functionedit);
  }
}
