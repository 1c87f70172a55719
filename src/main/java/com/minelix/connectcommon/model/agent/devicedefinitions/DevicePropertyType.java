/*
 * Maps raw property type codes to types; no constant uses 5, link takes 9 and data 9999, and
 * fromRaw returns null for unmatched codes such as 5.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public enum DevicePropertyType {
	enabled(0),
	defaultDurationMin(1),
	temperature(2),
	remainingDurationMin(3),
	triggered(4),
	intValue(6),
	enabledOrNotUsed(7),
	string(8),
	link(9),
	data(9999),
	;

	private int rawValue;

	DevicePropertyType(int rawValue) {
		this.rawValue = rawValue;
	}

	public static DevicePropertyType fromRaw(int rawValue){
		for(DevicePropertyType item : values()) {
			if (item.rawValue == rawValue) {
				return item;
			}
		}
		return null;
	}
}
