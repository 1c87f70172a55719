/*
 * Zone-state value definition filled by Gson: its key, item, type and byte length, exposed through
 * the interface getters that DeviceSpecificValue uses to decode and encode.
 */
package com.minelix.evalvecommon.model.agent.devicedefinitions;

import com.google.gson.annotations.SerializedName;

public class ZoneStateDefinition implements IDeviceSpecificValueDefinition {
    public ZoneStateKey zoneStateKey;

    /**
     * Filled from the JSON field named item.
     */
    public @SerializedName("item") DevicePropertyItem propertyItem;

    @Override
    public DevicePropertyItem getPropertyItem() {
        return propertyItem;
    }

    public DevicePropertyType propertyType;

    public DevicePropertyType getPropertyType() { return propertyType; }

    // Length in bytes of the value within received data
    public Integer CRF_ValueLength;

    /**
     * Unboxes the Integer field, so a definition deserialized without CRF_ValueLength throws
     * NullPointerException here.
     */
    public int getCRF_ValueLength() { return CRF_ValueLength; }
    
}
