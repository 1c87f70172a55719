/*
 * Holds the gateway's run state: run and temperature modes, today's plans, the standby schedule,
 * device errors and summer ventilation, with several fields kept as relays. currentTempMode works
 * out which temperature mode is in force now. updateFromNew copies a newly parsed state into this
 * instance.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.model.agent.enums.FollowingSchedule;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.utils.DateUtil;
import com.minelix.connectcommon.utils.WeekdayUtils;
import com.jakewharton.rxrelay.BehaviorRelay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunState {
    public RunMode runMode;
    public TempMode tempMode;
    public BehaviorRelay<FollowingSchedule> followingSchedule = BehaviorRelay.create();
    public Dayplan currentDayplan;
    public Dayplan todayDayplan;
    public Weekplan todayWeekplan;

    public boolean standbyModeActive;
    public BehaviorRelay<Boolean> scheduledStandbyModeActive = BehaviorRelay.create(false);
    public BehaviorRelay<Date> scheduledStandbyStartDate = BehaviorRelay.create();
    public BehaviorRelay<Date> scheduledStandbyEndDate = BehaviorRelay.create();
    public List<DeviceError> deviceErrors = new ArrayList<>();

    public BehaviorRelay<Boolean> summerVentilationActive = BehaviorRelay.create();
    public BehaviorRelay<Date> summerVentilationEndDate = BehaviorRelay.create();

    /**
     * Reads the run state held by the gateway's model, not this instance's fields, so every
     * RunState gives the same answer.
     */
    public TempMode currentTempMode(Gateway gateway) {
        if (gateway.getModel().getRunstate().getValue().runMode == RunMode.Automatic) {
            Dayplan plan = gateway.getModel().getRunstate().getValue().todayWeekplan.dayplans.get(WeekdayUtils.weekDayOfWeek(new Date(), gateway));

            // If today has no plan, or its plan has no items, the result is ModeHomeAwake.
            if (plan != null && !plan.dayplanItems.isEmpty()) {
                long secondsOfTime = DateUtil.secondsSinceMidnight(DateUtil.gatewayLocalTime(gateway), gateway);
                int index = 0;
                // Counts the leading items that began before now, which assumes items are sorted
                // by start time. Example: starts 0, 21600 and 79200 with 30000 seconds since
                // midnight give index 2, so item 1 is current.
                for (int i = 0; i < plan.dayplanItems.size(); i++) {
                    if (plan.dayplanItems.get(i).startTime < secondsOfTime) {
                        index = i + 1;
                    } else {
                        break;
                    }
                }
                // Before or exactly at the first start, index stays 0 and the first item is used.
                int currentItemIndex = index > 0 ? index - 1 : 0;
                TempMode temperatureMode = plan.dayplanItems.get(currentItemIndex).tempMode;
                // A user home/away change swaps home-awake and away and turns home-asleep into
                // away. Other modes pass through unchanged.
                if (gateway.getModel().getRunstate().getValue().followingSchedule.getValue() == FollowingSchedule.UserChangedHomeAway) {
                    if (temperatureMode == TempMode.ModeHomeAwake)
                        temperatureMode = TempMode.ModeAway;
                    else if (temperatureMode == TempMode.ModeAway)
                        temperatureMode = TempMode.ModeHomeAwake;
                    else if (temperatureMode == TempMode.ModeHomeAsleep)
                        temperatureMode = TempMode.ModeAway;
                }

                if (gateway.getModel().getRunstate().getValue().followingSchedule.getValue() == FollowingSchedule.PresenceSwitchedToHome) {
                    // presence switched to home overrides the scheduled mode
                    temperatureMode = TempMode.ModeHomeAwake;
                }

                return temperatureMode;
            } else {
                return TempMode.ModeHomeAwake;
            }
        } else {
            // Outside Automatic mode, the mode stored in the run state is returned as it is.
            return gateway.getModel().getRunstate().getValue().tempMode;
        }
    }

    /**
     * Plans are taken by reference. Only deviceErrors gets a new list, which holds the same error
     * values.
     */
    public void updateFromNew(RunState newInst) {
        this.runMode = newInst.runMode;
        this.tempMode = newInst.tempMode;
        this.followingSchedule.call(newInst.followingSchedule.getValue());

        this.currentDayplan = newInst.currentDayplan;
        this.todayDayplan = newInst.todayDayplan;
        this.todayWeekplan = newInst.todayWeekplan;

        this.standbyModeActive = newInst.standbyModeActive;
        this.scheduledStandbyModeActive.call(newInst.scheduledStandbyModeActive.getValue());
        this.scheduledStandbyStartDate.call(newInst.scheduledStandbyStartDate.getValue());
        this.scheduledStandbyEndDate.call(newInst.scheduledStandbyEndDate.getValue());
        this.deviceErrors = new ArrayList<>(newInst.deviceErrors);

        this.summerVentilationActive.call(newInst.summerVentilationActive.getValue());
        this.summerVentilationEndDate.call(newInst.summerVentilationEndDate.getValue());
    }
}
