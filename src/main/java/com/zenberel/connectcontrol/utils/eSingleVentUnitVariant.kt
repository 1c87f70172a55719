/*
 * Pairs two variants with raw codes 1 and 2. fromRaw returns null for any other code, including 0.
 */
package com.zenberel.connectcontrol.utils

enum class eSingleVentUnitVariant(private val rawValue: Int) {
    CS50(1),
    CA70(2);

    public companion object {
        fun fromRaw(value: Int): eSingleVentUnitVariant? {
            return eSingleVentUnitVariant.values().find { it.rawValue == value }
        }
    }
}
