/*
 * Refreshes a gateway's model by sending the asynchronous requests that the gateway parameters
 * enable and writing each reply into the model. updateModel adds each request it starts to
 * totalRequests, and every reply callback calls decrementOutstandingRequests, which reports a
 * percentage and, once all are done, reports finished after a one-second recheck. Over Bluetooth
 * LE the first call fetches device information and then calls updateModel again. When schedules
 * come in parts, plan ids are queued and downloaded one at a time through
 * processOutstandingPlanRequests and completeScheduleUpdate, with a polling timer that re-requests
 * a plan after a silent spell. All callbacks share the counters held on the instance.
 */
package com.minelix.connectcommon.sequences;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.gatewayconfiguration.enums.UpdateModelSequenceRequests;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.PlanOperations;
import com.minelix.connectcommon.requests.SiteOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The counters and plan queues below belong to one instance, so a sequence started by getInstance
 * keeps its own progress.
 */
public class UpdateModelSequence {
    private static final Logger Log = LoggerFactory.getLogger(UpdateModelSequence.class);

    private Gateway gateway;
    IUpdateModelSequenceCallback progressCallback;

    /**
     * Placeholder count added to totalRequests in parts mode before the plan ids are known. The
     * getScheduleIds reply subtracts it and adds the real id count.
     */
    private final int GUESSED_NUMBER_OF_WEEK_AND_DAYPLANS = 7;
    /**
     * totalRequests is the number of reply callbacks expected, doneRequests counts those that have
     * reported, and errors counts failed or empty replies. finished reports success only when
     * errors is zero.
     */
    private int totalRequests = 0;
    private int doneRequests = 0;
    private int errors = 0;

    /**
     * Plan ids still to download. The head id is the one requested, and it is removed only when
     * its reply arrives. A successful getScheduleIds reply replaces both lists with new ones.
     */
    private ArrayList<Integer> outstandingDayplanUpdateIds = new ArrayList<>();
    private ArrayList<Integer> outstandingWeekplanUpdateIds = new ArrayList<>();

    /**
     * Downloaded plans are buffered here and copied into the model only when the buffer is
     * non-empty, so an empty download leaves the model's list as it was.
     */
    private final ArrayList<Dayplan> dayplanUpdate = new ArrayList<>();
    private final ArrayList<Weekplan> weekplanUpdate = new ArrayList<>();

    /**
     * Time of the last plan reply, read by updateScheduleTimeout to detect a stalled download.
     */
    private Date lastReceivedPlanUpdate = null;
    /**
     * Set once both queues are empty; the polling timer checks it and stops rescheduling itself.
     */
    private boolean scheduleTimeoutTimerCancelled = false;

    /**
     * Cleared on the first Bluetooth LE call, so device information is fetched only once per
     * instance, even when updateModel runs again.
     */
    private boolean updateDeviceInformation = true;

    /*
    Instantiation stuff
     */

    public static UpdateModelSequence getInstance() {
        // Each call builds a new instance, so its counters start at zero.
        return new UpdateModelSequence();
    }

    /*
    Private stuff
     */

    private void processOutstandingPlanRequests() {
        // Without a gateway from updateModel no request can be sent, so the queues are left
        // untouched.
        if (gateway == null) {
            return;
        }

        // Dayplans are requested before weekplans, and only one plan request is in flight at a
        // time. The next one is sent from the reply through completeScheduleUpdate.
        if (! outstandingDayplanUpdateIds.isEmpty()) {
            Integer dayplanId = outstandingDayplanUpdateIds.get(0);
            Log.debug("Requesting dayplan " + dayplanId);
            PlanOperations.getDayplan(gateway, dayplanId, (success, dayplan) -> {
                Log.error("Dayplan response received " + dayplanId);
                if (success) {
                    dayplanUpdate.add(dayplan);
                } else {
                    errors++;
                }
                // dayplanId is a boxed Integer, so this calls List.remove(Object) and removes the
                // id by value, not by position.
                outstandingDayplanUpdateIds.remove(dayplanId);
                lastReceivedPlanUpdate = new Date();
                if (outstandingDayplanUpdateIds.isEmpty() && outstandingWeekplanUpdateIds.isEmpty()) {
                    // Counts the runstate fetch that completeScheduleUpdate issues next.
                    totalRequests += 1;
                }
                // The count for the runstate fetch is added above, before this decrement, so done
                // cannot catch up with total between the last plan reply and the runstate request.
                decrementOutstandingRequests();

                // Encourage the update process
                completeScheduleUpdate();
            });
        } else if (! outstandingWeekplanUpdateIds.isEmpty()) {
            Integer weekplanId = outstandingWeekplanUpdateIds.get(0);
            Log.debug("Requesting weekplan " + weekplanId);
            PlanOperations.getWeekplan(gateway, weekplanId, (success, weekplan) -> {
                Log.debug("Weekplan response received " + weekplanId);
                if (success) {
                    weekplanUpdate.add(weekplan);
                } else {
                    errors++;
                }
                outstandingWeekplanUpdateIds.remove(weekplanId);
                lastReceivedPlanUpdate = new Date();
                if (outstandingDayplanUpdateIds.isEmpty() && outstandingWeekplanUpdateIds.isEmpty()) {
                    totalRequests += 1;
                }
                decrementOutstandingRequests();

                // Encourage the update process
                completeScheduleUpdate();
            });
        }

        // Reached with both queues empty, for example when getScheduleIds returned no ids;
        // completion runs at once. While a request is in flight its id is still queued, so this
        // does not fire then.
        if (outstandingDayplanUpdateIds.isEmpty() && outstandingWeekplanUpdateIds.isEmpty()) {
            completeScheduleUpdate();
        }
    }

