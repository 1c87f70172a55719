/*
 * Maps raw codes to RF kit variants, and fromRaw returns null for an unknown code.
 */
package com.zenberel.connectcontrol.utils

enum class eRFKitVariant(private val rawValue: Int) {
    RF_KIT(0),
    IHD(10);

    companion object {
        fun fromRaw(value: Int): eRFKitVariant? {
            return eRFKitVariant.values().find { it.rawValue == value }
        }
    }
}
