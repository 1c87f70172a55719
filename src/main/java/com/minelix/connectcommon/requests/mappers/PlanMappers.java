/*
 * Converts day plans and week plans in both directions between the Zehnder protobuf messages and
 * the app model objects. Inbound mapping builds fresh model objects and resolves room, device and
 * dayplan references by id against the lists passed in. It then swaps in any existing model object
 * with the same id, after calling its updateFromNew, so the caller's instances are kept. Outbound
 * mapping fills message builders and sets optional fields only when the model value is non-null.
 * Start times are multiplied by 60 inbound and divided by 60 outbound.
 */
package com.minelix.connectcommon.requests.mappers;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.requests.mappers.enums.T400FunctionModeMapper;
import com.minelix.connectcommon.requests.mappers.enums.TempModeMapper;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.List;

public class PlanMappers {
    /**
     * Returns one Dayplan per message, in message order. Where appModelDayplans holds a plan with
     * the same id, that existing instance takes the new one's place in the result.
     */
    public static List<Dayplan> mapDayplans(List<Zehnder.cDayplan> dayplans, List<Dayplan> appModelDayplans, List<Room> appModelRooms) {
        List<Dayplan> mappedDayplans = new ArrayList<>();
        for (Zehnder.cDayplan dayplan : dayplans) {
            List<DayplanItem> mappedDayplanItems = new ArrayList<>();
            List<FunctionPlanItem> mappedFunctionPlanItems = new ArrayList<>();
            for (Zehnder.cDayplan.DayplanItem dayplanItem : dayplan.getDpItemList()) {
                DayplanItem mappedItem = new DayplanItem();
                // Scales the message value by 60, so 90 becomes 5400. The outbound mapper divides
                // by 60, so a round trip keeps the value only when it is a multiple of 60.
                mappedItem.startTime = dayplanItem.getStartTime() * 60;
                mappedItem.tempMode =  TempModeMapper.mapTempMode(dayplanItem.getTempMode());
                mappedDayplanItems.add(mappedItem);
            }
            for (Zehnder.cDayplan.FunctionPlanItem functionPlanItem : dayplan.getFunctiondpItemList()) {
                FunctionPlanItem mappedItem = new FunctionPlanItem();
                mappedItem.startTime = functionPlanItem.getStartTime() * 60;
                mappedItem.functionMode = T400FunctionModeMapper.mapT400FunctionMode(functionPlanItem.getMode());
                // When the message has no duration, durationMin keeps the model's default value.
                // The outbound mapper writes it back only when it is non-null.
                if (functionPlanItem.hasDurationMin()) {
                    mappedItem.durationMin = functionPlanItem.getDurationMin();
                }

                // Putting the hasRoomId check inside the filter means no room matches when the
                // field is absent. If several rooms share an id, the first in list order wins.
                Optional<Room> roomOptional = Stream.of(appModelRooms)
                        .filter(room -> functionPlanItem.hasRoomId() && room.id == functionPlanItem.getRoomId())
                        .findFirst();
                // Searches the devices of every room, not only the room matched above, so the
                // device and the room are resolved independently of each other.
                Optional<Device> deviceOptional = Stream.of(appModelRooms)
                        .flatMap(room -> Stream.of(room.devices))
                        .filter(device -> functionPlanItem.hasDeviceId() && device.id == functionPlanItem.getDeviceId())
                        .findFirst();

                // A room found in the list wins. An explicit room id of 0 with no matching room
                // falls back to Room.zeroRoom. Any other unmatched or absent id leaves room unset.
                if (roomOptional.isPresent()) {
                    mappedItem.room = roomOptional.get();
                } else if (functionPlanItem.hasRoomId() && functionPlanItem.getRoomId() == 0) {
                    mappedItem.room = Room.zeroRoom;
                }
                if (deviceOptional.isPresent()) {
                    mappedItem.device = deviceOptional.get();
                }

                mappedFunctionPlanItems.add(mappedItem);
            }

            // Replaces the contents of the item lists instead of adding to them, so the new
            // Dayplan holds exactly the items mapped above.
            Dayplan mapped = new Dayplan(dayplan.getId(), dayplan.getDayplanName());
            mapped.dayplanItems.replace(mappedDayplanItems);
            mapped.functionPlanItems.replace(mappedFunctionPlanItems);
            mappedDayplans.add(mapped);
        }

        // Now update from the existing app model dayplans
        for (Dayplan existingDayplan : appModelDayplans) {
            // Matches by id against the freshly mapped plans and takes the first hit. Existing
            // plans with no counterpart in the messages are not added to the result.
            Optional<Dayplan> newDayplanOptional = Stream.of(mappedDayplans)
                    .filter(dp -> dp.id == existingDayplan.id)
                    .findFirst();
            if (newDayplanOptional.isPresent()) {
                existingDayplan.updateFromNew(newDayplanOptional.get());
                // Puts the updated existing object into the slot of the fresh one it was merged
                // from.
                mappedDayplans.set(mappedDayplans.indexOf(newDayplanOptional.get()), existingDayplan);
            }
        }

        return  mappedDayplans;
    }

