/*
 * Computes toolbar and status-bar appearance from the current gateway's run state.
 * getToolbarValues returns a triplet of resource ids (background color, attributes color, logo
 * drawable), and getStatusBarColor returns a color resource id. Both read the gateway and run
 * state from the shared Model, and most of their choices depend on
 * CustomerFeatures.useColoredNavigationBar(). A single shared instance remembers the last
 * attributes and status-bar colors and reuses them while the gateway is disconnected or absent, so
 * each result can depend on the call before it. getToolbarValues also publishes every result to
 * the Model.
 */
package com.zenberel.connectcontrol.utils;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;

import org.javatuples.Triplet;

public class CustomToolbarUtils {

    /**
     * Created lazily by getInstance; the remembered colors live in this one object, so a separate
     * instance would not share them.
     */
    private static CustomToolbarUtils customToolbarUtils;

    public static CustomToolbarUtils getInstance() {
        if (customToolbarUtils == null) {
            customToolbarUtils = new CustomToolbarUtils();
        }
        return customToolbarUtils;
    }

    /**
     * -1 means no color has been recorded yet; the > -1 checks treat any recorded id as usable.
     */
    private int lastStatusBarColor = -1;
    private int lastAttributesColor = -1;


    public Triplet<Integer, Integer, Integer> getToolbarValues() {
        // These defaults apply when there is no gateway or no run state. They also stay in place
        // for any Manual temp mode that the switch below does not list.
        int backgroundColor = R.color.white;
        int attributesColor = android.R.color.black;
        int logoResource = R.drawable.ic_home_athome;

        // When no gateway is selected, every branch is skipped and the defaults are returned and
        // remembered.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null) {
            RunState runstate = currentGateway.getModel().getRunstate().getValue();
            if (runstate != null) {
                // Antifreeze and Off share the antifreeze colors and differ only in the logo.
                if (runstate.runMode == RunMode.Antifreeze) {
                    logoResource = R.drawable.ic_home_anti_freeze;
                    // With the colored bar, the mode color fills the background and the attributes
                    // turn white; without it, the background stays white and the mode color goes
                    // to the attributes.
                    if (CustomerFeatures.useColoredNavigationBar()) {
                        attributesColor = R.color.white;
                        backgroundColor = R.color.tempmode_antiFreeze;
                    } else {
                        attributesColor = R.color.tempmode_antiFreeze;
                    }
                } else if (runstate.runMode == RunMode.Off) {
                    logoResource = R.drawable.antifreeze_3;
                    if (CustomerFeatures.useColoredNavigationBar()) {
                        attributesColor = R.color.white;
                        backgroundColor = R.color.tempmode_antiFreeze;
                    } else {
                        attributesColor = R.color.tempmode_antiFreeze;
                    }
                } else if (runstate.runMode == RunMode.Manual && !(currentGateway.getGatewayFeatures().getForceShowHomeColourInManualMode() || WivarII027Fixes.shouldDisplayManualAsHome())) {
                    // Example: with the colored bar on, ModeAway gives background tempmode_away,
                    // attributes white and logo ic_home_away. The switch has no default, so an
                    // unlisted mode keeps the defaults.
                    switch (runstate.currentTempMode(currentGateway)) {
                        case ModeAntifreeze:
                            logoResource = R.drawable.ic_home_anti_freeze;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_antiFreeze;
                            } else {
                                attributesColor = R.color.tempmode_antiFreeze;
                            }
                            break;
                        case ModeAway:
                            logoResource = R.drawable.ic_home_away;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_away;
                            } else {
                                attributesColor = R.color.tempmode_away;
                            }
                            break;
                        case ModeHomeAwake:
                            logoResource = R.drawable.ic_home_athome;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_homeAwake;
                            } else {
                                attributesColor = R.color.tempmode_homeAwake;
                            }
                            break;
                        case ModeHomeAsleep:
                            logoResource = R.drawable.ic_home_asleep;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_homeAsleep;
                            } else {
                                attributesColor = R.color.tempmode_homeAsleep;
                            }
                            break;
                    }
                } else {
                    if (runstate.runMode == RunMode.Manual) {
                        // Manual mode shown as home
                        logoResource = R.drawable.home;
                        if (CustomerFeatures.useColoredNavigationBar()) {
                            attributesColor = R.color.white;
                            backgroundColor = R.color.tempmode_homeAwake;
                        } else {
                            attributesColor = R.color.tempmode_homeAwake;
                        }
                    } else {
                        // Outside Manual, HomeAwake keeps the default ic_home_athome logo and
                        // HomeAsleep gets its own. Every other temp mode, ModeAntifreeze included,
                        // takes the away look.
                        if (runstate.currentTempMode(currentGateway) == TempMode.ModeHomeAwake) {
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_homeAwake;
                            } else {
                                attributesColor = R.color.tempmode_homeAwake;
                            }
                        } else if (runstate.currentTempMode(currentGateway) == TempMode.ModeHomeAsleep) {

                            logoResource = R.drawable.ic_home_asleep;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_homeAsleep;

                            } else {
                                attributesColor = R.color.tempmode_homeAsleep;

                            }
                        } else {

                            logoResource = R.drawable.ic_home_away;
                            if (CustomerFeatures.useColoredNavigationBar()) {
                                attributesColor = R.color.white;
                                backgroundColor = R.color.tempmode_away;
                            } else {
                                attributesColor = R.color.tempmode_away;

                            }
                        }
                    }
                }
            }
            // Overrides the attributes color chosen above. When connected it is white, even if the
            // run state was null. When disconnected it reuses the previous call's attributes
            // color, or black if none was recorded.
            if (CustomerFeatures.useColoredNavigationBar()) {
                if (!currentGateway.isConnected()) {
                    attributesColor = lastAttributesColor > -1 ? lastAttributesColor : android.R.color.black;
                } else {
                    attributesColor = R.color.white;
                }
            }
            if (CustomerFeatures.useColoredNavigationBar() && currentGateway.getGatewayFeatures().getSupportsConditionalHeatingMode()) {
                boolean t400HeatingModeEnabled = currentGateway.getModel().getT400HeatingModeEnabled().getValue();
                if (!t400HeatingModeEnabled) {
                    // Heating mode disabled: fall back to the neutral toolbar colors
                    backgroundColor = R.color.white;
                    attributesColor = android.R.color.black;
                }

            }
        }

        // Remembered on every path, including the no-gateway defaults, so the next call can reuse
        // it while disconnected.
        lastAttributesColor = attributesColor;
        Triplet<Integer, Integer, Integer> triplet = new Triplet<>(backgroundColor, attributesColor, logoResource);
        Model.Static.getInstance().setLastToolbarColors(triplet);
        return triplet;
    }

    /**
     * Returns colorPrimaryDark unless the colored bar is in use; then it picks the dark variant of
     * the mode color. Manual is decided here by gateway type, unlike getToolbarValues, which
     * checks gateway features.
     */
    public int getStatusBarColor() {
        int statusBarColor = R.color.colorPrimaryDark;
        if (CustomerFeatures.useColoredNavigationBar()) {
            Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (currentGateway != null) {
                RunState runstate = currentGateway.getModel().getRunstate().getValue();
                if (runstate != null && CustomerFeatures.useColoredNavigationBar()) {
                    if (runstate.runMode == RunMode.Antifreeze) {
                        statusBarColor = R.color.tempmode_antiFreezeDark;
                    } else if (runstate.runMode == RunMode.Off) {
                        statusBarColor = R.color.tempmode_antiFreezeDark;
                    } else if (runstate.runMode == RunMode.Manual && currentGateway.getGatewayType() != Gateway.GatewayType.ConnectBox && currentGateway.getGatewayType() != Gateway.GatewayType.RF_KIT) {
                        statusBarColor = R.color.tempmode_homeAwakeDark;
                    } else {
                        if (runstate.runMode == RunMode.Manual) {
                            switch (runstate.currentTempMode(currentGateway)) {
                                case ModeAntifreeze:
                                    statusBarColor = R.color.tempmode_antiFreezeDark;
                                    break;
                                case ModeAway:
                                    statusBarColor = R.color.tempmode_awayDark;
                                    break;
                                case ModeHomeAwake:
                                    statusBarColor = R.color.tempmode_homeAwakeDark;
                                    break;
                                case ModeHomeAsleep:
                                    statusBarColor = R.color.tempmode_homeAsleepDark;
                                    break;
                                // Temp modes not listed fall back to the app's primary dark color.
                                default:
                                    statusBarColor = R.color.colorPrimaryDark;
                                    break;
                            }
                        } else {
                            if (runstate.currentTempMode(currentGateway) == TempMode.ModeHomeAwake) {
                                statusBarColor = R.color.tempmode_homeAwakeDark;
                            } else {
                                if (runstate.currentTempMode(currentGateway) == TempMode.ModeHomeAsleep) {
                                    statusBarColor = R.color.tempmode_homeAsleepDark;
                                } else {
                                    // Outside Manual, any temp mode other than HomeAwake or
                                    // HomeAsleep maps to the away dark color.
                                    statusBarColor = R.color.tempmode_awayDark;
                                }
                            }
                        }
                    }
                }
                if (CustomerFeatures.useColoredNavigationBar() && currentGateway.getGatewayFeatures().getSupportsConditionalHeatingMode()) {
                    boolean t400HeatingModeEnabled = currentGateway.getModel().getT400HeatingModeEnabled().getValue();
                    if (!t400HeatingModeEnabled) {
                        statusBarColor = R.color.colorPrimaryDark;
                    }

                }
                // A disconnected gateway overrides the run-state choice and keeps the previous
                // status-bar color.
                if (!currentGateway.isConnected()) {
                    statusBarColor = pickLastStatusBarColor();
                }
            } else {
                statusBarColor = pickLastStatusBarColor();
            }
        }
        // Recorded on every path, so when the colored bar is off, the remembered color becomes
        // colorPrimaryDark.
        lastStatusBarColor = statusBarColor;
        return statusBarColor;
    }

    /**
     * Used when the gateway is absent or disconnected; before any color has been recorded it gives
     * colorPrimaryDark.
     */
    private int pickLastStatusBarColor() {
        return lastStatusBarColor > -1 ? lastStatusBarColor : R.color.colorPrimaryDark;
    }

}
