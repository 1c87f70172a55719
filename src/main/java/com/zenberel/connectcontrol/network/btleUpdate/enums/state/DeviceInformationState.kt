/*
 * Sealed set of steps for loading device information, so a when can cover every step. All steps
 * are singletons except FirmwareInformationRequestSent and FirmwareInformationReceived, which each
 * carry one UByte.
 */
package com.zenberel.connectcontrol.network.btleUpdate.enums.state

/**
 * Used to represent the state machine to load all the device information
 */
sealed class DeviceInformationState {
    object Idle : DeviceInformationState()
    object Error : DeviceInformationState()
    object Start : DeviceInformationState()
    object Finished : DeviceInformationState()
    object EndDeviceInformationRequestSent : DeviceInformationState()
    object EndDeviceInformationReceived : DeviceInformationState()
    /**
     * A plain class without equals, so two instances holding the same byte are not equal.
     */
    class FirmwareInformationRequestSent(val data: UByte) : DeviceInformationState()
    class FirmwareInformationReceived(val count: UByte) : DeviceInformationState()
    object UpdateStateRequested : DeviceInformationState()
    object UpdateStateReceived : DeviceInformationState()
}
