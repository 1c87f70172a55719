/*
 * Holds a gateway's capability flags as one value with no logic of its own; every property
 * overrides a member of IGatewayFeatures and is filled only through the constructor. Most entries
 * are read-only Booleans, plus a firmware update mechanism and a list of run modes for which
 * opening room details is refused. The connection interfaces, the three device type lists, the
 * add/remove-devices permission and the eco colour flag are vars, so any holder can reassign them
 * after construction.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.minelix.connectcommon.model.agent.enums.RunMode

/**
 * Not a data class, so two instances with equal flags are still unequal under == and get no
 * generated copy or toString. None of the 38 parameters has a default. Named arguments keep
 * adjacent Booleans from being swapped.
 */
class GatewayFeatures(

    override val concurrentMultiUser : Boolean,
    override val workaroundTemperatureActuatorAvailable : Boolean,
    override val workaroundTemperatureSensorAvailable : Boolean,
    override val workaroundHumiditySensorAvailable : Boolean,
    override val workaroundDisableFunctionsOffOrAntifreeze : Boolean,
    override val powerToggleVisibleOnHome : Boolean,
    override val supportsConditionalHeatingMode : Boolean,
    override val supportsConnectToInternet : Boolean,
    override val supportsAlarmNotifications : Boolean,
    override val supportsConnectToOtherWifi : Boolean,
    override val canOpenRoomsAndDevicesScreen : Boolean,
    override val supportsRemoteAccess : Boolean,
    override val supportsRemoteSupport : Boolean,
    override val supportsHistoryButton : Boolean,
    override val supportsAbsencePlanner : Boolean,
    override val hasFrostProtection : Boolean,
    override val hasManualMode : Boolean,
    override val supportsFirmwareUpdate : Boolean,
    override val supportsRoomBoost : Boolean,
    override val supportsTemperatureBoostMinimumSteps : Boolean,
    override val supportsVentilationBoostMinimumSteps : Boolean,
    override val supportsEnergySaving : Boolean,
    override val isConnectBox : Boolean,
    override val disableRoomFunctionality : Boolean,
    override val onlyHasEradDevices : Boolean,
    override val showSystemVersionInsteadOfGatewayVersion : Boolean,
    override val firmwareUpdateMethod : FirmwareUpdateMechanism,
    override val dontAllowOpenRoomDetailsForRunModes : List<RunMode>,
    override val hideBoostOnRoomLevel : Boolean,
    override val translateOffAndAntifreezeAsStandby : Boolean,
    override val forceShowRoomTargetTemperatureWithHomeColour : Boolean,
    override val forceShowHomeColourInManualMode : Boolean,

    override var supportedConnectionInterfaces: List<ConnectionInterface>,
    override var correspondingDeviceTypes: List<DeviceType>,
    override var roomShowSpecificDeviceTypesOnly : List<DeviceType>,
    override var deleteDeniedDeviceTypes: List<DeviceType>,
    override var canAddRemoveDevicesFromRooms : Boolean,
    override var shouldShowEcoColoursForAcova : Boolean

) : IGatewayFeatures
