/*
 * Runs the main screen once a gateway is selected. A bottom navigation bar switches between four
 * tab fragments, and a collapsible discovery panel above them slides open and shut as
 * openGatewayPickerObservable emits. onCreate sends the user back to DiscoveryActivity when there
 * is no current gateway, or when the gateway is not reachable locally and remote access is off;
 * otherwise it builds the home tab. In onResume, each gateway the model emits gets fresh
 * subscriptions that swap the home page by gateway type, raise start-up alerts, hide tabs the run
 * state does not support and open help wizards on alarms. onPause, onBecameBackground and
 * onDestroy tear down or reset that state.
 */
package com.zenberel.connectcontrol;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.sequences.UpdateModelSequence;
import com.sjl.foreground.Foreground;
import com.zenberel.comfocontrol.ui.setupgateway.cloud.wizard.WhatsNewInCloud;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.ActivityMainBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.network.discovery.BTDiscovery;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;
import com.zenberel.connectcontrol.ui.deviceproductserial.DeviceProductSerialOverviewActivity;
import com.zenberel.connectcontrol.ui.deviceproductserial.DeviceProductSerialOverviewFragment;
import com.zenberel.connectcontrol.ui.discovery.DiscoveryFragment;
import com.zenberel.connectcontrol.ui.home.BaseHomeFragment;
import com.zenberel.connectcontrol.ui.home.HomeFragment;
import com.zenberel.connectcontrol.ui.home.HomeTabFragment;
import com.zenberel.connectcontrol.ui.home.RFKitHomeFragment;
import com.zenberel.connectcontrol.ui.home.T400HomeFragment;
import com.zenberel.connectcontrol.ui.home.WivarHomeFragment;
import com.zenberel.connectcontrol.ui.room.IOnDeviceInteractionListener;
import com.zenberel.connectcontrol.ui.room.RoomTabFragment;
import com.zenberel.connectcontrol.ui.scheduler.ScheduleTabFragment;
import com.zenberel.connectcontrol.ui.settings.SettingsTabFragment;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.WivarII027Fixes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;
import org.javatuples.Quartet;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseActivity implements IOnDeviceInteractionListener, Foreground.Listener {

    /**
     * Intent extra key. When true on the launching intent, onCreate runs a full model update for
     * the current gateway and then removes the extra, so the update runs once per intent.
     */
    public static final String FORCE_MODEL_UPDATE = "FORCE_MODEL_UPDATE";

    ////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////

    private static final String TAG = "MainActivity";

    /**
     * Positions of the tabs in the bottom navigation menu. rawValue is used as the menu item index
     * by selectTab, so the order here must match the menu order, with Home at 0 and Settings at 3.
     */
    public enum HomeTabs {
        Home(0),
        Rooms(1),
        Schedules(2),
        Settings(3);

        private int rawValue;

        HomeTabs(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getValue() { return rawValue; }
    }

    /**
     * Fragment manager tags for the four tab fragments. selectTab looks up an existing tab by
     * these tags before creating a new one, so each tag must stay unique.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_ROOMS = "rooms";
    public static final String TAB_SCHEDULE = "schedule";
    public static final String TAB_SETTINGS = "settings";

    ////////////////////////////////////////////////////////////////////////////
    // UI components
    ////////////////////////////////////////////////////////////////////////////

    private ActivityMainBinding binding;
    /**
     * Full height the discovery panel opens to: the container height minus 56dp. It is measured
     * once, after the first layout in onCreate, and stays 0 until that layout pass has run.
     */
    private int discoveryHeight;

    ////////////////////////////////////////////////////////////////////////////
    // State variables
    ////////////////////////////////////////////////////////////////////////////

    private Foreground.Binding foregroundBinding;
    /**
     * Single subscription that drives tab visibility and the rooms tab label. It is replaced each
     * time a new gateway is emitted and cancelled in onPause and onDestroy.
     */
    private Subscription runModeSubscription;
    /**
     * Holds the Zenia device's overheat and filter alarm subscriptions. It is cleared and refilled
     * on every room list change, so only the device found in the latest room list is watched.
     */
    private CompositeSubscription alarmModeSubscription = new CompositeSubscription();

    /**
     * Guards that keep each start-up alert from being shown again while it is already pending. The
     * first three are reset whenever a new gateway is emitted in onResume, and the configure flag
     * is also cleared by that alert's buttons.
     */
    private boolean firmwareUpgradeNotificationShown = false;
    private boolean siteConfigureNotificationShown = false;
    private boolean overheatingModeNotificationShown = false;
    /**
     * Set while the permanently-denied Bluetooth dialog is on screen, so repeated calls to
     * showBluetoothPermissionDialog do not stack dialogs.
     */
    private boolean bluetoothPermissionAlertShowing = false;

    /**
     * Subscriptions tied to the current gateway. They are cleared, not unsubscribed, on a gateway
     * change and in onPause, so the same composite can take new subscriptions on the next resume.
     */
    private CompositeSubscription gatewaySubscriptions = new CompositeSubscription();

    private int REQUEST_FINE_LOCATION_PERMISSION = 1;

    /**
     * Emits whether the discovery panel above the tabs is open and starts as false. It is passed
     * to HomeTabFragment, drives the slide animation in onResume, and blocks tab switching while
     * true.
     */
    private BehaviorSubject<Boolean> openGatewayPickerObservable = BehaviorSubject.create(false);

    /**
     * Gateway type for which the home page was last installed. The home page is replaced only when
     * a newly emitted gateway has a different type.
     */
    private Gateway.GatewayType previousGatewayType = null;

    private DiscoveryFragment discoveryFragment = DiscoveryFragment.newInstance();

    /**
     * Rooms whose single vent unit reports a filter replace alarm, rebuilt on each filter alarm
     * emission. The flag above stops these alerts from showing again until onBecameBackground
     * resets it.
     */
    private boolean SingleValveUnitFilterReplaceAlarmForRoomsShown = false;
    private List<Room> showSingleValveUnitFilterReplaceAlarmForRooms  = new ArrayList<>();

    /**
     * Limits the cloud product serial check to once per foreground session. It is reset in
     * onBecameBackground.
     */
    private boolean deviceProductSerialsProcessedThisLaunch = false;



    ////////////////////////////////////////////////////////////////////////////
    // Public
    ////////////////////////////////////////////////////////////////////////////

    public void tabbarHidden(boolean hidden)
    {
        // Compares first, so visibility is set only when it differs from the requested GONE or
        // VISIBLE state.
        int visibility = binding.bottomNavigation.getVisibility();

        if (visibility != (hidden ? View.GONE : View.VISIBLE))
        {
            binding.bottomNavigation.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * True only for GONE; an INVISIBLE bar counts as shown.
     */
    public boolean isTabbarHidden() {
        return binding.bottomNavigation.getVisibility() == View.GONE;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Overrides
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases what outlives onPause: the run-mode subscription, the Zenia alarm subscriptions
        // and the foreground listener registered in onCreate.
        if (this.runModeSubscription != null) {
            this.runModeSubscription.unsubscribe();
        }

        if (this.alarmModeSubscription != null) {
            this.alarmModeSubscription.unsubscribe();
        }

        if (this.foregroundBinding != null) {
            this.foregroundBinding.unbind();
        }
    }

    /**
     * Left empty; the model is started directly in onCreate and gateway work is wired in onResume.
     */
    @Override
    protected void modelStarted() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the framework does not restore earlier
        // fragments, so the discovery panel and tabs below are always built fresh.
        super.onCreate(null);

        // inflate the layout and set it
        this.binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // start the model
        this.getModel().startModel();

        // check whether we have a current gateway or discover
        if (Model.Static.getInstance().getCurrentGateway().getValue() == null) {
            // No gateway has been chosen yet, so control passes to discovery. This activity
            // finishes and returns early, so back cannot land on an empty main screen.
            Intent intent = new Intent(this, DiscoveryActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        else {
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            // The gateway is known but not reachable locally, and remote access is off, so nothing
            // can be controlled. Discovery opens with a flag telling it not to return here. If
            // either value is still null, this check is skipped and the main screen loads.
            if (gateway != null && gateway.getConnection().getLocalConnection().getValue() != null &&
                    !gateway.getConnection().getLocalConnection().getValue() &&
                    gateway.getModel().getRemoteAccessEnabled().getValue() != null &&
                    !gateway.getModel().getRemoteAccessEnabled().getValue()) {

                Intent intent = new Intent(this, DiscoveryActivity.class);
                intent.putExtra("doNotGoBackToMainActivity", true);
                startActivity(intent);
                finish();
                return;
            }
        }

        // check for bluetooth permission
        BluetoothPermissions.INSTANCE.checkAndRequestPermissions(this);

        // calculate discovery height
        this.binding.mainActivityContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height is measured once and not on every later layout.
                MainActivity.this.binding.mainActivityContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MainActivity.this.discoveryHeight = MainActivity.this.binding.mainActivityContainer.getMeasuredHeight() - (int)UIUtils.convertDpToPixel(56, MainActivity.this);
            }
        });
        // The panel starts collapsed at height 0; the open animation in onResume grows it from the
        // current height.
        this.binding.discoveryFragment.getLayoutParams().height = 0;
        this.binding.discoveryFragment.requestLayout();

        this.discoveryFragment = DiscoveryFragment.newInstance();
        this.discoveryFragment.setContainerCallback(() -> {
            // ui callback from discovery
            if (this.openGatewayPickerObservable.getValue()) {
                if (this.currentBaseTab instanceof HomeTabFragment) {
                    ((HomeTabFragment)this.currentBaseTab).onDownArrowClicked();
                }
            }
        });

        // The transaction is executed immediately, so the discovery fragment is attached before
        // the home tab is built below.
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.discovery_fragment, this.discoveryFragment).commitAllowingStateLoss();
        this.getSupportFragmentManager().executePendingTransactions();

        // select the home tab
        this.selectTab(HomeTabs.Home, false);

        // set the bottomnavigation listener
        this.binding.bottomNavigation.setOnNavigationItemSelectedListener(item -> {

            // don't switch if discovery fragment is open
            if (this.openGatewayPickerObservable.getValue()) return false;

            // Any scan running in the discovery panel is stopped before the current tab is left.
            this.discoveryFragment.stopDiscovery();

            // find the save option of the current visible fragment, the fragment itself must be a BasePageFragment!
            if (this.currentBaseTab != null && this.currentBaseTab.isAdded() && !this.currentBaseTab.getChildFragmentManager().getFragments().isEmpty()) {
                Fragment fragment = this.currentBaseTab.getChildFragmentManager().getFragments().get(this.currentBaseTab.getChildFragmentManager().getFragments().size()-1);
                if (fragment instanceof BasePageFragment) {
                    BasePageFragment baseFragment = (BasePageFragment)fragment;

                    if (baseFragment.saveDismissMode()) {
                        baseFragment.save(() -> {
                            this.binding.bottomNavigation.getMenu().findItem(item.getItemId()).setChecked(true);
                            this.selectTab(getItemIndexForMenuItemId(item.getItemId()), false);
                            return null;
                        });
                        return false;
                    }
                }
            }

            // No pending save, so the tab switches straight away.
            this.selectTab(getItemIndexForMenuItemId(item.getItemId()), false);
            return true;
        });
        // Tapping the selected tab again. Without a pending save, selectTab with reselect true
        // only calls onTabReselect on the current tab. After a save, the extra refresh flag
        // rebuilds the tab fragment instead.
        this.binding.bottomNavigation.setOnNavigationItemReselectedListener(item -> {
            // don't switch if discovery fragment is open
            if (this.openGatewayPickerObservable.getValue()) return;

            this.discoveryFragment.stopDiscovery();

            // find the save option of the current visible fragment, the fragment itself must be a BasePageFragment!
            if (this.currentBaseTab != null && this.currentBaseTab.isAdded() && !this.currentBaseTab.getChildFragmentManager().getFragments().isEmpty()) {
                Fragment fragment = this.currentBaseTab.getChildFragmentManager().getFragments().get(this.currentBaseTab.getChildFragmentManager().getFragments().size()-1);
                if (fragment instanceof BasePageFragment) {
                    BasePageFragment baseFragment = (BasePageFragment)fragment;
                    if (baseFragment.saveDismissMode()) {
                        baseFragment.save(() -> {
                            this.selectTab(getItemIndexForMenuItemId(item.getItemId()), true, true);
                            return null;
                        });
                        return;
                    }
                }
            }

            this.selectTab(getItemIndexForMenuItemId(item.getItemId()), true);
        });

        // The extra is removed before the update starts, so it runs once per intent. Progress and
        // the final result are reported through the gateway's platform delegate.
        if (getIntent().getBooleanExtra(FORCE_MODEL_UPDATE, false)) {
            if (Model.Static.getInstance().getCurrentGateway().getValue() != null) {
                getIntent().removeExtra(FORCE_MODEL_UPDATE);
                // update model
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null) {
                    UpdateModelSequence.getInstance().updateModel(gateway, new UpdateModelSequence.IUpdateModelSequenceCallback() {
                        @Override
                        public void updateProgress(int percentage) {
                            gateway.platformDelegate.showUpdateModelProgress(percentage);
                        }

                        @Override
                        public void finished(boolean updateModelResult) {
                            gateway.platformDelegate.hideUpdateModelProgress(updateModelResult);
                        }
                    });
                }
            }
        }

        // after a short delay, reset to the home tab if another tab is selected
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( MainActivity.this.binding.bottomNavigation.getSelectedItemId() != R.id.main_home) {

                    FragmentManager manager = getSupportFragmentManager();
                    for(Fragment fragment : manager.getFragments())
                    {

                        if (fragment instanceof BaseTabFragment || fragment instanceof BaseHomeFragment) {
                            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                    MainActivity.this.binding.bottomNavigation.getMenu().findItem(  R.id.main_home ).setChecked(true);
                    // refresh is true so a new HomeTabFragment is created rather than reusing one
                    // found by tag, because the removals above may not have run yet.
                    MainActivity.this.selectTab(HomeTabs.Home, false, true);
                }
            }
        }, 500);

        // add listener for foreground
        this.foregroundBinding = Foreground.get().addListener(this);

        setupNotificationPermissions();

    }

    private void setupNotificationPermissions() {
        // The notification permission exists only from API 33 (TIRAMISU), so older versions
        // request nothing. The request is made only when the permission is not yet granted, and
        // the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS);
            }
        }

    }

    // Register the permissions callback for the notification permission request.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    int getItemIndexForMenuItemId(int menuItemId) {
        // The loop body is empty; the scan stops at the first menu item whose id equals
        // menuItemId, so i is that item's position. Example: with items home, rooms, schedule and
        // settings, the rooms id gives 1.
        int i; for(i = 0; i < this.binding.bottomNavigation.getMenu().size() && this.binding.bottomNavigation.getMenu().getItem(i).getItemId() != menuItemId; i++);
        if (i <= this.binding.bottomNavigation.getMenu().size()) return i;
        return -1;
    }

    /**
     * Called when a gateway is first wired, on each filter alarm emission and after each model
     * update, so every branch relies on its shown flag to avoid duplicates. configured defaults to
     * true while unknown, so a gateway whose configured state has not arrived never triggers the
     * first two alerts.
     */
    void processStartupNotifications(Gateway gateway) {
        boolean configured = true;
        if (gateway.getModel().getConfigured().getValue() != null) {
            configured = gateway.getModel().getConfigured().getValue();
        }

        // notify
        if (!configured && !gateway.isDontShowAgentNotConfiguredNotification() && !this.siteConfigureNotificationShown  && !gateway.shouldForceUpdate() && !this.shouldShowUpdateAlert(gateway)
                && gateway.firmwareUpdateState.getValue() != null && gateway.firmwareUpdateState.getValue() != Gateway.UpdateState.UPDATING) {
            this.siteConfigureNotificationShown = true;

            // default to away and automatic, then take the values of the current run state
            HomeAway homeAway = HomeAway.Away;
            RunMode runMode = RunMode.Automatic;
            if (gateway.getModel() != null && gateway.getModel().getRunstate().getValue() != null) {
                switch (gateway.getModel().getRunstate().getValue().currentTempMode(gateway)) {
                    case ModeHomeAwake:
                    case ModeHomeAsleep: {
                        homeAway = HomeAway.Home;
                    }break;
                }
                runMode = gateway.getModel().getRunstate().getValue().runMode;
            }
            AgentOperations.setRunstate(gateway, gateway.getGatewayParameters().getFirstTimeStartUpRunMode() != null ? gateway.getGatewayParameters().getFirstTimeStartUpRunMode() : runMode, homeAway, null, null, (success, runMode1, homeAway1) -> {});

            AlertFactory.getInstance().showAlert( String.format(this.getString(R.string.Home_agentNotConfiguredTitle), DeviceNameUtils.getSolutionName(this)),
                    String.format(this.getString(R.string.Home_agentNotConfiguredBody), DeviceNameUtils.getConnectDeviceName(this), DeviceNameUtils.getSolutionName(this)),
                    () -> {
                        // send a signal for the specific action
                        switch (gateway.getGatewayParameters().getAutoOpenNotConfiguredConfigurationScreen()) {
                            case SiteSettings: {
                                // do auto open site info settings
                                gateway.getModel().getAutoOpenSiteInfoSettings().call(true);
                            } break;
                            case RoomsAndDevices: {
                                // do auto open room settings
                                gateway.getModel().getAutoOpenRoomSettings().call(true);
                            } break;
                        }

                        new Handler().postDelayed( () -> {
                            this.selectTab(MainActivity.HomeTabs.Settings, false);
                        }, 1);

                        // Cleared so the alert can appear again on a later check if the gateway is
                        // still unconfigured.
                        this.siteConfigureNotificationShown = false;

                    },
                    () -> {
                        // don't remind notification
                        gateway.setDontShowAgentNotConfiguredNotification(true);
                        this.siteConfigureNotificationShown = false;
                    }, null);
        }

        // The heating mode prompt uses the model's current gateway rather than the parameter. It
        // applies only to Zenia gateways that are unconfigured and have a known time zone.
        Gateway gatewayCurrent = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gatewayCurrent != null && !configured && !gateway.isDontShowHeatingModeNotification() && !this.overheatingModeNotificationShown && gatewayCurrent.getGatewayType() == Gateway.GatewayType.Zenia && gatewayCurrent.getModel().getTimeZone().getValue() != null) {
            this.overheatingModeNotificationShown = true;

            AlertFactory.getInstance().showAlert( this.getString(R.string.Gateway_t400HeatingEnableTitle, DeviceNameUtils.getSolutionName(this)), this.getString(R.string.Gateway_t400HeatingEnableBody),
                    () -> {

                        // Yes: site info is resent with its current values except heating mode set
                        // to true. On success, the local heating flag is set and the run state
                        // becomes automatic and home. If gateway parameters ask for it, the Wivar
                        // room (or else the Zenia room) is then fetched again.
                        SiteOperations.setSiteInfo(gatewayCurrent,
                                gatewayCurrent.getModel().getSiteName().getValue(),
                                gatewayCurrent.getModel().getSiteLanguage().getValue(),
                                gatewayCurrent.getModel().getSiteLocation().getValue(),
                                gatewayCurrent.getModel().getTimeZone().getValue(),
                                true,
                                (success, siteName, siteLanguage, siteLocation, timeZone, heatingModeEnabled, result) -> {
                                    if (success)
                                    {
                                        gatewayCurrent.getModel().getT400HeatingModeEnabled().call(true);
                                        AgentOperations.setRunstate(gatewayCurrent, RunMode.Automatic, HomeAway.Home, null, null, (success1, runMode, homeAway) -> {
                                            if (success1 && gatewayCurrent.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_RUN_STATE_OR_RUN_MODE_CHANGE)) {
                                                Room room = null;
                                                if (gatewayCurrent.getWivarRoom() != null) {
                                                    room = gatewayCurrent.getWivarRoom();
                                                }
                                                else {
                                                    room = gatewayCurrent.getZenia();
                                                }
                                                if (room != null) {
                                                    SiteOperations.getRoomRequest(gatewayCurrent, room.id, (success2, room2) -> {

                                                    });
                                                }
                                            }
                                        });
                                    }
                                });
                        // Set right away, outside the request callback, so the prompt is not
                        // repeated even if the request fails.
                        gateway.setDontShowHeatingModeNotification(true);
                    },
                    () -> {
                        // No: site info is resent with heating mode off, and the local flag is set
                        // to false whatever the result.
                        SiteOperations.setSiteInfo(gatewayCurrent,
                                gatewayCurrent.getModel().getSiteName().getValue(),
                                gatewayCurrent.getModel().getSiteLanguage().getValue(),
                                gatewayCurrent.getModel().getSiteLocation().getValue(),
                                gatewayCurrent.getModel().getTimeZone().getValue(),
                                false,
                                (success, siteName, siteLanguage, siteLocation, timeZone, heatingModeEnabled, result) -> {
                                    gatewayCurrent.getModel().getT400HeatingModeEnabled().call(false);
                                });
                        gateway.setDontShowHeatingModeNotification(true);
                    }
                    , null);
        }

        // One filter alarm alert is shown for each entry in the pending list. The shown flag then
        // stays set until the app goes to the background, so alarms that appear later in the
        // session raise no new alerts.
        if (gatewayCurrent != null && !this.showSingleValveUnitFilterReplaceAlarmForRooms.isEmpty() && !this.SingleValveUnitFilterReplaceAlarmForRoomsShown) {

            this.SingleValveUnitFilterReplaceAlarmForRoomsShown = true;
            for (Room room : showSingleValveUnitFilterReplaceAlarmForRooms) {
                AlertFactory.getInstance().showAlert(this.getString(R.string.Gateway_SingleValveUnitFilterAlarmTitle), this.getString(R.string.Gateway_SingleValveUnitFilterAlarmBody), this.getString(R.string.Gateway_SingleValveUnitFilterAlarmReplaceButton), this.getString(R.string.Gateway_SingleValveUnitFilterAlarmIgnoreButton),
                        () -> {
                            // Replace: flags the room details screen to open for this room with
                            // the filter alert shown. It then moves to Settings with a refresh so
                            // the tab is rebuilt, and drops the room from the pending list.
                            gatewayCurrent.getModel().getAutoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert().call(true);
                            gatewayCurrent.getModel().getAutoOpenRoomDetailsSettings().call(room);
                            new Handler().postDelayed( () -> {
                                this.selectTab(HomeTabs.Settings, true, true );
                            }, 1);
                            this.showSingleValveUnitFilterReplaceAlarmForRooms.remove(room);
                        },
                        () -> {
                            // Ignore: clears the alert flag and drops the room from the pending
                            // list.
                            gatewayCurrent.getModel().getAutoOpenRoomDetailsSettingsShowSingleVentUnitFilterReplaceAlert().call(false);
                            this.showSingleValveUnitFilterReplaceAlarmForRooms.remove(room);
                        }
                     , null);
            }
        }
   }

    public void selectTab(HomeTabs tab, boolean reselect) {

        // Selecting the fragment does not move the bar's highlight, so afterwards the bar's
        // checked item is set to match the tab's position.
        this.selectTab(tab.getValue(), reselect);

        if (this.getItemIndexForMenuItemId(this.binding.bottomNavigation.getSelectedItemId()) != tab.rawValue) {
            this.binding.bottomNavigation.getMenu().findItem(this.binding.bottomNavigation.getMenu().getItem(tab.rawValue).getItemId()).setChecked(true);
        }
    }

    public void selectTab(HomeTabs tab, boolean reselect, boolean recreate) {

        // Same as the two-argument form, but recreate is passed on as refresh, so the tab fragment
        // is rebuilt instead of reused.
        this.selectTab(tab.getValue(), reselect, recreate);

        if (this.getItemIndexForMenuItemId(this.binding.bottomNavigation.getSelectedItemId()) != tab.rawValue) {
            this.binding.bottomNavigation.getMenu().findItem(this.binding.bottomNavigation.getMenu().getItem(tab.rawValue).getItemId()).setChecked(true);
        }
    }

    private void selectTab(int tabIndex, boolean reselect) {
        this.selectTab(tabIndex, reselect, false);
    }

    /**
     * Builds a single transaction that removes the current tab and adds the chosen one, reusing a
     * fragment found by tag unless refresh is set. tabIndex is a menu position, and the item id at
     * that position picks the tab type.
     */
    private void selectTab(int tabIndex, boolean reselect, boolean refresh) {

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // Remove the existing tab..
        if (reselect && this.currentBaseTab != null && !refresh) {
            this.currentBaseTab.onTabReselect();
            return;
        }
        else if (this.currentBaseTab != null) {
            transaction.remove(this.currentBaseTab);
        }

        BaseTabFragment newTabFragment = null;
        switch (this.binding.bottomNavigation.getMenu().getItem(tabIndex).getItemId()) {

            case R.id.main_home: {
                newTabFragment = (BaseTabFragment) this.getSupportFragmentManager().findFragmentByTag(TAB_HOME);
                // refresh forces a new instance even if one with this tag exists. The home tab
                // receives the picker observable and this activity as its listener.
                if (newTabFragment == null || refresh) {
                    newTabFragment = (HomeTabFragment.newInstance(this.openGatewayPickerObservable, this));
                }

                // Added only if not already attached, so a reused fragment is never added twice.
                if (!newTabFragment.isAdded()) {
                    transaction.add(R.id.main_container, newTabFragment, TAB_HOME);
                }
            }
            break;

            case R.id.main_rooms: {
                newTabFragment = (BaseTabFragment) this.getSupportFragmentManager().findFragmentByTag(TAB_ROOMS);
                if (newTabFragment == null || refresh) {
                    newTabFragment = new RoomTabFragment();
                }

                if (!newTabFragment.isAdded()) {
                    transaction.add(R.id.main_container, newTabFragment, TAB_ROOMS);
                }
            }
            break;

            case R.id.main_schedule: {
                newTabFragment = (BaseTabFragment) this.getSupportFragmentManager().findFragmentByTag(TAB_SCHEDULE);
                if (newTabFragment == null || refresh) {
                    newTabFragment = new ScheduleTabFragment();
                }

                if (!newTabFragment.isAdded()) {
                    transaction.add(R.id.main_container, newTabFragment, TAB_SCHEDULE);
                }
            }
            break;

            case R.id.main_settings: {
                newTabFragment = (BaseTabFragment) this.getSupportFragmentManager().findFragmentByTag(TAB_SETTINGS);
                if (newTabFragment == null || refresh) {
                    newTabFragment = new SettingsTabFragment();
                }

                if (!newTabFragment.isAdded()) {
                    transaction.add(R.id.main_container, newTabFragment, TAB_SETTINGS);
                }
            }
            break;
        }
        // currentBaseTab is updated before commit. commitAllowingStateLoss schedules the
        // transaction, which may run after this method returns and is still applied if state was
        // already saved.
        this.currentBaseTab = newTabFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tab fragment most recently chosen by selectTab. Back handling, the bar listeners and
     * alert callbacks read it.
     */
    BaseTabFragment currentBaseTab;

    @Override
    protected void onResume() {
        super.onResume();

        // Animates the panel height over 350 ms. Opening grows from the current height (at least
        // 0) up to discoveryHeight. Closing shrinks from the current height (at most
        // discoveryHeight) down to 0, so an interrupted animation continues from where the view
        // is.
        this.compositeSubscription.add(this.openGatewayPickerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(open -> {
            if (open) {
                ValueAnimator animator = ValueAnimator.ofInt(Math.max(0, this.binding.discoveryFragment.getLayoutParams().height), discoveryHeight);
                this.binding.discoveryFragment.setVisibility(View.VISIBLE);
                animator.addUpdateListener(valueAnimator -> {
                    // Each frame writes the animated value into the layout params and then
                    // requests layout, because changing the params alone does not resize the view.
                    this.binding.discoveryFragment.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    this.binding.discoveryFragment.requestLayout();
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(350);
                animator.start();
            }
            else {
                ValueAnimator animator = ValueAnimator.ofInt(Math.min(this.discoveryHeight, this.binding.discoveryFragment.getLayoutParams().height), 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(valueAnimator -> {
                    this.binding.discoveryFragment.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    this.binding.discoveryFragment.requestLayout();
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(350);
                animator.start();
            }
        }));

        // Every emitted gateway, null included, first cancels the previous gateway's
        // subscriptions; only a non-null gateway gets new ones.
        this.compositeSubscription.add(this.getModel().getCurrentGateway().observeOn(AndroidSchedulers.mainThread()).subscribe(gateway -> {
            if (this.runModeSubscription != null) {
                this.runModeSubscription.unsubscribe();
            }

            if (this.gatewaySubscriptions != null) {
                this.gatewaySubscriptions.clear();
            }

            if (gateway != null) {

                // A newly emitted gateway gets reset alert flags so its own alerts can show.
                this.firmwareUpgradeNotificationShown = false;
                this.siteConfigureNotificationShown = false;
                this.overheatingModeNotificationShown = false;

                this.gatewaySubscriptions.add(gateway.getModel().getHasFilterReplaceAlarm().subscribe(showAlert -> {
                    // The pending room list is rebuilt from scratch by scanning every device in
                    // every room for a single vent unit whose filter alarm is true. Start-up
                    // notifications then run if the gateway supports alarm notifications.
                    this.showSingleValveUnitFilterReplaceAlarmForRooms.clear();
                    for (int i = 0 ; i < gateway.getModel().getRooms().size(); i++) {
                        for (int j = 0 ; j < gateway.getModel().getRooms().get(i).devices.size(); j++) {
                            Device device = gateway.getModel().getRooms().get(i).devices.get(j);
                            if (device.type == DeviceType.PRID_SINGLE_VENT_UNIT && device.filterReplaceAlarm.getValue() != null && device.filterReplaceAlarm.getValue()) {
                                showSingleValveUnitFilterReplaceAlarmForRooms.add(gateway.getModel().getRooms().get(i));
                            }
                        }
                    }

                    if (gateway.getGatewayFeatures().getSupportsAlarmNotifications()) {
                        processStartupNotifications(gateway);
                    }
                }));

                // Swaps the page inside the home tab to match the gateway type. This happens only
                // when home is selected, the type differs from the last one and no forced update
                // is pending. previousGatewayType is updated before the lookup, so if no home tab
                // is found the swap waits for a different type.
                if (this.binding.bottomNavigation.getSelectedItemId() == R.id.main_home && this.previousGatewayType != gateway.getGatewayType() && (gateway.forcedUpdateNeeded.getValue() == null || !gateway.forcedUpdateNeeded.getValue())) {
                    this.previousGatewayType = gateway.getGatewayType();

                    getSupportFragmentManager().beginTransaction();
                    BaseTabFragment fragment = (BaseTabFragment)getSupportFragmentManager().findFragmentByTag(TAB_HOME);
                    if (fragment != null) {
                        // Zenia, Wivar and the two RF kit types each have their own page; every
                        // other type gets the generic home page.
                        switch (gateway.getGatewayType()) {
                            case Zenia: {
                                fragment.replaceFragment(new T400HomeFragment());
                            }
                            break;
                            case Wivar: {
                                fragment.replaceFragment(new WivarHomeFragment());
                            }
                            break;
                            case RF_KIT:
                            case RF_KIT_LITE_IHD: {
                                fragment.replaceFragment(new RFKitHomeFragment());
                            }
                            break;
                            default: {
                                fragment.replaceFragment(new HomeFragment());
                            }
                        }
                    }
                }

                this.gatewaySubscriptions.add(gateway.getModel().getPairedAppsCounterChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(newPairedAppsDetected -> {
                    // The counter flag is reset first, so one change raises one alert. Confirming
                    // flags the paired users settings to open and switches to Settings.
                    if (newPairedAppsDetected && !gateway.shouldForceUpdate()) {

                        // dont check again
                        gateway.getModel().getPairedAppsCounterChanged().call(false);

                        AlertFactory.getInstance().showAlert( String.format(this.getString(R.string.Gateway_newAppsPairedTitle), DeviceNameUtils.getSolutionName(this)),
                                String.format(this.getString(R.string.Gateway_newAppsPairedBody), DeviceNameUtils.getConnectDeviceName(this), DeviceNameUtils.getSolutionName(this)),
                                () -> {
                                    // do auto open user settings
                                    gateway.getModel().getAutoOpenPairedUsersSettings().call(true);

                                    new Handler().postDelayed( () -> {
                                        this.selectTab(MainActivity.HomeTabs.Settings, false);
                                    }, 1);
                                },
                                () -> {
                                }
                            , null);
                    }
                }));

                this.gatewaySubscriptions.add(gateway.getModel().getLastModelUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(lastModelUpdate -> {
                    // After each non-null model update with no forced update required, fixes are
                    // applied to the gateway and the start-up notifications are checked again.
                    if (lastModelUpdate != null && !Boolean.TRUE.equals(gateway.forcedUpdateNeeded.getValue())) {
                        WivarII027Fixes.applyFixes(gateway);
                        this.processStartupNotifications(gateway);
                    }
                }));

                this.gatewaySubscriptions.add(gateway.getModel().getLastModelUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(lastModelUpdate -> {
                    // A second listener on the same stream handles product serials once per
                    // session. With the cloud enabled, serials are fetched, and the overview
                    // activity opens when the fragment says serials should be asked for. With an
                    // anonymous cloud, serials are fetched and anonymous entries are generated and
                    // sent. Any other cloud state still uses up the once-per-session flag.
                    if (lastModelUpdate != null && !this.deviceProductSerialsProcessedThisLaunch) {
                        this.deviceProductSerialsProcessedThisLaunch = true;

                        DeviceProductSerialOverviewFragment deviceProductSerialOverviewFragment = DeviceProductSerialOverviewFragment.Companion.getInstance();
                        deviceProductSerialOverviewFragment.setAzureAccessToken(gateway.getAzureCloudapiAccesstoken());
                        deviceProductSerialOverviewFragment.setAzureRefreshToken(gateway.getAzureCloudApiRefreshToken());

                        if (gateway.cloudState.getValue() == Gateway.CloudState.ENABLED) {
                            deviceProductSerialOverviewFragment.retrieveCloudDeviceProductSerials((success) -> {
                                Log.d(TAG, "success: " + success + " - should show: " + deviceProductSerialOverviewFragment.shouldAskForSerials());
                                if (success && deviceProductSerialOverviewFragment.shouldAskForSerials()) {
                                    deviceProductSerialOverviewFragment.setNewCloudConnection(false);
                                    deviceProductSerialOverviewFragment.clearBaseFragment();
                                    Intent serialsOverviewIntent = new Intent(MainActivity.this, DeviceProductSerialOverviewActivity.class);
                                    startActivity(serialsOverviewIntent);
                                }
                                return null;
                            });
                        }

                        if (gateway.cloudState.getValue() == Gateway.CloudState.ANONYMOUS) {
                            deviceProductSerialOverviewFragment.retrieveCloudDeviceProductSerials((success) -> {
                                if (success) {
                                    deviceProductSerialOverviewFragment.generateAndSendAnonymousForDevices();
                                }
                                return null;
                            });
                        }
                    }
                }));

                // Covers a model that was already updated before these subscriptions existed.
                if (gateway.getModel().getLastModelUpdate().getValue() != null && !Boolean.TRUE.equals(gateway.forcedUpdateNeeded.getValue())) {
                    this.processStartupNotifications(gateway);
                }

                this.gatewaySubscriptions.add(gateway.getModel().getAutoOpenRoomDetailsSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(room -> {
                    // A request to open a room's settings switches to Settings, unless Settings is
                    // already selected.
                    if (room != null ) {
                        if (this.binding.bottomNavigation.getSelectedItemId() != R.id.main_settings) {
                            new Handler().postDelayed(() -> {
                                this.selectTab(HomeTabs.Settings, false);
                            }, 1);
                        }
                    }
                }));

                this.gatewaySubscriptions.add(gateway.getModel().getSystemVersion().observeOn(AndroidSchedulers.mainThread()).subscribe(systemVersion -> {
                    // Raises the firmware alert once per gateway via its flag. Upgrade flags the
                    // firmware settings screen, switches to Settings and mutes future reminders.
                    // Cancel changes nothing, so the alert can return on the next gateway
                    // emission.
                    if (this.shouldShowUpdateAlert(gateway)) {

                        if (!gateway.forcedUpdateNeeded.getValue() && !this.firmwareUpgradeNotificationShown) {

                            this.firmwareUpgradeNotificationShown = true;
                            AlertFactory.getInstance().showAlert(this.getString(R.string.Notifications_firmwareUpgradeAvailableTitle),
                                    String.format(this.getString(R.string.Notifications_firmwareUpgradeAvailableBody), DeviceNameUtils.getConnectDeviceName(this), gateway.getModel().getSystemVersion().getValue(), Model.Static.getInstance().getFwVersion()),
                                    this.getString(R.string.Notifications_firmwareUpgradeUpgradeButton), this.getString(R.string.android_cancel),
                                    () -> {
                                        // send a signal for the upgrade
                                        gateway.getModel().getAutoOpenFirmwareUpdateSettings().call(true);

                                        new Handler().postDelayed( () -> {
                                            this.selectTab(MainActivity.HomeTabs.Settings, false);
                                        }, 1);

                                        // don't remind notification
                                        gateway.setDontShowFirmwareUpdateNotification(true);
                                    },
                                () -> {
                                }
                                , null);
                        }
                    }

                }));

                // For Zenia and Wivar gateways, the Zenia device's towel preheat and dryer end
                // dates are cleared whenever the rooms or run state change while the run mode is
                // antifreeze. combineLatest emits only after both streams have emitted once.
                if (gateway.getGatewayType() == Gateway.GatewayType.Zenia || gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
                    this.gatewaySubscriptions.add(Observable.combineLatest(gateway.getModel().getRooms().getObservable(), gateway.getModel().getRunstate(), Pair::new)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                                        // in antifreeze, clear the towel function end dates of the zenia device
                                        if (event.getValue1().runMode == RunMode.Antifreeze && event.getValue0() != null) {
                                            Room zeniaRoom = gateway.getZenia();
                                            if (zeniaRoom != null) {
                                                Device zeniaAgentDevice = zeniaRoom.getZeniaDevice(gateway);
                                                if (zeniaAgentDevice!= null) {
                                                    zeniaAgentDevice.towelPreheatFunctionEndDate.call(null);
                                                    zeniaAgentDevice.towelDryerFunctionEndDate.call(null);
                                                    zeniaAgentDevice.towelDryerFunctionEndDate.call(null);
                                                    zeniaAgentDevice.towelPreheatFunctionEndDate.call(null);
                                                }
                                            }
                                        }
                                    }
                            )
                    );
                }

                this.gatewaySubscriptions.add(gateway.getModel().getRooms().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                    // A room list change can replace the Zenia device object, so its alarm
                    // subscriptions are dropped and rebuilt on every change.
                    this.alarmModeSubscription.clear();

                    Room zeniaRoom = gateway.getZenia();
                    if (zeniaRoom != null) {
                        Device zeniaAgentDevice = zeniaRoom.getZeniaDevice(gateway);
                        if (zeniaAgentDevice != null) {
                            // An active overheat alarm on a Zenia gateway opens the help wizard in
                            // overheat mode and finishes this activity.
                            this.alarmModeSubscription.add(zeniaAgentDevice.overheatAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                                if (value != null && value && gateway.getGatewayType() == Gateway.GatewayType.Zenia) {
                                    Intent help = new Intent(this, HelpWizardActivity.class);
                                    help.putExtra(HelpWizardActivity.WizardActivityMode, HelpWizardActivity.WizardMode.OverheatAlarm.getRawValue());

                                    startActivity(help);
                                    finish();
                                }
                            }));

                            // An active filter alarm on a Zenia gateway likewise opens the help
                            // wizard in filter replace mode and finishes this activity.
                            this.alarmModeSubscription.add(zeniaAgentDevice.filterReplaceAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                                if (value != null && value && gateway.getGatewayType() == Gateway.GatewayType.Zenia) {
                                    Intent help = new Intent(this, HelpWizardActivity.class);
                                    help.putExtra(HelpWizardActivity.WizardActivityMode, HelpWizardActivity.WizardMode.FilterReplaceAlarm.getRawValue());

                                    startActivity(help);
                                    finish();
                                }
                            }));
                        }
                    }
                }));

                        // tab
                        this.runModeSubscription = Observable.combineLatest(gateway.getModel().getRunstate(), gateway.getModel().getT400HeatingModeEnabled() , gateway.getModel().getHasRadiatorRooms(), gateway.getModel().getHasVentilationRooms(), Quartet::new)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                            // Tab visibility and the rooms label follow the run state, the heating
                            // flag and whether radiator or ventilation rooms exist. Gateway
                            // parameters supply the tab list supported in the current state, and
                            // menu items 1 and 2 are shown or hidden accordingly.
                            List<ApplicationTab> gatewayTabs = gateway.getGatewayParameters().getSupportedApplicationTabsPerRunMode().invoke(gateway);

                            // Temperature and schedule bottom tabs
                            this.binding.bottomNavigation.getMenu().getItem(1).setVisible(gatewayTabs.contains(ApplicationTab.Temperature));
                            this.binding.bottomNavigation.getMenu().getItem(2).setVisible(gatewayTabs.contains(ApplicationTab.Schedules));
                            if (!gatewayTabs.contains(ApplicationTab.Temperature)) {
                                // If the selected tab has just been hidden, home is selected
                                // instead. The menu position is compared with
                                // ApplicationTab.value(), so those values must equal the menu
                                // positions.
                                if (this.getItemIndexForMenuItemId(this.binding.bottomNavigation.getSelectedItemId()) == ApplicationTab.Temperature.value()) {
                                        // switch to home when the selected tab is no longer supported
                                        this.selectTab(HomeTabs.Home,false);
                                }
                            }
                            if (!gatewayTabs.contains(ApplicationTab.Schedules)) {
                                if (this.getItemIndexForMenuItemId(this.binding.bottomNavigation.getSelectedItemId()) == ApplicationTab.Schedules.value()) {
                                    this.selectTab(HomeTabs.Home,false);
                                }
                            }

                            final MenuItem roomsMenuItem =  this.binding.bottomNavigation.getMenu().findItem( R.id.main_rooms );
                            // Title and icon follow the room types: both kinds give the combined
                            // label, ventilation only gives the ventilation label, and anything
                            // else gives the temperature label. This is skipped while either flag
                            // is still null.
                            if (roomsMenuItem != null && gateway != null && gateway.getModel().getHasVentilationRooms().getValue() != null && gateway.getModel().getHasRadiatorRooms().getValue() != null ) {
                                boolean hasVentilationRooms = gateway.getModel().getHasVentilationRooms().getValue();
                                boolean hasRadiatiorRooms = gateway.getModel().getHasRadiatorRooms().getValue();

                                if (hasVentilationRooms && hasRadiatiorRooms) {
                                    roomsMenuItem.setTitle(R.string.tab_temp_vent);
                                    roomsMenuItem.setIcon( R.drawable.ic_tab_temp_vent );
                                }
                                else if (hasVentilationRooms && !hasRadiatiorRooms) {
                                    roomsMenuItem.setTitle(R.string.tab_ventilation);
                                    roomsMenuItem.setIcon( R.drawable.ic_tab_ventilation );
                                }
                                else {
                                    roomsMenuItem.setIcon( R.drawable.ic_tab_temp );
                                    roomsMenuItem.setTitle(R.string._45U_8e_fHA_title);
                                }
                            }
                        });
            }
        }));

        // The cloud what's-new wizard opens one second after the flag turns true.
        // distinctUntilChanged keeps consecutive true values from opening it again.
        this.compositeSubscription.add(Model.Static.getInstance().getCloud().showCloudWhatsNew.delay(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged().subscribe(show -> {
            if (show) {
                this.startCloudWhatsNewWizard(true);
            }
        }));

    }

    private boolean shouldShowUpdateAlert(Gateway gateway) {
        // True only when firmware updates are supported, both versions are known, the gateway's
        // version compares below the app's, the alert is not muted and no forced update applies.
        return gateway.getGatewayFeatures().getSupportsFirmwareUpdate() &&
                gateway.getModel().getSystemVersion().getValue() != null &&
                Model.Static.getInstance().getFwVersion() != null &&
                gateway.getModel().getSystemVersion().getValue().compareTo(Model.Static.getInstance().getFwVersion()) < 0 &&
                !gateway.isDontShowFirmwareUpdateNotification() &&
                !gateway.shouldForceUpdate();
    }

    ActivityResultLauncher<Intent> whatsNewInCloudResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The go-to-cloud result flags the cloud settings to open and switches to Settings. If
            // Settings is already the current tab, it is reselected, so it only gets
            // onTabReselect.
            if (result.getResultCode() == WhatsNewInCloud.Companion.getRESULT_GOTOCLOUD()) {
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null) {
                    gateway.getModel().getAutoOpenCloudSettings().call(true);
                    new Handler().postDelayed( () -> {
                        selectTab(MainActivity.HomeTabs.Settings, MainActivity.this.currentBaseTab instanceof SettingsTabFragment );
                    }, 1);
                }
            } else if (result.getResultCode() == WhatsNewInCloud.Companion.getRESULT_NOTNOW()) {

            }
        }
    });

    public void startCloudWhatsNewWizard(boolean showCloudButton) {
        Intent whatsNewIntent = new Intent(this, WhatsNewInCloud.class);
        // The flag tells the wizard whether to offer the go-to-cloud action; the result returns
        // through whatsNewInCloudResult.
        whatsNewIntent.putExtra(WhatsNewInCloud.Companion.getSHOW_GOTOCLOUD(), showCloudButton);
        this.whatsNewInCloudResult.launch(whatsNewIntent);
    }

    public void showBluetoothPermissionDialog() {
        // At most one dialog is shown at a time, and both buttons clear the showing flag. The
        // first action also runs the home tab's down-arrow handler when home is the current tab.
        if (!this.bluetoothPermissionAlertShowing) {
            this.bluetoothPermissionAlertShowing = true;
            BluetoothPermissions.INSTANCE.showPermanentlyDeniedDialog(this, () -> {
                this.bluetoothPermissionAlertShowing = false;
                if (this.currentBaseTab instanceof HomeTabFragment) {
                    System.out.println("bluetooth in");
                    ((HomeTabFragment)this.currentBaseTab).onDownArrowClicked();
                }
                return null;
            }, () -> {
                this.bluetoothPermissionAlertShowing = false;
                return null;
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The picker is closed so the panel animates shut, and per-gateway subscriptions are
        // dropped; onResume's gateway subscription rebuilds them.
        this.openGatewayPickerObservable.onNext(false);

        if (this.runModeSubscription != null) {
            this.runModeSubscription.unsubscribe();
        }

        if (this.gatewaySubscriptions != null) {
            this.gatewaySubscriptions.clear();
        }
    }

    @Override
    public void onBluetoothPermissionGranted() {
        // Once permission is granted, the shared Bluetooth discovery is started.
        Model.Static.getInstance().getBtDiscovery().startDiscovery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled here, and it restarts discovery whatever
        // the result code. Every other request goes to the superclass.
        switch (requestCode) {

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            } break;

            case BTDiscovery.REQUEST_ENABLE_BT: {
                Model.Static.getInstance().getBtDiscovery().startDiscovery();
            } break;
        }
    }

    @Override
    public void onBackPressed() {

        // The current tab handles back first. If it has nothing to pop, a non-home tab switches to
        // home, and only on the home tab does the activity handle back itself.
        if (!this.currentBaseTab.goBack()) {

            // switch back to home tab, and prevent backpressed from calling an activity
            if (this.binding.bottomNavigation.getSelectedItemId() != R.id.main_home) {
                this.selectTab(HomeTabs.Home, false);
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDeviceInteraction(Device device) {
        Log.d(TAG, "onDeviceInteraction clicked: for device: " +device.type.name());
    }

    @Override
    public void onBecameForeground() {
        // Clears the external authentication marker, so the next move to the background is handled
        // as a normal one.
        Model.Static.getInstance().setExternalAuthActive(false);
    }

    @Override
    public void onBecameBackground() {

        // Skipped while an external authentication flow is active, so leaving the app for that
        // flow keeps the current state. Otherwise a null last model update is pushed, which the
        // update listeners above ignore. The home tab is then shown, reselected if already
        // current, and the per-session flags are reset so serials and filter alerts are checked
        // again on return.
        if (!Model.Static.getInstance().getExternalAuthActive()) {
            // Fire a null value on the last model update.
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (gateway != null) {
                gateway.getModel().getLastModelUpdate().call(null);
            }

            // return to the home tab
            this.selectTab(MainActivity.HomeTabs.Home, this.binding.bottomNavigation.getSelectedItemId() == R.id.main_home);

            this.deviceProductSerialsProcessedThisLaunch = false;
            this.SingleValveUnitFilterReplaceAlarmForRoomsShown = false;
        }
    }
}
