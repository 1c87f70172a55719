/*
 * Callbacks that a DeviceInformationFlow makes on the main thread when it finishes or fails.
 */
package com.zenberel.connectcontrol.network.btleUpdate.flows

interface DeviceInformationFlowDelegate {
    fun flowFinished(flow: DeviceInformationFlow)
    fun flowError(flow: DeviceInformationFlow)
}
