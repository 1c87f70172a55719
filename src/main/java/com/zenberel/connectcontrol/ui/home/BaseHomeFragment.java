/*
 * Drives the home screen's run-mode text, today's plan name, a week-plan view and a timeline bar
 * with a "now" arrow and label, all from the current gateway. A subclass hands over the views
 * through setViews. onViewCreated sets the first timeline visibility and fills the label.
 * currentGatewayChanged subscribes to the gateway's run state so those views follow mode changes.
 * onResume starts a 10-second refresh timer that onPause cancels, and for gateways other than
 * ConnectBox it disconnects and prompts when Bluetooth is off or not permitted during connecting
 * or searching.
 */
package com.zenberel.connectcontrol.ui.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.platform.Alert;
import com.minelix.connectcommon.utils.LocalizedString;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.Font;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseHomeFragment extends BasePageFragment {

    /**
     * These views are set only through setViews and are used without null checks, so setViews must
     * run before onViewCreated or any run-state update reaches them.
     */
    private TextView modeValueTextView;
    private TextView planValueTextView;
    private ImageView arrowNowImageView;
    private TextView arrowNowTextView;
    private VerticalDayplanHomeView timelineBar;
    private WeekplanView weekDayPlansView;
    private TextView planText;

    /**
     * The Timer fires on its own background thread, so the task posts each refresh through this
     * handler to the looper of the thread that called onResume.
     */
    protected Handler updateSchedulesHandler;
    /**
     * Timer and task are rebuilt on every onResume and nulled in onPause, so at most one refresh
     * schedule exists while the fragment is resumed.
     */
    protected Timer updateSchedulesTimer;
    protected TimerTask updateWeekPlanTask;

    /**
     * Only stores the references; nothing is shown or refreshed until onViewCreated or a run-state
     * emission uses them.
     */
    public void setViews(
            TextView modeValueTextView,
            TextView planValueTextView,
            ImageView arrowNowImageView,
            TextView arrowNowTextView,
            VerticalDayplanHomeView timelineBar,
            WeekplanView weekDayPlansView,
            TextView planText
    ) {
        this.modeValueTextView = modeValueTextView;
        this.planValueTextView = planValueTextView;
        this.arrowNowImageView = arrowNowImageView;
        this.arrowNowTextView = arrowNowTextView;
        this.timelineBar = timelineBar;
        this.weekDayPlansView = weekDayPlansView;
        this.planText = planText;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_Home_Title);
    }

    /**
     * Always returns the navigation and generic sections, plus at most one extra section, since a
     * gateway is either ConnectBox, Wivar or neither.
     */
    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        final List<HelpScreenFragment.HelpScreenSection> ret = new ArrayList<>();

        {
            ArrayList<String> labels = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Home_Home), getString(R.string.HelpScreen_Home_Rooms), getString(R.string.HelpScreen_Home_Schedules), getString(R.string.HelpScreen_Home_Settings)});
            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{R.drawable.ic_tab_home, R.drawable.ic_tab_temp, R.drawable.ic_tab_weekplan, R.drawable.ic_tab_settings});

            ret.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Home_Section_Navigation), labels.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        {
            ArrayList<String> labels = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Home_Help), getString(R.string.HelpScreen_Home_AvailableIcons), getString(R.string.HelpScreen_Home_Systems), getString(R.string.HelpScreen_Home_ActiveMode), getString(R.string.HelpScreen_Home_Weekplan)});
            // The label and icon arrays line up by index, and null marks the labels given no icon
            // here.
            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{R.drawable.round_help_outline_black_24pt_2x, null, R.drawable.help_screen_home_systems, null, null});
            ret.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Home_Section_Generic), labels.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
            ArrayList<String> labels = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Home_Change_Situation)});
            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_screen_home_change_situation});
            ret.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Home_ConnectSection), labels.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        if (gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
            ArrayList<String> labels = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Home_Wivar_Start_Timer)});
            ArrayList<Integer> icons = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_screen_home_wivar_start_timer});
            ret.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Home_WivarSection), labels.toArray(new String[0]), icons.toArray(new Integer[0])));
        }

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads a one-off snapshot: with no gateway or no run state yet, the timeline starts
        // hidden, and only Automatic shows it.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        boolean isAutomaticModeRunning = currentGateway != null
                && currentGateway.getModel().getRunstate().hasValue()
                && currentGateway.getModel().getRunstate().getValue().runMode == RunMode.Automatic;
        setDayplanVisibility(isAutomaticModeRunning ? View.VISIBLE : View.GONE);

        // The arrow follows whatever visibility the timeline bar just got, so both appear and hide
        // together.
        arrowNowImageView.setVisibility(timelineBar.getVisibility());
        arrowNowTextView.setVisibility(timelineBar.getVisibility());
        // Fills the "now" label at once instead of waiting for the first timer tick in onResume.
        updateWeekPlan();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops further ticks; a refresh already posted to the handler can still run,
        // and updateWeekPlan's detached checks cover that case.
        if (updateWeekPlanTask != null) {
            updateWeekPlanTask.cancel();
            updateWeekPlanTask = null;
        }

        if (updateSchedulesTimer != null) {
            updateSchedulesTimer.cancel();
            updateSchedulesTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the periodic refresh that onPause stopped.
        setUpdateWeekPlanTimer();

        // The Bluetooth checks apply only to non-ConnectBox gateways and only while the connection
        // is CONNECTING or SEARCHING.
        if (Model.Static.getInstance() != null && Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (gateway.getGatewayType() != Gateway.GatewayType.ConnectBox) {

                if (gateway.getConnection().getStatus().getValue() == GatewayConnection.Status.CONNECTING || gateway.getConnection().getStatus().getValue() == GatewayConnection.Status.SEARCHING) {
                    BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    // A null adapter means the device reports no Bluetooth, and this branch is
                    // skipped; a disabled one ends the attempt and shows an error whose button
                    // opens site selection.
                    if (adapter != null && !adapter.isEnabled()) {
                        gateway.disconnect();

                        AlertFactory.getInstance().showError(new LocalizedString("Progress.wizard.no_bluetooth_label"), new Alert.IButtonClickHandler() {
                            @Override
                            public void clicked() {
                                gateway.platformDelegate.openSiteSelection(false);
                            }
                        }, null, null);
                    }

                    // Checked separately from the adapter state, so a missing permission also
                    // disconnects even when Bluetooth is on.
                    if (!BluetoothPermissions.INSTANCE.hasPermission(getContext())) {
                        gateway.disconnect();

                        // The permission dialog is shown only when the host activity is
                        // MainActivity; otherwise the disconnect happens silently.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).showBluetoothPermissionDialog();
                        }
                    }
                }
            }
        }



    }

    /**
     * Ignores a null gateway or a detached fragment, then clears earlier subscriptions so only the
     * new gateway's streams update the views; results are observed on the main thread because they
     * touch views.
     */
    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        if (gateway == null) return;
        if (getContext() == null) return;

        gatewaySubscriptionBag.clear();
        gatewaySubscriptionBag.add(
                gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe(runState -> {
                    // Manual, Off and Antifreeze hide all plan views, while Automatic shows them
                    // and sets the plan name; any other mode leaves visibility as it was.
                    switch (runState.runMode) {
                        case Manual:
                        case Off:
                        case Antifreeze:
                            setDayplanVisibility(View.GONE);
                            planText.setVisibility(View.GONE);
                            planValueTextView.setVisibility(View.GONE);
                            weekDayPlansView.setVisibility(View.GONE);
                            break;

                        case Automatic:
                            setDayplanVisibility(View.VISIBLE);
                            planText.setVisibility(View.VISIBLE);
                            planValueTextView.setVisibility(View.VISIBLE);
                            weekDayPlansView.setVisibility(View.VISIBLE);

                            planValueTextView.setText(runState.todayWeekplan.weekplanName);
                            break;

                    }
                    // These steps run for every mode, so the mode text and the plan views' data
                    // are refreshed even when the plan views are hidden.
                    LocalizedString modeString = runState.runMode.getDescription(gateway);
                    modeValueTextView.setText(StringResolver.getString(modeString, getContext()));
                    arrowNowTextView.setVisibility(timelineBar.getVisibility());
                    arrowNowImageView.setVisibility(timelineBar.getVisibility());
                    weekDayPlansView.setWeekplan(runState.todayWeekplan);
                    timelineBar.setWeekplan(runState.todayWeekplan);
                })
        );

        // A change of the heating-mode flag only redraws the timeline bar; visibility stays as the
        // run state set it.
        gatewaySubscriptionBag.add(
                gateway.getModel().getT400HeatingModeEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(enabled -> {
                    timelineBar.invalidateCustomView();
                })
        );
    }

    /**
     * Cancels any timer still running before creating a new handler, task and timer, so repeated
     * resumes do not stack schedules.
     */
    private void setUpdateWeekPlanTimer() {
        if (updateSchedulesTimer != null) {
            updateSchedulesTimer.cancel();
        }

        // Looper.myLooper returns the calling thread's looper; since onResume calls this,
        // refreshes run on that thread rather than the Timer thread.
        updateSchedulesHandler = new Handler(Looper.myLooper());
        updateWeekPlanTask = new TimerTask() {
            @Override
            public void run() {
                updateSchedulesHandler.post(() -> updateWeekPlan());
            }
        };

        // Refresh the "now" marker every 10 seconds, starting immediately
        updateSchedulesTimer = new Timer();
        updateSchedulesTimer.schedule(updateWeekPlanTask, 0, 10000);
    }

    /**
     * Returns early when the fragment has no activity or context, which can happen when a posted
     * refresh arrives after detaching.
     */
    private void updateWeekPlan() {
        if (getActivity() == null) return;
        if (getContext() == null) return;

        // The seconds value comes from the current gateway and is turned into a localized clock
        // time for the label.
        final int seconds = DateUtil.secondsSinceMidnight(Model.Static.getInstance().getCurrentGateway().getValue());

        arrowNowTextView.setText(getResources().getString(R.string.Home_nowLabel, LocaleUnitString.getLocalizedTimeString(getContext(), seconds)));
        arrowNowTextView.setTypeface(Typeface.create(Font.getRobotoRegular(getContext()), Typeface.BOLD));

        // Invalidating both plan views makes them redraw with the new time, which moves the "now"
        // marker.
        timelineBar.invalidateCustomView();
        weekDayPlansView.invalidateCustomView();
    }

    /**
     * Uses the current gateway's site name, falling back to an empty string when there is no
     * gateway or no name yet; the context argument is not used.
     */
    @Override
    public String getTitle(Context context) {
        String result = "";

        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null){

            result = gateway.getModel().getSiteName().getValue();
            if (result == null) {
                result = "";
            }
        }

        return result;
    }

    /**
     * Changes only the timeline bar; callers copy its visibility onto the now arrow and label
     * afterwards.
     */
    public void setDayplanVisibility(int visibility) {
        timelineBar.setVisibility(visibility);
    }
}
