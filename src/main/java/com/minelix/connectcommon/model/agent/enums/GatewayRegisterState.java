package com.minelix.connectcommon.model.agent.enums;

/**
 * Where the app stands in pairing with a gateway.
 */
public enum GatewayRegisterState {
    Unregistered,
    Registering,
    Registered,
    RegisterFailed
}
