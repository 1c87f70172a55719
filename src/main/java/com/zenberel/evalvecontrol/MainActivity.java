/*
 * Hosts the app's main screen: a bottom navigation bar that swaps four tab fragments in one
 * container, and a discovery panel above it whose height opens and closes with the foregroundState
 * subject. onCreate first sends the user to the wizard or discovery screens when there is no
 * current installation, or when that installation is known to be offline, and only then builds the
 * panel and the bar. onResume subscribes to the current installation. observeAgent then subscribes
 * to that installation's settings streams, which raise setup, heating, filter, firmware and
 * paired-app alerts and rebuild the bar's menu from the operating mode. onPause drops the
 * broadcast receiver and the per-installation subscriptions, so they live only while the activity
 * is resumed.
 */
package com.zenberel.evalvecontrol;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.collection.observable.ActionLogList;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.firmware.version.FirmwareVersion;
import com.minelix.evalvecommon.i18n.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.types.Country;
import com.minelix.evalvecommon.model.agent.types.Language;
import com.minelix.evalvecommon.model.agent.types.OperatingMode;
import com.minelix.evalvecommon.model.agent.types.PresenceMode;
import com.minelix.evalvecommon.model.agent.types.ProductId;
import com.minelix.evalvecommon.update.FirmwareUpgrader;
import com.sjl.foreground.Foreground;
import com.zenberel.evalvecontrol.alert.AlertManager;
import com.zenberel.evalvecontrol.core.AgentHolder;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.common.BaseTabFragment;
import com.zenberel.evalvecontrol.ui.common.EditableFragment;
import com.zenberel.evalvecontrol.ui.discovery.DiscoveryFragment;
import com.zenberel.evalvecontrol.ui.helpers.DeviceNames;
import com.zenberel.evalvecontrol.ui.helpers.DisplayUtils;
import com.zenberel.evalvecontrol.ui.home.BaseHomeFragment;
import com.zenberel.evalvecontrol.ui.home.HomeTabFragment;
import com.zenberel.evalvecontrol.ui.room.OnDeviceInteractionListener;
import com.zenberel.evalvecontrol.ui.room.RoomsTabFragment;
import com.zenberel.evalvecontrol.ui.scheduler.ScheduleTabFragment;
import com.zenberel.evalvecontrol.ui.settings.SettingsTabFragment;
import com.zenberel.evalvecontrol.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.javatuples.Pair;
import org.javatuples.Quartet;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Also registered as a Foreground listener in onCreate, so leaving the app resets it to the home
 * tab. It is also the device-interaction listener passed to the home tab fragment.
 */
public class MainActivity extends BaseActivity implements Foreground.Listener, OnDeviceInteractionListener {

    @BindView(R.id.bottom_navigation)
    public AHBottomNavigation bottomNavigationBar;
    /**
     * Replaced by updateBottomNavigation whenever the mode changes. Every position lookup must go
     * through the current adapter, because the same menu id can sit at different positions in
     * different menus.
     */
    public AHBottomNavigationAdapter bottomNavigationAdapter;

    /**
     * Kept so onDestroy can unbind the Foreground listener added at the end of onCreate.
     */
    private Foreground.Binding foregroundBinding;
    /**
     * Created in onResume and unregistered and nulled in onPause, so it exists only while the
     * activity is resumed.
     */
    private BroadcastReceiver receiver;
    /**
     * Holds the combined settings stream that drives the menu rebuild. It is kept apart from
     * agentSubscriptions and is unsubscribed before each new installation is observed.
     */
    private Subscription stateSubscription;
    /**
     * Watches the alarm streams of the fallback unit's device. It is cleared each time the unit
     * list changes, so only the latest device is watched, and it is unsubscribed for good in
     * onDestroy.
     */
    private CompositeSubscription unitSubscriptions = new CompositeSubscription();

    /**
     * Set once the firmware upgrade alert has been shown and not reset anywhere in this activity,
     * so that alert appears at most once per activity instance.
     */
    private boolean firmwareAlertShown = false;
    /**
     * True while the agent-setup alert is on screen, and reset by either of its actions. While
     * true, checkAgentState neither writes the mode again nor stacks a second setup alert.
     */
    private boolean agentSetupPending = false;
    /**
     * Limits the T400 heating alert to one showing per activity instance.
     */
    private boolean t400AlertShown = false;
    /**
     * Per-installation subscriptions. observeAgent and onPause clear this set rather than
     * unsubscribe it, because a cleared CompositeSubscription still accepts new subscriptions
     * while an unsubscribed one drops them at once.
     */
    private CompositeSubscription agentSubscriptions = new CompositeSubscription();

    /**
     * Request code sent with the location permission request.
     */
    private int permissionRequestCode = 1;
    /**
     * Starts as false, which keeps the discovery panel collapsed. It is handed to the home tab
     * fragment; a true value expands the panel and blocks tab switching, and onPause pushes false
     * again.
     */
    private BehaviorSubject<Boolean> foregroundState = BehaviorSubject.create(false);
    /**
     * Agent type last used to rebuild the home tab root. It is null at first, so the first
     * unrestricted installation seen while the home tab is selected triggers a rebuild.
     */
    private Installation.AgentType lastGatewayType = null;
    private DiscoveryFragment discoveryFragment = DiscoveryFragment.newInstance();
    @BindView(R.id.discovery_fragment)
    View discoveryFragmentContainer;
    @BindView(R.id.main_activity_container)
    FrameLayout mainContainer;
    /**
     * Target height of the expanded discovery panel, measured on the first layout pass. It stays 0
     * until then, so an expand requested before layout animates to zero height.
     */
    private int discoveryHeight;

    /**
     * Limits the filter alarm alerts to one batch until the app goes to the background, where
     * onBecameBackground resets it.
     */
    private boolean filterAlarmShown = false;
    /**
     * Units whose single-vent device reports a filter alarm. The list is rebuilt on each
     * devicesLoaded emission, and the action on each alert removes that alert's unit.
     */
    private List<WriteResult> filterAlarmUnits = new ArrayList<WriteResult>();

