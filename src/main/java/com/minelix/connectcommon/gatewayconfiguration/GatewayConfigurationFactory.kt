/*
 * Chooses the configuration factory for a gateway type and creates a new instance on every call.
 */
package com.minelix.connectcommon.gatewayconfiguration

import com.minelix.connectcommon.Gateway

class GatewayConfigurationFactory
{
    companion object
    {
        // This when has no else branch, so a new GatewayType constant will not compile until it is
        // mapped here.
        fun gatewayConfigurationFactory(gatewayType: Gateway.GatewayType): IGatewayConfigurationAbstractFactory = when (gatewayType)
        {
            Gateway.GatewayType.ConnectBox -> ConnectGatewayConfigurationFactory()
            Gateway.GatewayType.Zenia -> ZeniaBTGatewayConfigurationFactory()
            Gateway.GatewayType.Wivar -> WivarBTGatewayConfigurationFactory()
            Gateway.GatewayType.RF_KIT -> RFKitBTGatewayConfigurationFactory()
            Gateway.GatewayType.RF_KIT_LITE_IHD -> RFKitLiteIHDBTGatewayConfigurationFactory()
        }
    }
}
