/*
 * Converts the Home/Away presence state between the proto enum eHomeAway and the model HomeAway,
 * using one static overload per direction that matches by name.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.zehnder.connect.proto.Zehnder;

public class HomeAwayMapper {

    public static HomeAway mapHomeAway(Zehnder.eHomeAway homeAway)
    {
        // Null throws NullPointerException, and any constant other than Home or Away returns null.
        switch (homeAway)
        {
            case Home:
                return com.minelix.connectcommon.model.agent.enums.HomeAway.Home;
            case Away:
                return com.minelix.connectcommon.model.agent.enums.HomeAway.Away;
        }
        return null;
    }

    public static Zehnder.eHomeAway mapHomeAway(HomeAway homeAway)
    {
        switch (homeAway)
        {
            case Home:
                return Zehnder.eHomeAway.Home;
            case Away:
                return Zehnder.eHomeAway.Away;
        }
        return null;
    }

}
