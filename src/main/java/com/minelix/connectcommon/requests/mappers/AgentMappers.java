/*
 * Converts agent data between the app's model objects and the Zehnder protobuf messages, in both
 * directions. The proto-to-model mapRunState resolves today's plan ids against the gateway model's
 * day and week plans. It maps the current day plan through PlanMappers, builds a fresh RunState,
 * and then either merges that into the caller's instance or returns it. The reverse mapRunState
 * sets optional proto fields only for non-null values. mapActionLog localizes entries through the
 * gateway's platform delegate and orders them newest first, while the pairing and Wi-Fi mappers
 * copy fields across.
 */
package com.minelix.connectcommon.requests.mappers;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.ActionLog;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.requests.mappers.enums.FollowingScheduleMapper;
import com.minelix.connectcommon.requests.mappers.enums.RunModeMapper;
import com.minelix.connectcommon.requests.mappers.enums.TempModeMapper;
import com.minelix.connectcommon.requests.mappers.enums.WifiClientSecurityMapper;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AgentMappers {
    /**
     * Returns the RunState the caller passed in, updated in place, when one is given. Otherwise it
     * returns the newly built RunState. Times in the message are seconds and become Date values in
     * milliseconds.
     */
    public static RunState mapRunState(Gateway gateway, Zehnder.cRunstate runstate, RunState runState) {
        // Map day and week plan.
        Optional<Dayplan> todaysDayplan = null;

        if (runstate.hasTodaysDayPlanID()) {
            // Takes the first plan in the gateway model whose id equals the message's id, skipping
            // null entries. If no plan matches, the Optional is empty and the placeholder plan
            // further down is used.
            todaysDayplan = Stream.of(gateway.getModel().getDayplans())
                    .filter(d -> d != null && d.id == runstate.getTodaysDayPlanID()).findFirst();
        } else {
            todaysDayplan = Optional.empty();
        }

        Optional<Weekplan> todaysWeekplan = null;
        if (runstate.hasTodaysWeekPlanID()) {
            todaysWeekplan = Stream.of(gateway.getModel().getWeekplans())
                    .filter(d -> d != null && d.id == runstate.getTodaysWeekPlanID()).findFirst();
        } else {
            todaysWeekplan = Optional.empty();
        }


        // Map current dayplan.
        Dayplan currentDayplan = null;

        // The single proto plan is wrapped in a one-element list because PlanMappers.mapDayplans
        // works on lists, and get(0) takes its only mapped entry.
        if (runstate.hasCurrentDayPlan()) {
            List<Zehnder.cDayplan> dayplans = new ArrayList<>(Arrays.asList(runstate.getCurrentDayPlan()));
            List<Dayplan> mappedDayplans = PlanMappers.mapDayplans(dayplans, new ArrayList<>(), new ArrayList<>());
            currentDayplan = mappedDayplans.get(0);
        }

        RunState newRunState = new RunState();
        newRunState.runMode = RunModeMapper.mapRunMode(runstate.getRunMode());
        newRunState.tempMode = TempModeMapper.mapTempMode(runstate.getCurrentTempMode());
        // When the message lacks the field, null is passed to call, so the model can tell an
        // absent schedule from a mapped one.
        newRunState.followingSchedule.call(
                runstate.hasFollowingSchedule()
                        ? FollowingScheduleMapper.mapFollowingSchedule(runstate.getFollowingSchedule())
                        : null);
        newRunState.currentDayplan = currentDayplan;
        String none = gateway.platformDelegate.getLocalizedString(new LocalizedString("AgentMappers.noneString"));
        if (none == null) {
            none = "-";
        }
        if (runstate.hasCurrentDayPlan()) {
            List<Zehnder.cDayplan> dayplans = new ArrayList<>(Arrays.asList(runstate.getCurrentDayPlan()));
            List<Dayplan> mappedDayplans = PlanMappers.mapDayplans(dayplans, new ArrayList<>(), new ArrayList<>());
            newRunState.currentDayplan = mappedDayplans.get(0);
        }
        // If the id was absent or matched no plan in the model, a plan with id 0 and the
        // placeholder name is used. That keeps todayDayplan and todayWeekplan non-null, which the
        // reverse mapper depends on.
        newRunState.todayDayplan = todaysDayplan != null && todaysDayplan.isPresent() ? todaysDayplan.get() : new Dayplan(0, none);
        newRunState.todayWeekplan = todaysWeekplan != null && todaysWeekplan.isPresent() ? todaysWeekplan.get() : new Weekplan(0, none);
        // Standby counts as active only when the field is present and true, so an absent field
        // reads as false.
        newRunState.standbyModeActive = runstate.hasStandbyModeActive() && runstate.getStandbyModeActive();
        newRunState.scheduledStandbyModeActive.call(
                runstate.hasStandbyMode()
                        ? runstate.getStandbyMode() == Zehnder.eStandByMode.Enabled
                        : false);
        // Seconds are scaled to milliseconds; for example, 1,000 seconds gives a Date of 1,000,000
        // ms since the epoch.
        newRunState.scheduledStandbyStartDate.call(
                runstate.hasStartStandby()
                        ? new Date(runstate.getStartStandby() * 1000)
                        : null);
        newRunState.scheduledStandbyEndDate.call(
                runstate.hasEndStandby()
                        ? new Date(runstate.getEndStandby() * 1000)
                        : null);
        // Errors are appended to the list that the fresh RunState starts with.
        newRunState.deviceErrors.addAll(DeviceMappers.mapEDeviceErrors(runstate.getDeviceErrorsList()));
        newRunState.summerVentilationActive.call(
                runstate.hasSummerVentilationActive()
                        ? runstate.getSummerVentilationActive()
                        : null);
        newRunState.summerVentilationEndDate.call(
                runstate.hasSummerVentilationEndDate()
                        ? new Date(runstate.getSummerVentilationEndDate() * 1000)
                        : null);

        // Either update supplied runState with the new data or create a new runState using the data
        if (runState != null) {
            // Callers that hold the existing instance see the new values without needing to
            // replace their reference.
            runState.updateFromNew(newRunState);
        } else {
            runState = newRunState;
        }
        return runState;
    }

    /**
     * runState.currentDayplan, todayDayplan and todayWeekplan are dereferenced, and the standby
     * flag's value is unboxed, so all of them must be set before calling.
     */
    public static Zehnder.cRunstate mapRunState(RunState runState) {
        Zehnder.cRunstate.Builder result = Zehnder.cRunstate.newBuilder()
                .setRunMode(RunModeMapper.mapRunMode(runState.runMode))
                .addAllDeviceErrors(DeviceMappers.mapDeviceErrors(runState.deviceErrors))
                .setCurrentDayPlan(PlanMappers.mapDayplans(new ArrayList<>(Arrays.asList(runState.currentDayplan))).get(0))
                .setTodaysDayPlanID(runState.todayDayplan.id)
                .setTodaysWeekPlanID(runState.todayWeekplan.id)
                .setCurrentTempMode(TempModeMapper.mapTempMode(runState.tempMode))
                .setStandbyMode(runState.scheduledStandbyModeActive.getValue() ? Zehnder.eStandByMode.Enabled : Zehnder.eStandByMode.Disabled);
        // Each optional field is set only when the model holds a value, so an unset value reaches
        // the receiver as a field whose has-check is false.
        if (runState.followingSchedule.getValue() != null) {
            result.setFollowingSchedule(FollowingScheduleMapper.mapFollowingSchedule(
                    runState.followingSchedule.getValue()));
        }
        if (runState.scheduledStandbyStartDate.getValue() != null) {
            // Milliseconds are divided by 1000 and truncated; for example, 1,999 ms becomes 1
            // second.
            result.setStartStandby(runState.scheduledStandbyStartDate.getValue().getTime() / 1000);
        }
        if (runState.scheduledStandbyEndDate.getValue() != null) {
            result.setEndStandby(runState.scheduledStandbyEndDate.getValue().getTime() / 1000);
        }
        if (runState.summerVentilationActive.getValue() != null) {
            result.setSummerVentilationActive(runState.summerVentilationActive.getValue());
        }
        if (runState.summerVentilationEndDate.getValue() != null) {
            result.setSummerVentilationEndDate(runState.summerVentilationEndDate.getValue().getTime() / 1000);
        }

        return result.build();
    }

    /**
     * Each log entry's message key is localized into a format pattern and filled with its
     * parameters. Entries whose key has no localization are left out of the result.
     */
    public static List<ActionLog> mapActionLog(Gateway gateway, List<Zehnder.cActionLog> itemsList) {
        List<ActionLog> result = new ArrayList<>();
        for (Zehnder.cActionLog actionLog : itemsList) {
            ActionLog action = new ActionLog();
            action.nickName = actionLog.getNickName();
            // Timestamps arrive in seconds, as a long, and are scaled to milliseconds.
            action.date = new Date(actionLog.getTimestamp() * 1000L);
            // At most ten parameters are used and the rest are ignored. A slot that is never
            // filled stays null, and String.format prints it as "null" if the pattern refers to
            // it.
            String[] args = new String[10];
            for (int i = 0; i < Math.min(10, actionLog.getParamsCount()); i++) {
                String param = actionLog.getParams(i);
                // Parameters starting with ENUM_ are not passed through as text. Only the four
                // run-mode values below are localized, so any other ENUM_ parameter leaves its
                // slot null.
                if (param.startsWith("ENUM_")) {
                    if (param.startsWith("ENUM_eRunMode_")) {
                        if (param.equals("ENUM_eRunMode_Automatic")) {
                            args[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_AUTOMATIC"));
                        }
                        if (param.equals("ENUM_eRunMode_Manual")) {
                            args[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_MANUAL"));
                        }
                        if (param.equals("ENUM_eRunMode_Antifreeze")) {
                            args[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_ANTIFREEZE"));
                        }
                        if (param.equals("ENUM_eRunMode_Off")) {
                            args[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_OFF"));
                        }
                    }
                } else {
                    args[i] = param;
                }
            }
            // The localized text is used as a format pattern with the collected arguments. Any
            // arguments beyond those the pattern refers to are ignored by String.format.
            String actionString = gateway.platformDelegate.getLocalizedString(new LocalizedString(actionLog.getMsgKey()));
            if (actionString != null) {
                String actionText = String.format(actionString, (Object[]) args);
                if (actionText != null) {
                    action.action = actionText;
                    result.add(action);
                }
            }
        }
        // Comparing o2 to o1 sorts the list newest first; for example, entries stamped 100 s and
        // 200 s come out with the 200 s entry first.
        Collections.sort(result, new Comparator<ActionLog>() {
            @Override
            public int compare(ActionLog o1, ActionLog o2) {
                return o2.date.compareTo(o1.date);
            }
        });
        return result;
    }

    /**
     * Builds one AppPairing per pairing result, keeping the input order and copying the id and
     * nickname.
     */
    public static List<AppPairing> mapAppPairing(List<Zehnder.cAppPairingResult> appparingsList) {
        List<AppPairing> result = new ArrayList<>();
        for (Zehnder.cAppPairingResult appPaired : appparingsList) {
            AppPairing newApp = new AppPairing();
            newApp.id = appPaired.getId();
            newApp.nickName = appPaired.getNickName();
            // The last-active time is in seconds and is scaled to milliseconds.
            newApp.timestamp = new Date(appPaired.getLastActiveTimestamp() * 1000L);
            result.add(newApp);
        }
        return result;
    }

    /**
     * Builds one proto network per model network in the same order, with the security value
     * translated through WifiClientSecurityMapper.
     */
    public static List<Zehnder.cWifiNetwork> mapWifiNetwork(List<WifiNetwork> networks) {
        List<Zehnder.cWifiNetwork> result = new ArrayList<>();
        for (WifiNetwork n : networks) {
            Zehnder.cWifiNetwork wifiNetwork = Zehnder.cWifiNetwork.newBuilder()
                    .setRssi((int) n.rssi)
                    .setSsid(n.ssid)
                    .setSecurity(WifiClientSecurityMapper.mapWifiClientSecurity(n.wifiClientSecurity))
                    .build();
            result.add(wifiNetwork);
        }
        return result;
    }

    /**
     * Does the reverse of mapWifiNetwork. It copies rssi and ssid unchanged and translates the
     * security value back into the model enum.
     */
    public static List<WifiNetwork> mapCWifiNetwork(List<Zehnder.cWifiNetwork> ssidList) {
        List<WifiNetwork> result = new ArrayList<>();
        for (Zehnder.cWifiNetwork wifiResult : ssidList) {
            WifiNetwork network = new WifiNetwork();
            network.rssi = wifiResult.getRssi();
            network.ssid = wifiResult.getSsid();
            network.wifiClientSecurity = WifiClientSecurityMapper.mapWifiClientSecurity(wifiResult.getSecurity());
            result.add(network);
        }
        return result;
    }


}
