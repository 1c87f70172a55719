package com.zenberel.connectcontrol.network.btleUpdate.data

import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation

/**
 * Wrapper for agents firmware information.
 */
public class FirmwareInformation private constructor(
    public val instances: UByte,
    public val firmwareInstanceInformation: List<FirmwareInstanceInformation>
)
