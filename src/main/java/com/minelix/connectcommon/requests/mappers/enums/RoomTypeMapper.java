/*
 * Converts room kinds between the proto enum eRoomType and the model RoomType enum, through two
 * static overloads both named roomTypeMapper. Nine kinds are covered, DevicePool through Other.
 * Two are spelled differently on each side: proto Bathroom and Bedroom correspond to model
 * BathRoom and BedRoom.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.zehnder.connect.proto.Zehnder;

public class RoomTypeMapper {

    public static RoomType roomTypeMapper(Zehnder.eRoomType roomType)
    {
        // A null room type throws NullPointerException, and a proto constant outside the nine
        // returns null.
        switch (roomType)
        {
            case DevicePool:
                return com.minelix.connectcommon.model.agent.enums.RoomType.DevicePool;
            case LivingRoom:
                return com.minelix.connectcommon.model.agent.enums.RoomType.LivingRoom;
            case Kitchen:
                return com.minelix.connectcommon.model.agent.enums.RoomType.Kitchen;
            // Capitalisation differs here, so this pair is not an identical-name match; likewise,
            // proto Bedroom below becomes model BedRoom.
            case Bathroom:
                return com.minelix.connectcommon.model.agent.enums.RoomType.BathRoom;
            case Toilet:
                return com.minelix.connectcommon.model.agent.enums.RoomType.Toilet;
            case Bedroom:
                return com.minelix.connectcommon.model.agent.enums.RoomType.BedRoom;
            case DiningRoom:
                return com.minelix.connectcommon.model.agent.enums.RoomType.DiningRoom;
            case Office:
                return com.minelix.connectcommon.model.agent.enums.RoomType.Office;
            case Other:
                return com.minelix.connectcommon.model.agent.enums.RoomType.Other;
        }
        return null;
    }

    public static Zehnder.eRoomType roomTypeMapper(RoomType roomType)
    {
        switch (roomType)
        {
            case DevicePool:
                return Zehnder.eRoomType.DevicePool;
            case LivingRoom:
                return Zehnder.eRoomType.LivingRoom;
            case Kitchen:
                return Zehnder.eRoomType.Kitchen;
            // The reverse switch undoes the same two spelling differences, turning model BathRoom
            // and BedRoom back into proto Bathroom and Bedroom, and unlisted constants yield null.
            case BathRoom:
                return Zehnder.eRoomType.Bathroom;
            case Toilet:
                return Zehnder.eRoomType.Toilet;
            case BedRoom:
                return Zehnder.eRoomType.Bedroom;
            case DiningRoom:
                return Zehnder.eRoomType.DiningRoom;
            case Office:
                return Zehnder.eRoomType.Office;
            case Other:
                return Zehnder.eRoomType.Other;
        }
        return null;
    }
}
