/*
 * Parses a UUID string of 36 characters, or 32 hex digits regrouped 8-4-4-4-12. Other lengths
 * return null, and a malformed string throws.
 */
package com.zenberel.connectcontrol.ui.utils

import java.util.UUID

fun String.uuid(): UUID? {
    if (length == 36) return UUID.fromString(this)

    // 32 hex digits without dashes
    if (length == 32) {
        val s1 = substring(0, 8)
        val s2 = substring(8, 12)
        val s3 = substring(12, 16)
        val s4 = substring(16, 20)
        val s5 = substring(20)
        return UUID.fromString("$s1-$s2-$s3-$s4-$s5")
    }
    return null
}
