/*
 * Answers feature questions for the app flavor and the current gateway. The flavor is fixed at
 * DEFAULT, and answers that depend on the gateway read the current one from the shared Model.
 */
package com.zenberel.connectcontrol.utils;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.FlavorType;
import com.zenberel.connectcontrol.model.Model;

public class CustomerFeatures {

    public static FlavorType getFlavorType() {
        return FlavorType.DEFAULT;
    }


    public static boolean showTemperatureEcoColor() {
        // With getFlavorType returning DEFAULT, the default branch runs and the result is false.
        // The ACOVA branch defers to the gateway and gives true when none is selected.
        switch (getFlavorType()) {
            case ACOVA:
                Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
                if (g != null) {
                    return g.getGatewayFeatures().getShouldShowEcoColoursForAcova();
                }
                return true;
            default:
                return false;
        }
    }

    public static boolean useColoredNavigationBar() {
        FlavorType flavorType = getFlavorType();
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // All four must hold: a gateway is selected, its parameters list this flavor, heating mode
        // is unsupported or not known to be off, and no forced update is flagged. A null LiveData
        // value counts as allowed.
        return gateway != null
                && gateway.getGatewayParameters().getSupportsColoredNavigationBar().contains(flavorType)
                && (!gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() || (gateway.getModel().getT400HeatingModeEnabled().getValue() == null || gateway.getModel().getT400HeatingModeEnabled().getValue()))
                && (gateway.forcedUpdateNeeded.getValue() == null || !gateway.forcedUpdateNeeded.getValue());
    }

    public static boolean useOverrideTemperatures() {
        return true;
    }

}
