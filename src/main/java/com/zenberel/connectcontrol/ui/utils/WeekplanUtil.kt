package com.zenberel.connectcontrol.ui.utils

import com.minelix.connectcommon.model.agent.Dayplan
import com.minelix.connectcommon.model.agent.Weekplan
import com.minelix.connectcommon.model.agent.enums.Weekday

import kotlin.jvm.JvmStatic

object WeekplanUtil {
    /**
     * Returns a Dayplan for the corresponding Weekday for the provided Weekplan.
     *
     * @param weekplan      The weekplan needing to return the dayplan from.
     * @param day           The weekday to get the corresponding Dayplan for.
     * @return A Dayplan, the Monday Dayplan if the provided day is null.
     */
    @JvmStatic
    fun getDayplan(weekplan: Weekplan, day: Weekday?): Dayplan? {
        // A null day falls back to Monday. The result is still null when dayplans has no entry for
        // the chosen day.
        return when (day) {
            Weekday.Monday -> weekplan.dayplans[Weekday.Monday]
            Weekday.Tuesday -> weekplan.dayplans[Weekday.Tuesday]
            Weekday.Wednesday -> weekplan.dayplans[Weekday.Wednesday]
            Weekday.Thursday -> weekplan.dayplans[Weekday.Thursday]
            Weekday.Friday -> weekplan.dayplans[Weekday.Friday]
            Weekday.Saturday -> weekplan.dayplans[Weekday.Saturday]
            Weekday.Sunday -> weekplan.dayplans[Weekday.Sunday]
            else -> weekplan.dayplans[Weekday.Monday]
        }
    }
}
