/*
 * Maps raw method codes 0, 1 and 2 to method types; fromRaw scans every constant and returns null
 * for any other code.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public enum DeviceMethodType {
	START(0),
	STOP(1),
	RESET(2),
	;

	private int rawValue;

	DeviceMethodType(int rawValue) {
		this.rawValue = rawValue;
	}

	public static DeviceMethodType fromRaw(int rawValue){
		for(DeviceMethodType item : values()) {
			if (item.rawValue == rawValue) {
				return item;
			}
		}
		return null;
	}
}
