/*
 * Shares one lazily built timestamp formatter that always uses UTC, not the device's time zone.
 */
package com.zenberel.connectcontrol.utils

import java.text.SimpleDateFormat
import java.util.TimeZone

object Formatters {
    val utcTimeFormatter : SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZZZZ").also { dateFormat ->
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }
    }


}
