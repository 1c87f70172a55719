/*
 * Agent run modes with a localization key per mode, where a gateway feature flag decides whether
 * Off and Antifreeze are shown as standby.
 */
package com.minelix.connectcommon.model.agent.enums;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.utils.LocalizedString;

/**
 * Agent can be in these different run modes
 */

public enum RunMode {
    Off,
    Automatic,
    Manual,
    Antifreeze;

    /**
     * Gets localized description of a RunMode
     */
    public LocalizedString getDescription(Gateway gateway) {

        // Only Off and Antifreeze dereference the gateway, so a null gateway throws
        // NullPointerException for those two but not for Automatic or Manual.
        switch (this) {

            case Off:
                // With the flag set, Off and Antifreeze return the same Standby key and read
                // identically.
                if ( gateway.getGatewayFeatures().getTranslateOffAndAntifreezeAsStandby() ) {
                    return new LocalizedString("RoomSateMode.Standby");
                } else {
                    return new LocalizedString("RoomSateMode.Off");
                }

            case Automatic:
                return new LocalizedString("Home.runModeAutomatic");

            case Manual:
                return new LocalizedString("Home.runModeManual");

            case Antifreeze:
                if ( gateway.getGatewayFeatures().getTranslateOffAndAntifreezeAsStandby() ) {
                    return new LocalizedString("RoomSateMode.Standby");
                } else {
                    return new LocalizedString("Home.runModeAntifreeze");
                }
        }

        return new LocalizedString("");
    }
}
