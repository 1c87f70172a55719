/*
 * Hosts the Home tab: a toolbar whose site icon, title, down arrow and power button are tinted
 * from the current installation's state, plus a child fragment stack whose root is chosen from the
 * installation's type and update state. onCreateView binds the views and builds the root. onResume
 * subscribes to the current installation, its settings, automatic flag, flag subject and alerts,
 * and starts a toolbar refresh every 3 seconds; onPause drops the settings-related subscriptions.
 * The power toggle applies a mode change locally before writing it, then confirms or reverts it
 * when the write callback reports back. An update flag or ongoing update routes the user to a
 * forced SoftwareUpgradeSettingsFragment and hides MainActivity's bottom navigation.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.api.alerts.AgentAlert;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.types.OperatingMode;
import com.minelix.evalvecommon.model.agent.types.PresenceMode;
import com.zenberel.evalvecontrol.MainActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.util.ColorScheme;
import com.zenberel.evalvecontrol.util.DeviceHelper;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.IconProvider;
import com.zenberel.evalvecontrol.ui.common.BaseContentFragment;
import com.zenberel.evalvecontrol.ui.common.BaseTabFragment;
import com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

import org.javatuples.Triplet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class HomeTabFragment extends BaseTabFragment {
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.siteIcon)
    ImageView iconImageView;
    @BindView(R.id.down_arrow)
    ImageView downArrowButton;
    @BindView(R.id.customStatusToolbar)
    CustomStatusToolbar customStatusToolbar;
    @BindView(R.id.powerToggle)
    ImageView powerToggle;

    /**
     * Subscription to settingsChanges() of the installation last emitted by currentInstallation();
     * replaced on each emission and released in onPause.
     */
    Subscription agentSubscription;
    /**
     * Runs the repeating toolbar refresh; the runnable posts itself again only while this field is
     * non-null and an activity is attached.
     */
    Handler refreshHandler;

    /**
     * Receives true when the arrow is tapped at rotation 0 and false when it is tapped at 180.
     */
    private BehaviorSubject<Boolean> expandedSubject;
    /**
     * Makes taps ignored during the 350 ms arrow rotation; cleared when the animation ends or is
     * cancelled.
     */
    private boolean arrowAnimating;
    private MainActivity mainActivity = null;

    /**
     * Holds the settings, automatic flag and flag subject subscriptions made in onResume; onPause
     * clears it, which unsubscribes them and leaves the container usable for the next resume.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean initialized = false;

    /**
     * Sets the expansion subject and hosting activity on the new fragment; they are used later for
     * arrow taps, tab selection and bottom navigation visibility.
     */
    public static HomeTabFragment newInstance(BehaviorSubject<Boolean> expandedSubject, MainActivity mainActivity) {
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.mainActivity = mainActivity;
        fragment.setExpandedSubject(expandedSubject);
        fragment.setMainActivity(mainActivity);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        // Fills the @BindView fields; every later step that touches a view depends on this
        // binding.
        ButterKnife.bind(this, rootView);
        customStatusToolbar.setVisibilityForViewsThatBelongToHomeFragment(true);
        replaceToolbar(customStatusToolbar.getToolbar());
        setAppBarLayout(appBarLayout);
        resetToRoot();
        return rootView;
    }

    /**
     * Starts a chain that calls setupToolbar every 3000 ms; the chain ends once getActivity()
     * returns null, because run then neither refreshes nor reposts. Each call creates a new
     * Handler and a new chain.
     */
    private void updateTitle() {
        refreshHandler = new Handler();
        // Refreshes the toolbar every 3 seconds while the fragment is attached
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    setupToolbar();
                    if (refreshHandler != null) {
                        refreshHandler.postDelayed(this, 3000);
                    }
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arrow starts at rotation 0, which is the state onDownArrowClicked reads as
        // collapsed.
        downArrowButton.setRotation(0);
        // Each emitted installation goes to onTitleSourceChanged, which follows its settings
        // changes and rebuilds the child root.
        resumeSubscriptions.add(
                AgentHolder.provider.session().currentInstallation()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTitleSourceChanged));

        // A snapshot taken with getValue(): the subscriptions below follow only the installation
        // that is current at resume, and nothing is subscribed when it is null.
        Installation installation = AgentHolder.provider.session().currentInstallation().getValue();
        if (installation != null) {
            subscriptions.add(installation.getAgent().settings()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onModeChanged));

            subscriptions.add(installation.getAgent().automaticFlag()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUpdateFlagChanged));
            // True on this flag makes onCloseRequested unwind the tab; false is ignored there.
            subscriptions.add(
                    AgentHolder.provider.session().currentInstallation().getValue().flagSubject
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onCloseRequested));
            resumeSubscriptions.add(
                    installation.getAgent().alerts()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(alert -> onAgentAlert(installation, alert)));
        }

        customStatusToolbar.setIsHomeFragment(true);
        updateTitle();
    }

    /**
     * Drops the previous settings subscription first, so changes from an earlier installation no
     * longer refresh the toolbar. A null installation leaves no subscription, but the root is
     * still rebuilt, and createRootFragment turns null into a plain HomeFragment.
     */
    private void onTitleSourceChanged(Installation installation) {
        if (agentSubscription != null) {
            agentSubscription.unsubscribe();
            agentSubscription = null;
        }
        if (installation != null) {
            agentSubscription = installation.getAgent().settingsChanges()
                    .subscribe(this::onModeChanged);
        }
        resetToRoot();
    }

    private void onModeChanged(DeviceSettings settings) {
        setupToolbar();
    }

    private void onUpdateFlagChanged(Boolean flag) {
        setupToolbar();
    }

    private void onCloseRequested(Boolean shouldClose) {
        // Acts only while the fragment is still added to a live activity, so the child fragment
        // manager and MainActivity are touched only in that state.
        if (shouldClose && getActivity() != null && !isRemoving() && !getActivity().isFinishing() && isAdded()) {
            getChildFragmentManager().popBackStack();
            resetToRoot();
            if (mainActivity != null) {
                mainActivity.selectTab(0, true);
            }
        }
    }

    /**
     * Does not read the alert's contents: any alert while the installation is updating or its flag
     * is set shows the forced upgrade screen. A hidden bottom navigation blocks a second push, and
     * both places here that show that screen hide the navigation.
     */
    private void onAgentAlert(Installation installation, AgentAlert alert) {
        boolean bottomNavHidden = false;
        if (mainActivity != null && mainActivity.isBottomNavigationHidden()) {
            bottomNavHidden = true;
        }
        if ((installation.isUpdating() || installation.flagSubject.getValue()) && !bottomNavHidden) {
            SoftwareUpgradeSettingsFragment frag = new SoftwareUpgradeSettingsFragment();
            frag.setForcedUpdate(true);
            if (getContext() != null) {
                attachFragment(frag);
            }
            if (mainActivity != null) {
                mainActivity.setBottomNavigationHidden(true);
            }
        }
    }

    /**
     * Antifreeze toggles off to Automatic when the automatic flag is true and to Manual otherwise;
     * any other mode, for example Manual, switches to Antifreeze. Presence is sent as Away only
     * for ModeAway, and as Home in every other case.
     */
    @OnClick(R.id.powerToggle)
    void togglePowerState() {
        Installation installation = AgentHolder.provider.session().currentInstallation().getValue();
        if (installation != null) {
            DeviceSettings oldSettings = installation.getAgent().settings().getValue();
            if (oldSettings != null) {
                OperatingMode mode;
                if (oldSettings.mode != OperatingMode.Antifreeze) {
                    mode = OperatingMode.Antifreeze;
                } else if (installation.getAgent().automaticFlag().getValue()) {
                    mode = OperatingMode.Automatic;
                } else {
                    mode = OperatingMode.Manual;
                }

                // Home is the default for any presence value that the switch does not list.
                PresenceMode presence = PresenceMode.Home;
                switch (oldSettings.presence) {
                    case ModeHomeAwake:
                        presence = PresenceMode.Home;
                        break;
                    case ModeHomeAsleep:
                        presence = PresenceMode.Home;
                        break;
                    case ModeAway:
                        presence = PresenceMode.Away;
                        break;
                    case ModeAntifreeze:
                        presence = PresenceMode.Home;
                        break;
                }

                // Kept to restore the settings if the write fails
                DeviceSettings localOldSettings = installation.getAgent().settings().getValue();
                // Captured before oldSettings is changed, so the failure branch can restore the
                // earlier mode.
                OperatingMode localOldMode = oldSettings.mode;

                // Store the values locally, then send the update
                oldSettings.mode = mode;
                // Re-emitting the changed settings lets subscribers such as onModeChanged redraw
                // before the write finishes.
                installation.getAgent().settings().call(oldSettings);

                // Read in the callback to decide whether cached device state must be cleared.
                OperatingMode localMode = mode;

                // Send the update
                SettingsWriter.write(installation, mode, presence, null, null, (success, newMode, newPresence) -> {

                    if (success && newMode != null && getActivity() != null) {
                        // Confirm local setting
                        oldSettings.mode = newMode;
                        installation.getAgent().settings().call(oldSettings);

                        // Reset the cached values after switching to antifreeze
                        if (localMode == OperatingMode.Antifreeze) {

                            // Each write result's reset and pending subjects, and each device's
                            // valve and status subjects, receive null, so views that follow them
                            // drop values from before antifreeze.
                            for (WriteResult writeResult : installation.getAgent().writeResults()) {
                                writeResult.resetSubject.call(null);
                                writeResult.pendingSubject.call(null);
                                for (Device device : writeResult.devices) {
                                    device.valveSubject.call(null);
                                    device.statusSubject.call(null);
                                }
                            }
                        }
                    } else {
                        // Revert back to previous
                        localOldSettings.mode = localOldMode;
                        installation.getAgent().settings().call(localOldSettings);
                    }

                });
            }
        }
    }

    /**
     * Uses the ColorScheme theme only when an installation exists, the connectionState value is
     * false and the installation is online. Otherwise the session fallback is used; if that is
     * null, nothing is redrawn.
     */
    private void setupToolbar() {
        Installation installation = AgentHolder.provider.session().currentInstallation().getValue();
        if (installation != null && !AgentHolder.provider.session().connectionState().getValue() && installation.isOnline()) {
            updateTheme(ColorScheme.getInstance().currentTheme());
        } else if (AgentHolder.provider.session().fallback() != null) {
            updateTheme(AgentHolder.provider.session().fallback());
        }
    }

    /**
     * colors.getValue1() is the second triplet element, used as a color resource id. It is
     * replaced by black whenever the installation's flag is true. The icon is picked from the
     * agent temperature and is tinted only when DeviceHelper.isSupported() holds.
     */
    private void updateTheme(Triplet<Integer, Integer, Integer> colors) {
        Integer color;

        // Update the icon
        Installation installation = AgentHolder.provider.session().currentInstallation().getValue();
        if (installation != null) {
            // Stays 0 until the agent reports a temperature, so the icon still gets a valid value
            // to pick from.
            int backgroundTemp = 0;
            if (installation.getAgent().temperature().getValue() != null) {
                backgroundTemp = installation.getAgent().temperature().getValue();
            }
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                if (DeviceHelper.isSupported()) {
                    if (getContext() != null) {
                        color = android.R.color.black;
                        if (installation != null && (installation.flagSubject.getValue() == null || !installation.flagSubject.getValue())) {
                            color = colors.getValue1();
                        }
                        iconImageView.setImageDrawable(DrawableTinter.tint(getContext(), IconProvider.forContext(getActivity().getApplicationContext()).getIcon(backgroundTemp, true), color));
                    }
                } else {
                    if (getActivity() != null) {
                        iconImageView.setImageDrawable(IconProvider.forContext(getActivity().getApplicationContext()).getIcon(backgroundTemp, true));
                    }
                }
            }

            // Show the power button only for T400 and Wivar
            powerToggle.setVisibility(installation.getType() == Installation.AgentType.T400 || installation.getType() == Installation.AgentType.Wivar ? View.VISIBLE : View.GONE);
        }

        // The color is worked out again because the icon branch runs only when an installation
        // exists; the title, arrow and power button all follow the same rule.
        color = android.R.color.black;
        if (getContext() != null) {
            // A null flag counts as false, so the theme color is kept.
            if (installation != null && (installation.flagSubject.getValue() == null || !installation.flagSubject.getValue())) {
                color = colors.getValue1();
            }
            // Note: We're setting the color on title
            titleTextView.setTextColor(ContextCompat.getColor(getContext(), color));
        }

        // Tint the down arrow
        if (getContext() != null) {
            // Arrow and power button take the same color as the title, so the toolbar stays
            // uniform.
            downArrowButton.setImageDrawable(DrawableTinter.tint(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_black_24dp, null), color));
            // Tint the Power
            powerToggle.setImageDrawable(DrawableTinter.tint(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_power_settings_new_2x), color));
        }
    }

    /**
     * Has no work to do; this fragment reacts to the agent through the subscriptions made in
     * onResume.
     */
    @Override
    protected void onAgentReady(Installation installation) {
    }

    @Override
    public boolean popChildBackStack() {
        if (getActivity() != null) {
            // The count is taken before popping: 3 entries leave 2 after the pop, so a child
            // screen is still on top and the icon and arrow stay hidden; 2 entries leave only the
            // root, so they are shown.
            if (getChildFragmentManager().getBackStackEntryCount() > 2) {
                iconImageView.setVisibility(View.GONE);
                downArrowButton.setVisibility(View.GONE);
            } else {
                iconImageView.setVisibility(View.VISIBLE);
                downArrowButton.setVisibility(View.VISIBLE);
            }
        }
        return super.popChildBackStack();
    }

    @Override
    public void pushFragment(BaseContentFragment fragment) {
        // The count is taken before pushing: an empty stack means the pushed fragment is the root
        // and the icon and arrow are shown; otherwise it sits above the root and they are hidden.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            iconImageView.setVisibility(View.GONE);
            downArrowButton.setVisibility(View.GONE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            downArrowButton.setVisibility(View.VISIBLE);
        }
        super.pushFragment(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();

        subscriptions.clear();
        // Released here as well, because onTitleSourceChanged creates it outside the subscriptions
        // container.
        if (agentSubscription != null) {
            agentSubscription.unsubscribe();
            agentSubscription = null;
        }
    }

    /**
     * Bound to the whole toolbar, and it acts only when the child stack holds exactly the root. At
     * rotation 0 it emits true and turns the arrow to 180; at 180 it emits false and turns it back
     * to 0.
     */
    @OnClick(R.id.toolbar)
    public void onDownArrowClicked() {
        if (arrowAnimating) {
            return;
        }

        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            // Set before the animation starts, so a second tap returns early until onAnimationEnd
            // or onAnimationCancel clears it.
            arrowAnimating = true;

            if (expandedSubject != null) {
                expandedSubject.onNext(downArrowButton.getRotation() < 45);
            }

            downArrowButton.animate()
                    .rotation(downArrowButton.getRotation() == 0 ? 180 : 0)
                    .setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            arrowAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            arrowAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    @Override
    public void setTitleText(CharSequence text) {
        // May be called before the views are bound or after they are unbound, when the field is
        // null.
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setExpandedSubject(BehaviorSubject<Boolean> expandedSubject) {
        this.expandedSubject = expandedSubject;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * An eValve installation with its flag set, or any installation whose update state is
     * UPDATING, gets the forced upgrade screen with the bottom navigation hidden. The flag is
     * reset to false, an emission that onCloseRequested ignores. Otherwise the navigation is
     * restored and the root is chosen by type, and a null installation falls back to HomeFragment.
     */
    @Override
    public BaseContentFragment createRootFragment() {
        Installation installation = AgentHolder.provider.session().currentInstallation().getValue();

        if (installation != null) {
            // Because of short-circuiting, the flag is read only for eValve installations.
            if ((installation.getType() == Installation.AgentType.eValve && installation.flagSubject.getValue()) || installation.updateState.getValue() == Installation.UpdateState.UPDATING) {
                installation.flagSubject.call(false);
                if (mainActivity != null) {
                    mainActivity.setBottomNavigationHidden(true);
                }
                return SoftwareUpgradeSettingsFragment.newInstance(true);
            } else {
                if (mainActivity != null && mainActivity.isBottomNavigationHidden()) {
                    mainActivity.setBottomNavigationHidden(false);
                }
                if (installation.getType() == Installation.AgentType.T400) {
                    return new T400HomeFragment();
                } else if (installation.getType() == Installation.AgentType.Wivar) {
                    return new WivarHomeFragment();
                } else {
                    return new HomeFragment();
                }
            }
        } else {
            return new HomeFragment();
        }

    }
}
