/*
 * Round-trips protobuf messages through the mappers: rooms through SiteMappers, day plans through
 * PlanMappers and run state through AgentMappers, each from the wire into model objects and back.
 * The wire-to-model direction updates the model object with the matching id in place instead of
 * creating a new one. It converts units (plan times from minutes to seconds, epoch seconds to
 * Date) and resolves ids against rooms, devices and plans already in the model. The model-to-wire
 * direction is checked against the input, so any field the forward mapping drops or alters breaks
 * the comparison.
 */
package com.minelix.connectcommon;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.enums.FollowingSchedule;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.model.agent.enums.VentilationLevel;
import com.minelix.connectcommon.requests.mappers.AgentMappers;
import com.minelix.connectcommon.requests.mappers.PlanMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.zehnder.connect.proto.Zehnder;
import com.zehnder.connect.proto.Zehnder.eTempMode;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

public class MappersTest {

    /**
     * The expected Dates multiply as long: END_S * 1000 is 1,700,000,123,000 ms, far above
     * Integer.MAX_VALUE.
     */
    private static final long END_S = 1_700_000_123L;   // seconds on the wire, past the int range in ms

    /**
     * The paired gateway comes from a fresh FakePlatform for each test instance, so the day plan
     * added in one test is not seen by another.
     */
    private final Gateway gateway = new FakePlatform().pairedGateway();

    @Test
    public void roomFromWireAndBack() {
        Zehnder.cRoom wire = Zehnder.cRoom.newBuilder()
                .setId(4).setRoomName("Bath").setType(Zehnder.eRoomType.Bathroom)
                .setTargetTemperature(215).setMeasuredTemperature(198)   // 0.1 °C
                .addTemperatures(Zehnder.cRoomTemperature.newBuilder().setMode(eTempMode.ModeHomeAwake).setValue(210))
                .addTemperatures(Zehnder.cRoomTemperature.newBuilder().setMode(eTempMode.ModeAway).setValue(170))
                .addVentilation(Zehnder.cRoomVentilation.newBuilder().setMode(eTempMode.ModeHomeAsleep).setValue(1))
                .addVentilation(Zehnder.cRoomVentilation.newBuilder().setMode(eTempMode.ModeAway).setValue(3))
                .setTargetVentilation(5)
                .setTemperatureBoosterFunctionEnabled(true).setTemperatureBoosterFunctionDurationMin(30)
                .setTemperatureBoosterFunctionEndDate(END_S)
                .setTemperatureOverrideEndDate(END_S + 60)
                .setVentilationOverrideEndDate(END_S + 120)
                .build();
        // Shares id 4 with the wire room, so the mapper fills in this instance instead of building
        // a new Room.
        Room existing = new Room();
        existing.id = 4;

        List<Room> rooms = SiteMappers.mapCRooms(gateway, List.of(wire), List.of(existing));
        Room room = rooms.get(0);
        assertSame("the model's room instance is kept and updated", existing, room);
        assertEquals("Bath", room.roomName.getValue());
        assertEquals(RoomType.BathRoom, room.type.getValue());
        assertEquals(Integer.valueOf(215), room.targetTemperature.getValue());
        // The wire message never sets target humidity, and the model keeps null for it rather than
        // 0.
        assertNull("absent optional field stays null", room.targetHumidity.getValue());
        assertEquals(TempMode.ModeAway, room.temperatures.get(1).tempMode);
        // The temperature list keeps the wire order, so index 1 is the away entry with 170.
        assertEquals(170, room.temperatures.get(1).value);
        assertEquals(TempMode.ModeHomeAsleep, room.ventilation.get(0).getTempMode());
        assertEquals(VentilationLevel.l1, room.ventilation.get(0).getVentilationLevel());
        // The wire ventilation value 1 becomes l1, and the target value 5 becomes sensorMode.
        assertEquals(VentilationLevel.sensorMode, room.targetVentilation.getValue());
        assertEquals(new Date(END_S * 1000), room.temperatureBoosterFunctionEndDate.getValue());
        assertEquals(new Date((END_S + 60) * 1000), room.temperatureOverrideEndDate.getValue());
        assertEquals(new Date((END_S + 120) * 1000), room.ventilationOverrideEndDate.getValue());

        // The whole message must be equal, so every field set above has to map back exactly, and
        // unset fields such as humidity must stay unset rather than become 0.
        assertEquals(wire, SiteMappers.mapRooms(rooms).get(0));
    }

