/*
 * Lists the seven supported languages as plain constants without raw values.
 */
package com.minelix.connectcommon.model.agent.enums;

/**
 * Supported languages
 */

public enum Language {

    English,
    German,
    French,
    Dutch,
    Spanish,
    Portugese,
    Italian
}
