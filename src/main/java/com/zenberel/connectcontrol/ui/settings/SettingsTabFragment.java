/*
 * Settings tab whose head page is a new SettingsFragment on each call; a change of current gateway
 * does nothing at tab level.
 */
package com.zenberel.connectcontrol.ui.settings;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;

public class SettingsTabFragment extends BaseTabFragment {


    @Override
    public BasePageFragment getHeadFragment() {
        return new SettingsFragment();
    }

    @Override
    protected void currentGatewayChanged(Gateway g) {

    }
}
