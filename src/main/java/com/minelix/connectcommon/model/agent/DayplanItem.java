/*
 * One plan entry pairing a start time with a temperature mode.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.TempMode;

public class DayplanItem {

    public long startTime;

    public TempMode tempMode;

    public DayplanItem() {

    }

    public DayplanItem(long startTime, TempMode tempMode) {
        this.tempMode = tempMode;
        this.startTime = startTime;
    }

    /**
     * Copies both fields; Dayplan's copy constructor calls it for each item.
     */
    public DayplanItem(DayplanItem other) {

        this.startTime = other.startTime;
        this.tempMode = other.tempMode;
    }

}
