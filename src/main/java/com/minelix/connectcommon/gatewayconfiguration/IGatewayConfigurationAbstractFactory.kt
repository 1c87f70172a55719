/*
 * Creates the matching parameter and feature objects for one gateway configuration.
 */
package com.minelix.connectcommon.gatewayconfiguration

interface IGatewayConfigurationAbstractFactory {
    fun createGatewayParameters(): IGatewayParameters
    fun createGatewayFeatures(): IGatewayFeatures
}
