/*
 * Holds a numbered, named plan with two observable lists, one of DayplanItem entries and one of
 * FunctionPlanItem entries. Constructors start the lists empty, from copies of given lists, or
 * from per-item copies of another plan, while updateFromNew overwrites every field in place.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.rx.ObservableList;

import java.util.ArrayList;
import java.util.List;

public class Dayplan {

    public int id;

    public String dayplanName;

    public ObservableList<DayplanItem> dayplanItems = new ObservableList<>();

    public ObservableList<FunctionPlanItem> functionPlanItems = new ObservableList<>();

    public Dayplan(int id, String dayplanName) {
        this.id = id;
        this.dayplanName = dayplanName;
        dayplanItems.replace(new ArrayList<DayplanItem>());
        functionPlanItems.replace(new ArrayList<FunctionPlanItem>());
    }

    public Dayplan(int id, String dayplanName, List<DayplanItem> items, List<FunctionPlanItem> functionItems) {
        this.id = id;
        this.dayplanName = dayplanName;
        // Copies the given lists into new ArrayLists, so later changes to the caller's lists leave
        // this plan's lists alone; the items themselves are shared.
        dayplanItems.replace(new ArrayList<DayplanItem>(items));
        functionPlanItems.replace(new ArrayList<FunctionPlanItem>(functionItems));
    }

    public Dayplan(Dayplan other) {
        this.id = other.id;
        this.dayplanName = other.dayplanName;
        // Copies each item, so editing this plan's items leaves the source plan's items unchanged.
        for (DayplanItem item : other.dayplanItems) {
            this.dayplanItems.add(new DayplanItem(item));
        }
        for (FunctionPlanItem item : other.functionPlanItems) {
            this.functionPlanItems.add(new FunctionPlanItem(item));
        }
    }

    public void updateFromNew(Dayplan dayplan) {
        this.id = dayplan.id;
        this.dayplanName = dayplan.dayplanName;
        this.dayplanItems.replace(dayplan.dayplanItems);
        this.functionPlanItems.replace(dayplan.functionPlanItems);
    }
}
