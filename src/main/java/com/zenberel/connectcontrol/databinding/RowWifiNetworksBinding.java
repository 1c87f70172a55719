/*
 * Defines the data-binding contract for a Wi-Fi network row: a network, an adapter and a click
 * handler are bindable variables, with getters here and abstract setters for the concrete binding,
 * plus the three row views it fills. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the row_wifi_networks layout, using
 * DataBindingUtil's default component unless one is passed, so the library chooses and returns the
 * concrete instance.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiNetworkAdapter;

public abstract class RowWifiNetworksBinding extends ViewDataBinding {
  @Bindable
  protected WifiNetwork mWifiNetwork;

  @Bindable
  protected WifiNetworkAdapter mWifiNetworkAdapter;

  @Bindable
  protected TypedClickHandler mClickHandler;

  /**
   * Row views are passed in once by the subclass constructor and never reassigned.
   */
  public final TextView wifiNetworkNameTextView;

  public final ImageView wifiNetworkSignalStrengthImageView;

  public final ImageView wifiPasswordImageView;

  protected RowWifiNetworksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView wifiNetworkNameTextView, ImageView wifiNetworkSignalStrengthImageView,
      ImageView wifiPasswordImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wifiNetworkNameTextView = wifiNetworkNameTextView;
    this.wifiNetworkSignalStrengthImageView = wifiNetworkSignalStrengthImageView;
    this.wifiPasswordImageView = wifiPasswordImageView;
  }

  /**
   * Setting a variable in the concrete binding also marks it dirty and schedules a rebind; the
   * getters only read the stored field.
   */
  public abstract void setWifiNetwork(@Nullable WifiNetwork wifiNetwork);

  @Nullable
  public WifiNetwork getWifiNetwork() {
    return mWifiNetwork;
  }

  public abstract void setWifiNetworkAdapter(@Nullable WifiNetworkAdapter wifiNetworkAdapter);

  @Nullable
  public WifiNetworkAdapter getWifiNetworkAdapter() {
    return mWifiNetworkAdapter;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  @Nullable
  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static RowWifiNetworksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowWifiNetworksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is cast to this type, so the layout must map to a RowWifiNetworksBinding.
    return ViewDataBinding.<RowWifiNetworksBinding>inflateInternal(inflater, R.layout.row_wifi_networks, root, attachToRoot, component);
  }

  @NonNull
  public static RowWifiNetworksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowWifiNetworksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowWifiNetworksBinding>inflateInternal(inflater, R.layout.row_wifi_networks, null, false, component);
  }

  /**
   * Wraps a view already inflated from row_wifi_networks instead of inflating a new one.
   */
  public static RowWifiNetworksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowWifiNetworksBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowWifiNetworksBinding)bind(component, view, R.layout.row_wifi_networks);
  }
}
