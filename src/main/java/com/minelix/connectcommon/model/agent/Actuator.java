package com.minelix.connectcommon.model.agent;

import com.minelix.connectcommon.model.agent.enums.ActuatorType;

/**
 * An Actuator class with a type and a value.
 */
public class Actuator {

    public ActuatorType type;

    /**
     * Plain int whose reading goes with the type field.
     */
    public int value;
}
