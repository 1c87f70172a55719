/*
 * Countries of use, each mapped by getAbbreviation to a two-letter code for that country.
 */
package com.minelix.connectcommon.model.agent.enums;

/**
 * Supported locations/countries of use
 */

public enum Location {
    UnitedKingdom,
    Germany,
    France,
    Netherlands,
    Spain,
    Portugal,
    Italy,
    Switzerland,
    Austria,
    Belgium,
    Poland;

    /**
     * All eleven constants have a case, so Netherlands gives "NL" and UnitedKingdom gives "UK".
     */
    public String getAbbreviation()
    {
        switch (this)
        {
            case UnitedKingdom:
                return "UK";
            case Germany:
                return "DE";
            case France:
                return "FR";
            case Netherlands:
                return "NL";
            case Spain:
                return "ES";
            case Portugal:
                return "PT";
            case Italy:
                return "IT";
            case Switzerland:
                return "CH";
            case Austria:
                return "AT";
            case Belgium:
                return "BE";
            case Poland:
                return "PL";
        }

        // Reached only by a constant added without its own case.
        return "EN";
    }
}