    private void updateScheduleTimeout() {
        if (scheduleTimeoutTimerCancelled) {
            return;
        }

        // The difference is negative once the last reply is in the past; below -15000 means over
        // 15 seconds without a reply. For example, a reply at t=0 and a tick at t=20000 give
        // -20000, so the head id is requested again and the timestamp is reset to allow a further
        // 15 seconds.
        if (lastReceivedPlanUpdate != null && (lastReceivedPlanUpdate.getTime() - new Date().getTime() < -15000)) {
            lastReceivedPlanUpdate = new Date();
            processOutstandingPlanRequests();
        }

        // Checked again because the call above can reach completeScheduleUpdate, which sets the
        // flag; otherwise the timer polls every 5000 ms.
        if (! scheduleTimeoutTimerCancelled) {
            gateway.platformDelegate.timerFactory().runAfterDelay(new Runnable() {
                @Override
                public void run() {
                    updateScheduleTimeout();
                }
            }, 5000);
        }
    }

    /**
     * Advances the plan download. When both queues are empty it commits the remaining plans, fetches
     * the runstate and cancels the timeout.
     */
    private void completeScheduleUpdate() {
        if (! outstandingDayplanUpdateIds.isEmpty()) {
            processOutstandingPlanRequests();
        } else if (! outstandingWeekplanUpdateIds.isEmpty()) {
            // All dayplans have arrived while weekplans remain, so the dayplans go into the model
            // now. Clearing the buffer stops the final branch from committing them a second time.
            if (! dayplanUpdate.isEmpty() && gateway != null) {
                gateway.getModel().getDayplans().clear();
                gateway.getModel().getDayplans().addAll(dayplanUpdate);
            }
            dayplanUpdate.clear();
            processOutstandingPlanRequests();
        } else {
            if (gateway != null) {
                if (! dayplanUpdate.isEmpty()) {
                    gateway.getModel().getDayplans().clear();
                    gateway.getModel().getDayplans().addAll(dayplanUpdate);
                }
                if (! weekplanUpdate.isEmpty()) {
                    gateway.getModel().getWeekplans().clear();
                    gateway.getModel().getWeekplans().addAll(weekplanUpdate);
                }
                // This fetch was already counted, either in the last plan reply callback or in the
                // getScheduleIds handler when there were no ids, so its decrement completes the
                // total.
                AgentOperations.getRunstate(gateway, (success, runState) -> {
                    if (success && runState != null) {
                        gateway.getModel().getRunstate().call(runState);
                    } else {
                        errors++;
                    }
                    decrementOutstandingRequests();
                });
            }
            dayplanUpdate.clear();
            weekplanUpdate.clear();
            // Stops the polling timer at its next tick.
            scheduleTimeoutTimerCancelled = true;
        }
    }

    public interface IOperationFinished {
        void finished();
    }

