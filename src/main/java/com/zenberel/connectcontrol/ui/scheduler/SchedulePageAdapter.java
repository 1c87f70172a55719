/*
 * Supplies the two schedule pages: position 0 builds a WeekplanOverviewFragment and position 1 a
 * DayplanOverviewFragment. Each is given the tab fragment, the shared reorder-mode relay and the
 * overview fragment that created the adapter. Tab titles come from string resources for the same
 * positions.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.BaseTabFragment;

public class SchedulePageAdapter extends FragmentPagerAdapter {

    private final BaseTabFragment baseTabFragment;
    private Context context;
    private BehaviorRelay<Boolean> inReorderMode;
    private ScheduleOverviewFragment parentOverViewFragment;

    SchedulePageAdapter(FragmentManager fm,
                        Context c,
                        BaseTabFragment parent,
                        BehaviorRelay<Boolean> _inReorderMode,
                        ScheduleOverviewFragment _parentOverviewFragment) {
        super(fm);

        // Used only to resolve page titles.
        this.context = c;
        this.baseTabFragment = parent;
        this.inReorderMode = _inReorderMode;
        this.parentOverViewFragment = _parentOverviewFragment;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return WeekplanOverviewFragment.newInstance(baseTabFragment, inReorderMode, parentOverViewFragment);
            case 1:
                return DayplanOverviewFragment.newInstance(baseTabFragment, inReorderMode, parentOverViewFragment);
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.gxB_zP_RCs_text);
            case 1:
                return context.getString(R.string.STM_2y_ujP_text);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, so the pager only requests positions 0 and 1, and the null and
        // default-title branches are not reached.
        return 2;
    }

}
