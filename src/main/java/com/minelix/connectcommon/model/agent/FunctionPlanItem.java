/*
 * Plain data holder for one planned function run: a start time, a function mode, an optional
 * duration in minutes, and the room and device it applies to.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.FunctionMode;

public class FunctionPlanItem {
    public long startTime;
    public FunctionMode functionMode;
    public Integer durationMin;

    public Room room;
    public Device device;

    public FunctionPlanItem() {

    }

    public FunctionPlanItem(long _startTime, FunctionMode _mode, Integer _duration, Room _room, Device _device) {
        startTime = _startTime;
        functionMode = _mode;
        durationMin = _duration;
        room = _room;
        device = _device;
    }

    /**
     * Shallow copy: the new item shares the same Room and Device objects as the source.
     */
    public FunctionPlanItem(FunctionPlanItem toCopy) {
        startTime = toCopy.startTime;
        functionMode = toCopy.functionMode;
        durationMin = toCopy.durationMin;
        room = toCopy.room;
        device = toCopy.device;
    }

}
