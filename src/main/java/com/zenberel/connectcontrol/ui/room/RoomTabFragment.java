/*
 * Tab container for the rooms area: its head page is always a new RoomOverviewFragment, and
 * gateway changes are left to that page.
 */
package com.zenberel.connectcontrol.ui.room;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;

public class RoomTabFragment extends BaseTabFragment
{
    @Override
    protected void currentGatewayChanged(Gateway gateway) {

    }

    @Override
    public BasePageFragment getHeadFragment()
    {
        return new RoomOverviewFragment();
    }
}
