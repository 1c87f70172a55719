/*
 * Maps a zero-based month index to the month's localized name from string resources.
 */
package com.zenberel.connectcontrol.utils

import android.content.Context

import com.zenberel.connectcontrol.R

object DateUtils {
    fun getMonthName(context: Context, month: Int): String? {
        // 0 is January and 11 is December; any other value, such as 12 or -1, gives a null
        // resource id, so the method returns null instead of throwing.
        val resId = when (month) {
            0 -> R.string.Month_jan
            1 -> R.string.Month_feb
            2 -> R.string.Month_mar
            3 -> R.string.Month_apr
            4 -> R.string.Month_may
            5 -> R.string.Month_jun
            6 -> R.string.Month_jul
            7 -> R.string.Month_aug
            8 -> R.string.Month_sep
            9 -> R.string.Month_oct
            10 -> R.string.Month_nov
            11 -> R.string.Month_dec
            else -> null
        }
        return resId?.let { context.getString(it) }
    }
}