    @Test
    public void dayplanFromWireAndBack() {
        Device towelRail = new Device();
        // Device 11 in room 2 matches the ids on the preheat item, so both ids can resolve to
        // these instances.
        towelRail.id = 11;
        Room bath = new Room();
        bath.id = 2;
        bath.devices.add(towelRail);
        // An existing plan with id 6 and an old name, which the mapper overwrites in place.
        Dayplan existing = new Dayplan(6, "old");

        Zehnder.cDayplan wire = Zehnder.cDayplan.newBuilder().setId(6).setDayplanName("Workday")
                .addDpItem(Zehnder.cDayplan.DayplanItem.newBuilder().setStartTime(0).setTempMode(eTempMode.ModeHomeAsleep))
                .addDpItem(Zehnder.cDayplan.DayplanItem.newBuilder().setStartTime(390).setTempMode(eTempMode.ModeHomeAwake))
                .addDpItem(Zehnder.cDayplan.DayplanItem.newBuilder().setStartTime(480).setTempMode(eTempMode.ModeAway))
                .addFunctiondpItem(Zehnder.cDayplan.FunctionPlanItem.newBuilder().setStartTime(375)
                        .setMode(Zehnder.eFunctionMode.TowelPreheat).setDurationMin(45).setRoomId(2).setDeviceId(11))
                .addFunctiondpItem(Zehnder.cDayplan.FunctionPlanItem.newBuilder().setStartTime(1080)
                        .setMode(Zehnder.eFunctionMode.Radiator).setRoomId(0))
                .build();

        // The room list passed in is what room and device ids resolve against.
        Dayplan plan = PlanMappers.mapDayplans(List.of(wire), List.of(existing), List.of(bath)).get(0);
        assertSame(existing, plan);
        assertEquals("Workday", plan.dayplanName);
        assertEquals(3, plan.dayplanItems.size());
        assertEquals("minutes on the wire, seconds in the model", 390 * 60, plan.dayplanItems.get(1).startTime);
        assertEquals(TempMode.ModeHomeAwake, plan.dayplanItems.get(1).tempMode);
        FunctionPlanItem preheat = plan.functionPlanItems.get(0);
        // 375 minutes on the wire becomes 22,500 seconds in the model.
        assertEquals(375 * 60, preheat.startTime);
        assertEquals(FunctionMode.TowelPreheat, preheat.functionMode);
        assertEquals(Integer.valueOf(45), preheat.durationMin);
        assertSame(bath, preheat.room);
        assertSame(towelRail, preheat.device);
        FunctionPlanItem radiator = plan.functionPlanItems.get(1);
        // A function item without a duration keeps null, and room id 0 resolves to the shared
        // Room.zeroRoom with no device.
        assertNull(radiator.durationMin);
        assertSame(Room.zeroRoom, radiator.room);
        assertNull(radiator.device);

        // The way back turns seconds into minutes and objects into ids again; equality requires
        // the unset duration and device id to stay unset.
        assertEquals(wire, PlanMappers.mapDayplans(List.of(plan)).get(0));
    }

    @Test
    public void runStateFromWireAndBack() {
        Dayplan today = new Dayplan(3, "Today");
        // Adding plan 3 to the model lets todaysDayPlanID 3 resolve to this instance.
        gateway.getModel().getDayplans().add(today);
        RunState inModel = new RunState();

        Zehnder.cRunstate wire = Zehnder.cRunstate.newBuilder()
                .setRunMode(Zehnder.eRunMode.Manual).setCurrentTempMode(eTempMode.ModeAway)
                .setFollowingSchedule(Zehnder.eFollowingSchedule.UserChangedHomeAway)
                .setCurrentDayPlan(Zehnder.cDayplan.newBuilder().setId(3).setDayplanName("Today"))
                .setTodaysDayPlanID(3).setTodaysWeekPlanID(99)
                .setStandbyMode(Zehnder.eStandByMode.Enabled).setStartStandby(END_S).setEndStandby(END_S + 3600)
                .setSummerVentilationActive(true).setSummerVentilationEndDate(END_S + 7200)
                .build();

        // The run state passed in is updated and returned.
        RunState state = AgentMappers.mapRunState(gateway, wire, inModel);
        assertSame("the model's run state is updated in place", inModel, state);
        assertEquals(RunMode.Manual, state.runMode);
        assertEquals(TempMode.ModeAway, state.tempMode);
        assertEquals(FollowingSchedule.UserChangedHomeAway, state.followingSchedule.getValue());
        assertSame(today, state.todayDayplan);
        Weekplan unknown = state.todayWeekplan;
        assertEquals("unknown week plan gets the placeholder", 0, unknown.id);
        // The placeholder's name is a localized key, and FakePlatform returns keys unchanged, so
        // the name equals the key string.
        assertEquals("AgentMappers.noneString", unknown.weekplanName);
        // StandbyMode Enabled sets the scheduled standby flag, not standbyModeActive.
        assertFalse("absent flag counts as not active", state.standbyModeActive);
        assertTrue(state.scheduledStandbyModeActive.getValue());
        assertEquals(new Date(END_S * 1000), state.scheduledStandbyStartDate.getValue());
        assertEquals(new Date((END_S + 3600) * 1000), state.scheduledStandbyEndDate.getValue());
        assertEquals(new Date((END_S + 7200) * 1000), state.summerVentilationEndDate.getValue());

        // Checked field by field: the Dates come back as the same epoch seconds, and the day plan
        // id comes from the resolved plan object.
        Zehnder.cRunstate back = AgentMappers.mapRunState(state);
        assertEquals(Zehnder.eRunMode.Manual, back.getRunMode());
        assertEquals(eTempMode.ModeAway, back.getCurrentTempMode());
        assertEquals(Zehnder.eFollowingSchedule.UserChangedHomeAway, back.getFollowingSchedule());
        assertEquals(END_S, back.getStartStandby());
        assertEquals(END_S + 3600, back.getEndStandby());
        assertEquals(END_S + 7200, back.getSummerVentilationEndDate());
        assertEquals(Zehnder.eStandByMode.Enabled, back.getStandbyMode());
        assertEquals(3, back.getTodaysDayPlanID());
    }
}
