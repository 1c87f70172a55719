package com.zenberel.connectcontrol;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenberel.connectcontrol.model.installation_wizards.IWBase;

import java.util.ArrayList;

/**
 * Pager adapter of HelpWizardActivity. It keeps the activity's own page list, which the activity
 * changes and then calls notifyDataSetChanged.
 */
public class HelpWizardViewPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<IWBase> pages;

    public HelpWizardViewPagerAdapter(FragmentManager fragmentManager, ArrayList<IWBase> pages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Pages can be removed from the end, so every page fragment is rebuilt after
     * notifyDataSetChanged instead of being kept at a position that may no longer exist.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
