/*
 * Null fallback for Int: null.valueOrDefault(5) is 5, and 3.valueOrDefault(5) is 3.
 */
package com.zenberel.connectcontrol.extensions

fun Int?.valueOrDefault(defaultValue: Int): Int {
    if (this == null) {
        return defaultValue
    } else {
        return this
    }
}
