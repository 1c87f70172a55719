/*
 * Supplies fixed feature flags and parameters for ConnectBox gateways, the type for which
 * GatewayConfigurationFactory returns this class. Both methods build new objects on each call and
 * pass their arguments by position, so the order must match the GatewayFeatures and
 * GatewayParameters constructors. Some parameters are lambdas that the caller runs later. One
 * returns a default day plan, one works out the allowed temperature range for a room and
 * temperature mode, and one lists the application tabs for a gateway's current run mode.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.annimon.stream.Stream
import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab
import com.minelix.connectcommon.gatewayconfiguration.enums.ConfigurationScreen
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions
import com.minelix.connectcommon.gatewayconfiguration.enums.UpdateModelSequenceRequests
import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.DayplanItem
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode

/**
 * Holds no state; every value comes from literals or from the arguments the lambdas receive.
 */
class ConnectGatewayConfigurationFactory : IGatewayConfigurationAbstractFactory
{
    // Only TCP is given as the connection interface and the firmware update mechanism. Each
    // boolean flag gets its meaning only from its position in the constructor, so inserting or
    // reordering one silently changes a different feature.
    override fun createGatewayFeatures(): GatewayFeatures
    {
        return GatewayFeatures(true, false, false, false, false, false, false,
                true, true, true, true, true, true,
                true, true, true, false, true, false,
                false, false, false, true, false, false,
                false, FirmwareUpdateMechanism.TCP, emptyList(), false, false,
                false, false, listOf(ConnectionInterface.TCP), emptyList(),
                emptyList(), emptyList(), true,
                true)
    }

