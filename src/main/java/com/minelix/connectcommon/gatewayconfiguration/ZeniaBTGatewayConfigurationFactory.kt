package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab
import com.minelix.connectcommon.gatewayconfiguration.enums.ConfigurationScreen
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType.ACOVA
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions
import com.minelix.connectcommon.gatewayconfiguration.enums.UpdateModelSequenceRequests
import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.DayplanItem
import com.minelix.connectcommon.model.agent.FunctionPlanItem
import com.minelix.connectcommon.model.agent.enums.DeviceType.PRID_ZENIA
import com.minelix.connectcommon.model.agent.enums.FunctionMode.Radiator
import com.minelix.connectcommon.model.agent.enums.FunctionMode.TemperatureBoost
import com.minelix.connectcommon.model.agent.enums.FunctionMode.TowelDry
import com.minelix.connectcommon.model.agent.enums.FunctionMode.TowelPreheat
import com.minelix.connectcommon.model.agent.enums.RunMode.Antifreeze
import com.minelix.connectcommon.model.agent.enums.RunMode.Automatic
import com.minelix.connectcommon.model.agent.enums.RunMode.Manual
import com.minelix.connectcommon.model.agent.enums.TempMode.ModeAntifreeze
import com.minelix.connectcommon.model.agent.enums.TempMode.ModeAway
import com.minelix.connectcommon.model.agent.enums.TempMode.ModeHomeAwake

/**
 * Gateway configuration for PRID_ZENIA devices, reached over ComfoRF or Bluetooth LE and updated
 * by BTLE firmware updates. Only the ACOVA flavor is supported, and Automatic is the gateway's run
 * mode.
 */
class ZeniaBTGatewayConfigurationFactory: IGatewayConfigurationAbstractFactory {

    /**
     * Several arguments here are positional, with no name. Kotlin accepts them only while each
     * named argument sits in its declared position. Moving or removing a named entry around them
     * breaks the call or shifts the meaning of the unnamed values.
     */
    override fun createGatewayFeatures() = GatewayFeatures(
        isAntifreezePredictorEnabled = false,
        isAwayConfigEnabled = true,
        isBoostMenuEntryEnabled = true,
        isConfigConfirmationScreenEnabled = true,
        isConfigNameEnabled = true,
        isConfigTimeZoneEnabled = true,
        isConnectionStatusTimerEnabled = true,
        isCurrentOutsideTemperatureEnabled = false,
        isCurrentRelHumiditySensorEnabled = false,
        isCurrentRelHumidityVentilationEnabled = false,
        isCurrentRoomTempEnabled = false,
        isCurrentTemperatureTextsEnabled = false,
        isCurrentVentilationLevelEnabled = false,
        isDaysAgoTextEnabled = false,
        isDomesticHotWaterMenuEntryEnabled = true,
        isDomesticHotWaterOverviewEnabled = false,
        isDomesticHotWaterSchedulesEnabled = true,
        isDomesticHotWaterTemperatureRestVoltageNoteEnabled = false,
        isDomesticHotWaterVoltageEnabled = false,
        isElectricRadiatorBoostEnabled = true,
        isFixedGatewayAlwaysLocal = true,
        isQuickBoostEnabled = false,
        isRF867UpdatesNeededForConnection = false,
        false,
        false,
        true,
        firmwareUpdateMechanism = FirmwareUpdateMechanism.BTLE,
        emptyList(),
        isGatewayScreenEnabled = false,
        isOnScreenLoginEnabled = true,
        isServerConnectionRequiredForSetup = true,
        isServerFlowEnabled = true,
        newConnectionInterfaces = listOf(ConnectionInterface.ComfoRF, ConnectionInterface.BluetoothLE),
        supportedGatewayDeviceTypes = listOf(PRID_ZENIA),
        emptyList(),
        emptyList(),
        isAutoRestartForConfigNeeded = false,
        isInstallFlowMenuEntryEnabled = true
    )

