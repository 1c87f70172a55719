/*
 * Agent network modes, each carrying a fixed raw integer from 0 to 2.
 */
package com.minelix.connectcommon.model.agent.enums;

public enum AgentNetworkMode {
    Lan(0),
    WifiAP(1),
    WifiClient(2);

    int rawValue;
    public int getRawValue() { return this.rawValue; }

    AgentNetworkMode(int rawValue) {
        this.rawValue = rawValue;
    }
}