    // In the run-mode map, RunMode.Off has no entry, so looking it up gives null. Manual offers
    // Awake and Away but not Asleep, and Automatic offers all three.
    override fun createGatewayParameters(): GatewayParameters
    {
        // The default day plan lambda ignores its argument. Its items are in ascending order: 0,
        // 25200, 30600 (8*3600+1800), 64800 and 82800. Read as seconds from midnight, these fall
        // at 00:00, 07:00, 08:30, 18:00 and 23:00.
        return GatewayParameters(listOf(RunMode.Off, RunMode.Antifreeze, RunMode.Manual,
                                        RunMode.Automatic),
                                 15,
                                 30,
                                 2,
                                 8,
                                 8,
                                 8,
                                 10,
                                 emptyList(),
                                 FunctionTimes(10, 120, 1, 20),
                                 FunctionTimes(5, 60, 1, 20),
                                 FunctionTimes(4, 20, 1, 5),
                                 FunctionTimes(15, 100, 1, 60),
                                 FunctionTimes(15, 50, 15, 15),
                                 { _ -> Dayplan(255,
                                                "",
                                                listOf(DayplanItem(0L, TempMode.ModeHomeAsleep),
                                                       DayplanItem(7*3600L, TempMode.ModeHomeAwake),
                                                       DayplanItem(8*3600L + 1800L, TempMode.ModeAway),
                                                       DayplanItem(18*3600L, TempMode.ModeHomeAwake),
                                                       DayplanItem(23*3600L, TempMode.ModeHomeAsleep)),
                                                emptyList())
                                 },
                                 emptyList(),
                                 null,
                                 null,
                                 { _, tempMode, room ->
                                     val tempModeAwayTemperatureRange = if (tempMode == TempMode.ModeAway)
                                     {
                                         // This line is reached only for ModeAway, and the room
                                         // must then be non-null or the !! throws. If several
                                         // Awake entries exist, the first one is used; if there is
                                         // none, the result is null.
                                         val awakeTemperature = Stream.of(room!!.temperatures)
                                                 .filter { it.tempMode == TempMode.ModeHomeAwake }
                                                 .findFirst()
                                                 .orElse(null)

                                         // A null linked flag counts as not linked.
                                         val isLinked = room.linkedTemperaturesEnabled.value == true
                                         // This value may be null. It is unwrapped only below when
                                         // linking is on, because && skips its right side when the
                                         // left side is false.
                                         val hasEradDevices = room.hasEradDevices.value

                                         // Without an Awake temperature, no derived range is made
                                         // and Away falls back to the fixed 70..190 below.
                                         if (awakeTemperature != null)
                                         {
                                             // The maximum Away temperature follows the Awake temperature
                                             // minus a fixed difference (larger when linked mode is active
                                             // and the room has eRAD devices), kept within 70..190.
                                             val fixedTemperatureOverrideDegreesForDifference = when
                                             {
                                                 // Example: an Awake value of 200 gives 200-10 = 190,
                                                 // or 200-35 = 165 when linked with eRAD devices. The
                                                 // !! throws if linking is on and hasEradDevices is
                                                 // null.
                                                 isLinked && hasEradDevices!! -> 35
                                                 else -> 10
                                             }

                                             // The clamp keeps the upper bound between 70 and 190.
                                             // Awake 90, linked with eRAD, gives 55, which is
                                             // raised to 70 and leaves the single value 70. Awake
                                             // 250, unlinked, gives 240, which is cut to 190.
                                             TempModeTemperatureRange(70,
                                                                      maxOf(70,
                                                                            minOf(190,
                                                                                  awakeTemperature.value - fixedTemperatureOverrideDegreesForDifference)))
                                         }
                                         else
                                         {
                                             null
                                         }
                                     }
                                     else
                                     {
                                         // Modes other than Away never get a range derived from
                                         // the room.
                                         null
                                     }

                                     // A derived Away range takes priority; otherwise the mode's
                                     // fixed range applies. This when has no else branch, so it
                                     // must name every TempMode constant.
                                     tempModeAwayTemperatureRange ?: when(tempMode)
                                     {
                                         TempMode.ModeHomeAwake -> TempModeTemperatureRange(70, 280)
                                         // These are the same bounds as the clamp above, so Away
                                         // stays within 70..190 whether or not an Awake
                                         // temperature exists.
                                         TempMode.ModeAway -> TempModeTemperatureRange(70, 190)
                                         TempMode.ModeHomeAsleep -> TempModeTemperatureRange(70, 280)
                                         // Both bounds are equal, so Antifreeze allows exactly one
                                         // value.
                                         TempMode.ModeAntifreeze -> TempModeTemperatureRange(70, 70)
                                     }
                                 },
                                 listOf(LocalModelFunctions.UPDATE_AFTER_CANCEL_BOOST,
                                        LocalModelFunctions.UPDATE_AFTER_ROOM_VALUE_CHANGE,
                                        LocalModelFunctions.UPDATE_AFTER_RUN_MODE_CHANGE,
                                        LocalModelFunctions.UPDATE_AFTER_RUN_STATE_CHANGE,
                                        LocalModelFunctions.UPDATE_AFTER_SET_STANDBY_TIME_RANGE_CHANGE,
                                        LocalModelFunctions.UPDATE_AFTER_SUMMER_VENTILATION_CHANGE,
                                        LocalModelFunctions.UPDATE_AFTER_VENTILATION_FILTER_REPLACE,
                                        LocalModelFunctions.UPDATE_BOOST_END_DATE_AFTER_DISABLING_VENTILATION_BOOST,
                                        LocalModelFunctions.UPDATE_ICON_AND_CONFIGURED_AFTER_SET_SITE_INFO,
                                        LocalModelFunctions.UPDATE_ROOM_AFTER_CHANGING_VENTILATION_LEVEL,
                                        LocalModelFunctions.UPDATE_ROOM_AFTER_TEMPERATURE_CHANGE,
                                        LocalModelFunctions.UPDATE_RUN_STATE_AFTER_SETTING_ACTIVE_WEEK_PLAN),
                                 ConfigurationScreen.RoomsAndDevices,
                                 mapOf(Pair(RunMode.Antifreeze, listOf(TempMode.ModeAntifreeze)),
                                       Pair(RunMode.Manual, listOf(TempMode.ModeHomeAwake, TempMode.ModeAway)),
                                       Pair(RunMode.Automatic, listOf(TempMode.ModeHomeAwake, TempMode.ModeAway, TempMode.ModeHomeAsleep))),
                                 listOf(FlavorType.ACOVA),
                                 listOf(UpdateModelSequenceRequests.GET_ACTION_LOG,
                                        UpdateModelSequenceRequests.GET_SUMMER_VENTILATION,
                                        UpdateModelSequenceRequests.GET_SITE_INFO,
                                        UpdateModelSequenceRequests.GET_RUN_STATE,
                                        UpdateModelSequenceRequests.GET_ROOMS,
                                        UpdateModelSequenceRequests.GET_PAIRED_APP_COUNTER,
                                        UpdateModelSequenceRequests.GET_PAIRED_APPS,
                                        UpdateModelSequenceRequests.GET_SCHEDULES),
                                 { gateway -> when(gateway.model.runstate.value?.runMode)
                                    {
                                        // The run state is read when the lambda is called. A
                                        // missing run state, or any run mode other than Manual and
                                        // Automatic, gives an empty tab list.
                                        RunMode.Manual -> listOf(ApplicationTab.Temperature)
                                        // Only Automatic adds the Schedules tab.
                                        RunMode.Automatic -> listOf(ApplicationTab.Temperature,
                                                                    ApplicationTab.Schedules)
                                        else -> emptyList()
                                    }
                                 },
                                 null,
                                 null,
                                 null)
    }
}
