/*
 * Builds the fixed configuration for one gateway kind from two factory methods.
 * createGatewayFeatures returns positional flags, the BTLE firmware update mechanism, connection
 * interfaces and device type lists. createGatewayParameters returns run modes, numeric limits, the
 * TemperatureBoost function and its times, update sequences and several lambdas. Those lambdas run
 * later against a live Gateway and read its state at call time: the default dayplan reads the
 * boost duration, the tab list reads the current run mode, and the range lambda maps a TempMode to
 * bounds. The factory holds no state, and each call builds new objects.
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
import com.minelix.connectcommon.model.agent.Room
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode

/**
 * The class has no constructor or fields, so any instance returns the same configuration.
 */
class RFKitLiteIHDBTGatewayConfigurationFactory : IGatewayConfigurationAbstractFactory {

    /**
     * Every argument is positional, so inserting, removing or reordering one value shifts each
     * later value into a different GatewayFeatures parameter.
     */
    override fun createGatewayFeatures() = GatewayFeatures(

        false,
        true,
        false,
        false,
        false,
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
        true,
        true,
        true,
        true,
        false,
        true,
        true,
        true,

        FirmwareUpdateMechanism.BTLE,

        listOf(),

        false,
        false,
        false,
        false,

        listOf(
            ConnectionInterface.ComfoRF,
            ConnectionInterface.BluetoothLE
        ),

        listOf(
            DeviceType.PRID_IHD
        ),

        listOf(
            DeviceType.PRID_IHD,
            DeviceType.PRID_BASIC_RC
        ),

        listOf(
            DeviceType.PRID_IHD
        ),

        false,
        true,
    )

    /**
     * The temperature-mode map below has no entry for RunMode.Off, although Off is in the run mode
     * list. The final argument, RunMode.Automatic, is also in that list.
     */
    override fun createGatewayParameters(): GatewayParameters {

        // Arguments are positional here as well; the position of each value decides which
        // GatewayParameters field it fills.
        return GatewayParameters(
            listOf(
                RunMode.Off,
                RunMode.Antifreeze,
                RunMode.Manual,
                RunMode.Automatic
            ),
            5,
            10,
            4,
            3,
            8,
            13,
            5,

            listOf(
                FunctionMode.TemperatureBoost
            ),

            FunctionTimes(5, 240, 5, 20),

            null,
            null,
            null,
            null,

            // Default schedule: away from midnight, home with a temperature boost from 07:00
            { gw ->

                var duration = gw.gatewayParameters.boosterFunctionTimes?.durationDefault ?: 0
                // The boost duration configured on the RF kit room takes precedence
                val rfKitRoom = gw.getRFKitRoom()
                // If getRFKitRoom returns null, the duration keeps the parameters default, or 0
                // when boosterFunctionTimes is null.
                if (rfKitRoom != null) {
                    // The room's value is nullable, so it is read once into a local to allow the
                    // null check and the assignment.
                    val value = rfKitRoom.temperatureBoosterFunctionDurationMin.value
                    // A room with no stored duration leaves the fallback in place instead of
                    // overwriting it with null.
                    if (value != null) {
                        duration = value
                    }
                }

                // Both plans use seconds from midnight: 0 for away, and 3600 * 7 = 25200 for home.
                // The boost item starts at the same 25200, so it begins with the home period and
                // runs for the duration resolved above.
                Dayplan(
                    255,
                    "",
                    listOf(
                        DayplanItem(
                            0,
                            TempMode.ModeAway
                        ),
                        DayplanItem(
                            3600 * 7,
                            TempMode.ModeHomeAwake
                        )
                    ),
                    listOf(
                        FunctionPlanItem(
                            3600 * 7,
                            FunctionMode.TemperatureBoost,
                            duration,
                            null,
                            null
                        )
                    )
                )
            },

            listOf(),
            null,
            null,

            { _: Gateway, tempMode: TempMode, _: Room? ->
                when (tempMode) {
                    // Any TempMode not listed here gets null, so callers must handle a missing
                    // range.
                    TempMode.ModeHomeAwake -> TempModeTemperatureRange(70, 280)
                    // Away allows the same lower bound as home, but its upper bound stops at 190
                    // instead of 280.
                    TempMode.ModeAway -> TempModeTemperatureRange(70, 190)
                    // The minimum equals the maximum, so antifreeze allows only the single value
                    // 70.
                    TempMode.ModeAntifreeze -> TempModeTemperatureRange(70, 70)
                    else -> null
                }
            },

            listOf(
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
                LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN
            ),

            ConfigurationScreen.SiteSettings,

            mapOf(
                RunMode.Antifreeze to listOf(
                    TempMode.ModeAntifreeze
                ),
                RunMode.Manual to listOf(
                    TempMode.ModeHomeAwake,
                    TempMode.ModeAway
                ),
                RunMode.Automatic to listOf(
                    TempMode.ModeHomeAwake,
                    TempMode.ModeAway
                )
            ),

            listOf(
                FlavorType.ACOVA
            ),

            listOf(
                UpdateModelSequenceRequests.GET_SITE_INFO,
                UpdateModelSequenceRequests.GET_RUN_STATE,
                UpdateModelSequenceRequests.GET_ROOMS,
                UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER,
                UpdateModelSequenceRequests.GET_PAIRED_APPS,
                UpdateModelSequenceRequests.GET_SCHEDULES_IN_PARTS
            ),

            { gw ->

                when (gw.model.runstate.value?.runMode) {
                    // A null runstate value or a null runMode falls through to else and yields no
                    // tabs. Only Automatic adds the Schedules tab.
                    RunMode.Automatic -> listOf(ApplicationTab.Temperature, ApplicationTab.Schedules)
                    // Off and Antifreeze also fall through to else, so only Manual and Automatic
                    // show any tab.
                    RunMode.Manual -> listOf(ApplicationTab.Temperature)
                    else -> listOf()
                }
            },

            listOf<Byte>(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00),

            listOf(
                "14:4F:D7:",
                "70:B3:D5:",
                "66:64:42:D5:B3:70"
            ),

            RunMode.Automatic
        )
    }
}
