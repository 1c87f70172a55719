/*
 * Translates the seven supported languages between the proto enum eLanguage and the model Language
 * enum, with one static overload per direction. Each case maps a constant to the one of the same
 * name, Portugese included.
 */
package com.minelix.connectcommon.requests.mappers.enums;

import com.minelix.connectcommon.model.agent.enums.Language;
import com.zehnder.connect.proto.Zehnder;

public class LanguageMapper {

    public static Language mapLanguage(Zehnder.eLanguage language)
    {
        // A null language throws NullPointerException, and a proto constant outside the seven
        // yields null.
        switch (language)
        {
            case English:
                return com.minelix.connectcommon.model.agent.enums.Language.English;
            case German:
                return com.minelix.connectcommon.model.agent.enums.Language.German;
            case French:
                return com.minelix.connectcommon.model.agent.enums.Language.French;
            case Dutch:
                return com.minelix.connectcommon.model.agent.enums.Language.Dutch;
            case Spanish:
                return com.minelix.connectcommon.model.agent.enums.Language.Spanish;
            case Portugese:
                return com.minelix.connectcommon.model.agent.enums.Language.Portugese;
            case Italian:
                return com.minelix.connectcommon.model.agent.enums.Language.Italian;
        }
        return null;
    }

    public static Zehnder.eLanguage mapLanguage(Language language)
    {
        // This mirrors the switch above, so a new language needs a case in both methods or it maps
        // to null.
        switch (language)
        {
            case English:
                return Zehnder.eLanguage.English;
            case German:
                return Zehnder.eLanguage.German;
            case French:
                return Zehnder.eLanguage.French;
            case Dutch:
                return Zehnder.eLanguage.Dutch;
            case Spanish:
                return Zehnder.eLanguage.Spanish;
            case Portugese:
                return Zehnder.eLanguage.Portugese;
            case Italian:
                return Zehnder.eLanguage.Italian;
        }
        return null;
    }
}