    /**
     * Builds one cDayplan per model Dayplan, in list order, with its temperature items and its
     * function items.
     */
    public static List<Zehnder.cDayplan> mapDayplans(List<Dayplan> dayplans) {
        List<Zehnder.cDayplan> ret = new ArrayList<>();
        for (Dayplan dayplan : dayplans) {
            List<Zehnder.cDayplan.DayplanItem> mappedDayplanItems = new ArrayList<>();
            List<Zehnder.cDayplan.FunctionPlanItem> mappedFunctionPlanItems = new ArrayList<>();
            for (DayplanItem dayplanItem : dayplan.dayplanItems) {
                // The cast binds before the division, and integer division truncates, so a
                // startTime of 5430 is sent as 90.
                mappedDayplanItems.add(Zehnder.cDayplan.DayplanItem.newBuilder()
                        .setStartTime((int)dayplanItem.startTime / 60)
                        .setTempMode(TempModeMapper.mapTempMode(dayplanItem.tempMode))
                        .build());
            }
            for (FunctionPlanItem functionPlanItem : dayplan.functionPlanItems) {
                Zehnder.cDayplan.FunctionPlanItem.Builder itemBuilder = Zehnder.cDayplan.FunctionPlanItem.newBuilder();
                itemBuilder.setStartTime((int)functionPlanItem.startTime / 60);
                itemBuilder.setMode(T400FunctionModeMapper.mapT400FunctionMode(functionPlanItem.functionMode));
                if (functionPlanItem.durationMin != null) {
                    itemBuilder.setDurationMin(functionPlanItem.durationMin);
                }
                // A null room or device leaves its id field unset. The inbound mapper then sees
                // hasRoomId or hasDeviceId as false and leaves the reference unset.
                if (functionPlanItem.room != null) {
                    itemBuilder.setRoomId(functionPlanItem.room.id);
                }
                if (functionPlanItem.device != null) {
                    itemBuilder.setDeviceId(functionPlanItem.device.id);
                }
                mappedFunctionPlanItems.add(itemBuilder.build());
            }

            Zehnder.cDayplan.Builder builder = Zehnder.cDayplan.newBuilder();
            builder.setId(dayplan.id);
            builder.setDayplanName(dayplan.dayplanName);
            builder.addAllDpItem(mappedDayplanItems);
            builder.addAllFunctiondpItem(mappedFunctionPlanItems);
            ret.add(builder.build());
        }

        return ret;
    }

