/*
 * Receives row edits by list-entry index, with times in seconds from midnight.
 */
package com.zenberel.connectcontrol.ui.scheduler

/**
 * Dayplan Item Adapter Delegate
 */
interface DayplanItemAdapterDelegate {
    fun changedTimeForDayplanItem(dayplanItemIndex: Int, secondsFromMidnight: Int)
    fun changedIgnoreDayplanItemIndex(dayplanItemIndex: Int, ignored: Boolean)
}
