/*
 * Names a week plan and maps weekdays to day plans. A relay carries the time of the last plan
 * change.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.jakewharton.rxrelay.BehaviorRelay;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Weekplan {

    public int id;
    public String weekplanName;
    public HashMap<Weekday, Dayplan> dayplans = new HashMap<>();
    /**
     * Starts at this object's construction time.
     */
    public BehaviorRelay<Date> weekPlanChanged = BehaviorRelay.create(new Date());

    public Weekplan(int id, String name) {
        this.id = id;
        this.weekplanName = name;
    }

    /**
     * Stores the given map itself, so later changes to it show here.
     */
    public Weekplan(int id, String name, HashMap<Weekday, Dayplan> dayplans) {
        this.id = id;
        this.weekplanName = name;
        this.dayplans = dayplans;
    }

    /**
     * Copies each Dayplan into a new object. weekPlanChanged is not copied, so the copy's relay
     * starts at its own construction time.
     */
    public Weekplan(Weekplan plan) {
        this.id = plan.id;
        this.weekplanName = plan.weekplanName;
        for (Map.Entry<Weekday, Dayplan> entry : plan.dayplans.entrySet()) {
            this.dayplans.put(entry.getKey(), new Dayplan(entry.getValue()));
        }
    }

    /**
     * Builds a new map but shares the Dayplan objects with newInst, then re-emits the incoming
     * change time.
     */
    public void updateFromNew(Weekplan newInst) {
        this.id = newInst.id;
        this.weekplanName = newInst.weekplanName;
        this.dayplans = new HashMap<>(newInst.dayplans);
        this.weekPlanChanged.call(newInst.weekPlanChanged.getValue());
    }
}
