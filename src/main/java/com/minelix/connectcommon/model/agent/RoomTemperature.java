/*
 * Pairs a room temperature mode with an integer value.
 */
package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.TempMode;

public class RoomTemperature {
    public TempMode tempMode;
    public int value;
}
