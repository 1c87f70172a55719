/*
 * Declares the data-binding contract for the settings screen. It holds final references to the
 * screen's buttons, switches, text views, spinner and containers, plus three bindable
 * frost-protection values: a from string, a to string and a running flag. A concrete subclass
 * passes the views to the protected constructor and implements the three abstract setters; the
 * getters here only read the backing fields. The static inflate and bind methods build instances
 * from the fragment_settings layout through ViewDataBinding and DataBindingUtil. They use the
 * default binding component unless a caller passes one to a deprecated overload.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

/**
 * Because it is a ViewDataBinding, callers also get executePendingBindings, which applies pending
 * values at once rather than on the next frame.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Typed RelativeLayout rather than Button, unlike most other fields whose names end in Button,
   * so only View and ViewGroup methods apply to it.
   */
  @NonNull
  public final RelativeLayout absencePlannerButton;

  /**
   * Most ...Button fields here have a companion ...View field of plain View type. Several of those
   * companion fields share the View type, so none can be told apart by type.
   */
  @NonNull
  public final View absencePlannerView;

  @NonNull
  public final Button adaptiveStartStopControlSettingsButton;

  @NonNull
  public final View adaptiveStartStopControlSettingsView;

  /**
   * SilentUpdateSwitch is the app's own switch class; three fields use it:
   * alarmNotificationSwitch, bathroomHeatingSwitch and connectToInternetSwitch.
   */
  @NonNull
  public final SilentUpdateSwitch alarmNotificationSwitch;

  @NonNull
  public final View alarmNotificationView;

  @NonNull
  public final LinearLayout bathroomHeatingLinearLayout;

  @NonNull
  public final SilentUpdateSwitch bathroomHeatingSwitch;

  @NonNull
  public final Button btleSoftwareUpgradeButton;

  @NonNull
  public final View btleSoftwareUpgradeView;

  @NonNull
  public final TextView cloudapiStatus;

  @NonNull
  public final LinearLayout cloudapiSwitchRow;

  @NonNull
  public final Button connectConnectionHubToAnotherWifiButton;

  @NonNull
  public final View connectConnectionHubToAnotherWifiView;

  @NonNull
  public final SilentUpdateSwitch connectToInternetSwitch;

  @NonNull
  public final View connectToInternetView;

  @NonNull
  public final TextView energySavingTextView;

  @NonNull
  public final Button historyLogButton;

  @NonNull
  public final View historyLogButtonView;

  @NonNull
  public final TextView installerCompanySettingsTextView;

  @NonNull
  public final View installerCompanySettingsTextViewView;

  @NonNull
  public final Button locationSettingsButton;

  @NonNull
  public final TextView locationSettingsTextView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView otherSettingsTextView;

  @NonNull
  public final Button powerConsumptionInformationSettingsButton;

  @NonNull
  public final View powerConsumptionInformationSettingsView;

  @NonNull
  public final Button remoteSupportButton;

  @NonNull
  public final View remoteSupportButtonView;

  @NonNull
  public final Button rfkitSettingsButton;

  @NonNull
  public final View rfkitSettingsView;

  @NonNull
  public final Button roomsAndDevicesButton;

  @NonNull
  public final View roomsAndDevicesView;

  @NonNull
  public final ScrollView settingsScrollView;

  @NonNull
  public final Button softwareUpgradeButton;

  @NonNull
  public final View softwareUpgradeView;

  /**
   * The only Spinner in this binding; this class sets neither its adapter nor its selection.
   */
  @NonNull
  public final Spinner stateSpinner;

  @NonNull
  public final TextView stateTextView;

  @NonNull
  public final TextView statusSettingsTextView;

  @NonNull
  public final Button summerVentilationSettingsButton;

  @NonNull
  public final View summerVentilationSettingsView;

  @NonNull
  public final Button supportButton;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final Button usersButton;

  @NonNull
  public final Button wivarSettingsButton;

  @NonNull
  public final View wivarSettingsView;

  @NonNull
  public final Button zeniaSettingsButton;

  @NonNull
  public final View zeniaSettingsView;

  /**
   * Backing field for the bindable frostProtectionFrom property. It is null until a value is
   * stored, and getFrostProtectionFrom returns it unchanged.
   */
  @Bindable
  protected String mFrostProtectionFrom;

  /**
   * Backing field for frostProtectionTo; like the from value, it may be null.
   */
  @Bindable
  protected String mFrostProtectionTo;

  /**
   * A primitive field defaults to false, so getFrostProtectionRunning reports false before any
   * value is stored.
   */
  @Bindable
  protected boolean mFrostProtectionRunning;

  /**
   * The views arrive already resolved, in alphabetical order of field name, and the constructor
   * only stores them. Many parameters share the View type, so swapping two of them still compiles
   * but wires the wrong view. _localFieldCount goes to ViewDataBinding, which uses it to size its
   * listeners for observable local fields.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout absencePlannerButton, View absencePlannerView,
      Button adaptiveStartStopControlSettingsButton, View adaptiveStartStopControlSettingsView,
      SilentUpdateSwitch alarmNotificationSwitch, View alarmNotificationView,
      LinearLayout bathroomHeatingLinearLayout, SilentUpdateSwitch bathroomHeatingSwitch,
      Button btleSoftwareUpgradeButton, View btleSoftwareUpgradeView, TextView cloudapiStatus,
      LinearLayout cloudapiSwitchRow, Button connectConnectionHubToAnotherWifiButton,
      View connectConnectionHubToAnotherWifiView, SilentUpdateSwitch connectToInternetSwitch,
      View connectToInternetView, TextView energySavingTextView, Button historyLogButton,
      View historyLogButtonView, TextView installerCompanySettingsTextView,
      View installerCompanySettingsTextViewView, Button locationSettingsButton,
      TextView locationSettingsTextView, FrameLayout mainContainer, TextView otherSettingsTextView,
      Button powerConsumptionInformationSettingsButton,
      View powerConsumptionInformationSettingsView, Button remoteSupportButton,
      View remoteSupportButtonView, Button rfkitSettingsButton, View rfkitSettingsView,
      Button roomsAndDevicesButton, View roomsAndDevicesView, ScrollView settingsScrollView,
      Button softwareUpgradeButton, View softwareUpgradeView, Spinner stateSpinner,
      TextView stateTextView, TextView statusSettingsTextView,
      Button summerVentilationSettingsButton, View summerVentilationSettingsView,
      Button supportButton, TextView textView3, Button usersButton, Button wivarSettingsButton,
      View wivarSettingsView, Button zeniaSettingsButton, View zeniaSettingsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.absencePlannerButton = absencePlannerButton;
    this.absencePlannerView = absencePlannerView;
    this.adaptiveStartStopControlSettingsButton = adaptiveStartStopControlSettingsButton;
    this.adaptiveStartStopControlSettingsView = adaptiveStartStopControlSettingsView;
    this.alarmNotificationSwitch = alarmNotificationSwitch;
    this.alarmNotificationView = alarmNotificationView;
    this.bathroomHeatingLinearLayout = bathroomHeatingLinearLayout;
    this.bathroomHeatingSwitch = bathroomHeatingSwitch;
    this.btleSoftwareUpgradeButton = btleSoftwareUpgradeButton;
    this.btleSoftwareUpgradeView = btleSoftwareUpgradeView;
    this.cloudapiStatus = cloudapiStatus;
    this.cloudapiSwitchRow = cloudapiSwitchRow;
    this.connectConnectionHubToAnotherWifiButton = connectConnectionHubToAnotherWifiButton;
    this.connectConnectionHubToAnotherWifiView = connectConnectionHubToAnotherWifiView;
    this.connectToInternetSwitch = connectToInternetSwitch;
    this.connectToInternetView = connectToInternetView;
    this.energySavingTextView = energySavingTextView;
    this.historyLogButton = historyLogButton;
    this.historyLogButtonView = historyLogButtonView;
    this.installerCompanySettingsTextView = installerCompanySettingsTextView;
    this.installerCompanySettingsTextViewView = installerCompanySettingsTextViewView;
    this.locationSettingsButton = locationSettingsButton;
    this.locationSettingsTextView = locationSettingsTextView;
    this.mainContainer = mainContainer;
    this.otherSettingsTextView = otherSettingsTextView;
    this.powerConsumptionInformationSettingsButton = powerConsumptionInformationSettingsButton;
    this.powerConsumptionInformationSettingsView = powerConsumptionInformationSettingsView;
    this.remoteSupportButton = remoteSupportButton;
    this.remoteSupportButtonView = remoteSupportButtonView;
    this.rfkitSettingsButton = rfkitSettingsButton;
    this.rfkitSettingsView = rfkitSettingsView;
    this.roomsAndDevicesButton = roomsAndDevicesButton;
    this.roomsAndDevicesView = roomsAndDevicesView;
    this.settingsScrollView = settingsScrollView;
    this.softwareUpgradeButton = softwareUpgradeButton;
    this.softwareUpgradeView = softwareUpgradeView;
    this.stateSpinner = stateSpinner;
    this.stateTextView = stateTextView;
    this.statusSettingsTextView = statusSettingsTextView;
    this.summerVentilationSettingsButton = summerVentilationSettingsButton;
    this.summerVentilationSettingsView = summerVentilationSettingsView;
    this.supportButton = supportButton;
    this.textView3 = textView3;
    this.usersButton = usersButton;
    this.wivarSettingsButton = wivarSettingsButton;
    this.wivarSettingsView = wivarSettingsView;
    this.zeniaSettingsButton = zeniaSettingsButton;
    this.zeniaSettingsView = zeniaSettingsView;
  }

  /**
   * Abstract, so the concrete subclass decides how the value is stored and shown.
   * getFrostProtectionFrom reads mFrostProtectionFrom directly, so it reflects a call here only if
   * the subclass writes that field.
   */
  public abstract void setFrostProtectionFrom(@Nullable String frostProtectionFrom);

  @Nullable
  public String getFrostProtectionFrom() {
    return mFrostProtectionFrom;
  }

  /**
   * Same contract as setFrostProtectionFrom; null is allowed.
   */
  public abstract void setFrostProtectionTo(@Nullable String frostProtectionTo);

  @Nullable
  public String getFrostProtectionTo() {
    return mFrostProtectionTo;
  }

  /**
   * Takes a primitive boolean, unlike the two nullable strings, so there is no unset state: false
   * is both the default and a valid value.
   */
  public abstract void setFrostProtectionRunning(boolean frostProtectionRunning);

  public boolean getFrostProtectionRunning() {
    return mFrostProtectionRunning;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil. attachToRoot is passed on to the
   * inflater, so root may be null only when attachToRoot is false.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that lets a caller pass its own binding component instead of the default
   * one.
   */
  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the layout is neither attached nor given a parent's layout
   * params.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false so the inflated hierarchy stays detached; the caller adds getRoot() to
    // a container itself.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * Wraps a hierarchy that already exists instead of inflating one, using the default component.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells data binding which layout's binding to build, and the result is cast to
    // FragmentSettingsBinding. The view must therefore be the root of a hierarchy inflated from
    // fragment_settings.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
