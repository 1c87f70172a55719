/*
 * Converts the installation country between the proto enum eLocation and the model Location enum,
 * in both directions through two static overloads. Ten countries are covered, from UnitedKingdom
 * to Belgium, and each maps to the constant of the same name on the other side.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.Location;
import com.zehnder.connect.proto.Zehnder;

public class LocationMapper {

    public static Location mapLocation(Zehnder.eLocation location)
    {
        // Switching on a null location throws NullPointerException. A proto constant not among the
        // ten falls out of the switch and returns null, so the caller gets no model country for
        // it.
        switch (location)
        {
            case UnitedKingdom:
                return com.minelix.connectcommon.model.agent.enums.Location.UnitedKingdom;
            case Germany:
                return com.minelix.connectcommon.model.agent.enums.Location.Germany;
            case France:
                return com.minelix.connectcommon.model.agent.enums.Location.France;
            case Netherlands:
                return com.minelix.connectcommon.model.agent.enums.Location.Netherlands;
            case Spain:
                return com.minelix.connectcommon.model.agent.enums.Location.Spain;
            case Portugal:
                return com.minelix.connectcommon.model.agent.enums.Location.Portugal;
            case Italy:
                return com.minelix.connectcommon.model.agent.enums.Location.Italy;
            case Switzerland:
                return com.minelix.connectcommon.model.agent.enums.Location.Switzerland;
            case Austria:
                return com.minelix.connectcommon.model.agent.enums.Location.Austria;
            case Belgium:
                return com.minelix.connectcommon.model.agent.enums.Location.Belgium;
        }
        return null;
    }

    public static Zehnder.eLocation mapLocation(Location location)
    {
        // The reverse switch lists the same ten countries, and a model constant without a case
        // here yields null, so both switches need a new case together when a country is added.
        switch (location)
        {
            case UnitedKingdom:
                return Zehnder.eLocation.UnitedKingdom;
            case Germany:
                return Zehnder.eLocation.Germany;
            case France:
                return Zehnder.eLocation.France;
            case Netherlands:
                return Zehnder.eLocation.Netherlands;
            case Spain:
                return Zehnder.eLocation.Spain;
            case Portugal:
                return Zehnder.eLocation.Portugal;
            case Italy:
                return Zehnder.eLocation.Italy;
            case Switzerland:
                return Zehnder.eLocation.Switzerland;
            case Austria:
                return Zehnder.eLocation.Austria;
            case Belgium:
                return Zehnder.eLocation.Belgium;
        }
        return null;
    }
}
