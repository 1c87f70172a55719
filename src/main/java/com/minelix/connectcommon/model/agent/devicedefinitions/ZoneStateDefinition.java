/*
 * Gson-mapped description of a zone state value; the JSON field "item" fills propertyItem.
 * DeviceSpecificValue uses the type and byte length to decode and encode raw bytes.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.google.gson.annotations.SerializedName;

public class ZoneStateDefinition implements IDeviceSpecificValueDefinition {
    public ZoneStateKey zoneStateKey; //the event ID
    public DevicePropertyType propertyType; //the type of the data
    @SerializedName("item") public DevicePropertyItem propertyItem;
    public Integer CRF_ValueLength; //the length of the data

    @Override
    public DevicePropertyItem getPropertyItem() {
        return propertyItem;
    }

    @Override
    public DevicePropertyType getPropertyType() {
        return propertyType;
    }

    @Override
    public int getCRF_ValueLength() {
        // Unboxes the Integer, so a definition missing this field throws when the length is read.
        return CRF_ValueLength;
    }
}
