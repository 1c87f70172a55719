/*
 * Gives each boost function the single byte that performDeviceFunction writes into a device
 * method's parameters.
 */
package com.zenberel.connectcontrol.ui.room;

enum BoostFunction {
	RADIATOR       ((byte)0),
	TOWEL_DRY      ((byte)1),
	TOWEL_PREHEAT  ((byte)2),
	BOOSTER_FAN    ((byte)3);

	public byte rawValue()
	{
		// The byte fixed per constant above; for example TOWEL_DRY yields 1.
		return rawValue;
	}

	private byte rawValue;

	BoostFunction(final byte newValue) {
		rawValue = newValue;
	}
}
