/*
 * Gives each variant a raw code from 1 to 16. fromRaw scans every constant for a matching code and
 * returns null when none matches, such as for 0 or 17.
 */
package com.zenberel.connectcontrol.utils

enum class eRadVariant(private val rawValue: Int) {
    SOYA(1),
    DENIM(2),
    ALCANTARE(3),
    MOHAIR(4),
    COTONA(5),
    VOLGA(6),
    VOLGA_PLUS(7),
    TAFFETAS(8),
    TAIGA_ACCESS(9),
    TAIGA_ACCESS_COULEUR(10),
    FARE_TECH_TAIGA_PREMIUM(11),
    ATOLL(12),
    FASSANE_RAD(13),
    ALTIMA(14),
    BISQUE(15),
    VUELTA(16);

    public companion object {
        fun fromRaw(value: Int): eRadVariant? {
            return eRadVariant.values().find { it.rawValue == value }
        }
    }
}
