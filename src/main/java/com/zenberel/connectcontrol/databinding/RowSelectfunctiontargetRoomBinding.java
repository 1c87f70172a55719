/*
 * Declares the binding contract for the room row layout R.layout.row_selectfunctiontarget_room.
 * Only roomIcon is exposed as a public view. The other values (icon, boost flag, position, click
 * handler, title) are kept in bindable fields, whose setters a subclass implements and whose
 * getters return the stored value. Every static inflate and bind overload passes that layout id to
 * ViewDataBinding.inflateInternal or bind and casts the result to this type.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

/**
cell layout for room
 */
public abstract class RowSelectfunctiontargetRoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView roomIcon;

  @Bindable
  protected Drawable mIcon;

  /**
   * This field is a primitive, so getBoostEnabled returns false rather than null until
   * setBoostEnabled runs, unlike the other bindable values.
   */
  @Bindable
  protected boolean mBoostEnabled;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected TypedClickHandler mRowSelected;

  @Bindable
  protected String mTitle;

  /**
   * Only one child view is passed in; any other bound views are held by the subclass.
   */
  protected RowSelectfunctiontargetRoomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView roomIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomIcon = roomIcon;
  }

  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setBoostEnabled(boolean boostEnabled);

  public boolean getBoostEnabled() {
    return mBoostEnabled;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setRowSelected(@Nullable TypedClickHandler rowSelected);

  @Nullable
  public TypedClickHandler getRowSelected() {
    return mRowSelected;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RowSelectfunctiontargetRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot decides whether the row is added to
    // root or only takes layout parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RowSelectfunctiontargetRoomBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_room, root, attachToRoot, component);
  }

  @NonNull
  public static RowSelectfunctiontargetRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSelectfunctiontargetRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row gets no layout parameters from a container when it is inflated.
    return (RowSelectfunctiontargetRoomBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_selectfunctiontarget_room, null, false, component);
  }

  public static RowSelectfunctiontargetRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSelectfunctiontargetRoomBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that already exists; the cast assumes it was inflated from the room row layout.
    return (RowSelectfunctiontargetRoomBinding)bind(component, view, R.layout.row_selectfunctiontarget_room);
  }
}
