/*
 * Declares the bindable state for the dialog_connect_wifi_instruction layout (a Context, a seconds
 * counter, an AgentNetworkMode and a WifiSettingsFragment) along with the static ways to obtain a
 * binding for it. Getters return the stored fields, while the setters are abstract, so storing a
 * value and refreshing views is left to a concrete subclass. Every inflate and bind overload ends
 * in a library call tied to R.layout.dialog_connect_wifi_instruction.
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

public abstract class DialogConnectWifiInstructionBinding extends ViewDataBinding {
  @Bindable
  protected Context mContext;

  @Bindable
  protected int mSecondsLeft;

  @Bindable
  protected AgentNetworkMode mInitialMode;

  @Bindable
  protected WifiSettingsFragment mWifiSettingsFragment;

  protected DialogConnectWifiInstructionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  public abstract void setSecondsLeft(int secondsLeft);

  public int getSecondsLeft() {
    return mSecondsLeft;
  }

  public abstract void setInitialMode(@Nullable AgentNetworkMode initialMode);

  public AgentNetworkMode getInitialMode() {
    return mInitialMode;
  }

  public abstract void setWifiSettingsFragment(@Nullable WifiSettingsFragment wifiSettingsFragment);

  public WifiSettingsFragment getWifiSettingsFragment() {
    return mWifiSettingsFragment;
  }

  @NonNull
  public static DialogConnectWifiInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent and forwards to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConnectWifiInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns its binding, attaching it to
    // root only when attachToRoot is true.
    return ViewDataBinding.<DialogConnectWifiInstructionBinding>inflateInternal(inflater, R.layout.dialog_connect_wifi_instruction, root, attachToRoot, component);
  }

  @NonNull
  public static DialogConnectWifiInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConnectWifiInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the caller must attach the returned root
    // view itself.
    return ViewDataBinding.<DialogConnectWifiInstructionBinding>inflateInternal(inflater, R.layout.dialog_connect_wifi_instruction, null, false, component);
  }

  public static DialogConnectWifiInstructionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConnectWifiInstructionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (DialogConnectWifiInstructionBinding)bind(component, view, R.layout.dialog_connect_wifi_instruction);
  }
}
