/*
 * Supplies the fixed feature flags and runtime parameters for a gateway reached over ComfoRF or
 * Bluetooth LE whose corresponding device type is PRID_RF_KIT. Both methods build a new object on
 * each call from constant values, so the factory keeps no state. Three parameters are lambdas that
 * read the gateway at call time: the default dayplan, the temperature range per temp mode, and the
 * tabs shown for the current run mode. The dayplan lambda takes its booster default from the
 * gateway's own parameters rather than from the object returned here.
 */
package com.minelix.connectcommon.gatewayconfiguration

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
 * Holds no fields, so any instance gives the same configuration and it can be created freely.
 */
class RFKitBTGatewayConfigurationFactory : IGatewayConfigurationAbstractFactory {
    /**
     * The flags describe a local-only setup: no internet, remote access, remote support, history,
     * alarms or energy saving. Room functionality is disabled and devices cannot be added to or
     * removed from rooms. Absence planning, frost protection, manual mode and room boosts stay
     * enabled.
     */
    override fun createGatewayFeatures(): GatewayFeatures {
        // The RF kit type appears three times: as the corresponding device type, in the room
        // filter next to PRID_BASIC_RC, and in the delete-denied list, so it can be shown but not
        // deleted. The empty list for blocked room details means no run mode prevents opening
        // them.
        return GatewayFeatures(
            concurrentMultiUser = false,
            workaroundTemperatureActuatorAvailable = true,
            workaroundTemperatureSensorAvailable = false,
            workaroundHumiditySensorAvailable = false,
            workaroundDisableFunctionsOffOrAntifreeze = false,

            powerToggleVisibleOnHome = true,
            supportsConditionalHeatingMode = false,
            supportsConnectToInternet = false,
            supportsAlarmNotifications = false,
            supportsConnectToOtherWifi = false,

            canOpenRoomsAndDevicesScreen = false,
            supportsRemoteAccess = false,
            supportsRemoteSupport = false,
            supportsHistoryButton = false,
            supportsAbsencePlanner = true,
            hasFrostProtection = true,

            hasManualMode = true,
            supportsFirmwareUpdate = false,
            supportsRoomBoost = true,
            supportsTemperatureBoostMinimumSteps = true,
            supportsVentilationBoostMinimumSteps = true,
            supportsEnergySaving = false,

            isConnectBox = false,
            disableRoomFunctionality = true,
            onlyHasEradDevices = true,
            showSystemVersionInsteadOfGatewayVersion = true,

            firmwareUpdateMethod = FirmwareUpdateMechanism.BTLE,
            dontAllowOpenRoomDetailsForRunModes = listOf(),
            hideBoostOnRoomLevel = false,
            translateOffAndAntifreezeAsStandby = false,
            forceShowRoomTargetTemperatureWithHomeColour = false,
            forceShowHomeColourInManualMode = false,
            supportedConnectionInterfaces = listOf(ConnectionInterface.ComfoRF, ConnectionInterface.BluetoothLE),
            correspondingDeviceTypes = listOf(DeviceType.PRID_RF_KIT),
            roomShowSpecificDeviceTypesOnly = listOf(DeviceType.PRID_RF_KIT, DeviceType.PRID_BASIC_RC),
            deleteDeniedDeviceTypes = listOf(DeviceType.PRID_RF_KIT),
            canAddRemoveDevicesFromRooms = false,
            shouldShowEcoColoursForAcova = true
        )
    }

