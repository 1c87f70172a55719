/*
 * Names two application tabs, each carrying a fixed integer that value() returns.
 */
package com.minelix.connectcommon.gatewayconfiguration.enums

enum class ApplicationTab(private val rawValue: Int) {

    Temperature(1),
    Schedules(2);

    fun value() = rawValue
}
