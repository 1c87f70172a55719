/*
 * Describes one device property from a definition file: key, type, value range, selection values
 * and CRF fields. It serves item, type and value length through IDeviceSpecificValueDefinition,
 * can build a device's default value, and sorts by propertyKey alone.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.annimon.stream.Optional;
import com.minelix.connectcommon.model.agent.Device;

import java.util.ArrayList;

public class DevicePropertyDefinition implements IDeviceSpecificValueDefinition, Comparable<DevicePropertyDefinition> {
	public DevicePropertyKey propertyKey;
	public DevicePropertyType propertyType;
	public DevicePropertyItem propertyItem;
	public Integer valueMin;
	public Integer valueMax;
	public Integer valueStep;
	public Integer valueDefault;
	public ArrayList<DevicePropertyDefinitionSelectionValue> selectionValues;
	public Boolean valuesReversed;
	public Integer valueMultiply;
	public boolean configurable;
	public boolean readonly;
	public boolean onRequest;
	public int CRF_PdoId;
	public int CRF_ValueLength;
	/**
	 * Transient, so Gson leaves it null until the enclosing group copies its variant in.
	 */
	public transient Integer productVariant;
	public Boolean availableOnBluetoothLE;

	public DevicePropertyDefinition() {
		super();
	}

	/**
	 * Empty when valueDefault is null; otherwise a new value for this device and key whose raw int
	 * is valueDefault widened to long, e.g. 21 becomes 21L.
	 */
	public Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> defaultValue(Device device) {
		Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> result;
		if (valueDefault != null) {
			DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> value = new DeviceSpecificValue<>(device, propertyKey, this, null);
			value.setRawIntValue(valueDefault.longValue());
			result = Optional.of(value);
		} else {
			result = Optional.empty();
		}
		return result;
	}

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
		return CRF_ValueLength;
	}

	/**
	 * Delegates to the key, so definitions differing only in range or type compare as 0.
	 */
	@Override
	public int compareTo(DevicePropertyDefinition another) {
		return propertyKey.compareTo(another.propertyKey);
	}
}