    /**
     * Besides the plan limits, this sets the default dayplan: Away from time 0, then HomeAwake
     * from 7*3600 = 25200, with a temperature boost starting at that same point. The boost length
     * is the room's own boost duration if present, else the configured default, else 0.
     */
    override fun createGatewayParameters(): GatewayParameters {
        // Plan editing moves in 5-minute steps with a 10-minute minimum segment and 4 pages per
        // day, and allows at most 3 week plans, 8 day plans and 13 items per day plan.
        // TemperatureBoost is the only function mode, so boosterFunctionTimes is the only function
        // timing set and the other four are null. In supportedTempModesPerRunMode, Off has no
        // entry, Antifreeze offers only its own temp mode, and Manual and Automatic share
        // HomeAwake and Away, which are the same three modes given ranges below. A first start-up
        // uses Automatic.
        return GatewayParameters(
            supportedRunModes = listOf(RunMode.Off, RunMode.Antifreeze, RunMode.Manual, RunMode.Automatic),
            dayPlanEditMinuteInterval = 5,
            dayPlanEditMinuteMinDuration = 10,
            dayPlanEditPagesPerDay = 4,
            maximumWeekplans = 3,
            maximumDayplans = 8,

            maximumDayplanItems = 13,
            daylightSavingYears = 5,

            deviceFunctionModes = listOf(FunctionMode.TemperatureBoost),
            boosterFunctionTimes = FunctionTimes(5, 240, 5,20),

            radiatorFunctionTimes = null,
            towelPreheatFunctionTimes= null,
            towelDryFunctionTimes = null,

            ventilationBoosterFunctionTimes = null,

            updateModelSequenceRequests = listOf(
                UpdateModelSequenceRequests.GET_SITE_INFO, UpdateModelSequenceRequests.GET_RUN_STATE, UpdateModelSequenceRequests.GET_ROOMS, UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER, UpdateModelSequenceRequests.GET_PAIRED_APPS, UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS),

            createDayplan = { gateway ->
                val durationDefault = gateway.gatewayParameters.boosterFunctionTimes?.durationDefault ?: 0

                val room = gateway.rfKitRoom

                // the room's own boost duration takes precedence over the default
                val duration = room?.temperatureBoosterFunctionDurationMin?.value ?: durationDefault

                Dayplan(255, "", listOf(
                    DayplanItem(0, TempMode.ModeAway),
                    DayplanItem(7*3600, TempMode.ModeHomeAwake)),
                    listOf(FunctionPlanItem(7*3600, FunctionMode.TemperatureBoost, duration, null, null)))
            },
            createDayplanFunctionShouldEndOnChoosenTime = emptyList(),

            createDayplanDayplanItemsIndexMinuteOffsets = null,
            createDayplanFunctionItemsIndexMinuteOffsets = null,

            tempModeTemperatureRange = { _, tempMode, _ ->
                when (tempMode) {
                    // The lambda ignores its first and third arguments and decides on the temp
                    // mode alone. HomeAwake has the widest span, 70 to 280.
                    TempMode.ModeHomeAwake -> TempModeTemperatureRange(70, 280)
                    // Away shares the lower bound of 70 but stops at 190, so an away setpoint
                    // cannot go as high as a home-awake one.
                    TempMode.ModeAway -> TempModeTemperatureRange(70, 190)
                    // The minimum equals the maximum, so the antifreeze value is fixed at 70 and
                    // cannot be adjusted. Any other temp mode falls to the else branch and gets
                    // null, meaning no range.
                    TempMode.ModeAntifreeze -> TempModeTemperatureRange(70,70)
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
                LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE,
                LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN,
            ),

            autoOpenNotConfiguredConfigurationScreen = ConfigurationScreen.SiteSettings,
            supportedTempModesPerRunMode = mapOf(
                RunMode.Antifreeze to listOf(TempMode.ModeAntifreeze),
                RunMode.Manual to listOf(TempMode.ModeHomeAwake, TempMode.ModeAway),
                RunMode.Automatic to listOf(TempMode.ModeHomeAwake, TempMode.ModeAway)),

            supportsColoredNavigationBar = listOf(FlavorType.ACOVA),

            supportedApplicationTabsPerRunMode = { gateway ->
                val runState = gateway.model.runstate.value

                when(runState?.runMode) {
                    // The run mode is read from gateway.model on every call, so the tab set
                    // follows the latest run state. In Automatic, the Schedules tab appears next
                    // to Temperature.
                    RunMode.Automatic -> listOf(ApplicationTab.Temperature, ApplicationTab.Schedules)
                    // Manual drops Schedules. Off, Antifreeze, and a run state that is not loaded
                    // yet all fall through to the empty list, so no tabs are shown.
                    RunMode.Manual -> listOf(ApplicationTab.Temperature)
                    else -> emptyList() //including null
                }
            },
            bluetoothLEDiscoveryManufacturerData = "Pheneton".encodeToByteArray().toList(),
            bluetoothLEDiscoveryMacAddressPrefixes = listOf("14:4F:D7:", "70:B3:D5:", "66:64:42:D5:B3:70"),
            firstTimeStartUpRunMode = RunMode.Automatic
        )
    }


}