    /**
     * Sends the definitions one by one, each after the previous reply, whatever that reply's
     * success. The first is sent with start, the last with finish, and any in between with
     * continueRequest. A one-item list gets finish, because the last-index test runs first. An
     * empty list, or the end of the list, calls finished.
     */
    private void sendPropertyDefinition(Gateway gateway, List<DevicePropertyDefinition> devicePropertyDefinitions, int index, IOperationFinished finished) {
        if (index < devicePropertyDefinitions.size()) {
            DevicePropertyDefinition devicePropertyDefinition = devicePropertyDefinitions.get(index);
            AgentOperations.SpecificPropertyListRequestCommand command = AgentOperations.SpecificPropertyListRequestCommand.continueRequest;
            if (index == devicePropertyDefinitions.size() - 1) {
                command = AgentOperations.SpecificPropertyListRequestCommand.finish;
            } else if (index == 0) {
                command = AgentOperations.SpecificPropertyListRequestCommand.start;
            }
            AgentOperations.setDeviceSpecificPropertyListRequest(gateway, command, gateway.platformDelegate.devicePropertyDefinitionsVersion(), devicePropertyDefinition, (success) -> {
                sendPropertyDefinition(gateway, devicePropertyDefinitions, index + 1, finished);
            });
        } else {
            finished.finished();
        }
    }

    /**
     * Sends definitions only when both versions are known and either the platform version is newer
     * or the stored raw value is at least (1L << 32) / 10, that is 429,496,729. Otherwise finished
     * is called straight away.
     */
    private void enqueueSendPropertyDefinitions(Gateway gateway, IOperationFinished finished) {
        CNVersion currentPDVersion = gateway.platformDelegate.devicePropertyDefinitionsVersion(); // The current version of the property definition as specified by the platform delegate.
        CNVersion lastSentPDVersion = gateway.deviceSpecificPropsListVersion.getValue(); // The property definition version from the latest agent reply.
        if (currentPDVersion != null && lastSentPDVersion != null && (currentPDVersion.compareTo(lastSentPDVersion) > 0 || lastSentPDVersion.rawValue() >= (1L << 32) / 10)) {
            List<DevicePropertyDefinition> definitions = new ArrayList<>();
            // Definitions marked onRequest are left out.
            List<DevicePropertyDefinition> filteredDevicePropertyDefinitions = Stream.of(gateway.platformDelegate.devicePropertyDefinitions()).filter((def) -> !def.onRequest).collect(Collectors.toList());
            for (DevicePropertyDefinition devicePropertyDefinition : filteredDevicePropertyDefinitions) {
                // Keeps the first definition for each key and drops any with productId above 255.
                // Keys are compared with ==, so only the same key instance counts as a duplicate.
                if (!Stream.of(definitions).filter((def) -> def.propertyKey == devicePropertyDefinition.propertyKey).findFirst().isPresent() && devicePropertyDefinition.propertyKey.productId <= 255) {
                    definitions.add(devicePropertyDefinition);
                }
            }
            sendPropertyDefinition(gateway, definitions, 0, finished);
        } else {
            finished.finished();
        }
    }

