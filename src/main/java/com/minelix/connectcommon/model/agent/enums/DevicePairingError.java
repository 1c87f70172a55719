package com.minelix.connectcommon.model.agent.enums;

/**
 * Refusal reasons for device and room kind mismatches; no raw values attached.
 */
public enum DevicePairingError {
    HydraulicDeviceInElectronicRoom, // Incompatible combination of hydraulic device & electronic room.
    ElectricDeviceInHydraulicRoom,
}
