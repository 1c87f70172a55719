/*
 * Hosts the Home tab. It decides which head page to show for the current gateway: a forced
 * firmware-upgrade page, a page for the gateway's type, or the generic HomeFragment. It also keeps
 * the toolbar title, site icon, down arrow and power button colours in step with the gateway. On
 * resume it subscribes to gateway switches, run state, heating mode, the forced-update flag and
 * the system version, and starts a 3-second repaint loop; onPause clears subscriptionBag, stops
 * that loop and drops the site-name subscription. The power button changes the run mode locally at
 * once, sends it to the gateway, and restores the old mode if the request fails.
 */
package com.zenberel.connectcontrol.ui.home;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentHomeTabBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;
import com.zenberel.connectcontrol.ui.settings.software_upgrade.BTLEFirmwareUpgradeFragment;
import com.zenberel.connectcontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomToolbarUtils;
import com.zenberel.connectcontrol.utils.CustomerFeatures;
import com.zenberel.connectcontrol.utils.SiteIcons;

import org.javatuples.Triplet;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class HomeTabFragment extends BaseTabFragment {
    /**
     * Created anew by setTimer on every resume; onPause removes its pending callbacks, which ends
     * the repaint loop.
     */
    Handler updateColorsHandler;
    /**
     * Follows the site name of whichever gateway is current; it is swapped whenever the current
     * gateway emits and is released in onPause.
     */
    Subscription nameSubscription;

    private FragmentHomeTabBinding binding;
    /**
     * True while the arrow's 350 ms rotation runs, so taps during the animation are ignored; reset
     * on animation end or cancel.
     */
    private boolean animatingArrow;
    private MainActivity mainActivity = null;
    /**
     * Receives true to open the gateway picker and false to close it, based on the arrow's
     * rotation at tap time.
     */
    private BehaviorSubject<Boolean> openGatewayPickerObservable;
    /**
     * Holds only the subscriptions bound to the gateway captured in onResume; the current-gateway
     * and system-version subscriptions go into the inherited bag instead.
     */
    private final CompositeSubscription subscriptionBag = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding stays set until clearBinding nulls it, which is why setTitle checks it for
        // null.
        binding = FragmentHomeTabBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.customStatusToolbar.setVisibilityForViewsThatBelongToHomeFragment(true);

        setAppBar(binding.appBar);
        setCustomStatusToolbar(binding.customStatusToolbar);
        setToolbar(binding.customStatusToolbar.getToolbar());

        // setupHeadFragment runs again on every current-gateway emission in onResume, so the head
        // page follows gateway switches.
        setupHeadFragment();

        binding.powerToggle.setOnClickListener(view1 -> togglePowerState());
        binding.customStatusToolbar.getToolbar().setOnClickListener(v -> onDownArrowClicked());
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {

    }

    @Override
    public BasePageFragment getHeadFragment() {
        // With no gateway, or a gateway type outside the switch below, the result stays the
        // generic HomeFragment.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        BasePageFragment fragment = new HomeFragment();

        if (gateway != null) {
            if(mainActivity == null)
                mainActivity = (MainActivity)getActivity();

            // A pending forced update or an update in progress takes precedence over the gateway
            // type: the tab bar is hidden and an upgrade page opened in forced mode is returned.
            // The page depends on the update mechanism, BTLE or otherwise.
            if (gateway.forcedUpdateNeeded.getValue() || gateway.firmwareUpdateState.getValue() == Gateway.UpdateState.UPDATING) {
                mainActivity.tabbarHidden(true);
                if(gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.BTLE){
                    fragment = BTLEFirmwareUpgradeFragment.newInstance(true);
                }
                else{
                    fragment = SoftwareUpgradeSettingsFragment.newInstance(true);
                }
            }
            else {
                // The tab bar is shown again only if it was hidden, so leaving the upgrade state
                // brings it back.
                if(mainActivity.isTabbarHidden())
                    mainActivity.tabbarHidden(false);

                switch (gateway.getGatewayType()) {
                    case Zenia:
                        fragment = new T400HomeFragment();
                        break;
                    case Wivar:
                        fragment = new WivarHomeFragment();
                        break;
                    case RF_KIT:
                    case RF_KIT_LITE_IHD:
                        fragment = new RFKitHomeFragment();
                        break;
                }
            }
        }

        return fragment;
    }

    /**
     * The activity reference is stored at creation because it is used to hide or show the tab bar
     * and to select tabs.
     */
    public static HomeTabFragment newInstance(BehaviorSubject<Boolean> openGatewayPickerObservable, MainActivity activity) {
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.mainActivity = activity;
        fragment.setOpenGatewayPickerObservable(openGatewayPickerObservable);
        fragment.setMainActivity(activity);

        return fragment;
    }

    /**
     * The first repaint happens 3000 ms after the call, not immediately. The runnable then posts
     * itself again every 3000 ms for as long as the fragment has an activity and the handler field
     * is set.
     */
    private void setTimer(){
        updateColorsHandler = new Handler(Looper.myLooper());

        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached, the runnable neither repaints nor reposts, so the
                // loop stops by itself.
                if(getActivity() != null){
                    updateViews();

                    if(updateColorsHandler != null)
                        updateColorsHandler.postDelayed(this, 3000);
                }
            }
        };

        updateColorsHandler.postDelayed(updateRunnable, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resetting the rotation to 0 marks the picker as closed; onDownArrowClicked reads the
        // rotation to decide whether to open or close it.
        binding.downArrow.setRotation(0);

        bag.add(Model.Static.getInstance().getCurrentGateway()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gateway -> {
                    // The previous gateway's name subscription is dropped first, so an old gateway
                    // cannot overwrite the title after a switch.
                    if (nameSubscription != null) {
                        nameSubscription.unsubscribe();
                        nameSubscription = null;
                    }

                    if (gateway != null) {
                        nameSubscription = gateway.getModel().getSiteName()
                                .subscribe(this::setTitle);
                    }

                    setupHeadFragment();
                }));

        // A snapshot taken at resume time. The run state, heating mode and forced-update
        // subscriptions below stay bound to this gateway until the next resume, even if the
        // current gateway changes.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway != null) {
            subscriptionBag.add(gateway.getModel().getRunstate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> updateViews()));
            subscriptionBag.add(gateway.getModel().getT400HeatingModeEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> updateViews()));
            // When the forced-update flag turns true, one child back-stack entry is popped, the
            // head page is rebuilt (getHeadFragment now returns an upgrade page) and the Home tab
            // is selected. The attachment and finishing checks avoid fragment transactions on a
            // fragment that is no longer attached.
            subscriptionBag.add(Model.Static.getInstance().getCurrentGateway().getValue().forcedUpdateNeeded
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(forcedUpdateNeeded -> {
                        if (forcedUpdateNeeded
                                && getActivity() != null
                                && !isRemoving()
                                && !getActivity().isFinishing()
                                && isAdded()) {

                            getChildFragmentManager().popBackStack();
                            setupHeadFragment();

                            if(mainActivity != null)
                                mainActivity.selectTab(MainActivity.HomeTabs.Home, true);
                        }
                    }));

            // A hidden tab bar is taken to mean an upgrade page is already showing, so a new
            // system version does not stack a second one. Otherwise, if the gateway requires an
            // update, the matching upgrade page replaces the current one and the tab bar is
            // hidden.
            bag.add(gateway.getModel().getSystemVersion()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(version -> {

                        boolean upgradeFragmentShown = mainActivity != null && mainActivity.isTabbarHidden();

                        if ((gateway.shouldForceUpdate() || gateway.forcedUpdateNeeded.getValue()) && !upgradeFragmentShown) {
                            if(gateway.getGatewayFeatures().getFirmwareUpdateMethod() == FirmwareUpdateMechanism.BTLE){
                                BTLEFirmwareUpgradeFragment btleUpgradeFragment = new BTLEFirmwareUpgradeFragment();
                                btleUpgradeFragment.setForcedUpdate(true);
                                if (getContext() != null) {
                                    replaceFragment(btleUpgradeFragment);
                                }
                            }
                            else{
                                SoftwareUpgradeSettingsFragment upgradeFragment = new SoftwareUpgradeSettingsFragment();
                                upgradeFragment.setForcedUpdate(true);
                                if (getContext() != null) {
                                    replaceFragment(upgradeFragment);
                                }
                            }

                            if(mainActivity != null)
                                mainActivity.tabbarHidden(true);
                        }
                    }));
        }
        binding.customStatusToolbar.setIsHomeFragment(true);

        setTimer();
    }

    /**
     * Mode choice, traced. With Off supported and the current mode Manual, the result is Off. With
     * Off not supported but Antifreeze supported and the current mode Manual, the result is
     * Antifreeze. From Off or Antifreeze, the result is Automatic when T400 heating mode is
     * enabled, otherwise Manual. Home/away is kept: ModeAway maps to Away, anything else to Home.
     */
    void togglePowerState() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway == null) {
            return;
        }

        RunState runState = gateway.getModel().getRunstate().getValue();

        if (runState == null) {
            return;
        }

        RunMode runMode;

        if (gateway.getGatewayParameters().getSupportedRunModes().contains(RunMode.Off) && runState.runMode != RunMode.Off) {
            // There's a runmode off, toggle between off and manual or automatic
            runMode = RunMode.Off;
        } else  if (!gateway.getGatewayParameters().getSupportedRunModes().contains(RunMode.Off)
                && gateway.getGatewayParameters().getSupportedRunModes().contains(RunMode.Antifreeze)
                && runState.runMode != RunMode.Antifreeze) {

            runMode = RunMode.Antifreeze;
        } else if (gateway.getModel().getT400HeatingModeEnabled().getValue()){
            runMode = RunMode.Automatic;
        } else {
            runMode = RunMode.Manual;
        }

        HomeAway homeaway;
        if (runState.tempMode == TempMode.ModeAway) {
            homeaway = HomeAway.Away;
        } else {
            homeaway = HomeAway.Home;
        }

        // This is the same object as runState, because nothing replaces the stored value in
        // between. The old mode therefore has to be saved separately, before the mutation below,
        // so it can be written back on failure.
        final RunState previousRunState = gateway.getModel().getRunstate().getValue();
        final RunMode previousRunMode = runState.runMode;

        runState.runMode = runMode;

        // The new mode is pushed to subscribers before the request, so updateViews and other
        // observers react at once.
        gateway.getModel().getRunstate().call(runState);

        // On success the mode reported back by the gateway is stored, which may differ from the
        // one requested.
        AgentOperations.setRunstate(gateway, runMode, homeaway, null, null, (success, newRunmode, newHomeaway) -> {
            if (success && newRunmode != null && getActivity() != null) {
                /* Here we want to make sure the runmode was successfully set, so we update the runState variable with the
                   parameters. */
                runState.runMode = newRunmode;
                gateway.getModel().getRunstate().call(runState);

                // The clearing is decided by the requested runMode, not by the mode the gateway
                // returned. Each end date is reset by pushing null to its subject.
                if (gateway.getGatewayFeatures().getWorkaroundDisableFunctionsOffOrAntifreeze()) {
                    if (runMode == RunMode.Antifreeze || runMode == RunMode.Off) {
                        // When the mode is set to Off or Antifreeze, the running functions are cleared
                        List<Room> rooms = gateway.getModel().getRooms();

                        for (Room room : rooms) {
                            room.temperatureBoosterFunctionEndDate.call(null);
                            room.electricRadiatorFunctionEndDate.call(null);

                            for (Device device : room.devices) {
                                device.towelDryerFunctionEndDate.call(null);
                                device.towelPreheatFunctionEndDate.call(null);
                            }
                        }
                    }
                }
            } else {
                /* If something fails when setting the new runmode, we revert to the previous runstate */
                previousRunState.runMode = previousRunMode;
                gateway.getModel().getRunstate().call(previousRunState);
            }
        });
    }

    /**
     * Live toolbar colours are used only when the gateway is connected and the app is in the
     * foreground. Otherwise the last stored colours are used; if none are stored, nothing is
     * repainted.
     */
    private void updateViews() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway != null
                && !Model.Static.getInstance().isInBackground().getValue() && gateway.isConnected()){
            setViewsWithColor(CustomToolbarUtils.getInstance().getToolbarValues());
        } else if (Model.Static.getInstance().getLastToolbarColors() != null) {
            setViewsWithColor(Model.Static.getInstance().getLastToolbarColors());
        }
    }

    private void setViewsWithColor(Triplet<Integer, Integer, Integer> colors) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // color holds a colour resource id, not a colour value; ContextCompat.getColor resolves it
        // below. It stays black while a forced update is pending.
        Integer color = android.R.color.black;

        if (gateway != null) {
            // Falls back to the first icon while siteIconIndex is still null
            int siteIconIndex = 0;
            // Reading the subject twice avoids unboxing null into the int.
            if(gateway.getModel().getSiteIconIndex().getValue() != null)
                siteIconIndex = gateway.getModel().getSiteIconIndex().getValue();

            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                if (CustomerFeatures.useColoredNavigationBar()) {
                    if (getContext() != null) {
                        Integer siteColor = color;
                        // A null forced-update flag counts as no update needed, so the second
                        // colour of the triplet is used.
                        if (gateway.forcedUpdateNeeded.getValue() == null || !gateway.forcedUpdateNeeded.getValue()) {
                            siteColor = colors.getValue1();
                        }

                        // The site icon is tinted only when the customer uses a coloured
                        // navigation bar; otherwise the untinted icon is set below.
                        Drawable siteIcon = SiteIcons.getInstance(getActivity().getApplicationContext()).iconImageAtIndex(siteIconIndex, true);
                        binding.siteIcon.setImageDrawable(ColorZehnder.getDrawableInColor(getContext(),
                                siteIcon,
                                siteColor));
                    }
                } else {
                    if (getActivity() != null) {
                        binding.siteIcon.setImageDrawable(SiteIcons.getInstance(getActivity().getApplicationContext()).iconImageAtIndex(siteIconIndex, true));
                    }
                }
            }
            // Power button visibility is re-applied on every repaint from the gateway's features.
            binding.powerToggle.setVisibility(gateway.getGatewayFeatures().getPowerToggleVisibleOnHome() ? View.VISIBLE : View.GONE);
        }

        if (getContext() != null) {
            // The title, arrow and power icon share one colour, which is the triplet's second
            // value unless a forced update is pending.
            if (gateway != null && (gateway.forcedUpdateNeeded.getValue() == null || !gateway.forcedUpdateNeeded.getValue())) {
                color = colors.getValue1();
            }

            binding.title.setTextColor(ContextCompat.getColor(getContext(), color));

            Drawable downArrow = ColorZehnder.getDrawableInColor(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_black_24dp, null), color);
            binding.downArrow.setImageDrawable(downArrow);

            binding.powerToggle.setImageDrawable(ColorZehnder.getDrawableInColor(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_power_settings_new_2x, null), color));
        }
    }

    @Override
    public boolean goBack() {
        if (getActivity() != null) {
            // The count is read before super.goBack pops an entry. With 3 entries (home plus two
            // pages), one page remains after the pop, so the icon and arrow stay hidden. With 2 or
            // fewer, home is showing again, so they reappear.
            if (getChildFragmentManager().getBackStackEntryCount() > 2) {
                binding.siteIcon.setVisibility(View.GONE);
                binding.downArrow.setVisibility(View.GONE);
            } else {
                binding.siteIcon.setVisibility(View.VISIBLE);
                binding.downArrow.setVisibility(View.VISIBLE);
            }
        }
        return super.goBack();
    }

    @Override
    public void goTo(BasePageFragment fragment) {
        // The count is read before the push. With 0 entries, the first push is the head page
        // itself, so the icon and arrow are shown; any later push opens a sub-page and hides them.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            binding.siteIcon.setVisibility(View.GONE);
            binding.downArrow.setVisibility(View.GONE);
        } else {
            binding.siteIcon.setVisibility(View.VISIBLE);
            binding.downArrow.setVisibility(View.VISIBLE);
        }

        super.goTo(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clear instead of unsubscribe so the bag can be reused on the next resume
        subscriptionBag.clear();

        // Passing null removes every pending post of the repaint runnable from this handler.
        if (updateColorsHandler != null) {
            updateColorsHandler.removeCallbacksAndMessages(null);
        }

        if (nameSubscription != null) {
            nameSubscription.unsubscribe();
            nameSubscription = null;
        }
    }

    public void onDownArrowClicked() {
        if (animatingArrow) {
            return;
        }

        // Check if there is only one element in the backstack, showing the home fragment
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            animatingArrow = true;

            if (openGatewayPickerObservable != null) {
                openGatewayPickerObservable.onNext(binding.downArrow.getRotation() < 45);
            }

            // The exact comparison with 0 relies on animations always finishing at 0 or 180, which
            // the animatingArrow guard ensures.
            binding.downArrow.animate()
                    .rotation(binding.downArrow.getRotation() == 0 ? 180 : 0)
                    .setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animatingArrow = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            animatingArrow = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                            // Do nothing
                        }
                    })
                    .start();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The name subscription can still deliver a title after the binding is cleared, so the
        // null check avoids touching a dead view.
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    public void setOpenGatewayPickerObservable(BehaviorSubject<Boolean> openGatewayPickerObservable) {
        this.openGatewayPickerObservable = openGatewayPickerObservable;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void clearBinding() {
        // The binding is dropped before the base class does its own clearing.
        this.binding = null;
        super.clearBinding();
    }
}
