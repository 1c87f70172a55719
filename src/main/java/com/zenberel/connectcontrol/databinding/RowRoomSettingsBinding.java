/*
 * Holds the views and variables for one room row of the row_room_settings layout. It keeps seven
 * final view references, protected fields for nine bindable variables, and static factories that
 * inflate or bind that layout. The getters return the fields directly and every setter is
 * abstract, so a concrete subclass decides how values reach the views. A caller gets an instance
 * from inflate or bind, then supplies the room, handlers, context, adapter and state flags.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings.RoomsSettingsAdapter;

public abstract class RowRoomSettingsBinding extends ViewDataBinding {
  /**
   * All seven view fields are assigned once in the constructor and never reassigned, so they stay
   * tied to the views of this one inflated row.
   */
  @NonNull
  public final ImageView roomErrorBatteryLow;

  @NonNull
  public final ImageView roomErrorConnectionLost;

  @NonNull
  public final ImageView roomErrorWarning;

  @NonNull
  public final LinearLayout rowRoom;

  @NonNull
  public final TextView titleRoomDevicesSettingsTextView;

  @NonNull
  public final ImageView titleRoomImageImageView;

  @NonNull
  public final TextView titleRoomNameSettingsTextView;

  @Bindable
  protected Room mRoom;

  @Bindable
  protected boolean mSelected;

  /**
   * clickHandler and deleteHandler are separate fields of the same type, each with its own setter,
   * so setting one leaves the other unchanged.
   */
  @Bindable
  protected TypedClickHandler mClickHandler;

  @Bindable
  protected TypedClickHandler mDeleteHandler;

  /**
   * The getter hands back whatever Context was last stored through the setter.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected RoomsSettingsAdapter mRoomsAdapter;

  /**
   * connectionLost, lowBattery and warning are independent flags, each with its own setter, so a
   * caller can set any combination of them.
   */
  @Bindable
  protected boolean mConnectionLost;

  @Bindable
  protected boolean mLowBattery;

  @Bindable
  protected boolean mWarning;

  /**
   * The view parameters arrive already looked up, and _localFieldCount is passed unchanged to
   * ViewDataBinding.
   */
  protected RowRoomSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView roomErrorBatteryLow, ImageView roomErrorConnectionLost, ImageView roomErrorWarning,
      LinearLayout rowRoom, TextView titleRoomDevicesSettingsTextView,
      ImageView titleRoomImageImageView, TextView titleRoomNameSettingsTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomErrorBatteryLow = roomErrorBatteryLow;
    this.roomErrorConnectionLost = roomErrorConnectionLost;
    this.roomErrorWarning = roomErrorWarning;
    this.rowRoom = rowRoom;
    this.titleRoomDevicesSettingsTextView = titleRoomDevicesSettingsTextView;
    this.titleRoomImageImageView = titleRoomImageImageView;
    this.titleRoomNameSettingsTextView = titleRoomNameSettingsTextView;
  }

  public abstract void setRoom(Room room);

  public Room getRoom() {
    return mRoom;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setClickHandler(TypedClickHandler clickHandler);

  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setDeleteHandler(TypedClickHandler deleteHandler);

  public TypedClickHandler getDeleteHandler() {
    return mDeleteHandler;
  }

  public abstract void setContext(Context context);

  public Context getContext() {
    return mContext;
  }

  public abstract void setRoomsAdapter(RoomsSettingsAdapter roomsAdapter);

  public RoomsSettingsAdapter getRoomsAdapter() {
    return mRoomsAdapter;
  }

  public abstract void setConnectionLost(boolean connectionLost);

  public boolean getConnectionLost() {
    return mConnectionLost;
  }

  public abstract void setLowBattery(boolean lowBattery);

  public boolean getLowBattery() {
    return mLowBattery;
  }

  public abstract void setWarning(boolean warning);

  public boolean getWarning() {
    return mWarning;
  }

  /**
   * Inflates with no parent, so the row's root gets no layout params from a container; the
   * three-argument overload supplies the parent.
   */
  @NonNull
  public static RowRoomSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowRoomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowRoomSettingsBinding>inflateInternal(inflater, R.layout.row_room_settings, null, false, component);
  }

  @NonNull
  public static RowRoomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the row is added to root; with false, root only supplies layout params.
   */
  @NonNull
  @Deprecated
  public static RowRoomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowRoomSettingsBinding>inflateInternal(inflater, R.layout.row_room_settings, root, attachToRoot, component);
  }

  /**
   * Wraps a view that was already inflated from row_room_settings, instead of inflating a new one.
   */
  @NonNull
  public static RowRoomSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowRoomSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // This cast relies on the view having come from row_room_settings.
    return (RowRoomSettingsBinding)bind(component, view, R.layout.row_room_settings);
  }
}
