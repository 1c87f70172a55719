/*
 * Declares the read-only configuration a gateway variant supplies: edit granularity and maximum
 * counts for week and day plans, function timing tables, supported modes and tabs, Bluetooth LE
 * discovery filters, and callbacks that build day plans or look up temperature ranges.
 * Implementations such as GatewayParameters hold these values, and
 * IGatewayConfigurationAbstractFactory hands them out.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab
import com.minelix.connectcommon.gatewayconfiguration.enums.ConfigurationScreen
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions
import com.minelix.connectcommon.gatewayconfiguration.enums.UpdateModelSequenceRequests
import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.Room
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode

interface IGatewayParameters {
    val supportedRunModes: List<RunMode>
    val dayPlanEditMinuteInterval: Int
    val dayPlanEditMinuteMinDuration: Int
    val dayPlanEditPagesPerDay: Int
    val maximumWeekplans: Int
    val maximumDayplans: Int
    val maximumDayplanItems: Int
    val daylightSavingYears: Int
    val deviceFunctionModes: List<FunctionMode>
    /**
     * Each of these five timing tables is nullable, so a configuration can leave a function
     * without timings, and callers must handle null before reading one.
     */
    val boosterFunctionTimes: FunctionTimes?
    val radiatorFunctionTimes: FunctionTimes?
    val towelPreheatFunctionTimes: FunctionTimes?
    val towelDryFunctionTimes: FunctionTimes?
    val ventilationBoosterFunctionTimes: FunctionTimes?

    // Builds a new dayplan for the given gateway
    val createDayplan: (gateway: Gateway) -> Dayplan
    val createDayplanFunctionShouldEndOnChoosenTime: List<FunctionMode>
    // Pairs of item index and offset in seconds
    val createDayplanDayplanItemsIndexMinuteOffsets: List<Pair<Int, Int>>?
    val createDayplanFunctionItemsIndexMinuteOffsets: List<Pair<Int, Int>>?

    val tempModeTemperatureRange: ((gateway: Gateway, tempMode: TempMode, room: Room?) -> TempModeTemperatureRange?)?
    val updateLocalModelFunctions: List<LocalModelFunctions>
    val autoOpenNotConfiguredConfigurationScreen: ConfigurationScreen
    /**
     * A lookup for a run mode that is absent from the map returns null through Map.get, so a run
     * mode missing here has no temperature modes listed.
     */
    val supportedTempModesPerRunMode: Map<RunMode, List<TempMode>>
    val supportsColoredNavigationBar: List<FlavorType>
    val updateModelSequenceRequests: List<UpdateModelSequenceRequests>
    /**
     * Unlike the temperature-mode map, tabs come from a function of the Gateway, so the list is
     * produced on each call instead of being fixed at construction.
     */
    val supportedApplicationTabsPerRunMode: (gateway: Gateway) -> List<ApplicationTab>
    val bluetoothLEDiscoveryManufacturerData: List<Byte>?
    val bluetoothLEDiscoveryMacAddressPrefixes: List<String>?
    val firstTimeStartUpRunMode: RunMode?
}
