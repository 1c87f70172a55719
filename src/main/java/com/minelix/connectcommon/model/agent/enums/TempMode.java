/*
 * Temperature modes, each holding a raw value from 1 to 4 and a localization key for display.
 */
package com.minelix.connectcommon.model.agent.enums;

import com.minelix.connectcommon.utils.LocalizedString;

/**
 * Temperature mode determines the temperature set points of an Agent
 */

public enum TempMode {

    ModeHomeAwake(0x01),
    ModeHomeAsleep(0x02),
    ModeAway(0x03),
    ModeAntifreeze(0x04);

    private int rawValue;

    TempMode(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Each of the four modes maps to its own Home key, so ModeAway gives Home.awayState; the empty
     * key is returned only for a constant added without a case.
     */
    public LocalizedString getDescription() {
        switch (this) {
            case ModeHomeAwake:
                return new LocalizedString("Home.homeState");
            case ModeHomeAsleep:
                return new LocalizedString("Home.asleepState");
            case ModeAway:
                return new LocalizedString("Home.awayState");
            case ModeAntifreeze:
                return new LocalizedString("Home.antifreezeState");
        }
        return new LocalizedString("");
    }
}
