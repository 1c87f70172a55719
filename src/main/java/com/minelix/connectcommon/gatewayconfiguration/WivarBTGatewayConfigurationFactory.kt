/*
 * Supplies the configuration for a Bluetooth LE gateway by implementing
 * IGatewayConfigurationAbstractFactory's two builder methods, each returning a newly built object
 * on every call. createGatewayFeatures returns fixed flags, a firmware update mechanism and lists
 * of run modes, interfaces and device types. createGatewayParameters returns limits and lists, and
 * also lambdas that callers run later against a Gateway: a default day plan builder, a temperature
 * range lookup per TempMode and a tab chooser driven by the gateway's current run state. The
 * factory holds no state, so the two methods can be called in any order.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab
import com.minelix.connectcommon.gatewayconfiguration.enums.ConfigurationScreen
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions
import com.minelix.connectcommon.gatewayconfiguration.enums.UpdateModelSequenceRequests
import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.DayplanItem
import com.minelix.connectcommon.model.agent.FunctionPlanItem
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode

/**
 * Both overrides only build literal values, so a change here changes the configuration for every
 * gateway this factory serves.
 */
class WivarBTGatewayConfigurationFactory : IGatewayConfigurationAbstractFactory {
    /**
     * The arguments are positional, so their meaning depends on the parameter order of the
     * GatewayFeatures constructor; adding or moving one shifts every value after it. This run-mode
     * list holds only Manual, while createGatewayParameters lists three supported run modes.
     */
    override fun createGatewayFeatures() = GatewayFeatures(
        false,
        true,
        true,
        false,
        true,
        true,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        true,
        true,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        FirmwareUpdateMechanism.BTLE,
        listOf(RunMode.Manual),
        true,
        false,
        false,
        false,
        listOf(ConnectionInterface.BluetoothLE),
        listOf(DeviceType.PRID_WIVAR_ECO),
        emptyList(),
        emptyList(),
        false,
        true
    )