    /**
     * Checks the fine-location permission and then either explains it or requests it; nothing
     * happens when the permission is already granted.
     */
    private void requestLocationPermission() {

        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // permission is not granted. Possibly try to request
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The explanation dialog appears at most once, tracked by a stored preference. It
                // has only a cancel button and does not request the permission itself, so when the
                // system asks for a rationale after the flag is set, this method does nothing.
                if (getApplication() != null &&
                    AgentHolder.provider.getPreferences((Application) getApplication()).isLocationRationaleShown() == false) {

                    // explain why the permission is needed
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(getApplication().getString(R.string.android_location_access_title))
                            .setMessage(getApplication().getString(R.string.android_location_access_message));
                    builder.setNegativeButton(R.string.android_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });
                    builder.create().show();

                    // The flag is stored right after show(), not on dismissal, so a dialog the
                    // user ignores still counts as shown.
                    AgentHolder.provider.getPreferences((Application) getApplication()).setLocationRationaleShown(true);
                }

            } else {

                // no explanation needed request
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        permissionRequestCode);
            }
        }
    }

    /**
     * Changes visibility only when it differs from the wanted state. Hidden means GONE, so the
     * hidden bar takes no layout space.
     */
    public void setBottomNavigationHidden(boolean hidden) {

        if (bottomNavigationBar.getVisibility() != (hidden ? View.GONE : View.VISIBLE))
            bottomNavigationBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isBottomNavigationHidden() {
        return bottomNavigationBar.getVisibility() == View.GONE;
    }

    /**
     * Unsubscribes the state and unit subscriptions and unbinds the Foreground listener;
     * agentSubscriptions is left to onPause, which clears it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (stateSubscription != null)
            stateSubscription.unsubscribe();

        if (unitSubscriptions != null)
            unitSubscriptions.unsubscribe();

        if (foregroundBinding != null)
            foregroundBinding.unbind();
    }

    /**
     * Each early return calls finish first, so the rest of onCreate runs only when a current
     * installation exists and is not known to be offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        getModel().initialize();

        // Without a current installation the user goes to the progress wizard the first time,
        // flagged in the model so it shows once, and to the discovery screen on every later start.
        if (AgentHolder.provider.getModel().currentInstallation().getValue() == null) {
            if (AgentHolder.provider.getModel().isWizardShown() == false) {
                AgentHolder.provider.getModel().setWizardShown(true);
                startActivity(new Intent(this, ProgressWizardActivity.class));
                finish();
                return;
            }

            startActivity(new Intent(this, DiscoveryActivity.class));
            finish();
            return;
        }

        Installation installation = AgentHolder.provider.getModel().currentInstallation().getValue();
        // The installation counts as offline only when both the connection flag and the settings'
        // online flag are explicitly false. A null value on either side lets startup continue.
        if (installation != null && installation.getConnection().connected().getValue() != null && installation.getConnection().connected().getValue() == false && installation.getSettings().online() != null && Boolean.FALSE.equals(installation.getSettings().online().getValue())) {
            Intent intent = new Intent(this, DiscoveryActivity.class);
            intent.putExtra("doNotGoBackToMainActivity", true);
            startActivity(intent);
            finish();
            return;
        }

        requestLocationPermission();

        // The panel's full height is only known after layout, so a one-shot global layout listener
        // measures the container and then removes itself.
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the older name of the same call, used below API
                // 16 where removeOnGlobalLayoutListener does not exist.
                if (Build.VERSION.SDK_INT < 16) {
                    mainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Takes 56 dp, converted to pixels, off the container height for the bottom bar.
                // For example, if the container measures 1920 px and the conversion gives 168 px,
                // discoveryHeight becomes 1752 px.
                int containerHeight = mainContainer.getMeasuredHeight();
                int bottomNavHeight = (int) DisplayUtils.dpToPx(56.0F, MainActivity.this);
                discoveryHeight = containerHeight - bottomNavHeight;
            }
        });

        // init discovery fragment
        discoveryFragmentContainer.getLayoutParams().height = 0;
        // Applies the zero height set just above, so the panel starts collapsed and
        // animateDiscoveryPanel grows it from there.
        discoveryFragmentContainer.requestLayout();

        discoveryFragment = DiscoveryFragment.newInstance();
        // Taps on the panel's arrow are forwarded to the home tab, but only while the panel is
        // open.
        discoveryFragment.setContainerListener(() -> {
            handleDownArrow();
        });

        // Committed with state loss allowed and executed at once, so the panel fragment is
        // attached before the bar and its listener are set up.
        getSupportFragmentManager().beginTransaction().add(R.id.discovery_fragment, discoveryFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        // Starts with the full menu; updateBottomNavigation swaps it once the installation's
        // settings are known.
        bottomNavigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu_full);
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
        bottomNavigationBar.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigationBar.setAccentColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        // AHBottomNavigation passes the tapped position and whether that tab was already selected.
        // The boolean returned tells the bar whether to accept the selection.
        bottomNavigationBar.setOnTabSelectedListener((i, aBoolean) -> {
            return handleTabSelection(i, aBoolean);
        });

        // Set current item programmatically
        bottomNavigationBar.setCurrentItem(0);

        // A forced update starts a firmware upgrade of the current installation and reports its
        // progress and outcome into the installation's updateProgress. The extra is removed first,
        // so a later read of the same intent does not start the upgrade again.
        if (getIntent().getBooleanExtra("FORCE_MODEL_UPDATE", false) && AgentHolder.provider.getModel().currentInstallation().getValue() != null) {
            getIntent().removeExtra("FORCE_MODEL_UPDATE");

            Installation installation1 = AgentHolder.provider.getModel().currentInstallation().getValue();
            if (installation1 != null) {
                FirmwareUpgrader.getInstance().update(installation1, new FirmwareUpgrader.UpgradeCallback() {
                    @Override
                    public void onProgress(int progress) {
                        installation1.updateProgress.setProgress(progress);
                    }

                    @Override
                    public void onResult(boolean success) {
                        installation1.updateProgress.setFinished(success);
                    }
                });
            }
        }

        // automatically select first (home) tab, removing any other tab fragments
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs half a second after onCreate. If the bar is not on the home tab by then,
                // each BaseTabFragment and BaseHomeFragment is removed and a new home tab is
                // forced with full set.
                if (bottomNavigationBar.getCurrentItem() > 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    for (Fragment f : fragmentManager.getFragments()) {
                        if (f instanceof BaseTabFragment || f instanceof BaseHomeFragment) {
                            fragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
                        }
                    }

                    bottomNavigationBar.setCurrentItem(0);
                    showTab(0, false, true);
                }
            }
        }, 500);

        // Registered last, after the early returns, so only a fully built activity receives
        // background and foreground events.
        foregroundBinding = Foreground.get().addListener(this);
    }

    /**
     * Forwards the panel's arrow tap only when the panel is open and the current tab is the home
     * tab.
     */
    private void handleDownArrow() {
        if (foregroundState.getValue()) {
            if (currentTabFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) currentTabFragment).onDownArrowClicked();
            }
        }
    }

    /**
     * Refuses any tab change while the discovery panel is open. Otherwise it notifies the panel
     * that it is hidden. If the top child fragment of the current tab is editable and has unsaved
     * changes, it asks for confirmation and returns false so the bar keeps the old tab; confirming
     * switches the tab later.
     */
    private boolean handleTabSelection(int i, boolean aBoolean) {
        if (foregroundState.getValue()) {
            return false;
        }

        discoveryFragment.onPanelHidden();

        // The last entry of the child fragment list is taken as the one on screen. An empty list,
        // or a tab that is not added, skips the check.
        if (currentTabFragment != null && currentTabFragment.isAdded() && currentTabFragment.getChildFragmentManager().getFragments().size() > 0) {
            Fragment fragment = currentTabFragment.getChildFragmentManager().getFragments().get(currentTabFragment.getChildFragmentManager().getFragments().size() - 1);
            if (fragment instanceof EditableFragment && ((EditableFragment) fragment).hasUnsavedChanges()) {
                AgentHolder.provider.getModel().getAlertPresenter().showConfirmation(new LocalizedMessage("View.Dismiss.Alert"), () -> {
                    selectTabAndShow(i, aBoolean);
                }, () -> {
                    onTabAlertDismissed();
                }, null);
                return false;
            }
        }

        selectTab(i, aBoolean);
        return true;
    }

    /**
     * Moves the bar with its callback turned off, so handleTabSelection does not run again and ask
     * a second time, then shows the tab.
     */
    private void selectTabAndShow(int i, boolean aBoolean) {
        bottomNavigationBar.setCurrentItem(i, false);
        selectTab(i, aBoolean);
    }

    /**
     * Runs three independent checks on each call: the agent-setup prompt, the T400 heating prompt
     * and the filter alarm alerts. It is called from observeAgent, from lastUpdate changes and,
     * for eValve agents, after devices load, so each prompt relies on its own flag to avoid
     * repeats.
     */
    void checkAgentState(Installation installation) {

        // A null configured flag counts as configured, so no setup prompt appears until the agent
        // reports false.
        boolean agentSettingsConfirmed = installation.getSettings().agentConfigured().getValue() != null ?
                installation.getSettings().agentConfigured().getValue() : true;
        // The setup prompt waits while a firmware upgrade is pending, so the firmware alert takes
        // priority. It also waits while the agent state is unknown or UPDATING.
        if (agentSettingsConfirmed == false && installation.isSetupPromptDismissed() == false && agentSetupPending == false && installation.isSuppressingAlerts() == false && needsFirmwareUpgrade(installation) == false && installation.agentState.getValue() != null && installation.agentState.getValue() != Installation.AgentState.UPDATING) {
            agentSetupPending = true;

            // show setup dialog
            PresenceMode presenceMode = PresenceMode.Away;
            // Presence defaults to Away and becomes Home only when the selected device mode is
            // ModeHomeAwake or ModeHomeAsleep. For example, a selected ModeHomeAsleep leads to a
            // write of Automatic with Home.
            if (installation != null & installation.getSettings() != null && installation.getSettings().deviceSettings().getValue() != null) {
                switch (((DeviceSettings) installation.getSettings().deviceSettings().getValue()).getSelectedMode(installation)) {
                    case ModeHomeAwake:
                    case ModeHomeAsleep:
                        presenceMode = PresenceMode.Home;
                        break;
                    default:
                        break;
                }
            }

            // The Automatic mode is written before the alert is shown, whatever the user then
            // picks; the write result goes to onAgentRefreshed.
            SettingsWriter.writeMode(installation, OperatingMode.Automatic, presenceMode, null, null, (res, ro, p) -> {
                onAgentRefreshed(res, ro, p);
            });

            // The first action opens the matching setup screen in settings and the second stores
            // that the prompt was dismissed. Both clear agentSetupPending.
            AlertManager.getInstance().showAlert(
                    String.format(getString(R.string.Home_agentNotConfiguredTitle), DeviceNames.getShortName(this)),
                    String.format(getString(R.string.Home_agentNotConfiguredBody), DeviceNames.getFullName(this), DeviceNames.getShortName(this)),
                    () -> {
                        openSettingsForAgentSetup(installation);
                    },
                    () -> {
                        skipAgentSetup(installation);
                    },
                    null);
        }

        // The heating prompt reads the master, which is the model's current installation, but
        // takes the configured flag and the prompt-shown flag from the installation passed in. It
        // needs a T400 master with a known time zone.
        Installation masterInstallation = AgentHolder.provider.getModel().currentInstallation().getValue();
        if (masterInstallation != null && agentSettingsConfirmed == false && installation.isHeatingPromptShown() == false && t400AlertShown == false && masterInstallation.getAgentType() == Installation.AgentType.T400 && masterInstallation.getSettings().timeZone().getValue() != null) {
            t400AlertShown = true;
            // The first action writes the gateway settings with heating on and then chains the
            // mode and primary-unit writes; the second writes them with heating off.
            AlertManager.getInstance().showAlert(
                    getString(R.string.Gateway_t400HeatingEnableTitle, DeviceNames.getShortName(MainActivity.this)),
                    getString(R.string.Gateway_t400HeatingEnableBody),
                    () -> {
                        syncAgentsAndEnable(masterInstallation, installation);
                    },
                    () -> {
                        skipAgentSync(masterInstallation, installation);
                    },
                    null);
        }

        // One alert is queued per unit in filterAlarmUnits. filterAlarmShown is set before the
        // loop, so later calls queue none until the app has been in the background.
        if (masterInstallation != null && filterAlarmUnits.size() > 0 && filterAlarmShown == false) {
            filterAlarmShown = true;

            for (WriteResult unit : filterAlarmUnits)
                AlertManager.getInstance().showAlertWithButtons(
                        getString(R.string.Gateway_SingleValveUnitFilterAlarmTitle),
                    getString(R.string.Gateway_SingleValveUnitFilterAlarmBody, unit.displayName.getValue()),
                    getString(R.string.Gateway_SingleValveUnitFilterAlarmReplaceButton),
                    getString(R.string.Gateway_SingleValveUnitFilterAlarmIgnoreButton),
                    () -> {
                        onFilterAlarmReplace(masterInstallation, unit);
                    },
                    () -> {
                        onFilterAlarmIgnore(masterInstallation, unit);
                    },
                    null);
        }
    }

    /**
     * eValve agents get the agent setup screen and every other type gets the gateway setup screen;
     * the flag is set before the tab switch.
     */
    private void openSettingsForAgentSetup(Installation installation) {
        if (installation.getAgentType() == Installation.AgentType.eValve) {
            installation.getSettings().showAgentSetup().call(true);
        } else {
            installation.getSettings().showGatewaySetup().call(true);
        }

        // setCurrentItem fires the bar listener, which switches to settings. The call to selectTab
        // with true, posted one millisecond later, finds a tab fragment in place and so only
        // clears that tab's back stack.
        int settingsIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_settings);
        bottomNavigationBar.setCurrentItem(settingsIndex);
        new Handler().postDelayed(() -> {
            selectTabAfterSetup(settingsIndex);
        }, 1);

        agentSetupPending = false;
    }

    private void selectTabAfterSetup(int settingsIndex) {
        selectTab(settingsIndex, true);
    }

    /**
     * Stores the dismissal on the installation, so the setup prompt is not offered again for it.
     */
    private void skipAgentSetup(Installation installation) {
        installation.setSetupPromptDismissed(true);
        agentSetupPending = false;
    }

    /**
     * Writes the master's current name, language, country and time zone back with heating set to
     * true. It marks the heating prompt as shown on the passed installation straight away, without
     * waiting for the write.
     */
    private static void syncAgentsAndEnable(Installation masterInstallation, Installation installation) {
        DeviceLockChecker.writeGatewaySettings(masterInstallation, masterInstallation.getSettings().gatewayName().getValue(),
                masterInstallation.getSettings().language().getValue(), masterInstallation.getSettings().country().getValue(),
                masterInstallation.getSettings().timeZone().getValue(), true, (result, er, so, co, to, ut, hr) -> {
                    applyAgentSyncResult(masterInstallation, result, er, so, co, to, ut, hr);
                });
        installation.setHeatingPromptShown(true);
    }

    /**
     * Goes on only after a successful write: it sets heatingEnabled, which feeds the menu rebuild,
     * and writes Automatic mode with Home presence.
     */
    private static void applyAgentSyncResult(Installation masterInstallation, boolean result, String rateData, Language speechOutputLanguage, Country country, TimeZone tz, Boolean useTempSensor, Boolean heatingEnabled) {

        if (result == true) {
            masterInstallation.getSettings().heatingEnabled().call(true);

            SettingsWriter.writeMode(masterInstallation, OperatingMode.Automatic, PresenceMode.Home, null, null, (res, ro, p) -> {
                applyAgentDiscovery(masterInstallation, res, ro, p);
            });
        }
    }

    /**
     * After a successful mode write, writes the primary unit's serial number, using the fallback
     * unit when there is no primary unit. With neither unit, nothing is written.
     */
    private static void applyAgentDiscovery(Installation masterInstallation, boolean res, OperatingMode ro, PresenceMode p) {
        if (res == true) {
            WriteResult primaryUnit = masterInstallation.getPrimaryUnit() != null ? masterInstallation.getPrimaryUnit() : masterInstallation.getFallbackUnit();
            if (primaryUnit != null)
                DeviceLockChecker.writePrimaryUnit(masterInstallation, primaryUnit.serialNumber, (result, hum) -> {
                    onUnitRefreshed(result, hum);
                });
        }
    }

    /**
     * Receives the mode write result and ignores it.
     */
    private static void onAgentRefreshed(boolean result, OperatingMode ro, PresenceMode p) {
        // noop
    }

    /**
     * Receives the primary-unit write result and ignores it.
     */
    private static void onUnitRefreshed(boolean result, WriteResult hum) {
        // noop
    }

    /**
     * Same gateway write as syncAgentsAndEnable but with heating false; the prompt is marked shown
     * at once.
     */
    private static void skipAgentSync(Installation masterInstallation, Installation installation) {
        DeviceLockChecker.writeGatewaySettings(masterInstallation, masterInstallation.getSettings().gatewayName().getValue(),
                masterInstallation.getSettings().language().getValue(), masterInstallation.getSettings().country().getValue(), masterInstallation.getSettings().timeZone().getValue(), false, (result, er, so, co, to, ut, hr) -> {
                    disableAgentSync(masterInstallation, result, er, so, co, to, ut, hr);
                });
        installation.setHeatingPromptShown(true);
    }

    /**
     * Sets heatingEnabled to false whatever the write result was.
     */
    private static void disableAgentSync(Installation masterInstallation, boolean result, String rateData, Language speechOutputLanguage, Country country, TimeZone tz, Boolean useTempSensor, Boolean heatingEnabled) {
        masterInstallation.getSettings().heatingEnabled().call(false);
    }

    /**
     * Requests a filter replacement and selects the unit. Selecting it also fires the selectedUnit
     * subscription, which moves the bar to settings, and the posted full reload then rebuilds the
     * settings tab as a new instance.
     */
    private void onFilterAlarmReplace(Installation masterInstallation, WriteResult unit) {
        masterInstallation.getSettings().filterReplaceRequested().call(true);
        masterInstallation.getSettings().selectedUnit().call(unit);

        int settingsIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_settings);
        new Handler().postDelayed(() -> {
            reloadTabAfterFilterAlarm(settingsIndex);
        }, 1);

        filterAlarmUnits.remove(unit);
    }

    /**
     * full set to true forces a new fragment even when settings is already the current tab.
     */
    private void reloadTabAfterFilterAlarm(int position) {
        showTab(position, true, true);
    }

    /**
     * Clears the replacement request and forgets the unit. Its alert can come back after the next
     * devicesLoaded rebuild, once the app has been in the background.
     */
    private void onFilterAlarmIgnore(Installation masterInstallation, WriteResult unit) {
        masterInstallation.getSettings().filterReplaceRequested().call(false);
        filterAlarmUnits.remove(unit);
    }

    private static void onBackAlertDismissed() {
        // noop
    }

    private static void onTabAlertDismissed() {
        // noop
    }

    private void onConnectionLost() {
        // noop
    }

    private void onModelUpdated() {
        // noop
    }

    /**
     * The tab fragment last shown by showTab. It is null when the selected menu item is none of
     * the four known tabs.
     */
    BaseTabFragment currentTabFragment;

    /**
     * Normal switch, where reselecting the current tab only clears that tab's back stack.
     */
    public void selectTab(int i, boolean aBoolean) {
        showTab(i, aBoolean, false);
    }

    /**
     * Swaps in the tab fragment for menu position i. When aBoolean is true and full is false it
     * only clears the current tab's back stack and leaves the started transaction uncommitted.
     * Otherwise it removes the current fragment, reuses a fragment found by its tag or creates
     * one, and adds it when needed. With full set, a new instance is always created and added
     * under the same tag.
     */
    public void showTab(int i, boolean aBoolean, boolean full) {

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        if (aBoolean && currentTabFragment != null && full == false) {
            currentTabFragment.clearBackStack();
            return;
        }

        if (currentTabFragment != null) {
            trans.remove(currentTabFragment);
        }

        // The menu item id, not the position, picks the tab, because where a tab sits depends on
        // which menu the adapter holds.
        switch (bottomNavigationAdapter.getMenuItem(i).getItemId()) {

            case R.id.main_home:

                currentTabFragment =
                        (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("home");
                if (currentTabFragment == null || full)
                    currentTabFragment = HomeTabFragment.newInstance(foregroundState, this);
                if (currentTabFragment.isAdded() == false)
                    trans.add(R.id.main_container, currentTabFragment, "home");
                break;
            case R.id.main_rooms:
                currentTabFragment = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("rooms");
                if (currentTabFragment == null || full)
                    currentTabFragment = new RoomsTabFragment();
                if (currentTabFragment.isAdded() == false)
                    trans.add(R.id.main_container, currentTabFragment, "rooms");
                break;
            case R.id.main_schedule:
                currentTabFragment = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("schedule");
                if (currentTabFragment == null || full)
                    currentTabFragment = new ScheduleTabFragment();
                if (currentTabFragment.isAdded() == false)
                    trans.add(R.id.main_container, currentTabFragment, "schedule");
                break;
            case R.id.main_settings:
                currentTabFragment = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("settings");
                if (currentTabFragment == null || full)
                    currentTabFragment = new SettingsTabFragment();
                if (currentTabFragment.isAdded() == false)
                    trans.add(R.id.main_container, currentTabFragment, "settings");
                break;
            // An unknown id leaves no current tab, but the old fragment is still removed.
            default:
                currentTabFragment = null;
                break;
        }

        // Allowing state loss lets posted and delayed calls switch tabs even after the activity's
        // state has been saved.
        trans.commitAllowingStateLoss();
    }

    /**
     * Registers the broadcast receiver and subscribes, on the main thread, to the panel state and
     * the current installation; onPause undoes the receiver and the per-installation part.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Each action is routed to its own handler; the filter built below admits only
                // these two actions.
                if (action.equals(AgentHolder.provider.getModelUpdatedAction())) {
                    onModelUpdated();
                } else if (action.equals(AgentHolder.provider.getConnectionLostAction())) {
                    onConnectionLost();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AgentHolder.provider.getModelUpdatedAction());
        filter.addAction(AgentHolder.provider.getConnectionLostAction());
        registerReceiver(this.receiver, filter);

        this.subscriptions.add(foregroundState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flag -> {
                    animateDiscoveryPanel(flag);
                }));

        // Each new current installation is handed to observeAgent, which drops the subscriptions
        // of the previous one.
        this.subscriptions.add(getModel().currentInstallation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(installation -> {
                    observeAgent(installation);
                }));

    }

    @Override
    protected void setupViews() {
    }

    /**
     * Animates the panel height over 350 ms with deceleration, starting from the live height, so a
     * reversal mid-animation continues from where the panel is. Expanding notifies the panel and
     * makes it visible first; collapsing notifies the panel but leaves it visible at zero height.
     */
    private void animateDiscoveryPanel(Boolean show) {
        if (show) {
            // Clamped at 0 because the layout parameter can hold the negative MATCH_PARENT or
            // WRAP_CONTENT constants. For example, a height of 600 expands from 600 to
            // discoveryHeight, while -1 starts from 0.
            int start = Math.max(0, this.discoveryFragmentContainer.getLayoutParams().height);
            discoveryFragment.onPanelShown();
            discoveryFragmentContainer.setVisibility(View.VISIBLE);

            ValueAnimator animator = ValueAnimator.ofInt(start, discoveryHeight);
            animator.addUpdateListener(animation -> onDiscoveryExpandUpdate(animation));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(350);
            animator.start();
        } else {
            // Capped at discoveryHeight, so a collapse never starts above the expanded size. For
            // example, a height of 2000 with discoveryHeight 1752 collapses from 1752 to 0.
            int start = Math.min(discoveryHeight, this.discoveryFragmentContainer.getLayoutParams().height);
            discoveryFragment.onPanelHidden();

            ValueAnimator animator = ValueAnimator.ofInt(start, 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> onDiscoveryCollapseUpdate(animation));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(350);
            animator.start();
        }
    }

    /**
     * Writes each frame's animated height into the container's layout params and requests a layout
     * to apply it.
     */
    private void onDiscoveryExpandUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        discoveryFragmentContainer.getLayoutParams().height = val;
        discoveryFragmentContainer.requestLayout();
    }

    /**
     * Same per-frame height update as the expand animation, used for the collapse.
     */
    private void onDiscoveryCollapseUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        discoveryFragmentContainer.getLayoutParams().height = val;
        discoveryFragmentContainer.requestLayout();
    }

    /**
     * Replaces all per-installation subscriptions with ones for this installation; a null
     * installation just leaves them dropped. Every subscription here delivers on the main thread,
     * because its handler touches views, fragments or alerts.
     */
    private void observeAgent(Installation installation) {

        if (stateSubscription != null)
            stateSubscription.unsubscribe();

        if (agentSubscriptions != null)
            agentSubscriptions.clear();

        if (installation != null) {

            agentSubscriptions.add(installation.getSettings().devicesLoaded()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enabled -> {
                        collectFilterAlarmUnits(installation, enabled);
                    }));

            // The home tab root is rebuilt only while the home tab is selected, the agent type
            // differs from the last one used and the installation is not restricted. The type is
            // remembered only when a rebuild is attempted.
            if (bottomNavigationBar.getCurrentItem() == 0) {
                if (lastGatewayType != installation.getAgentType() &&
                        (installation.restricted.getValue() == null || installation.restricted.getValue() == false)) {
                    lastGatewayType = installation.getAgentType();
                    getSupportFragmentManager().beginTransaction();
                    BaseTabFragment f = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag("home");
                    if (f != null)
                        f.showRootFragment(f.createRootFragment());
                }
            }

            agentSubscriptions.add(installation.getSettings().newAppsPaired()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        showNewAppsPairedAlert(installation, result);
                    }));

            agentSubscriptions.add(installation.getSettings().lastUpdate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        onSchedulingDateChanged(installation, r);
                    }));

            // Runs the agent checks right away when a last update is already known, besides the
            // lastUpdate subscription added just above.
            if (installation.getSettings().lastUpdate().getValue() != null && (installation.restricted.getValue() == null || installation.restricted.getValue() == false)) {
                checkAgentState(installation);
            }


            agentSubscriptions.add(installation.getSettings().selectedUnit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        showUnitTab(result);
                    }));

            agentSubscriptions.add(installation.getSettings().firmwareVersion()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(version -> {
                        showFirmwareUpgradeAlert(installation, version);
                    }));

            // Only T400 and Wivar agents get the antifreeze handling, which runs whenever the unit
            // list or the device settings change.
            if (installation.getAgentType() == Installation.AgentType.T400 ||
                installation.getAgentType() == Installation.AgentType.Wivar) {
                agentSubscriptions.add(Observable.combineLatest(
                        installation.getSettings().units().changes(),
                        installation.getSettings().deviceSettings(),
                        Pair::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            applyAntifreezeState(installation, result);
                        }));
            }

            // Each change of the unit list points the alarm subscriptions at the current fallback
            // unit again.
            agentSubscriptions.add(installation.getSettings().units().changes()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(log -> {
                        subscribeFilterAlarms(installation, log);
                    }));

            // combineLatest emits only after all four streams have produced a value, then again on
            // every change of any of them. Each emission rebuilds the menu.
            stateSubscription = Observable.combineLatest(
                        installation.getSettings().deviceSettings(),
                        installation.getSettings().heatingEnabled(),
                        installation.getSettings().hasTemperature(),
                        installation.getSettings().hasVentilation(),
                        Quartet::new)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        updateBottomNavigation(installation, result);
                    });
        }
    }

    /**
     * Rebuilds filterAlarmUnits from scratch. A unit is added once for each of its single-vent
     * devices whose filter alarm is true, so an alarmed unit with two such devices appears twice.
     * Only eValve agents run the checks from here.
     */
    private void collectFilterAlarmUnits(Installation installation, Boolean enabled) {

        filterAlarmUnits.clear();

        for (int i = 0; i < installation.getSettings().units().size(); i++) {
            for (int j = 0; j < installation.getSettings().units().get(i).devices.size(); j++) {
                Device d = installation.getSettings().units().get(i).devices.get(j);
                if (d.productId == ProductId.PRID_SINGLE_VENT_UNIT &&
                        d.filterAlarm.getValue() != null &&
                        d.filterAlarm.getValue() == true) {
                    filterAlarmUnits.add(installation.getSettings().units().get(i));
                }
            }
        }

        if (installation.getAgentType() == Installation.AgentType.eValve)
            checkAgentState(installation);
    }

    /**
     * Shows the paired-apps alert when newAppsPaired is true and alerts are not suppressed. The
     * flag is reset to false before the alert is shown, so a re-emission does not raise a second
     * alert.
     */
    private void showNewAppsPairedAlert(Installation installation, Boolean result) {
        if (result == true && installation.isSuppressingAlerts() == false) {
            installation.getSettings().newAppsPaired().call(false);

            AlertManager.getInstance().showAlert(
                    String.format(getString(R.string.Gateway_newAppsPairedTitle), DeviceNames.getShortName(this)),
                    String.format(getString(R.string.Gateway_newAppsPairedBody), DeviceNames.getFullName(this), DeviceNames.getShortName(this)),
                    () -> {
                        openSettingsForNewApps(installation);
                    },
                    () -> {
                        acceptNewApps(installation);
                    },
                    null);
        }
    }

    /**
     * Flags the paired-apps screen, switches the bar to settings, then posts the same
     * back-stack-clearing reselect that the other settings routes use.
     */
    private void openSettingsForNewApps(Installation installation) {
        installation.getSettings().showPairedApps().call(true);

        int settingsIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_settings);
        bottomNavigationBar.setCurrentItem(settingsIndex);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTabAfterPairing(settingsIndex);
            }
        }, 1);
    }

    private void selectTabAfterPairing(int settingsIndex) {
        selectTab(settingsIndex, true);
    }

    /**
     * Stores the installation's setup-prompt dismissal; the paired-apps flag itself was already
     * reset before the alert.
     */
    private static void acceptNewApps(Installation installation) {
        installation.setSetupPromptDismissed(true);
    }

    /**
     * Runs the permission check and the agent checks when a non-null last update arrives for an
     * unrestricted installation; a null date is ignored.
     */
    private void onSchedulingDateChanged(Installation installation, Date r) {
        if (r != null && (installation.restricted.getValue() == null || installation.restricted.getValue() == false)) {
            PermissionUtils.checkPermissions(installation);
            checkAgentState(installation);
        }
    }

    /**
     * A non-null selected unit switches the bar to settings unless it is already there, then posts
     * the reselect that clears the settings tab's back stack. A null selection does nothing.
     */
    private void showUnitTab(WriteResult result) {
        if (result != null) {
            int settingsIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_settings);
            if (bottomNavigationBar.getCurrentItem() != settingsIndex) {
                bottomNavigationBar.setCurrentItem(settingsIndex);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectTabAfterUnitSelection(settingsIndex);
                    }
                }, 1);
            }
        }
    }

    private void selectTabAfterUnitSelection(int settingsIndex) {
        selectTab(settingsIndex, true);
    }

    /**
     * Shows the upgrade alert once per activity, and only when needsFirmwareUpgrade holds and the
     * installation is not restricted. The body names the installed and the latest firmware
     * versions.
     */
    private void showFirmwareUpgradeAlert(Installation installation, FirmwareVersion version) {
        if (needsFirmwareUpgrade(installation) &&
                (installation.restricted.getValue() == null || installation.restricted.getValue() == false) &&
                firmwareAlertShown == false) {

            firmwareAlertShown = true;
            AlertManager.getInstance().showAlertWithButtons(
                    getString(R.string.Notifications_firmwareUpgradeAvailableTitle),
                    String.format(getString(R.string.Notifications_firmwareUpgradeAvailableBody),
                            DeviceNames.getFullName(this), installation.getSettings().firmwareVersion().getValue(),
                            AgentHolder.provider.getModel().getLatestFirmwareVersion()),
                    getString(R.string.Notifications_firmwareUpgradeUpgradeButton),
                    getString(R.string.android_cancel),
                    () -> {
                        openSettingsForFirmwareUpgrade(installation);
                    },
                    () -> {
                        onFirmwareAlertDismissed();
                    }, null);
        }
    }

    private static void onFirmwareAlertDismissed() {
        // noop
    }

    /**
     * Flags the upgrade screen and switches to settings. It then marks the firmware prompt shown,
     * which makes needsFirmwareUpgrade false for this installation from then on.
     */
    private void openSettingsForFirmwareUpgrade(Installation installation) {
        installation.getSettings().showFirmwareUpgrade().call(true);

        int settingsIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_settings);
        bottomNavigationBar.setCurrentItem(settingsIndex);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTabAfterDialogs(settingsIndex);
            }
        }, 1);

        installation.setFirmwarePromptShown(true);
    }

    private void selectTabAfterDialogs(int settingsIndex) {
        selectTab(settingsIndex, true);
    }

    /**
     * When the device settings say Antifreeze and a unit list has arrived, clears the overheat and
     * filter alarms on the fallback unit's device. A missing unit or device skips this.
     */
    private static void applyAntifreezeState(Installation installation, Pair result) {
        if (((DeviceSettings) result.getValue1()).operatingMode == OperatingMode.Antifreeze &&
            result.getValue0() != null) {
            WriteResult primaryDevice = installation.getFallbackUnit();
            if (primaryDevice != null) {

                Device primaryChargeUnit = primaryDevice.getDevice();
                if (primaryChargeUnit != null) {
                    primaryChargeUnit.clearOverheatAlarm.call(null);
                    primaryChargeUnit.clearFilterAlarm.call(null);
                    primaryChargeUnit.clearFilterAlarm.call(null);
                    primaryChargeUnit.clearOverheatAlarm.call(null);
                }
            }
        }
    }

    /**
     * Clears the previous alarm subscriptions, then watches the overheat and filter alarm streams
     * of the fallback unit's device. Without such a device nothing is watched.
     */
    private void subscribeFilterAlarms(Installation installation, ActionLogList log) {

        unitSubscriptions.clear();

        WriteResult primaryDevice = installation.getFallbackUnit();
        if (primaryDevice != null) {

            Device primaryChargeUnit = primaryDevice.getDevice();
            if (primaryChargeUnit != null) {

                unitSubscriptions.add(primaryChargeUnit.overheatAlarm
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(overheat -> {
                            showOverheatHelp(installation, overheat);
                        }));

                unitSubscriptions.add(primaryChargeUnit.filterAlarm
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(filter -> {
                            showFilterHelp(installation, filter);
                        }));
            }
        }
    }

    /**
     * A true overheat alarm on a T400 opens the help wizard in overheat mode and finishes this
     * activity. False, null and other agent types are ignored.
     */
    private void showOverheatHelp(Installation installation, Boolean result) {
        if (result != null && result == true && installation.getAgentType() == Installation.AgentType.T400) {

            Intent intent = new Intent(this, HelpWizardActivity.class);
            intent.putExtra(HelpWizardActivity.EXTRA_MODE, HelpWizardActivity.WizardType.OverheatAlarm.getRawValue());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same as showOverheatHelp but for the filter alarm, opening the wizard in filter-replacement
     * mode.
     */
    private void showFilterHelp(Installation installation, Boolean result) {
        if (result != null && result == true && installation.getAgentType() == Installation.AgentType.T400) {

            Intent intent = new Intent(this, HelpWizardActivity.class);
            intent.putExtra(HelpWizardActivity.EXTRA_MODE, HelpWizardActivity.WizardType.FilterReplaceAlarm.getRawValue());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Rebuilds the bar's menu from the agent type and operating mode, then restores the previously
     * selected tab by its menu id. eValve Automatic, Wivar Automatic, and T400 Automatic with
     * heating on use the full menu; T400 Automatic with heating off uses the hws menu; the other
     * modes use the hrs or hs menus. Agent types or modes outside these switches keep the current
     * adapter.
     */
    private void updateBottomNavigation(Installation installation, Quartet result) {

        int menuIndex = bottomNavigationBar.getCurrentItem();
        MenuItem selectedItem;

        // A stale index beyond the end of the current menu falls back to the first item's id.
        try {
            selectedItem = bottomNavigationAdapter.getMenuItem(menuIndex);
        } catch (IndexOutOfBoundsException e) {
            selectedItem = bottomNavigationAdapter.getMenuItem(0);
        }

        Integer position = null;
        Integer selectedMenuItemId = null;

        if (selectedItem != null)
            selectedMenuItemId = selectedItem.getItemId();

        switch (installation.getAgentType()) {
            case eValve:
                switch (((DeviceSettings) result.getValue0()).operatingMode) {
                    case Automatic:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_full);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Manual:
                    bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hrs);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Antifreeze:
                    bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hrs);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Off:
                    bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                }
                break;
            case Wivar:
                switch (((DeviceSettings) result.getValue0()).operatingMode) {
                    case Automatic:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_full);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Manual:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hrs);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Antifreeze:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Off:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                }
                break;
            case T400:
                switch (((DeviceSettings) result.getValue0()).operatingMode) {
                    case Automatic:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,(((Boolean) result.getValue1()) == true) ? R.menu.bottom_navigation_menu_full : R.menu.buttom_navigation_menu_hws);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Manual:
                    bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Antifreeze:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                    case Off:
                        bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_hs);
                        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                        break;
                }
                break;
        }

        // The old selection's id is looked up in the new menu. For example, if the user is on the
        // schedule tab and the new menu lacks it, position stays null and the home tab is selected
        // below.
        if (selectedMenuItemId != null)
            position = bottomNavigationAdapter.getPositionByMenuId(selectedMenuItemId);

        // update rooms tab title and icon
        Integer roomsTabIndex = bottomNavigationAdapter.getPositionByMenuId(R.id.main_rooms);
        if (roomsTabIndex != null) {
            MenuItem roomsTabItem = bottomNavigationAdapter.getMenuItem(roomsTabIndex);
            if (roomsTabItem != null && installation != null && installation.getSettings().hasVentilation().getValue() != null) {
                // The rooms tab title follows two flags: useTemperature holds hasVentilation and
                // isVentVisible holds hasTemperature. Both true gives the combined title, only the
                // first gives the ventilation title, and anything else gives the temperature
                // title; the adapter is applied to the bar again after each change so the bar
                // shows it.
                boolean useTemperature = installation.getSettings().hasVentilation().getValue();
                boolean isVentVisible = installation.getSettings().hasTemperature().getValue();

                if (useTemperature && isVentVisible) {
                    roomsTabItem.setTitle(R.string.tab_temp_vent);
                    roomsTabItem.setIcon(R.drawable.ic_tab_temp_vent);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                } else if (useTemperature && !isVentVisible) {
                    roomsTabItem.setTitle(R.string.tab_ventilation);
                    roomsTabItem.setIcon(R.drawable.ic_tab_ventilation);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                } else {
                    roomsTabItem.setIcon(R.drawable.ic_tab_temp);
                    roomsTabItem.setTitle(R.string._45U_8e_fHA_title);
                    bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigationBar);
                }
            }
        }

        // If the same tab now sits at a new position, the bar moves there and a posted selectTab
        // swaps the fragment. If it kept its position, nothing more happens; with no match, the
        // bar returns to home at once.
        if (position != null) {
            if (position != menuIndex) {
                bottomNavigationBar.setCurrentItem(position);
                Integer selectedPosition = position;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectTabByIndex(selectedPosition);
                    }
                }, 1);
            }
        } else {
            bottomNavigationBar.setCurrentItem(0);
            selectTab(0, false);
        }
    }

    private void selectTabByIndex(Integer position) {
        selectTab(position, false);
    }

    /**
     * True only for agents other than T400 and Wivar whose installed firmware is known and lower
     * than the model's latest version, and only while the prompt has not been shown and alerts are
     * not suppressed.
     */
    private boolean needsFirmwareUpgrade(Installation installation) {
        if (installation.getAgentType() != Installation.AgentType.T400 &&
            installation.getAgentType() != Installation.AgentType.Wivar &&
            installation.getSettings().firmwareVersion().getValue() != null &&
            AgentHolder.provider.getModel().getLatestFirmwareVersion() != null &&
            installation.getSettings().firmwareVersion().getValue().compareTo(AgentHolder.provider.getModel().getLatestFirmwareVersion()) < 0 &&
            installation.isFirmwarePromptShown() == false &&
            installation.isSuppressingAlerts() == false)
            return true;

        return false;
    }

    /**
     * Unregisters the receiver, pushes false so the panel collapses, and drops the
     * per-installation subscriptions; unitSubscriptions keeps its current alarm subscriptions.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(this.receiver);
        this.receiver = null;
        foregroundState.onNext(false);

        if (stateSubscription != null)
            stateSubscription.unsubscribe();

        if (agentSubscriptions != null)
            agentSubscriptions.clear();
    }

    /**
     * Results for request code 5001 restart the model's sync manager instead of going to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 5001) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AgentHolder.provider.getModel().getSyncManager().start();
        }
    }

    /**
     * Asks for confirmation when the top child fragment of the current tab has unsaved changes.
     * Otherwise, or after confirming, it pops the tab's own back stack, then falls back to the
     * home tab, and performs the default back action only when already on the home tab.
     */
    @Override
    public void onBackPressed() {
        if (currentTabFragment != null && currentTabFragment.getChildFragmentManager().getFragments().size() > 0) {
            Fragment fragment = currentTabFragment.getChildFragmentManager().getFragments().get(currentTabFragment.getChildFragmentManager().getFragments().size() - 1);
            if (fragment instanceof EditableFragment && ((EditableFragment) fragment).hasUnsavedChanges()) {
                AgentHolder.provider.getModel().getAlertPresenter().showConfirmation(new LocalizedMessage("View.Dismiss.Alert"), () -> {
                    handleBackPress();
                }, () -> {
                    onBackAlertDismissed();
                }, null);
                return;
            }
        }

        if (!currentTabFragment.popChildBackStack()) {
            if (bottomNavigationBar.getCurrentItem() > 0) {
                bottomNavigationBar.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Back handling after the user confirms discarding changes, in the same order as
     * onBackPressed.
     */
    private void handleBackPress() {
        if (!currentTabFragment.popChildBackStack()) {
            if (bottomNavigationBar.getCurrentItem() > 0) {
                bottomNavigationBar.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * On leaving the app, resets to the home tab: when home is already selected the true flag only
     * clears its back stack, otherwise the home fragment replaces the current one. Resetting
     * filterAlarmShown lets the filter alerts appear again on the next check.
     */
    @Override
    public void onBecameBackground() {
        selectTab(0, bottomNavigationBar.getCurrentItem() == 0);
        bottomNavigationBar.setCurrentItem(0);
        filterAlarmShown = false;
    }

    @Override
    public void onBecameForeground() {
    }

    /**
     * Only logs the product id of the device that was touched.
     */
    @Override
    public void onDeviceInteraction(Device device) {
        Log.d("MainActivity", "onDeviceInteraction clicked: for device: " + device.productId.name());
    }
}
