/*
 * Declares the capability switches a gateway configuration exposes, mostly booleans plus
 * device-type and run-mode lists that callers check before showing or enabling behaviour. Most
 * members are read-only, but six are var, so any holder may change them after creation and
 * implementations must provide setters.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.minelix.connectcommon.model.agent.enums.RunMode

interface IGatewayFeatures {
    val supportsFirmwareUpdate: Boolean
    val supportsRoomBoost: Boolean
    val supportsHistoryButton: Boolean
    val supportsConnectToOtherWifi: Boolean
    val supportsConnectToInternet: Boolean
    val supportsRemoteAccess: Boolean
    val supportsRemoteSupport: Boolean
    val supportsEnergySaving: Boolean
    val supportsConditionalHeatingMode: Boolean
    val supportsTemperatureBoostMinimumSteps: Boolean
    val supportsVentilationBoostMinimumSteps: Boolean
    val supportsAlarmNotifications: Boolean
    val supportsAbsencePlanner: Boolean
    val hasManualMode: Boolean
    /**
     * Writable, so the current value may differ from what the producing factory set; read it when
     * needed instead of caching it.
     */
    var canAddRemoveDevicesFromRooms: Boolean
    var roomShowSpecificDeviceTypesOnly: List<DeviceType>
    val canOpenRoomsAndDevicesScreen: Boolean
    var supportedConnectionInterfaces: List<ConnectionInterface>
    var shouldShowEcoColoursForAcova: Boolean
    var deleteDeniedDeviceTypes: List<DeviceType>
    var correspondingDeviceTypes: List<DeviceType>
    val disableRoomFunctionality: Boolean
    val showSystemVersionInsteadOfGatewayVersion: Boolean

    val powerToggleVisibleOnHome: Boolean

    /**
     * This is a single mechanism rather than a list, so each configuration names exactly one
     * update method, declared separately from the supportsFirmwareUpdate flag.
     */
    val firmwareUpdateMethod: FirmwareUpdateMechanism

    val forceShowHomeColourInManualMode: Boolean

    val forceShowRoomTargetTemperatureWithHomeColour: Boolean

    val dontAllowOpenRoomDetailsForRunModes: List<RunMode>

    val hasFrostProtection: Boolean
    val hideBoostOnRoomLevel: Boolean

    val workaroundDisableFunctionsOffOrAntifreeze: Boolean

    val translateOffAndAntifreezeAsStandby: Boolean

    val isConnectBox: Boolean

    val concurrentMultiUser: Boolean

    /**
     * These three flags are separate members, so a configuration can report any combination of
     * temperature sensor, temperature actuator and humidity sensor availability.
     */
    val workaroundTemperatureSensorAvailable: Boolean
    val workaroundTemperatureActuatorAvailable: Boolean
    val workaroundHumiditySensorAvailable: Boolean

    val onlyHasEradDevices: Boolean
}
