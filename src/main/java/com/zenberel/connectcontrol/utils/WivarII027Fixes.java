/*
 * Holds one static Wivar gateway and applies version-specific workarounds to it and to the UI that
 * reads it. Each call to applyFixes first rewrites a Wivar gateway's reported version from U0.0.0
 * to U0.2.7. When a different gateway instance arrives, the old subscriptions and timer are torn
 * down. If the new gateway reports U0.0.0 or U0.2.7, it is stored, its run state is watched, and
 * the not-configured notification is suppressed. Run-state updates reset room targets on mode
 * changes and start or stop a polling timer. The query methods read the stored gateway and give
 * their defaults while none is stored.
 */
package com.zenberel.connectcontrol.utils;

import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WivarII027Fixes {

    /**
     * Polling timer; non-null means polling is active, and it is cancelled on a gateway switch or
     * when the run state becomes null.
     */
    private static Timer timer;
    /**
     * Gateway the fixes currently apply to; null means no fixes are active.
     */
    private static Gateway gateway;
    /**
     * Holds the run-state subscription so a gateway switch can stop updates from the previous
     * gateway.
     */
    private static CompositeSubscription bag;
    /**
     * Last run mode seen; null makes the next emission count as a mode change.
     */
    private static RunMode runMode;

    public static void applyFixes(Gateway g){
        if(g != null && g.getGatewayType() == Gateway.GatewayType.Wivar){
            // This runs on every call, even for the already stored gateway, before the identity
            // check below.
            if(g.getModel().getSystemVersion().getValue() != null && g.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.0.0")) == 0){
                g.getModel().getSystemVersion().call(new CNVersion("U0.2.7"));
            }
        }
        // Reference comparison, so passing the same instance again does nothing more and the
        // subscription is not added twice.
        if (gateway == null || gateway != g) {
            if (bag != null) {
                bag.clear();
            } else {
                bag = new CompositeSubscription();
            }
            // Cleared first so a gateway that fails the checks below leaves no fixes active.
            WivarII027Fixes.gateway = null;
            WivarII027Fixes.runMode = null;
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            if (g != null && g.getModel().getSystemVersion().getValue() != null && g.getGatewayType() == Gateway.GatewayType.Wivar) {
                // Only these two exact versions qualify; for example U0.2.8 compares greater than
                // U0.2.7 and gets no fixes.
                if (g.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.0.0")) == 0 || g.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.2.7")) == 0) {
                    g.getModel().getSystemVersion().call(new CNVersion("U0.2.7"));
                    // Must be set before modeChangeFixes, which does nothing while gateway is
                    // null.
                    WivarII027Fixes.gateway = g;
                    modeChangeFixes();
                    configurationFixes();
                }
            }
        }
    }

    private static void modeChangeFixes(){
        if(gateway != null){
            // Delivered on the main thread, the same thread that runs the timer's posted work, so
            // the static fields are changed from one thread.
            bag.add(gateway.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RunState>() {
                @Override
                public void call(RunState runState) {
                    if(runState != null){
                        if(runMode == null || runMode != runState.runMode){
                            if(gateway.getModel().getRunstate().getValue() != null) {
                                // On a run mode change, reset each room's target to the temperature of the current temp mode
                                for (Room room : gateway.getModel().getRooms()) {
                                    TempMode tempMode = gateway.getModel().getRunstate().getValue().currentTempMode(gateway);
                                    // Takes the first entry for the current temp mode; a room with
                                    // no matching entry keeps its target.
                                    Optional<RoomTemperature> temperature = Stream.of(room.temperatures).filter(new Predicate<RoomTemperature>() {
                                        @Override
                                        public boolean test(RoomTemperature t) {
                                            return t.tempMode == tempMode;
                                        }
                                    }).findFirst();
                                    if(temperature.isPresent()){
                                        room.targetTemperature.call(temperature.get().value);
                                    }
                                }
                            }
                            // A mode change also turns off the booster and clears the booster and
                            // towel preheat end dates.
                            Room wivarRoom = gateway.getWivarRoom();
                            if(wivarRoom != null){
                                Device wivarDevice = wivarRoom.getWivarDevice(gateway);
                                if(wivarDevice != null){
                                    wivarRoom.temperatureBoosterFunctionEnabled.call(false);
                                    wivarRoom.temperatureBoosterFunctionEndDate.call(null);
                                    wivarDevice.towelPreheatFunctionEndDate.call(null);
                                }
                            }
                        }
                        // Recorded on every emission; modelUpdateFixes then starts or stops
                        // polling depending on whether a run state is present.
                        runMode = runState.runMode;
                        modelUpdateFixes();
                    }
                }
            }));
        }
    }

    private static void configurationFixes(){
        if(gateway != null){
            gateway.setDontShowAgentNotConfiguredNotification(true);
        }
    }

    private static void modelUpdateFixes(){
        if(gateway != null && gateway.getModel().getRunstate().getValue() != null){
            // Only one timer runs; later calls while it exists change nothing.
            if(timer == null){
                // Periodically refresh the Wivar room and the run state on the main thread
                timer = new Timer();
                // First tick after 1000 ms, then every 10000 ms; each tick is handed to the main
                // looper instead of running on the timer's own thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on each tick because the gateway may have been
                                // cleared or disconnected since scheduling.
                                if(gateway != null && gateway.isConnected() && gateway.getWivarRoom() != null) {
                                    SiteOperations.getRoomRequest(gateway, gateway.getWivarRoom().id, (success, room) -> {
                                    });
                                    AgentOperations.getRunstate(gateway, (success, runState) -> {
                                        if (success) {
                                            // Pushing the fetched state back into the model
                                            // triggers the subscription above, which resets
                                            // targets only if the mode differs.
                                            gateway.getModel().getRunstate().call(runState);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, 1000, 10000);
            }
        }else{
            // A missing run state stops polling.
            if(timer != null){
                timer.cancel();
            }
            timer = null;
        }
    }

    public static boolean shouldDisplayFluidTempSettings(){
        // False only for a known version at or below U0.2.7; for example U0.2.7 compares equal, so
        // this returns false.
        if(gateway == null || gateway.getModel().getSystemVersion().getValue() == null || gateway.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.2.7")) > 0){
            return true;
        }

        return false;
    }

    public static boolean shouldDisplayManualAsHome(){
        // 2.7
        if(gateway != null && gateway.getModel().getRunstate().getValue() != null && gateway.getModel().getSystemVersion().getValue() != null && gateway.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.2.7")) <= 0) {
            // True only for U0.2.7 or older while the run state is Manual.
            if(gateway.getModel().getRunstate().getValue().runMode == RunMode.Manual){
                return true;
            }
        }
        return false;
    }

    public static boolean oneWeekplanMode(){
        // 2.7
        if(gateway != null && gateway.getModel().getRunstate().getValue() != null && gateway.getModel().getSystemVersion().getValue() != null && gateway.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.2.7")) <= 0) {
            return true;
        }
        return false;
    }

    public static boolean addDayplanTwoSteps(){
        // Unlike oneWeekplanMode, no run state is required.
        if(gateway != null && gateway.getModel().getSystemVersion().getValue() != null && gateway.getModel().getSystemVersion().getValue().compareTo(new CNVersion("U0.2.7")) <= 0){
            return true;
        }

        return false;
    }
}
