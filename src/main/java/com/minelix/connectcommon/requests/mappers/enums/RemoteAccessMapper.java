/*
 * Maps the remote-access state between the proto enum eRemoteAccessResult and the model
 * RemoteAccess enum, where the names differ: AccessDisabled pairs with Disabled and AccessEnabled
 * with Enabled.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.RemoteAccess;
import com.zehnder.connect.proto.Zehnder;

public class RemoteAccessMapper {

    public static RemoteAccess mapRemoteAccess(Zehnder.eRemoteAccessResult remoteAccessResult)
    {
        // Null throws NullPointerException, and other proto constants return null.
        switch (remoteAccessResult)
        {
            case AccessDisabled:
                return com.minelix.connectcommon.model.agent.enums.RemoteAccess.Disabled;
            case AccessEnabled:
                return com.minelix.connectcommon.model.agent.enums.RemoteAccess.Enabled;
        }
        return null;
    }

    public static Zehnder.eRemoteAccessResult mapRemoteAccess(RemoteAccess remoteAccess)
    {
        // The reverse pairing adds the Access prefix back.
        switch (remoteAccess)
        {
            case Disabled:
                return Zehnder.eRemoteAccessResult.AccessDisabled;
            case Enabled:
                return Zehnder.eRemoteAccessResult.AccessEnabled;
        }
        return null;
    }

}
