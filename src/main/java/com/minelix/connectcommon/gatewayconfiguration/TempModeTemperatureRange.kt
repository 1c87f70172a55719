/*
 * Holds the lower and upper temperature bound for one TempMode.
 */
package com.minelix.connectcommon.gatewayconfiguration

class TempModeTemperatureRange(
    val temperatureMin: Int,
    val temperatureMax: Int
)
