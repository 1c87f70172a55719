package com.zenberel.connectcontrol.ui.settings;

import android.view.View;

/**
 * Singleton class holding the position of the last selected settings button (not the View,
 * which would keep the destroyed page and its activity alive)
 */
public class SettingsFragmentModel {


    // Static Variables
    private static SettingsFragmentModel ourInstance;


    private Integer lastSelectedButtonTop;


    // Static Methods
    public static SettingsFragmentModel getInstance() {
        if (ourInstance == null) {
            ourInstance = new SettingsFragmentModel();
        }
        return ourInstance;
    }

    public void setLastSelectedButton(View lastSelectedButton) {
        this.lastSelectedButtonTop = lastSelectedButton == null ? null : lastSelectedButton.getTop();
    }

    public Integer getLastSelectedButtonTop() {
        return this.lastSelectedButtonTop;
    }


}
