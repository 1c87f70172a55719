/*
 * Contract for a value definition: its item, its type and its value's byte length.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public interface IDeviceSpecificValueDefinition {
    DevicePropertyItem getPropertyItem();
    DevicePropertyType getPropertyType();
    int getCRF_ValueLength();
}
