package com.zenberel.connectcontrol.ui.settings;

import android.view.View;

/**
 * Singleton class holding the last selected settings button
 */
public class SettingsFragmentModel {


    // Static Variables
    private static SettingsFragmentModel ourInstance;


    private View lastSelectedButton;


    // Static Methods
    public static SettingsFragmentModel getInstance() {
        if (ourInstance == null) {
            ourInstance = new SettingsFragmentModel();
        }
        return ourInstance;
    }

    public void setLastSelectedButton(View lastSelectedButton) {
        this.lastSelectedButton = lastSelectedButton;
    }

    public View getLastSelectedButton() {
        return this.lastSelectedButton;
    }


}
