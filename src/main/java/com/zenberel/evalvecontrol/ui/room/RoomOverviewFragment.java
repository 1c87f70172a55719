/*
 * Shows the installation's rooms as tiles in a RecyclerView grid and turns each tile action into a
 * device command. The adapter gets one callback per action. Most actions show a confirmation
 * dialog through AlertDialogs and then send a write through RoomUpdater.update, DeviceLockChecker
 * or WriteResult.save. When a write succeeds, several handlers also update the room's observable
 * fields on WriteResult, so the tile reflects the change. Changes to grid mode and single-column
 * mode rebuild the layout manager, and each action-log emission refills the adapter. Many handlers
 * read the installation field, which updateLayoutManager sets from AgentHolder during
 * onCreateView.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.callbacks.dialog.ClickListener;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.commands.RoomUpdater;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.localization.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.minelix.evalvecommon.model.agent.ModeTemperature;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.evalvecommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.evalvecommon.model.agent.types.AgentMode;
import com.minelix.evalvecommon.model.agent.types.ControlMode;
import com.minelix.evalvecommon.model.agent.types.OccupancyMode;
import com.minelix.evalvecommon.model.agent.types.RoomFunction;
import com.minelix.evalvecommon.model.agent.types.UnitFunction;
import com.minelix.evalvecommon.store.log.ActionLogList;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.graphics.DrawableTinter;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.DragCallback;
import com.zenberel.evalvecontrol.ui.util.TimeUtils;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Room tiles screen; it builds its adapter and its observers only inside onCreateView, so the
 * action handlers assume that method has already run.
 */
public class RoomOverviewFragment extends BaseFragment3 {
    /**
     * Debounce flag for showRoomTemperatureDialog; it is cleared one second after a push and again
     * in onPause.
     */
    boolean temperatureDialogShown = false;
    /**
     * Holds the grid-mode and single-column subscriptions made in onCreateView.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @BindView(R.id.room_overview_recyclerview)
    RecyclerView recyclerView;
    /**
     * Created in onCreateView with a method reference for every tile action; observeDevice and
     * onPause also use it.
     */
    RoomOverviewAdapter adapter;

    /**
     * Created in setupItemTouch; startDrag relies on it, so it must exist before the adapter asks
     * for a drag.
     */
    ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_overview, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // Passes the action handlers in the order the adapter's constructor expects; swapping two
        // references of the same type would wire a button to the wrong command.
        adapter = new RoomOverviewAdapter(getContext(), this, this::showRoomTemperatureDialog,
                this::raiseTemperature, this::lowerTemperature,
                this::startDrag, this::confirmCancelAway,
                this::applyBoost, this::cancelTemperatureOverride,
                this::confirmStopBooster, this::confirmOpenWindowReset,
                this::confirmLoadShedding, this::enablePowerZone,
                this::toggleBooster, this::cancelOverrideOrBoost,
                this::cancelStandby);
        // Sets the installation field as well as the column count, so it has to run before any
        // handler that reads installation.
        updateLayoutManager();
        recyclerView.setAdapter(adapter);

        // Dragging starts disabled; the callback is still attached so the adapter can call
        // startDrag.
        setupItemTouch(false);

        // skip(1) drops the first emission; the layout was already set just above, so only later
        // changes rebuild it.
        subscriptions.add(installation.getAgent().getGridMode().observeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(this::onGridModeChanged));
        subscriptions.add(installation.getAgent().getSingleColumn().observeOn(AndroidSchedulers.mainThread()).skip(1).subscribe(this::onSingleColumnChanged));

