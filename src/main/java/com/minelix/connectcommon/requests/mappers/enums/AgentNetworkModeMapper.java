/*
 * Translates the agent's network mode (Lan, WifiClient or WifiAP) between the proto enum
 * eAgentNetworkMode and the model AgentNetworkMode. There is one static overload per direction,
 * and each matches constants by identical name.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.zehnder.connect.proto.Zehnder;

public class AgentNetworkModeMapper {

    public static AgentNetworkMode mapAgentNetworkMode(Zehnder.eAgentNetworkMode agentNetworkMode)
    {
        // A null mode throws NullPointerException at the switch, and any proto constant not among
        // the three returns null.
        switch (agentNetworkMode)
        {
            case Lan:
                return com.minelix.connectcommon.model.agent.enums.AgentNetworkMode.Lan;
            case WifiClient:
                return com.minelix.connectcommon.model.agent.enums.AgentNetworkMode.WifiClient;
            case WifiAP :
                return com.minelix.connectcommon.model.agent.enums.AgentNetworkMode.WifiAP;
        }
        return null;
    }

    public static Zehnder.eAgentNetworkMode mapAgentNetworkMode(AgentNetworkMode agentNetworkMode)
    {
        // This is the same three-way mapping in reverse, and an unlisted model constant yields
        // null.
        switch (agentNetworkMode)
        {
            case Lan:
                return Zehnder.eAgentNetworkMode.Lan;
            case WifiClient:
                return Zehnder.eAgentNetworkMode.WifiClient;
            case WifiAP:
                return Zehnder.eAgentNetworkMode.WifiAP;
        }
        return null;
    }

}