    /**
     * Day ids are resolved against appModelDayplans, so that list must already contain every
     * dayplan a week plan refers to. For each id, the first dayplan that matches is used.
     */
    public static List<Weekplan> mapWeekplans(List<Zehnder.cWeekplan> weekplans, List<Dayplan> appModelDayplans, List<Weekplan> appModelWeekplans) {
        List<Weekplan> ret = new ArrayList<>();
        for (Zehnder.cWeekplan weekplan : weekplans) {
            Weekplan w = new Weekplan(weekplan.getId(), weekplan.getWeekplanName());

            Optional<Dayplan> sunday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getSundayId())
                    .findFirst();
            Optional<Dayplan> monday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getMondayId())
                    .findFirst();
            Optional<Dayplan> tuesday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getTuesdayId())
                    .findFirst();
            Optional<Dayplan> wednesday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getWednesdayId())
                    .findFirst();
            Optional<Dayplan> thursday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getThursdayId())
                    .findFirst();
            Optional<Dayplan> friday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getFridayId())
                    .findFirst();
            Optional<Dayplan> saturday = Stream.of(appModelDayplans)
                    .filter(dayplan -> dayplan.id == weekplan.getSaturdayId())
                    .findFirst();

            // A week plan is added only when all seven day ids resolve. If even one is missing,
            // the message is dropped without any error.
            if (sunday.isPresent() &&
                    monday.isPresent() &&
                    tuesday.isPresent() &&
                    wednesday.isPresent() &&
                    thursday.isPresent() &&
                    friday.isPresent() &&
                    saturday.isPresent()) {
                w.dayplans.put(Weekday.Sunday, sunday.get());
                w.dayplans.put(Weekday.Monday, monday.get());
                w.dayplans.put(Weekday.Tuesday, tuesday.get());
                w.dayplans.put(Weekday.Wednesday, wednesday.get());
                w.dayplans.put(Weekday.Thursday, thursday.get());
                w.dayplans.put(Weekday.Friday, friday.get());
                w.dayplans.put(Weekday.Saturday, saturday.get());
                ret.add(w);
            }
            // This merge runs once for each incoming message and covers every entry in ret so far.
            // A matched existing weekplan is updated from the new one and replaces it in ret.
            for (Weekplan existingWeekplan : appModelWeekplans) {
                Optional<Weekplan> newWeekplanOptional = Stream.of(ret)
                        .filter(x -> x != null && existingWeekplan != null && x.id == existingWeekplan.id)
                        .findFirst();
                if (newWeekplanOptional.isPresent()) {
                    existingWeekplan.updateFromNew(newWeekplanOptional.get());
                    ret.set(ret.indexOf(newWeekplanOptional.get()), existingWeekplan);
                }
            }
        }
        return ret;
    }

    /**
     * Builds one cWeekplan per model Weekplan, copying its id, its name and the dayplan id for
     * each weekday present in its map.
     */
    public static List<Zehnder.cWeekplan> mapWeekplans(List<Weekplan> weekplans) {
        List<Zehnder.cWeekplan> ret = new ArrayList<>();
        for (Weekplan weekplan : weekplans) {
            Zehnder.cWeekplan.Builder cw = Zehnder.cWeekplan.newBuilder();
            cw.setId(weekplan.id);
            cw.setWeekplanName(weekplan.weekplanName);
            Dayplan sunday = weekplan.dayplans.get(Weekday.Sunday);
            Dayplan monday = weekplan.dayplans.get(Weekday.Monday);
            Dayplan tuesday = weekplan.dayplans.get(Weekday.Tuesday);
            Dayplan wednesday = weekplan.dayplans.get(Weekday.Wednesday);
            Dayplan thursday = weekplan.dayplans.get(Weekday.Thursday);
            Dayplan friday = weekplan.dayplans.get(Weekday.Friday);
            Dayplan saturday = weekplan.dayplans.get(Weekday.Saturday);

            // A weekday with no dayplan in the map leaves that day's id field unset instead of
            // failing.
            if (sunday != null) {
                cw.setSundayId(sunday.id);
            }
            if (monday != null) {
                cw.setMondayId(monday.id);
            }
            if (tuesday != null) {
                cw.setTuesdayId(tuesday.id);
            }
            if (wednesday != null) {
                cw.setWednesdayId(wednesday.id);
            }
            if (thursday != null) {
                cw.setThursdayId(thursday.id);
            }
            if (friday != null) {
                cw.setFridayId(friday.id);
            }
            if (saturday != null) {
                cw.setSaturdayId(saturday.id);
            }
            ret.add(cw.build());
        }
        return ret;
    }
}
