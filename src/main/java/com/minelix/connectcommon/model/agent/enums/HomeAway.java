package com.minelix.connectcommon.model.agent.enums;

/**
 * Specifies if an Agent can perform a certainer operation/side-effect while in Agent home/away mode
 */

public enum HomeAway
{
    /**
     * Only two states: Home is ordinal 0, Away is ordinal 1.
     */
    Home,
    Away;
}
