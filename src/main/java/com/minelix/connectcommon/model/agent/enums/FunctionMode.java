/*
 * Function modes an agent may offer. localizedString asks the platform delegate to translate a
 * per-mode key, and the nested State enum records whether a mode is normal, active or disabled.
 */
package com.minelix.connectcommon.model.agent.enums;

import com.minelix.connectcommon.platform.IPlatformDelegate;
import com.minelix.connectcommon.utils.LocalizedString;

/**
 * Agents might support certain function modes, like TowelDry.
 */
public enum FunctionMode
{
    TowelPreheat,
    TowelDry,
    TemperatureBoost,
    Radiator,
    VentilationBoost,
    SummerVentilation;

    /**
     * The delegate must be non-null, since every constant reaches a call on it; five modes use
     * keys under T400FunctionMode while SummerVentilation uses SystemFunctionMode, and
     * TemperatureBoost maps to the Booster key.
     */
    public String localizedString(IPlatformDelegate platformDelegate) {
        // Stays empty only if no case matches, which none of the six current constants cause.
        String localizedString = "";

        switch (this) {
            case TowelPreheat:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("T400FunctionMode.TowelPreheat"));
                break;

            case TowelDry:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("T400FunctionMode.TowelDry"));
                break;

            case TemperatureBoost:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("T400FunctionMode.Booster"));
                break;

            case Radiator:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("T400FunctionMode.Radiator"));
                break;

            case VentilationBoost:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("T400FunctionMode.VentilationBooster"));
                break;

            case SummerVentilation:
                localizedString = platformDelegate.getLocalizedString(new LocalizedString("SystemFunctionMode.SummerVentilation"));
                break;
        }

        return localizedString;
    }

    /**
     * The state of different function modes.
     */
    public enum State {
        Normal,
        Active,
        Disabled;
    }
}