    /**
     * The two unnamed nulls after maxTempStopFunctionAfterCancel are bound by position, just like
     * the unnamed arguments in the feature list. The keys of tempModesToShow match
     * allowedRunModes, so every allowed run mode has its temp modes listed. antifreezeGetSchedule
     * builds a fixed day plan: Away from midnight, Home from 07:00, towel preheat at 07:00, and
     * radiator heating timed to end at 07:00.
     */
    override fun createGatewayParameters() = GatewayParameters(
        allowedRunModes = listOf(Antifreeze, Manual, Automatic),
        antifreezeRoomTempAlarmMinDeltaAboveMax = 5,
        antifreezeRoomTempAlarmMinDeltaBelowMin = 10,
        awaySequenceCount = 4,
        boostSequenceCount = 3,
        coolingTemperatureRangeMax = 8,
        coolingTemperatureRangeMin = 13,
        delayResetPasswordLevel = 5,
        functionModesWithVisibleOnScreenLoginReminder = listOf(TemperatureBoost, Radiator, TowelPreheat, TowelDry),
        temperatureBoostFunctionTimes = FunctionTimes(10, 120, 1, 20),
        towelDryFunctionTimes = FunctionTimes(5, 60, 1, 20),
        radiatorFunctionTimes = FunctionTimes(4, 20, 1, 5),
        towelPreheatFunctionTimes = FunctionTimes(15, 100, 1, 60),
        antifreezeGetCurrentTime = null,
        antifreezeGetSchedule = { gateway ->

            // Device setting overrides the configured default duration
            var towelPreheatDurationInMin =
                gateway.gatewayParameters.towelPreheatFunctionTimes?.durationDefault?.toInt() ?: 0

            gateway.zenia?.getZeniaDevice(gateway)?.towelPreheatFunctionDurationMin?.value?.let {
                // The device's own towel preheat duration replaces the configured default. If
                // neither is set, the duration is 0, so the preheat item still starts at 07:00 but
                // runs for no time.
                towelPreheatDurationInMin = it.toInt()
            }

            var radiatorFunctionDurationInMin =
                gateway.gatewayParameters.radiatorFunctionTimes?.durationDefault?.toInt() ?: 0

            gateway.zenia?.electricRadiatorFunctionDurationMin?.value?.let {
                // The radiator duration comes from gateway.zenia directly, unlike towel preheat,
                // which is looked up through getZeniaDevice. It also falls back to the default and
                // then to 0. It sets the radiator start below: with a 20 min duration the start is
                // (420 - 20) * 60 = 24000 s (06:40), so the radiators finish just as Home begins
                // at 07:00.
                radiatorFunctionDurationInMin = it.toInt()
            }

            val dayplan = Dayplan(
                id = 255,
                name = "",
                dayplanItems = listOf(
                    DayplanItem(
                        startTimeInSecondsFromMidnight = 0,
                        tempMode = ModeAway
                    ),
                    DayplanItem(
                        startTimeInSecondsFromMidnight = 25200, // Home starts at 07:00
                        tempMode = ModeHomeAwake
                    )
                ),
                functionPlanItems = listOf(
                    FunctionPlanItem(
                        startTimeInSecondsFromMidnight = 25200, // Home starts at 07:00
                        functionMode = TowelPreheat,
                        runDurationInMinutes = towelPreheatDurationInMin,
                        roomTemperatureLimit = null,
                        ventilationUpdatePeriodInMinutes = null
                    ),
                    FunctionPlanItem(
                        startTimeInSecondsFromMidnight = ((420 - radiatorFunctionDurationInMin) * 60).toLong(), // Start radiators before 07:00, when temperature mode changes to Home
                        functionMode = Radiator,
                        runDurationInMinutes = radiatorFunctionDurationInMin,
                        roomTemperatureLimit = null,
                        ventilationUpdatePeriodInMinutes = null
                    )
                )
            )
            dayplan
        },
        maxTempStopFunctionAfterCancel = listOf(Radiator),
        null,
        null,
        tempModeTemperatureRange = { _, tempMode, _ ->
            when (tempMode) {
                // Only Home and Away have a temperature range here. Every other temp mode,
                // including ModeAntifreeze, gets null.
                ModeHomeAwake -> TempModeTemperatureRange(150, 280)
                // Away's range starts and ends lower than Home's, though the two overlap.
                ModeAway -> TempModeTemperatureRange(100, 250)
                else -> null
            }
        },
        localModelFunctions = listOf(
            LocalModelFunctions.UPDATE_AFTER_CANCEL_BOOST,
            LocalModelFunctions.UPDATE_AFTER_ROOM_VALUE_CHANGE,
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
            LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE,
            LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN
        ),
        siteInfoConfigScreen = ConfigurationScreen.SiteSettings,
        tempModesToShow = mapOf(
            Antifreeze to listOf(ModeAntifreeze),
            Manual to listOf(ModeHomeAwake, ModeAway),
            Automatic to listOf(ModeHomeAwake, ModeAway)
        ),
        supportedFlavors = listOf(ACOVA),
        appServiceSequenceRequestList = listOf(
            UpdateModelSequenceRequests.GET_SITE_INFO,
            UpdateModelSequenceRequests.GET_RUN_STATE,
            UpdateModelSequenceRequests.GET_ROOMS,
            UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER,
            UpdateModelSequenceRequests.GET_PAIRED_APPS,
            UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS
        ),
        applicationTabs = { gateway ->
            gateway.model.runstate.value?.let { runState ->
                when(runState.runMode)
                {
                    // Tabs are shown only in Automatic. Temperature joins Schedules only while
                    // t400HeatingModeEnabled is true. Any other run mode, or no run state yet,
                    // gives an empty list.
                    Automatic ->
                        if(gateway.model.t400HeatingModeEnabled.value) listOf(
                            ApplicationTab.Temperature,
                            ApplicationTab.Schedules
                        ) else listOf(ApplicationTab.Schedules)
                    else -> emptyList()
                }
            } ?: run{ emptyList() }
        },
        dataCharacteristic = listOf(0x5A, 0x65, 0x68, 0x6E, 0x64, 0x65, 0x72, 0x5A, 0x65, 0x6E, 0x69, 0x61),
        bluetoothDeviceMac = listOf("14:4F:D7:","70:B3:D5:","66:64:42:D5:B3:70"),
        gatewayRunMode = Automatic
    )
}
