/*
 * Declares the bindable state of the no-connection instruction dialog: a Context, the starting
 * AgentNetworkMode, the old and new SSID and a WifiSettingsFragment, each with a public getter and
 * an abstract setter. The setters are abstract so that a subclass such as
 * DialogWifiNoConnectionInstructionBindingImpl can record which variable changed and schedule a
 * rebind, while each getter just returns the current field. Every non-deprecated factory passes
 * the default binding component to its deprecated overload, which calls ViewDataBinding's shared
 * inflate or bind helper.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment;

public abstract class DialogWifiNoConnectionInstructionBinding extends ViewDataBinding {

  @Bindable
  protected Context mContext;

  @Bindable
  protected AgentNetworkMode mInitialMode;

  @Bindable
  protected String mOldssid;

  @Bindable
  protected String mSsid;

  @Bindable
  protected WifiSettingsFragment mWifiSettingsFragment;

  /**
   * The local field count goes to ViewDataBinding unchanged; the subclass shown passes zero.
   */
  protected DialogWifiNoConnectionInstructionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  public abstract void setInitialMode(@Nullable AgentNetworkMode initialMode);

  @Nullable
  public AgentNetworkMode getInitialMode() {
    return mInitialMode;
  }

  public abstract void setSsid(@Nullable String ssid);

  @Nullable
  public String getSsid() {
    return mSsid;
  }

  public abstract void setOldssid(@Nullable String oldssid);

  @Nullable
  public String getOldssid() {
    return mOldssid;
  }

  public abstract void setWifiSettingsFragment(
      @Nullable WifiSettingsFragment wifiSettingsFragment);

  @Nullable
  public WifiSettingsFragment getWifiSettingsFragment() {
    return mWifiSettingsFragment;
  }

  @NonNull
  public static DialogWifiNoConnectionInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWifiNoConnectionInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflation is handed to the data-binding framework for this layout id, which creates the
    // binding instance that is returned.
    return ViewDataBinding.<DialogWifiNoConnectionInstructionBinding>inflateInternal(inflater, R.layout.dialog_wifi_no_connection_instruction, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWifiNoConnectionInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWifiNoConnectionInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogWifiNoConnectionInstructionBinding>inflateInternal(inflater, R.layout.dialog_wifi_no_connection_instruction, null, false, component);
  }

  @NonNull
  public static DialogWifiNoConnectionInstructionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWifiNoConnectionInstructionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The framework's result is cast to this type, so the view is expected to come from this
    // dialog's layout.
    return (DialogWifiNoConnectionInstructionBinding)bind(component, view, R.layout.dialog_wifi_no_connection_instruction);
  }
}
