/*
 * Mutable summer ventilation flag with an optional duration that may be null.
 */
package com.minelix.connectcommon.model.agent

class SummerVentilation(var enabled: Boolean, var duration: Int?)
