/*
 * Supplies a fixed configuration for the Zenia gateway as two objects: a set of feature flags and
 * a set of gateway parameters. Most values are constants. The parameters also carry lambdas that
 * take a gateway and are run later, so their results depend on that gateway's current model and
 * device values. These lambdas build a default day plan, give temperature ranges per temp mode and
 * choose which application tabs show per run mode. Nothing is cached, so each call builds new
 * objects.
 */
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
 * Implements the abstract factory for one gateway type. Neither method reads any field or prior
 * state, so the two can be called in any order and any number of times.
 */
class ZeniaBTGatewayConfigurationFactory: IGatewayConfigurationAbstractFactory {

    /**
     * The three unnamed booleans after isConnectBox, and the two emptyList() arguments, bind by
     * position. Kotlin only allows this while every named argument before them sits in its own
     * declared position. Reordering or inserting parameters in the GatewayFeatures constructor
     * could silently attach these values to different flags without a compile error, so check them
     * against the constructor whenever it changes.
     */
    override fun createGatewayFeatures() = GatewayFeatures(
        concurrentMultiUser = false,
        workaroundTemperatureActuatorAvailable = true,
        workaroundTemperatureSensorAvailable = true,
        workaroundHumiditySensorAvailable = true,
        workaroundDisableFunctionsOffOrAntifreeze = true,
        powerToggleVisibleOnHome = true,
        supportsConditionalHeatingMode = true,
        supportsConnectToInternet = false,
        supportsAlarmNotifications = false,
        supportsConnectToOtherWifi = false,
        canOpenRoomsAndDevicesScreen = false,
        supportsRemoteAccess = false,
        supportsRemoteSupport = false,
        supportsHistoryButton = false,
        supportsAbsencePlanner = true,
        hasFrostProtection = false,
        hasManualMode = true,
        supportsFirmwareUpdate = false,
        supportsRoomBoost = false,
        supportsTemperatureBoostMinimumSteps = true,
        supportsVentilationBoostMinimumSteps = true,
        supportsEnergySaving = false,
        isConnectBox = false,
        false,
        false,
        true,
        firmwareUpdateMethod = FirmwareUpdateMechanism.BTLE,
        emptyList(),
        hideBoostOnRoomLevel = false,
        translateOffAndAntifreezeAsStandby = true,
        forceShowRoomTargetTemperatureWithHomeColour = true,
        forceShowHomeColourInManualMode = true,
        supportedConnectionInterfaces = listOf(ConnectionInterface.ComfoRF, ConnectionInterface.BluetoothLE),
        correspondingDeviceTypes = listOf(PRID_ZENIA),
        emptyList(),
        emptyList(),
        canAddRemoveDevicesFromRooms = false,
        shouldShowEcoColoursForAcova = true
    )

