package com.zenberel.connectcontrol.network.btleUpdate.data

/**
 * Wrapper for agents product information.
 */
public class ProductInformation private constructor(
    public val productId: UByte,
    public val variant: UByte,
    public val batteryState: UByte,
    public val version: UByte
)
