package com.zenberel.connectcontrol;

/**
 * Build constants the code reads.
 */
public final class BuildConfig {
    /**
     * TCP port of the remote relay host that AsyncSocketConnection connects to when the gateway is
     * not reachable on the local network.
     */
    public static final int CONNECTORPORT = 36644;

    private BuildConfig() {
    }
}