    /**
     * Every value is rebuilt on each call, so callers that change the returned lists do not affect
     * later calls.
     */
    override fun createGatewayParameters(): GatewayParameters {
        val supportedRunModes = listOf(
            RunMode.Antifreeze,
            RunMode.Manual,
            RunMode.Automatic
        )
        // With a 5-minute step and a 10-minute minimum, the shortest editable span covers two
        // steps.
        val dayPlanEditMinuteInterval = 5
        val dayPlanEditMinuteMinDuration = 10
        val dayPlanEditPagesPerDay = 4
        val maximumWeekplans = 3
        val maximumDayplans = 8
        // The default day plan below uses 2 of these 13 items.
        val maximumDayplanItems = 13
        val daylightSavingYears = 5
        // TowelPreheat is the only function mode here, and it is the same mode used by the default
        // day plan's function item and the list passed after it.
        val deviceFunctionModes = listOf(
            FunctionMode.TowelPreheat
        )
        val towelPreheatFunctionTimes = FunctionTimes(
            15,
            240,
            15,
            15
        )

        // Arguments are positional like GatewayFeatures; each null leaves its slot unset for this
        // gateway.
        return GatewayParameters(
            supportedRunModes,
            dayPlanEditMinuteInterval,
            dayPlanEditMinuteMinDuration,
            dayPlanEditPagesPerDay,
            maximumWeekplans,
            maximumDayplans,
            maximumDayplanItems,
            daylightSavingYears,
            deviceFunctionModes,
            null,
            null,
            towelPreheatFunctionTimes,
            null,
            null,
            { _: Gateway ->
                // 0 s = 00:00, 25200 s = 07:00
                Dayplan(
                    255,
                    "",
                    listOf(DayplanItem(0L, TempMode.ModeAway),
                        DayplanItem(25200L, TempMode.ModeHomeAwake)),
                    listOf(
                        FunctionPlanItem(
                            25200L,
                            FunctionMode.TowelPreheat,
                            90,
                            null,
                            null
                        )
                    )
                )
            },
            listOf(
                FunctionMode.TowelPreheat
            ),
            listOf(
                Pair(1, -1860)
            ),
            listOf(
                Pair(0, -1800)
            ),
            { _, tempMode, _ ->
                when (tempMode) {
                    // The minimum equals the maximum, so antifreeze has a single fixed value, and
                    // ModeAntifreeze is the only mode the run-mode map below allows under
                    // RunMode.Antifreeze.
                    TempMode.ModeAntifreeze -> TempModeTemperatureRange(70, 70)
                    // The lookup ignores its first and third arguments and depends only on the
                    // temp mode; the Away and HomeAwake ranges overlap between 150 and 250.
                    TempMode.ModeAway -> TempModeTemperatureRange(100, 250)
                    // Any TempMode not matched here, such as one outside the run-mode map, falls
                    // to the else branch and yields null instead of a range.
                    TempMode.ModeHomeAwake -> TempModeTemperatureRange(150, 280)
                    else -> null
                }
            },
            listOf(
                LocalModelFunctions.UPDATE_AFTER_CANCEL_BOOST,
                LocalModelFunctions.UPDATE_AFTER_RUN_MODE_CHANGE,
                LocalModelFunctions.UPDATE_AFTER_RUN_STATE_CHANGE,
                LocalModelFunctions.UPDATE_AFTER_SET_STANDBY_TIME_RANGE_CHANGE,
                LocalModelFunctions.UPDATE_AFTER_SUMMER_VENTILATION_CHANGE,
                LocalModelFunctions.UPDATE_BOOST_END_DATE_AFTER_DISABLING_VENTILATION_BOOST,
                LocalModelFunctions.UPDATE_ICON_AND_CONFIGURED_AFTER_SET_SITE_INFO,
                LocalModelFunctions.UPDATE_NAME_AND_LOCATION_AND_LANGUAGE_AND_TIME_ZONE_AFTER_SET_SITE_INFO,
                LocalModelFunctions.UPDATE_ROOM_AFTER_CHANGING_VENTILATION_LEVEL,
                LocalModelFunctions.UPDATE_ROOM_AFTER_BATHROOM_HEATING_CHANGE,
                LocalModelFunctions.UPDATE_ROOM_AFTER_RUN_STATE_OR_RUN_MODE_CHANGE,
                LocalModelFunctions.UPDATE_ROOM_AFTER_SAVING_DAY_PLAN,
                LocalModelFunctions.UPDATE_ROOM_AFTER_WEEK_PLAN_CHANGE,
                LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN
            ),
            ConfigurationScreen.SiteSettings,
            mapOf(
                RunMode.Antifreeze to listOf(TempMode.ModeAntifreeze),
                RunMode.Manual to listOf(TempMode.ModeHomeAwake, TempMode.ModeAway),
                RunMode.Automatic to listOf(TempMode.ModeHomeAwake, TempMode.ModeAway)
            ),
            listOf(FlavorType.ACOVA),
            listOf(
                UpdateModelSequenceRequests.GET_SITE_INFO,
                UpdateModelSequenceRequests.GET_RUN_STATE,
                UpdateModelSequenceRequests.GET_ROOMS,
                UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER,
                UpdateModelSequenceRequests.GET_PAIRED_APPS,
                UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS
            ),
            { gateway: Gateway ->
                val runState = gateway.model.runstate.value

                // With no run state value on the gateway's model there is no run mode to choose
                // by, so no tabs are offered.
                if (runState == null) {
                    emptyList()
                } else {
                    // The tabs follow the current run mode; for example, a gateway in Automatic
                    // yields Schedules followed by Temperature.
                    when (runState.runMode) {
                        // Antifreeze offers no tabs, consistent with its single fixed temperature.
                        RunMode.Antifreeze -> emptyList()
                        // Manual shows only Temperature, because schedules apply only in Automatic
                        // within this mapping.
                        RunMode.Manual -> listOf(
                            ApplicationTab.Temperature
                        )

                        // Schedules comes before Temperature, so tab order follows list order if
                        // the caller keeps it. Run modes outside the three handled here fall to
                        // the else branch and get no tabs.
                        RunMode.Automatic -> listOf(
                            ApplicationTab.Schedules,
                            ApplicationTab.Temperature
                        )

                        else -> emptyList()
                    }
                }
            },
            listOf<Byte>(90, 101, 104, 110, 100, 101, 114, 90, 101, 110, 105, 97),
            listOf("14:4F:D7:", "70:B3:D5:", "66:64:42:D5:B3:70"),
            RunMode.Automatic
        )
    }
}