    /**
     * Starts every request the gateway parameters enable and returns without waiting; results
     * arrive through the callbacks.
     */
    public void updateModel(Gateway gateway, IUpdateModelSequenceCallback callback) {
        this.gateway = gateway;
        this.progressCallback = callback;

        if (this.progressCallback != null) {
            this.progressCallback.updateProgress(0);
        }

        // On Bluetooth LE the first call only fetches device information, and the model requests
        // are sent by the call made again from its callback.
        if (gateway.getConnection().getConnectionInterface() == ConnectionInterface.BluetoothLE &&
            this.updateDeviceInformation) {

            this.updateDeviceInformation = false;
            // Set to 1 only so progress has a total while device information loads. Its callback
            // does not decrement and resets the count to 0 before calling updateModel again.
            this.totalRequests = 1; // Always ask for getDeviceInformation request and then only my own.

            gateway.btleFwUpdateDelegate.retrieveDeviceInformation((success) -> {
                // On failure updateModel runs again, and because updateDeviceInformation is now
                // false it goes straight to the model requests.
                if (!success) {
                    totalRequests = 0;
                    updateModel(gateway, callback);
                }

                if (success) {
                    totalRequests = 0;
                    if (gateway.btleFwUpdateDelegate.hasAvailableUpdates() && !gateway.btleFwUpdateDelegate.forceUpdateRequired()) {
                        gateway.btleFwUpdateDelegate.showUpdateAvailableAlert();
                    }

                    // When a forced update is needed the sequence stops here: progress is hidden
                    // and finished is never called.
                    if (! gateway.forcedUpdateNeeded.getValue()) {
                        updateModel(gateway, callback);
                    } else {
                        gateway.platformDelegate.hideUpdateModelProgress(true);
                    }
                }
            });
            return;
        }

        // Parts mode counts the placeholder only when the full-schedule request is not also
        // enabled, since the full request takes precedence below.
        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS) &&
                ! gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SCHEDULES)) {
            totalRequests = GUESSED_NUMBER_OF_WEEK_AND_DAYPLANS;
        } else {
            totalRequests = 0;
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_ROOMS)) {
            totalRequests += 1;
            SiteOperations.getRoomsRequest(gateway, (success, rooms) -> {
                if (success && rooms != null) {
                    gateway.getModel().getRooms().replace(rooms);
                    // Property definitions are sent after rooms load. They are not counted in
                    // totalRequests, so progress does not wait for them.
                    enqueueSendPropertyDefinitions(gateway, () -> {
                        // finished. Can set a flag here
                    });
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SCHEDULES)) {
            totalRequests += 1;
            PlanOperations.getSchedule(gateway, (success, dayplans, weekplans) -> {
                if (success && dayplans != null && weekplans != null) {
                    if (! dayplans.isEmpty()) {
                        gateway.getModel().getDayplans().replace(dayplans);
                    }
                    if (! weekplans.isEmpty()) {
                        gateway.getModel().getWeekplans().replace(weekplans);
                    }
                    // The runstate is refreshed only if the model already holds one. Counting it
                    // before the outer decrement keeps done below total until its reply.
                    if (gateway.getModel().getRunstate().hasValue()) {
                        totalRequests += 1;
                        AgentOperations.getRunstate(gateway, (innerSuccess, runState) -> {
                            if (innerSuccess && runState != null) {
                                gateway.getModel().getRunstate().call(runState);
                            } else {
                                errors++;
                            }
                            this.decrementOutstandingRequests();
                        });
                    }
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        } else if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS)) {
            totalRequests += 1;
            PlanOperations.getScheduleIds(gateway, (success, dayPlanIDs, weekPlanIDs) -> {
                if (success && dayPlanIDs != null && weekPlanIDs != null) {
                    // The ids are copied into new lists, so removing answered ids does not change
                    // the lists passed in.
                    outstandingDayplanUpdateIds = new ArrayList<>(dayPlanIDs);
                    outstandingWeekplanUpdateIds = new ArrayList<>(weekPlanIDs);
                    lastReceivedPlanUpdate = new Date();
                    scheduleTimeoutTimerCancelled = false;

                    /*
                    Adjust the number of requests we expect to complete. The minus sign is correct, because to care only
                    about delta.
                     */
                    totalRequests -= GUESSED_NUMBER_OF_WEEK_AND_DAYPLANS;
                    // For example, with a placeholder of 7 and replies of 3 dayplan and 2 weekplan
                    // ids, the total drops by 7 and rises by 5.
                    totalRequests += weekPlanIDs.size() + dayPlanIDs.size();
                    if (dayPlanIDs.isEmpty() && weekPlanIDs.isEmpty()) {
                        // The runstate fetch is issued straight away, so it is counted here.
                        totalRequests += 1;
                    }

                    this.processOutstandingPlanRequests();
                    // Starts the polling loop that re-requests stalled plans every 5 seconds.
                    updateScheduleTimeout();
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_RUN_STATE)) {
            totalRequests += 1;
            AgentOperations.getRunstate(gateway, (success, runState) -> {
                if (success && runState != null) {
                    gateway.getModel().getRunstate().call(runState);
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SITE_INFO)) {
            // Site info request divided to two part:
            // Request getSiteInfoRequest and setTimeSiteRequest.
            // -> 2 items to totalRequests
            totalRequests += 2;
            SiteOperations.getSiteInfo(gateway, (success, siteName, language, location, timeZone, isConfigured, t400HeatingMode,
                                                 networkMode) -> {
                if (success && siteName != null && language != null) {
                    gateway.getModel().getSiteName().call(siteName);
                    gateway.getModel().getSiteLanguage().call(language);
                    gateway.getModel().getSiteLocation().call(location);
                    if (timeZone != null) {
                        gateway.getModel().getTimeZone().call(timeZone);
                    }
                    gateway.getModel().getT400HeatingModeEnabled().call(t400HeatingMode);
                    gateway.getModel().getConfigured().call(isConfigured);
                    gateway.getModel().getAgentNetworkMode().call(networkMode);

                    // Also setTimeSiteRequest to the same callback.
                    AgentOperations.setTime(gateway, (setSuccess) -> {
                        if (! setSuccess) {
                            errors++;
                        }
                        // This is the second decrement request.
                        this.decrementOutstandingRequests();
                    });
                } else {
                    errors++;
                    // No setTime request is sent in this case.
                    totalRequests -= 1;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER)) {
            totalRequests += 1;
            AgentOperations.getPairedAppCounterRequest(gateway, (success, counter) -> {
                if (success && counter != null) {
                    // The change flag is true only when an earlier count exists and differs. The
                    // first count read gives false.
                    if (gateway.getPairedAppChangeCount() != null && ! gateway.getPairedAppChangeCount().equals(counter)) {
                        gateway.getModel().getPairedAppsCounterChanged().call(true);
                    } else {
                        gateway.getModel().getPairedAppsCounterChanged().call(false);
                    }
                    gateway.setPairedAppChangeCount(counter);
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_PAIRED_APPS)) {
            totalRequests += 1;
            AgentOperations.getPairedApps(gateway, (success, pairedApps) -> {
                if (success && pairedApps != null) {
                    gateway.getModel().getPairedApps().replace(pairedApps);
                } else {
                    errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_ACTION_LOG)) {
            totalRequests += 1;
            AgentOperations.getActionLogRequest(gateway, (success, entries) -> {
                if (success) {
                    if (entries != null) {
                        // A successful reply with no entries clears the log, so the model never
                        // keeps stale lines after a good reply.
                        gateway.getModel().getActionLogLines().replace(entries);
                    } else {
                        gateway.getModel().getActionLogLines().replace(new ArrayList<>());
                    }
                } else {
                    this.errors++;
                }
                this.decrementOutstandingRequests();
            });
        }

        // Summer ventilation is requested only when the model holds a box version and CNVersion
        // orders it at or above U1.5.2.
        if (gateway.getGatewayParameters().getUpdateModelSequenceRequests().contains(UpdateModelSequenceRequests.GET_SUMMER_VENTILATION) &&
                gateway.getModel().getConnectboxVersion().getValue() != null &&
                gateway.getModel().getConnectboxVersion().getValue().compareTo(new CNVersion("U1.5.2")) >= 0) {
            totalRequests += 1;
            AgentOperations.getSummerVentilationRequest(gateway, (success, summerVentilation) -> {
                if (success) {
                    if (summerVentilation != null) {
                        gateway.getModel().getSummerVentilationFunctionEnabled().call(summerVentilation.getEnabled());
                        gateway.getModel().getSummerVentilationFunctionDuration().call(summerVentilation.getDuration());
                    } else {
                        gateway.getModel().getSummerVentilationFunctionEnabled().call(null);
                        gateway.getModel().getSummerVentilationFunctionDuration().call(null);
                    }
                } else {
                    // On failure, or when the request is skipped, both values are set to null, so
                    // no stale settings stay in the model.
                    gateway.getModel().getSummerVentilationFunctionEnabled().call(null);
                    gateway.getModel().getSummerVentilationFunctionDuration().call(null);
                    this.errors++;
                }
                this.decrementOutstandingRequests();
            });
        } else {
            gateway.getModel().getSummerVentilationFunctionEnabled().call(null);
            gateway.getModel().getSummerVentilationFunctionDuration().call(null);
        }
    }

    /**
     * Records one finished reply and reports progress as done/total. For example, 3 of 8 gives
     * 37.5, which the int cast cuts to 37.
     */
    private void decrementOutstandingRequests() {
        doneRequests += 1;
        if (progressCallback != null) {
            progressCallback.updateProgress((int) ((double)doneRequests / (double)totalRequests * 100.0));
        }
        if (totalRequests - doneRequests <= 0) {
            // Clamped so a surplus decrement cannot push progress above 100 on later calls.
            doneRequests = totalRequests;
            if (progressCallback != null) {
                gateway.platformDelegate.timerFactory().runAfterDelay(() -> {
                    // Rechecked after 1000 ms, because a reply may have raised totalRequests in
                    // the meantime, for example for a runstate or plan fetch. In that case the
                    // later decrement triggers finishing instead.
                    if (totalRequests - doneRequests <= 0) {
                        progressCallback.finished(errors == 0);
                        gateway.getModel().getLastModelUpdate().call(new Date());
                    }
                }, 1000);
            }
        }
    }

    /**
     * The callback gets progress percentages from 0 upward, then finished once all counted
     * requests have reported. finished passes true only when no request failed.
     */
    public interface IUpdateModelSequenceCallback {
        void finished(boolean success);
        void updateProgress(int percent);
    }

}