        return view;
    }

    /**
     * Called by the adapter, for example from a drag handle; it relies on the itemTouchHelper made
     * in setupItemTouch.
     */
    private void startDrag(RecyclerView.ViewHolder v) {
        itemTouchHelper.startDrag(v);
    }

    /**
     * The argument is ignored; updateLayoutManager reads both flags again itself, and the full
     * refresh redraws every tile.
     */
    private void onGridModeChanged(Boolean b) {
        updateLayoutManager();
        adapter.notifyDataSetChanged();
    }

    private void onSingleColumnChanged(Boolean s) {
        updateLayoutManager();
        adapter.notifyDataSetChanged();
    }

    /**
     * Also refreshes the installation field from AgentHolder, so later handlers act on the current
     * installation.
     */
    private void updateLayoutManager() {
        installation = AgentHolder.agentProvider.get().getInstallation().getValue();
        // Uses one column only when both single-column and grid mode are true; anything else gives
        // two. For example, single column true and grid mode false gives two columns, and so does
        // a null installation or a null flag.
        if(installation == null || installation.getAgent().getSingleColumn().getValue() == null || !installation.getAgent().getSingleColumn().getValue() || installation.getAgent().getGridMode().getValue() == null || !installation.getAgent().getGridMode().getValue()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
    }

    /**
     * Does nothing when there is no installation or room. Otherwise it asks for confirmation and
     * only sends the command on confirm.
     */
    private void cancelStandby(WriteResult v) {
        if(installation == null ||v == null) {
            return;
        }

        AlertDialogs.getInstance().showConfirmation(new LocalizedMessage("PRID_SINGLE_VENT_UNIT.CancelStandby.Body"), () -> sendCancelStandby(v), RoomOverviewFragment::dismissCancelStandby, null);
    }

    /**
     * If the room has no ventilationPowerState value of type enabledOrNotUsed, the Optional is
     * empty and nothing is written.
     */
    private void sendCancelStandby(WriteResult v) {
        v.findValue(installation, DevicePropertyItem.ventilationPowerState, DevicePropertyType.enabledOrNotUsed).ifPresent(v1 -> writeStandbyState(v, v1));
    }

    /**
     * Writes the room's modified values back through WriteResult.save and ignores the result.
     */
    private void writeStandbyState(WriteResult wr, DeviceSpecificValue dsv) {
        // Works on a copy, so the change reaches the value only through setData. The array needs
        // at least two bytes, or index 1 throws.
        byte[] data = dsv.rawData().clone();
        // Sets the second byte to 2 and leaves the other bytes unchanged.
        data[1] = 2;
        dsv.setData(data);
        wr.save(installation, RoomOverviewFragment::ignoreRaiseResult);
    }

    /**
     * Picks which state to cancel from the override end time. If the end is still in the future,
     * this cancels the override; if it is null or past, it cancels the boost.
     */
    private void cancelOverrideOrBoost(WriteResult v) {
        // Example: an end time one hour from now takes the override branch; a null end time takes
        // the boost branch.
        if(v.ventilationOverrideEnd.getValue() != null && v.ventilationOverrideEnd.getValue().after(new Date())) {
            AlertDialogs.getInstance().showConfirmation(new LocalizedMessage("PRID_SINGLE_VENT_UNIT.CancelOverride.Body"), () -> sendCancelOverride(v), RoomOverviewFragment::dismissCancelOverrideDialog, null);
        } else {
            AlertDialogs.getInstance().showConfirmation(new LocalizedMessage("PRID_SINGLE_VENT_UNIT.CancelBoost.Body"), () -> sendCancelBoost(v), RoomOverviewFragment::dismissCancelBoost, null);
        }
    }

    /**
     * In each RoomUpdater.update call in this class exactly one optional argument is set and the
     * rest are null. Here it is the ninth argument after the room.
     */
    private void sendCancelOverride(WriteResult v) {
        RoomUpdater.update(installation, v, null, null, null, null, null, null, true, null, success -> onOverrideCancelled(v, success));
    }

    /**
     * On success it clears the local override end, so the tile no longer shows an override.
     */
    private static void onOverrideCancelled(WriteResult v, boolean success) {
        if(success) {
            v.ventilationOverrideEnd.call(null);
        }
    }

    /**
     * No-op callback, so choosing dismiss runs no action.
     */
    private static void dismissCancelOverrideDialog() {

    }

    private static void dismissCancelBoost() {

    }

    /**
     * Same call shape as sendCancelOverride, but sets the last optional argument instead.
     */
    private void sendCancelBoost(WriteResult v) {
        RoomUpdater.update(installation, v, null, null, null, null, null, null, null, true, success -> onBoostCancelled(v, success));
    }

    /**
     * On success it clears the local boost end time.
     */
    private static void onBoostCancelled(WriteResult v, boolean success) {
        if(success) {
            v.ventilationBoostEnd.call(null);
        }
    }

    /**
     * Turns the booster on only if boosting is enabled and no boost is running, meaning the end
     * time is null or already past. Any other state turns it off.
     */
    private void toggleBooster(WriteResult wr) {
        // Example: enabled true with an end time ten minutes ahead counts as running, so the else
        // branch turns the booster off.
        if(wr.ventilationBoostEnabled.getValue() != null && wr.ventilationBoostEnabled.getValue() && (wr.ventilationBoostEnd.getValue() == null || wr.ventilationBoostEnd.getValue().before(new Date()))) {
            DeviceLockChecker.setRoomFunction(installation, wr, RoomFunction.VentilationBooster, true, null, RoomOverviewFragment::ignoreTowelPreheatResult);
        } else {
           DeviceLockChecker.setRoomFunction(installation, wr, RoomFunction.VentilationBooster, false, null, success -> onBoosterToggled(wr, success));
        }
    }

    /**
     * Clears the boost end whatever success is.
     */
    private static void onBoosterToggled(WriteResult wr, boolean success) {
        wr.ventilationBoostEnd.call(null);
    }

    private static void ignoreTowelPreheatResult(boolean success) {
    }

    @Override
    public String getHelpTitle() {
        return getString(R.string.HelpScreen_Rooms_Title);
    }

    /**
     * Builds the help pages: a generic section always, then sections chosen by agent type. It
     * expects a non-null installation.
     */
    @Override
    public List<HelpSection> getHelpSections() {
        ArrayList<HelpSection> helpSections = new ArrayList<>();

        ArrayList<String> genericMessages = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_Temperature), getString(R.string.HelpScreen_Rooms_Functions)});
        ArrayList<Integer> genericDrawables = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_temperature, R.drawable.help_rooms_devicefunctions});
        helpSections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_Rooms_Section_Generic), genericMessages.toArray(new String[0]), genericDrawables.toArray(new Integer[0])));

        // An eValve agent adds the tap-tile and connection-error section.
        if(installation.getAgentType() == Installation.AgentType.eValve) {
            ArrayList<String> messages = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_TapTile), getString(R.string.HelpScreen_Rooms_Errors)});
            ArrayList<Integer> drawables = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_taptile, R.drawable.help_rooms_connect_errors});
            helpSections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_Rooms_ConnectSection), messages.toArray(new String[0]), drawables.toArray(new Integer[0])));
        }

        // A Wivar agent adds the tap-tile section only in Automatic control mode and with settings
        // loaded.
        if(installation.getAgentType() == Installation.AgentType.Wivar && installation.getAgent().getSettings().getValue() != null && installation.getAgent().getSettings().getValue().controlMode == ControlMode.Automatic) {
            ArrayList<String> messages = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Rooms_TapTile)});
            ArrayList<Integer> drawables = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_rooms_taptile});
            helpSections.add(new HelpSection(getContext(), getString(R.string.HelpScreen_Rooms_WivarSection), messages.toArray(new String[0]), drawables.toArray(new Integer[0])));
        }

        return helpSections;
    }

    /**
     * Opens the temperature screen for a room, with a one-second guard against double taps.
     */
    private void showRoomTemperatureDialog(WriteResult wr) {
        Installation readingMenuFor_readingMenuFor = AgentHolder.agentProvider.get().getInstallation().getValue();
        if(readingMenuFor_readingMenuFor != null) {
            DeviceSettings ds = readingMenuFor_readingMenuFor.getAgent().getSettings().getValue();

            // A Wivar agent in Manual control mode never opens the screen. If the installation or
            // its settings are null, the check is skipped and the screen can open.
            if(ds != null && readingMenuFor_readingMenuFor.getAgentType() == Installation.AgentType.Wivar && ds.controlMode == ControlMode.Manual) {
                return;
            }
        }

        // A second tap within 1000 ms finds the flag set and is ignored.
        if(!temperatureDialogShown) {
            temperatureDialogShown = true;
            fragmentNavigator.push(RoomTemperatureFragment.newInstance(wr));

            // To prevent duplicate dialogs from being shown...
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    temperatureDialogShown = false;
                }
            }, 1000);
        }
    }

    /**
     * Asks before cancelling; the cancel is sent only on confirm.
     */
    private void cancelTemperatureOverride(WriteResult v) {
        AlertDialogs.getInstance().showConfirmation(new LocalizedMessage("Temperatures.cancelOverride"), () -> sendTemperatureOverrideCancel(v), RoomOverviewFragment::dismissTemperatureStop, null);
    }

    /**
     * Here the fifth optional argument is set. Only a failure is reported; a success changes no
     * local field.
     */
    private void sendTemperatureOverrideCancel(WriteResult v) {
        RoomUpdater.update(installation, v, null, null, null, null, true, null, null, null, success -> showCancelOverrideError(success));
    }

    /**
     * Shows an error dialog only when the write failed.
     */
    private void showCancelOverrideError(boolean success) {
        if(!(success)) {
            AlertDialogs.getInstance().showDialog(getString(R.string._errorAlertTitle), getString(R.string.Temperatures_cancelOverrideFailed), RoomOverviewFragment::dismissCancelOverride, null, null);
        }
    }

    /**
     * Nothing happens if the fragment has no context. Wivar agents get their own wording for the
     * confirmation.
     */
    private void confirmStopBooster(WriteResult v) {
        if(getContext() != null) {
            String message = installation.getAgentType() != Installation.AgentType.Wivar ? getContext().getString(R.string.Temperatures_stopBooster) : getContext().getString(R.string.Temperatures_stopBooster_wivar);
            AlertDialogs.getInstance().showDialog(getContext().getString(R.string._confirmAlertTitle), message, () -> sendStopBooster(v), RoomOverviewFragment::dismissStopBooster, null);
        }
    }

    /**
     * Sends the room stop first. For T400 agents it then switches off TowelDry and TowelPreheat on
     * the main unit without waiting for the room result, and ignores both results.
     */
    private void sendStopBooster(WriteResult v) {
        RoomUpdater.update(installation, v, null, null, null, true, null, null, null, null, success -> onStopBoosterResult(v, success));
        if(installation.getAgentType() == Installation.AgentType.T400) {
            DeviceLockChecker.setUnitFunction(installation, installation.getMainUnit().getDevice(), UnitFunction.TowelDry, false, null, RoomOverviewFragment::ignoreTowelDryResult);
            DeviceLockChecker.setUnitFunction(installation, installation.getMainUnit().getDevice(), UnitFunction.TowelPreheat, false, null, RoomOverviewFragment::ignoreStartBoostResult);
        }
    }

    /**
     * On failure it shows an error. On success it clears the local temperature boost end.
     */
    private static void onStopBoosterResult(WriteResult v, boolean success) {
        if(!(success)) {
            AlertDialogs.getInstance().showError(new LocalizedMessage("Temperatures.failedStopBoost"), RoomOverviewFragment::dismissStopBoosterError, null, null);
        } else {
            v.temperatureBoostEnd.call(null);
        }
    }

    private static void ignoreTowelDryResult(boolean success) {
    }

    private static void ignoreStartBoostResult(boolean success) {
    }

    private static void dismissStopBoosterError() {
    }

    private static void dismissTemperatureStop() {
    }

    private static void dismissCancelOverride() {
    }

    private static void dismissStopBooster() {
    }

    /**
     * Requires a context for the strings; without one nothing is shown.
     */
    private void confirmOpenWindowReset(WriteResult v) {
        if(getContext() != null) {
            AlertDialogs.getInstance().showDialog(getContext().getString(R.string._confirmAlertTitle), getContext().getString(R.string.Temperatures_openWindowReset), () -> sendOpenWindowReset(v), RoomOverviewFragment::dismissOpenWindowReset, null);
        }
    }

    /**
     * The only call here whose set argument is false rather than true, which asks for the
     * open-window state to end.
     */
    private void sendOpenWindowReset(WriteResult v) {
        RoomUpdater.update(installation, v, null, false, null, null, null, null, null, null, success -> onOpenWindowResetResult(v, success));
    }

    /**
     * On success it marks the open window inactive locally; on failure it shows an error.
     */
    private static void onOpenWindowResetResult(WriteResult v, boolean success) {
        if(!(success)) {
            AlertDialogs.getInstance().showError(new LocalizedMessage("Temperatures.openWindowResetFailed"), RoomOverviewFragment::dismissOpenWindowError, null, null);
        } else {
            v.openWindowActive.call(false);
        }
    }

    private static void dismissOpenWindowError() {

    }

    private static void dismissOpenWindowReset() {
    }

    /**
     * Shows information only and sends nothing; the room argument is not used.
     */
    private void confirmLoadShedding(WriteResult wr) {
        // getString needs an attached fragment, so it returns early when the fragment is detached.
        if(!(this.isAdded())) {
            return;
        }

        AlertDialogs.getInstance().showDialog(getString(R.string.Pilotwire_loadScheddingTitle), getString(R.string.Pilotwire_loadScheddingBody), RoomOverviewFragment::dismissLoadSheddingError, null, null);
    }

    private static void dismissLoadSheddingError() {

    }

    /**
     * Asks before writing. The cancel listener does nothing, so no write happens.
     */
    private void enablePowerZone(WriteResult v) {
        AlertDialogs.getInstance().showDialog(getString(R.string.PowerZoneStateEnable_title), getString(R.string.PowerZoneStateEnable_body), new ClickListener() {
                    @Override
                    public void clicked() {
                        // Reads the installation again when the user confirms, since it may have
                        // changed while the dialog was open.
                        Installation i = AgentHolder.agentProvider.get().getInstallation().getValue();

                        if(i != null) {
                            Optional<DeviceSpecificValue> dsv = ((WriteResult) v).findValue(i, DevicePropertyItem.powerState, DevicePropertyType.data);
                            // Stops when the powerState value is missing or shorter than two
                            // bytes, so the write to index 1 below cannot go out of range.
                            if (!dsv.isPresent() || dsv.get().data().length < 2) {
                                return;
                            }

                            // Changes a copy and stores it through setData, setting the second
                            // byte to 2.
                            byte[] data = dsv.get().data().clone();
                            data[1] = 2;
                            dsv.get().setData(data);
                            // Saves the change and ignores the result.
                            v.save(i, new DeviceLockChecker.ResultCallback() {
                                @Override
                                public void handleResult(boolean b) {}
                            });
                        }
                    }
                },
                new ClickListener() {
                    @Override
                    public void clicked() {
                    }
                }, null);
    }

    private static void dismissPowerZone() {

    }

    /**
     * Toggles the temperature booster. It returns early unless boosting is enabled and an
     * installation and a context exist.
     */
    private void applyBoost(WriteResult v) {
        if(v.temperatureBoostEnabled.getValue() == null || !v.temperatureBoostEnabled.getValue() || installation == null || getContext() == null) {
            return;
        }

        // A boost counts as running while millisUntil its end is zero or more, so this branch
        // stops it.
        if(v.temperatureBoostEnd.getValue() != null && TimeUtils.millisUntil(v.temperatureBoostEnd.getValue()) >= 0) {
            DeviceLockChecker.setRoomFunction(installation, v, RoomFunction.TemperatureBooster, false, null, success -> showStopBoostError(success));
        } else {
            // When the active mode is Away, it first switches occupancy to Home and keeps the
            // current control mode. It then sends the start request without waiting for the mode
            // change.
            if (installation.getAgent() != null && installation.getAgent().getSettings().getValue() != null && installation.getAgent().getSettings().getValue().getActiveMode(installation) == AgentMode.ModeAway) {
                SettingsWriter.setMode(installation, installation.getAgent().getSettings().getValue().controlMode, OccupancyMode.Home, null, null, null);
            }
            DeviceLockChecker.setRoomFunction(installation, v, RoomFunction.TemperatureBooster, true, null, success -> showStartBoostError(success));
        }
    }

    /**
     * Reports a failed start only while the fragment is still attached.
     */
    private void showStartBoostError(boolean success) {
        if(!(success) && isAdded()) {
            AlertDialogs.getInstance().showDialog(getString(R.string._errorAlertTitle), getString(R.string.Temperatures_failedStartBoost), RoomOverviewFragment::dismissBoostError, null, null);
        }
    }

    /**
     * Same rule for a failed stop.
     */
    private void showStopBoostError(boolean success) {
        if(!(success) && isAdded()) {
            AlertDialogs.getInstance().showDialog(getString(R.string._errorAlertTitle), getString(R.string.Temperatures_failedStopBoost), RoomOverviewFragment::dismissPowerZone, null, null);
        }
    }

    private static void dismissCancelStandby() {
    }

    private static void dismissBoostError() {
    }

    private static void ignoreRaiseResult(boolean b) {
    }

    /**
     * Builds a new DragCallback on the adapter with drag enabled or disabled, and attaches a new
     * ItemTouchHelper.
     */
    private void setupItemTouch(boolean active) {
        DragCallback callback = new DragCallback(adapter);
        callback.setEnabled(active);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Inflates the menu, lets setupMenu adjust it, and tints the first item's icon when the menu
     * has any items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_room_overview, menu);
        setupMenu(menu);

        if(menu.size() > 0 && getContext() != null) {
            DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), DrawableTinter.getDefaultColor());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raises the active mode's temperature by 5 units and sends every mode's temperature. It needs
     * settings and an entry for the active mode; if that entry is missing, ams.get returns null
     * and the call throws.
     */
    private void raiseTemperature(WriteResult wr) {
        if(installation == null) {
            return;
        }

        DeviceSettings ds = installation.getAgent().getSettings().getValue();

        if (ds == null) {
            return;
        }
        // Indexes the room's mode temperatures by mode; if two entries share a mode, the later one
        // wins.
        HashMap<AgentMode, ModeTemperature> ams = new HashMap<>();
        for (ModeTemperature writeResultAgentMode : wr.modeTemperatures) {
            ams.put(writeResultAgentMode.mode, writeResultAgentMode);
        }

        AgentMode selected = ds.getActiveMode(installation);
        // Example: an active-mode value of 200 requests 205.
        // RoomTemperatureFragment.setModeTemperature returns the value that is kept for the local
        // update.
        int temp = RoomTemperatureFragment.setModeTemperature(installation, wr, ams, selected, ams.get(selected).temperature + 5);

        // Sends the whole map, including modes that were not changed.
        RoomUpdater.update(installation, wr, new ArrayList<>(ams.values()), null, null, null, null, null, null, null, success -> onRaiseResult(wr, temp, success));
    }

    /**
     * Updates the local setpoint on success, except for Wivar agents, whose setpoint is left to
     * later updates.
     */
    private void onRaiseResult(WriteResult wr, int temp, boolean success) {
        if(!(success) || installation == null || installation.getAgentType() == Installation.AgentType.Wivar) {
            return;
        }

        wr.setpoint.call(temp);
    }

    /**
     * Mirror of raiseTemperature with a step of minus 5. For example, 200 becomes 195, under the
     * same preconditions.
     */
    private void lowerTemperature(WriteResult wr) {
        if(installation == null) {
            return;
        }

        DeviceSettings ds = installation.getAgent().getSettings().getValue();

        if (ds == null) {
            return;
        }
        HashMap<AgentMode, ModeTemperature> ams = new HashMap<>();
        for (ModeTemperature writeResultAgentMode : wr.modeTemperatures) {
            ams.put(writeResultAgentMode.mode, writeResultAgentMode);
        }

        AgentMode selected = ds.getActiveMode(installation);
        int temp = RoomTemperatureFragment.setModeTemperature(installation, wr, ams, selected, ams.get(selected).temperature - 5);

        RoomUpdater.update(installation, wr, new ArrayList<>(ams.values()), null, null, null, null, null, null, null, success -> onLowerResult(wr, temp, success));
    }

    private void onLowerResult(WriteResult wr, int temp, boolean success) {
        if(!(success) || installation == null || installation.getAgentType() == Installation.AgentType.Wivar) {
            return;
        }

        wr.setpoint.call(temp);
    }

    /**
     * Asks before cancelling away mode for the room; sends only on confirm.
     */
    private void confirmCancelAway(WriteResult wr) {
        AlertDialogs.getInstance().showConfirmation(new LocalizedMessage("Temperatures.cancelAway"), () -> sendCancelAway(wr), RoomOverviewFragment::dismissCancelAway, null);
    }

    private static void dismissCancelAway() {
    }

    /**
     * Sets the third optional argument, which asks to cancel away mode.
     */
    private void sendCancelAway(WriteResult wr) {
        RoomUpdater.update(installation, wr, null, null, true, null, null, null, null, null, success -> onCancelAwayResult(wr, success));
    }

    /**
     * On success it marks away as cancelled locally; on failure it shows an error whose dismiss
     * runs no action.
     */
    private static void onCancelAwayResult(WriteResult wr, boolean success) {
        if (success) {
            wr.awayCancelled.call(true);
        } else {
            AlertDialogs.getInstance().showError(new LocalizedMessage("Temperatures.cancelAwayFailed"), RoomOverviewFragment::dismissLoadShedding, null, null);
        }
    }

    private static void dismissLoadShedding() {
    }

    /**
     * Each action-log emission for the installation refreshes the tiles on the main thread; a null
     * installation adds no subscription.
     */
    @Override
    protected void observeDevice(Installation i) {
        if(i != null) {
            installationSubscriptions.add(i.getAgent().getActionLog().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(v -> onDeviceUpdated(i, v)));
        }
    }

    /**
     * Gives the adapter the installation and the log entries, then redraws every tile.
     */
    private void onDeviceUpdated(Installation i, ActionLogList actionLog) {
        adapter.setInstallation(i);
        adapter.setEntries(actionLog.entries);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pauses the adapter when it exists and clears the debounce flag, so a tap after returning is
     * not blocked.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(adapter != null) {
            adapter.pause();
        }

        temperatureDialogShown = false;
    }

    /**
     * Puts the agent's serial number into the title; the serial is an empty string when there is
     * no installation.
     */
    @Override
    public String getTitle(Context context) {
        String serial = "";
        Installation i = AgentHolder.agentProvider.get().getInstallation().getValue();

        if(i != null) {
            serial = i.getAgent().getSerialNumber().getValue();

            if (serial == null) {
                serial = i.getAgent().getSerialNumber().getValue();
            }
        }

        return String.format(context.getString(R.string.Temperatures_title), serial);
    }

    /**
     * Back navigation is always allowed on this screen.
     */
    @Override
    public boolean isBackEnabled() {
        return true;
    }
}
