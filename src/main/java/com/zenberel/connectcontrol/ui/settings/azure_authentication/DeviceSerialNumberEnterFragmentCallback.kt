/*
 * Receives the result of the serial number page: either an accepted serial for a device, or a
 * cancellation.
 */
package com.zenberel.connectcontrol.ui.settings.azure_authentication

import com.minelix.connectcommon.model.agent.Device

interface DeviceSerialNumberEnterFragmentCallback {
    fun deviceSerialEntered(device: Device, serial: String)
    fun deviceSerialCancelled()
}
