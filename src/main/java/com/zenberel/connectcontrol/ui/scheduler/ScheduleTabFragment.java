/*
 * Schedule tab whose root page is a new ScheduleOverviewFragment on each getHeadFragment call; it
 * ignores gateway changes.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;

public class ScheduleTabFragment extends BaseTabFragment {

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
    }

    @Override
    public BasePageFragment getHeadFragment() {
        return new ScheduleOverviewFragment();
    }
}
