/*
 * Holds one gateway variant's fixed configuration as a plain carrier for IGatewayParameters. Code
 * that receives the interface can read limits, supported modes, timing tables and per-gateway
 * callbacks without knowing which variant produced them. Several entries are functions that take a
 * Gateway, so their answers are computed each time they are called rather than stored.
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

/**
 * Each constructor argument is stored as the override of the interface property with the same
 * name. The class adds no validation, defaulting or copying, so values such as positive minute
 * intervals or non-negative maximum counts must already hold when it is built. Every property is a
 * val, so a built instance keeps the same references for its lifetime, unlike IGatewayFeatures,
 * which exposes several writable properties.
 */
class GatewayParameters (
    override val supportedRunModes: List<RunMode>,
    override val dayPlanEditMinuteInterval: Int,
    override val dayPlanEditMinuteMinDuration: Int,
    override val dayPlanEditPagesPerDay: Int,
    override val maximumWeekplans: Int,
    override val maximumDayplans: Int,
    override val maximumDayplanItems: Int,
    override val daylightSavingYears: Int,
    override val deviceFunctionModes: List<FunctionMode>,
    override val boosterFunctionTimes: FunctionTimes?,
    override val radiatorFunctionTimes: FunctionTimes?,
    override val towelPreheatFunctionTimes: FunctionTimes?,
    override val towelDryFunctionTimes: FunctionTimes?,
    override val ventilationBoosterFunctionTimes: FunctionTimes?,
    override val createDayplan: (gateway: Gateway) -> Dayplan,
    override val createDayplanFunctionShouldEndOnChoosenTime: List<FunctionMode>,
    override val createDayplanDayplanItemsIndexMinuteOffsets: List<Pair<Int, Int>>?,
    override val createDayplanFunctionItemsIndexMinuteOffsets: List<Pair<Int, Int>>?,
    override val tempModeTemperatureRange: ((gateway: Gateway, tempMode: TempMode, room: Room?) -> TempModeTemperatureRange?)?,
    override val updateLocalModelFunctions: List<LocalModelFunctions>,
    override val autoOpenNotConfiguredConfigurationScreen: ConfigurationScreen,
    override val supportedTempModesPerRunMode: Map<RunMode, List<TempMode>>,
    override val supportsColoredNavigationBar: List<FlavorType>,
    override val updateModelSequenceRequests: List<UpdateModelSequenceRequests>,
    override val supportedApplicationTabsPerRunMode: (gateway: Gateway) -> List<ApplicationTab>,
    override val bluetoothLEDiscoveryManufacturerData: List<Byte>?,
    override val bluetoothLEDiscoveryMacAddressPrefixes: List<String>?,
    override val firstTimeStartUpRunMode: RunMode?
) : IGatewayParameters {
}
