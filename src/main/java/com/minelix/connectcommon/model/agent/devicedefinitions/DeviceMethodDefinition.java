/*
 * Describes one device method; productVariant and propertyItem are transient, so Gson skips them
 * and the enclosing group sets them.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public class DeviceMethodDefinition {
	public DeviceMethodKey methodKey;
	public DeviceMethodType methodType;
	public transient Integer productVariant;
	public transient DevicePropertyItem propertyItem;
	public Boolean availableOnBluetoothLE;

	public DeviceMethodDefinition() {
	}
}
