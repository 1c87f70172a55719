/*
 * Binds a SettingsFragment to its inflated layout. The constructor finds each required view under
 * a root view, stores it in the fragment's fields, and attaches listeners that forward check
 * changes and clicks to fragment methods. Each view that gets a listener is also kept in a private
 * field here, so that unbind can detach that listener later. unbind is meant to be called once
 * after construction: it clears the fragment's view fields, removes every listener and drops this
 * binder's references, and a second call throws IllegalStateException.
 */
package com.zenberel.evalvecontrol.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

/**
 * Implements ButterKnife's Unbinder, so the fragment can hold this object and release all bindings
 * through a single unbind call.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and a null value marks that
   * the bindings are already cleared.
   */
  private SettingsFragment target;

  /**
   * This field and the others of type View below keep the views that received a listener; unbind
   * needs them to set each listener back to null.
   */
  private View viewConnectToInternetSwitch;

  private View viewBathroomHeatingSwitch;

  private View viewAlarmNotificationSwitch;

  private View viewSoftwareUpgradeButton;

  private View viewConnectConnectionHubToAnotherWifiButton;

  private View viewRoomsAndDevicesButton;

  private View viewWivarSettingsButton;

  private View viewSummerVentilationSettingsButton;

  private View viewLocationSettingsButton;

  private View viewSupportButton;

  private View viewUsersButton;

  private View viewRemoteSupportButton;

  private View viewHistoryLogButton;

  private View viewZeniaSettingsButton;

  /**
   * Unlike the fields above, no fragment field mirrors this view, so this is the only reference
   * the binder keeps to the state text view.
   */
  private View viewStateTextView;

  /**
   * Each lookup uses ButterKnife's Utils, which throws with the quoted description when the id is
   * missing from the layout or the view has a different type. A layout lacking any of these ids
   * therefore fails here rather than leaving a null field. Fields are assigned in the order they
   * appear, so an exception can leave the fragment partly bound.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a typed field and a listener, because
    // the raw View is needed for the cast and for attaching the listener.
    View view;
    target.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.settingsScrollView, "field 'settingsScrollView'", ScrollView.class);
    target.stateSpinner = Utils.findRequiredViewAsType(source, R.id.stateSpinner, "field 'stateSpinner'", Spinner.class);
    // The cast requires the layout element to be a SilentUpdateSwitch or a subclass of it; a plain
    // Switch at this id would fail in castView.
    view = Utils.findRequiredView(source, R.id.connectToInternetSwitch, "field 'connectToInternetSwitch' and method 'connectToInternetToggled'");
    target.connectToInternetSwitch = Utils.castView(view, R.id.connectToInternetSwitch, "field 'connectToInternetSwitch'", SilentUpdateSwitch.class);
    viewConnectToInternetSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // The anonymous listener captures the constructor parameter target, not this.target.
        // Nulling the field in unbind therefore does not stop it from firing; only removing the
        // listener does.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // isChecked is discarded, so the handler must read the switch state itself. The listener
          // runs on any change of the checked state, including calls to setChecked from code, not
          // only on user taps.
          target.connectToInternetToggled();
        }
      });
    // Same pattern as the internet switch, with the view cast to a plain Switch.
    view = Utils.findRequiredView(source, R.id.bathroomHeatingSwitch, "field 'bathroomHeatingSwitch' and method 'bathroomHeatingToggled'");
    target.bathroomHeatingSwitch = Utils.castView(view, R.id.bathroomHeatingSwitch, "field 'bathroomHeatingSwitch'", Switch.class);
    viewBathroomHeatingSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.bathroomHeatingToggled();
        }
      });
    // Bound without a listener, so it needs no private field of its own for unbind.
    target.bathroomHeatingLinearLayout = Utils.findRequiredViewAsType(source, R.id.bathroomHeatingLinearLayout, "field 'bathroomHeatingLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.alarmNotificationSwitch, "field 'alarmNotificationSwitch' and method 'alarmNotificationToggled'");
    target.alarmNotificationSwitch = Utils.castView(view, R.id.alarmNotificationSwitch, "field 'alarmNotificationSwitch'", Switch.class);
    viewAlarmNotificationSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.alarmNotificationToggled();
        }
      });
    view = Utils.findRequiredView(source, R.id.softwareUpgradeButton, "field 'softwareUpgradeButton' and method 'softwareUpgradeClicked'");
    target.softwareUpgradeButton = Utils.castView(view, R.id.softwareUpgradeButton, "field 'softwareUpgradeButton'", Button.class);
    viewSoftwareUpgradeButton = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances.
    // After a click, further clicks on any debounced view are ignored until the re-enable posted
    // to the clicked view runs. A fast double tap therefore calls softwareUpgradeClicked only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.softwareUpgradeClicked();
        }
      });
    // These three views are bound by id only, with no cast and no listener, so the fragment sees
    // them as plain View.
    target.softwareUpgradeView = Utils.findRequiredView(source, R.id.softwareUpgradeView, "field 'softwareUpgradeView'");
    target.connectToInternetView = Utils.findRequiredView(source, R.id.connectToInternetView, "field 'connectToInternetView'");
    target.alarmNotificationView = Utils.findRequiredView(source, R.id.alarmNotificationView, "field 'alarmNotificationView'");
    view = Utils.findRequiredView(source, R.id.connectConnectionHubToAnotherWifiButton, "field 'connectConnectionHubToAnotherWifiButton' and method 'connectConnectionHubToAnotherWifiClicked'");
    target.connectConnectionHubToAnotherWifiButton = Utils.castView(view, R.id.connectConnectionHubToAnotherWifiButton, "field 'connectConnectionHubToAnotherWifiButton'", Button.class);
    viewConnectConnectionHubToAnotherWifiButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.connectConnectionHubToAnotherWifiClicked();
        }
      });
    target.connectConnectionHubToAnotherWifiView = Utils.findRequiredView(source, R.id.connectConnectionHubToAnotherWifiView, "field 'connectConnectionHubToAnotherWifiView'");
    target.roomsAndDevicesView = Utils.findRequiredView(source, R.id.roomsAndDevicesView, "field 'roomsAndDevicesView'");
    view = Utils.findRequiredView(source, R.id.roomsAndDevicesButton, "field 'roomsAndDevicesButton' and method 'roomsAndDevicesClicked'");
    target.roomsAndDevicesButton = Utils.castView(view, R.id.roomsAndDevicesButton, "field 'roomsAndDevicesButton'", Button.class);
    viewRoomsAndDevicesButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.roomsAndDevicesClicked();
        }
      });
    // The field and the click handler share the name wivarSettingsButton. Java keeps fields and
    // methods in separate namespaces, so target.wivarSettingsButton() below calls the method while
    // the assignment writes the field.
    view = Utils.findRequiredView(source, R.id.wivarSettingsButton, "field 'wivarSettingsButton' and method 'wivarSettingsButton'");
    target.wivarSettingsButton = Utils.castView(view, R.id.wivarSettingsButton, "field 'wivarSettingsButton'", Button.class);
    viewWivarSettingsButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.wivarSettingsButton();
        }
      });
    // As with the button above, the field and the handler method share the name
    // summerVentilationSettingsButton.
    view = Utils.findRequiredView(source, R.id.summerVentilationSettingsButton, "field 'summerVentilationSettingsButton' and method 'summerVentilationSettingsButton'");
    target.summerVentilationSettingsButton = Utils.castView(view, R.id.summerVentilationSettingsButton, "field 'summerVentilationSettingsButton'", Button.class);
    viewSummerVentilationSettingsButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.summerVentilationSettingsButton();
        }
      });
    target.wivarSettingsView = Utils.findRequiredView(source, R.id.wivarSettingsView, "field 'wivarSettingsView'");
    target.summerVentilationSettingsView = Utils.findRequiredView(source, R.id.summerVentilationSettingsView, "field 'summerVentilationSettingsView'");
    view = Utils.findRequiredView(source, R.id.locationSettingsButton, "field 'locationSettingsButton' and method 'locationSettingsClicked'");
    target.locationSettingsButton = Utils.castView(view, R.id.locationSettingsButton, "field 'locationSettingsButton'", Button.class);
    viewLocationSettingsButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.locationSettingsClicked();
        }
      });
    // Despite its name, this is typed as a RelativeLayout and gets no listener here, so any click
    // handling for it has to be set up elsewhere.
    target.frostProtectionTimerButton = Utils.findRequiredViewAsType(source, R.id.frostProtectionTimerButton, "field 'frostProtectionTimerButton'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.supportButton, "field 'supportButton' and method 'supportClicked'");
    target.supportButton = Utils.castView(view, R.id.supportButton, "field 'supportButton'", Button.class);
    viewSupportButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.supportClicked();
        }
      });
    view = Utils.findRequiredView(source, R.id.usersButton, "field 'usersButton' and method 'usersClicked'");
    target.usersButton = Utils.castView(view, R.id.usersButton, "field 'usersButton'", Button.class);
    viewUsersButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.usersClicked();
        }
      });
    // The text view and the view bound next come from two separate ids and are stored in two
    // separate fields.
    target.installerCompanySettingsTextView = Utils.findRequiredViewAsType(source, R.id.installerCompanySettingsTextView, "field 'installerCompanySettingsTextView'", TextView.class);
    target.installerCompanySettingsTextViewView = Utils.findRequiredView(source, R.id.installerCompanySettingsTextViewView, "field 'installerCompanySettingsTextViewView'");
    view = Utils.findRequiredView(source, R.id.remoteSupportButton, "field 'remoteSupportButton' and method 'remoteSupportClicked'");
    target.remoteSupportButton = Utils.castView(view, R.id.remoteSupportButton, "field 'remoteSupportButton'", Button.class);
    viewRemoteSupportButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.remoteSupportClicked();
        }
      });
    target.remoteSupportButtonView = Utils.findRequiredView(source, R.id.remoteSupportButtonView, "field 'remoteSupportButtonView'");
    view = Utils.findRequiredView(source, R.id.historyLogButton, "field 'historyLogButton' and method 'historyLogClicked'");
    target.historyLogButton = Utils.castView(view, R.id.historyLogButton, "field 'historyLogButton'", Button.class);
    viewHistoryLogButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.historyLogClicked();
        }
      });
    target.historyLogButtonView = Utils.findRequiredView(source, R.id.historyLogButtonView, "field 'historyLogButtonView'");
    // As with the two settings buttons above, the field and the handler method share the name
    // zeniaSettingsButton.
    view = Utils.findRequiredView(source, R.id.zeniaSettingsButton, "field 'zeniaSettingsButton' and method 'zeniaSettingsButton'");
    target.zeniaSettingsButton = Utils.castView(view, R.id.zeniaSettingsButton, "field 'zeniaSettingsButton'", Button.class);
    viewZeniaSettingsButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.zeniaSettingsButton();
        }
      });
    target.zeniaSettingsView = Utils.findRequiredView(source, R.id.zeniaSettingsView, "field 'zeniaSettingsView'");
    // The description names only a method, because this view is bound for its click handler alone
    // and is never written to a fragment field.
    view = Utils.findRequiredView(source, R.id.stateTextView, "method 'tvStateClicked'");
    viewStateTextView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.tvStateClicked();
        }
      });
  }

  /**
   * Copies target to a local before clearing it, so the field assignments below still have a
   * fragment to write to. Because the field is nulled before any other work, a repeated call fails
   * at the null check instead of touching the views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is reset here, so the fragment keeps no views once
    // the bindings are cleared. Any code that reads these fields after unbind gets null.
    target.settingsScrollView = null;
    target.stateSpinner = null;
    target.connectToInternetSwitch = null;
    target.bathroomHeatingSwitch = null;
    target.bathroomHeatingLinearLayout = null;
    target.alarmNotificationSwitch = null;
    target.softwareUpgradeButton = null;
    target.softwareUpgradeView = null;
    target.connectToInternetView = null;
    target.alarmNotificationView = null;
    target.connectConnectionHubToAnotherWifiButton = null;
    target.connectConnectionHubToAnotherWifiView = null;
    target.roomsAndDevicesView = null;
    target.roomsAndDevicesButton = null;
    target.wivarSettingsButton = null;
    target.summerVentilationSettingsButton = null;
    target.wivarSettingsView = null;
    target.summerVentilationSettingsView = null;
    target.locationSettingsButton = null;
    target.frostProtectionTimerButton = null;
    target.supportButton = null;
    target.usersButton = null;
    target.installerCompanySettingsTextView = null;
    target.installerCompanySettingsTextViewView = null;
    target.remoteSupportButton = null;
    target.remoteSupportButtonView = null;
    target.historyLogButton = null;
    target.historyLogButtonView = null;
    target.zeniaSettingsButton = null;
    target.zeniaSettingsView = null;

    ((CompoundButton) viewConnectToInternetSwitch).setOnCheckedChangeListener(null);
    // The listener was removed on the line above before this reference is dropped. The cast to
    // CompoundButton mirrors the one used when the listener was attached.
    viewConnectToInternetSwitch = null;
    ((CompoundButton) viewBathroomHeatingSwitch).setOnCheckedChangeListener(null);
    viewBathroomHeatingSwitch = null;
    ((CompoundButton) viewAlarmNotificationSwitch).setOnCheckedChangeListener(null);
    viewAlarmNotificationSwitch = null;
    // Setting the click listener to null drops the anonymous debouncing listener along with the
    // fragment reference it captured, so the view no longer forwards clicks to the fragment.
    viewSoftwareUpgradeButton.setOnClickListener(null);
    viewSoftwareUpgradeButton = null;
    viewConnectConnectionHubToAnotherWifiButton.setOnClickListener(null);
    viewConnectConnectionHubToAnotherWifiButton = null;
    viewRoomsAndDevicesButton.setOnClickListener(null);
    viewRoomsAndDevicesButton = null;
    viewWivarSettingsButton.setOnClickListener(null);
    viewWivarSettingsButton = null;
    viewSummerVentilationSettingsButton.setOnClickListener(null);
    viewSummerVentilationSettingsButton = null;
    viewLocationSettingsButton.setOnClickListener(null);
    viewLocationSettingsButton = null;
    viewSupportButton.setOnClickListener(null);
    viewSupportButton = null;
    viewUsersButton.setOnClickListener(null);
    viewUsersButton = null;
    viewRemoteSupportButton.setOnClickListener(null);
    viewRemoteSupportButton = null;
    viewHistoryLogButton.setOnClickListener(null);
    viewHistoryLogButton = null;
    viewZeniaSettingsButton.setOnClickListener(null);
    viewZeniaSettingsButton = null;
    // The state text view has no fragment field, so this is the only place where its listener and
    // the last reference to it are released.
    viewStateTextView.setOnClickListener(null);
    viewStateTextView = null;
  }
}
