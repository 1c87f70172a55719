package com.minelix.connectcommon.model.agent.enums;

/**
 * Possible remote access configurations of an Agent
 */

public enum RemoteAccess {
    /**
     * Two states only: Enabled is ordinal 0, Disabled is 1.
     */
    Enabled,
    Disabled
}
