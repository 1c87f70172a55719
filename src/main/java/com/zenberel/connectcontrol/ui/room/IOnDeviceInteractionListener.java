/*
 * Callback through which the device list reports a tap on a device's row.
 */
package com.zenberel.connectcontrol.ui.room;

import com.minelix.connectcommon.model.agent.Device;

public interface IOnDeviceInteractionListener {
    void onDeviceInteraction(Device device);
}
