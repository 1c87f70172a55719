/*
 * Holds the views and variables for one device row of the row_room_detail_devices_settings layout.
 * It keeps final references to seven views, the fields behind eleven bindable variables, and
 * static factories that inflate or bind that layout. The getters read the protected fields
 * directly, but every setter is abstract, so a concrete subclass decides how a new value reaches
 * the views. A caller gets an instance from inflate or bind, then sets variables such as the
 * device and the adapter before the row is shown.
 */
package com.zenberel.connectcontrol.databinding;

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

import com.minelix.connectcommon.model.agent.Device;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.DevicesAdapter;

public abstract class RowRoomDetailDevicesSettingsBinding extends ViewDataBinding {
  /**
   * The seven public view fields are assigned once in the constructor and never reassigned, so a
   * caller can keep them for the life of the binding.
   */
  @NonNull
  public final ImageView batteryStateImageView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView deviceDescriptionTextView;

  @NonNull
  public final LinearLayout deviceErrorContainer;

  @NonNull
  public final TextView deviceTypeTextView;

  @NonNull
  public final TextView filterRemainingTimeTextView;

  @NonNull
  public final ImageView signalStrengthImageView;

  /**
   * These fields are protected so a subclass setter can store into them, and each getter below
   * returns whatever was last stored.
   */
  @Bindable
  protected int mBatteryState;

  @Bindable
  protected boolean mConnected;

  @Bindable
  protected Device mDevice;

  /**
   * The lowercase "properties" in this name is kept as is, and its setter and getter use the same
   * spelling, so callers must match it exactly.
   */
  @Bindable
  protected boolean mConfigurableproperties;

  @Bindable
  protected boolean mSignalLost;

  @Bindable
  protected TypedClickHandler mClickHandler;

  @Bindable
  protected DevicesAdapter mDevicesAdapter;

  @Bindable
  protected String mFilterRemainingTime;

  @Bindable
  protected boolean mFilterReplace;

  @Bindable
  protected boolean mSelected;

  @Bindable
  protected int mSignalStrength;

  /**
   * The view arguments arrive already looked up and go into the matching public fields, and
   * _localFieldCount is passed unchanged to ViewDataBinding.
   */
  protected RowRoomDetailDevicesSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView batteryStateImageView, LinearLayout container,
      TextView deviceDescriptionTextView, LinearLayout deviceErrorContainer,
      TextView deviceTypeTextView, TextView filterRemainingTimeTextView,
      ImageView signalStrengthImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryStateImageView = batteryStateImageView;
    this.container = container;
    this.deviceDescriptionTextView = deviceDescriptionTextView;
    this.deviceErrorContainer = deviceErrorContainer;
    this.deviceTypeTextView = deviceTypeTextView;
    this.filterRemainingTimeTextView = filterRemainingTimeTextView;
    this.signalStrengthImageView = signalStrengthImageView;
  }

  public abstract void setBatteryState(int batteryState);

  public int getBatteryState() {
    return mBatteryState;
  }

  public abstract void setConnected(boolean connected);

  public boolean getConnected() {
    return mConnected;
  }

  public abstract void setDevice(Device device);

  public Device getDevice() {
    return mDevice;
  }

  public abstract void setConfigurableproperties(boolean configurableproperties);

  public boolean getConfigurableproperties() {
    return mConfigurableproperties;
  }

  public abstract void setSignalLost(boolean signalLost);

  public boolean getSignalLost() {
    return mSignalLost;
  }

  public abstract void setClickHandler(TypedClickHandler clickHandler);

  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setDevicesAdapter(DevicesAdapter devicesAdapter);

  public DevicesAdapter getDevicesAdapter() {
    return mDevicesAdapter;
  }

  public abstract void setFilterRemainingTime(String filterRemainingTime);

  public String getFilterRemainingTime() {
    return mFilterRemainingTime;
  }

  public abstract void setFilterReplace(boolean filterReplace);

  public boolean getFilterReplace() {
    return mFilterReplace;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setSignalStrength(int signalStrength);

  public int getSignalStrength() {
    return mSignalStrength;
  }

  /**
   * Inflates with no parent, so the row's root view gets no layout params from a container; when
   * the row goes into a parent such as a list, use the three-argument form instead.
   */
  @NonNull
  public static RowRoomDetailDevicesSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowRoomDetailDevicesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false here, so the inflated row is returned detached.
    return ViewDataBinding.<RowRoomDetailDevicesSettingsBinding>inflateInternal(inflater, R.layout.row_room_detail_devices_settings, null, false, component);
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true, the inflated row is also
   * added to root.
   */
  @NonNull
  public static RowRoomDetailDevicesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowRoomDetailDevicesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowRoomDetailDevicesSettingsBinding>inflateInternal(inflater, R.layout.row_room_detail_devices_settings, root, attachToRoot, component);
  }

  /**
   * Wraps a view that was already inflated, instead of inflating a new one.
   */
  @NonNull
  public static RowRoomDetailDevicesSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowRoomDetailDevicesSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // This cast relies on the view having come from row_room_detail_devices_settings.
    return (RowRoomDetailDevicesSettingsBinding)bind(component, view, R.layout.row_room_detail_devices_settings);
  }
}
