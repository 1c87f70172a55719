/*
 * Holds the minimum, maximum, step and default of a duration.
 */
package com.minelix.connectcommon.gatewayconfiguration

class FunctionTimes(
    val durationMin: Int,
    val durationMax: Int,
    val durationStep: Int,
    val durationDefault: Int)