    /**
     * The two unnamed nulls after createDayplanFunctionShouldEndOnChoosenTime are bound by position, just like
     * the unnamed arguments in the feature list. The keys of supportedTempModesPerRunMode match
     * supportedRunModes, so every allowed run mode has its temp modes listed. createDayplan
     * builds a fixed day plan: Away from midnight, Home from 07:00, towel preheat at 07:00, and
     * radiator heating timed to end at 07:00.
     */
    override fun createGatewayParameters() = GatewayParameters(
        supportedRunModes = listOf(Antifreeze, Manual, Automatic),
        dayPlanEditMinuteInterval = 5,
        dayPlanEditMinuteMinDuration = 10,
        dayPlanEditPagesPerDay = 4,
        maximumWeekplans = 3,
        maximumDayplans = 8,
        maximumDayplanItems = 13,
        daylightSavingYears = 5,
        deviceFunctionModes = listOf(TemperatureBoost, Radiator, TowelPreheat, TowelDry),
        boosterFunctionTimes = FunctionTimes(10, 120, 1, 20),
        radiatorFunctionTimes = FunctionTimes(5, 60, 1, 20),
        towelPreheatFunctionTimes = FunctionTimes(4, 20, 1, 5),
        towelDryFunctionTimes = FunctionTimes(15, 100, 1, 60),
        ventilationBoosterFunctionTimes = null,
        createDayplan = { gateway ->

            // Device setting overrides the configured default duration
            var towelPreheatDurationInMin =
                gateway.gatewayParameters.towelPreheatFunctionTimes?.durationDefault?.toInt() ?: 0

            gateway.zenia?.getZeniaDevice(gateway)?.towelPreheatFunctionDurationMin?.value?.let {
                // The device value is read through getZeniaDevice(gateway). If the zenia object,
                // the device or the value is null, the configured default is kept. If no default
                // is configured either, the preheat item is created with a duration of 0.
                towelPreheatDurationInMin = it.toInt()
            }

            var radiatorFunctionDurationInMin =
                gateway.gatewayParameters.radiatorFunctionTimes?.durationDefault?.toInt() ?: 0

            gateway.zenia?.electricRadiatorFunctionDurationMin?.value?.let {
                // The radiator value is read straight from gateway.zenia, not from the device that
                // getZeniaDevice returns, so the two durations come from different sources. The
                // start offset below is in seconds from midnight, and 420 minutes is 07:00. For
                // example, a 30 minute duration gives (420 - 30) * 60 = 23400 s, which is 06:30,
                // so heating ends at 25200 s, 07:00. With the 0 fallback, the item starts at 07:00
                // with no duration.
                radiatorFunctionDurationInMin = it.toInt()
            }

            val dayplan = Dayplan(
                255,
                "",
                listOf(
                    DayplanItem(
                        0,
                        ModeAway
                    ),
                    DayplanItem(
                        25200, // Home starts at 07:00
                        ModeHomeAwake
                    )
                ),
                listOf(
                    FunctionPlanItem(
                        25200, // Home starts at 07:00
                        TowelPreheat,
                        towelPreheatDurationInMin,
                        null,
                        null
                    ),
                    FunctionPlanItem(
                        ((420 - radiatorFunctionDurationInMin) * 60).toLong(), // Start radiators before 07:00, when temperature mode changes to Home
                        Radiator,
                        radiatorFunctionDurationInMin,
                        null,
                        null
                    )
                )
            )
            dayplan
        },
        createDayplanFunctionShouldEndOnChoosenTime = listOf(Radiator),
        null,
        null,
        tempModeTemperatureRange = { _, tempMode, _ ->
            when (tempMode) {
                // The gateway and the third lambda argument are ignored, so every gateway of this
                // type gets the same ranges. Only Home and Away have a range. Every other temp
                // mode, including ModeAntifreeze, which is the only mode allowed in Antifreeze run
                // mode, gets null.
                ModeHomeAwake -> TempModeTemperatureRange(150, 280)
                // Away's bounds are lower than Home's: both its minimum and its maximum are 50
                // below Home's values.
                ModeAway -> TempModeTemperatureRange(100, 250)
                else -> null
            }
        },
        updateLocalModelFunctions = listOf(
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
        autoOpenNotConfiguredConfigurationScreen = ConfigurationScreen.SiteSettings,
        supportedTempModesPerRunMode = mapOf(
            Antifreeze to listOf(ModeAntifreeze),
            Manual to listOf(ModeHomeAwake, ModeAway),
            Automatic to listOf(ModeHomeAwake, ModeAway)
        ),
        supportsColoredNavigationBar = listOf(ACOVA),
        updateModelSequenceRequests = listOf(
            UpdateModelSequenceRequests.GET_SITE_INFO,
            UpdateModelSequenceRequests.GET_RUN_STATE,
            UpdateModelSequenceRequests.GET_ROOMS,
            UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER,
            UpdateModelSequenceRequests.GET_PAIRED_APPS,
            UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS
        ),
        supportedApplicationTabsPerRunMode = { gateway ->
            gateway.model.runstate.value?.let { runState ->
                when(runState.runMode)
                {
                    // Only Automatic run mode shows any tabs. If t400HeatingModeEnabled is true,
                    // the user gets the Temperature and Schedules tabs; otherwise only Schedules.
                    // Manual and Antifreeze give an empty list, and so does a run state that has
                    // not yet been loaded (a null value), through the run fallback below.
                    Automatic ->
                        if(gateway.model.t400HeatingModeEnabled.value) listOf(
                            ApplicationTab.Temperature,
                            ApplicationTab.Schedules
                        ) else listOf(ApplicationTab.Schedules)
                    else -> emptyList()
                }
            } ?: run{ emptyList() }
        },
        bluetoothLEDiscoveryManufacturerData = listOf(0x5A, 0x65, 0x68, 0x6E, 0x64, 0x65, 0x72, 0x5A, 0x65, 0x6E, 0x69, 0x61),
        bluetoothLEDiscoveryMacAddressPrefixes = listOf("14:4F:D7:","70:B3:D5:","66:64:42:D5:B3:70"),
        firstTimeStartUpRunMode = Automatic
    )
}
