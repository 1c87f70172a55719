/*
 * Carries a lookup key with optional format arguments and a color; each constructor leaves the
 * fields it does not take null, and all fields are public and mutable.
 */
package com.minelix.connectcommon.utils;

public class LocalizedString {
    public String key;
    public Object[] vars;
    public String color;

    public LocalizedString(String key) {
        this.key = key;
    }

    public LocalizedString(String key, Object[] vars) {
        this.key = key;
        this.vars = vars;
    }

    public LocalizedString(String key, String color) {
        this.key = key;
        this.color = color;
    }

    public LocalizedString(String key, Object[] vars, String color){
        this.key = key;
        this.vars = vars;
        this.color = color;
    }
}
