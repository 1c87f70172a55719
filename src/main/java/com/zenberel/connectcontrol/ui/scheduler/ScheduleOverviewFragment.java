/*
 * Shows the schedule screen as a tab strip over a two-page ViewPager of week plans and day plans,
 * built by SchedulePageAdapter. A reorder-mode relay is shared with both pages and reset to false
 * on each resume. Tab colours follow the colored-navigation-bar feature and are picked again on
 * every runstate emission of the current gateway. The tab background is refreshed from the toolbar
 * values on each emission and by a Handler loop every 3 seconds. Selecting any options item goes
 * back, and the title inserts the gateway's site name.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.Gateway;
import com.google.android.gms.common.util.ArrayUtils;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentScheduleOverviewBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomToolbarUtils;
import com.zenberel.connectcontrol.utils.CustomerFeatures;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ScheduleOverviewFragment extends BasePageFragment {

    /**
     * Runs the 3-second tab background refresh; it is replaced on each setTimer call.
     */
    Handler updateColorsHandler;
    /**
     * Starts false; the adapter hands this same relay to both pages, and onResume pushes false
     * again.
     */
    BehaviorRelay<Boolean> inReorderMode = BehaviorRelay.create(false);
    SchedulePageAdapter adapter;
    private FragmentScheduleOverviewBinding binding;

    private final CompositeSubscription subscriptionBag = new CompositeSubscription();

    @Override
    protected void currentGatewayChanged(Gateway gateway) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScheduleOverviewBinding.inflate(inflater, container, false);

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        adapter = new SchedulePageAdapter(getChildFragmentManager(), getContext(), getBaseTabFragment(), inReorderMode, this);
        binding.scheduleViewPager.setAdapter(adapter);
        binding.scheduleTabLayout.setupWithViewPager(binding.scheduleViewPager);
        binding.scheduleTabLayout.setElevation(101.0F);

        // With a coloured bar the indicator and selected text are white and the other tabs use
        // unselected_tab; otherwise the accent colour is shown on black.
        if (CustomerFeatures.useColoredNavigationBar()) {
            binding.scheduleTabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            binding.scheduleTabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.unselected_tab, null),ResourcesCompat.getColor(getResources(), R.color.white, null));
        } else {
            binding.scheduleTabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
            binding.scheduleTabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), android.R.color.black, null), ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        }

        setHasOptionsMenu(true);

        // Cleared here and in clearBinding, so runstate updates arrive from view creation until
        // the view goes.
        subscriptionBag.clear();

        Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
        // With no current gateway no subscription is made, and the colours set above stay.
        if (g != null) {
            subscriptionBag.add(g.getModel().getRunstate().observeOn(AndroidSchedulers.mainThread()).subscribe(runstate -> {
                updateTabLayout();
                // On a coloured bar, a gateway that supports conditional heating mode with T400
                // heating mode off switches to the accent-on-black scheme; any other gateway on a
                // coloured bar gets white. The getActivity check keeps getResources from running
                // on a detached fragment.
                if (CustomerFeatures.useColoredNavigationBar() && g.getGatewayFeatures().getSupportsConditionalHeatingMode() && !g.getModel().getT400HeatingModeEnabled().getValue() && getActivity() != null) {

                    binding.scheduleTabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
                    binding.scheduleTabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), android.R.color.black, null), ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
                } else if (CustomerFeatures.useColoredNavigationBar() && getActivity() != null) {
                    binding.scheduleTabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    binding.scheduleTabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.unselected_tab, null),ResourcesCompat.getColor(getResources(), R.color.white, null));
                }
            }));
        }

        // Called on every view creation; setTimer cancels the previous loop first.
        setTimer();

        return binding.getRoot();
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_Schedule_Title);
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {

        ArrayList<HelpScreenFragment.HelpScreenSection> sections = new ArrayList<>();

        // Six texts are paired by position with six screenshots; the last two texts have no
        // screenshot, hence the nulls.
        ArrayList<String> items = ArrayUtils.toArrayList(new String[]{
                getString(R.string.HelpScreen_Schedule_TapToOpen),
                getString(R.string.HelpScreen_Schedule_Android_Hold),
                getString(R.string.HelpScreen_Schedule_AndroidAdd),
                getString(R.string.HelpScreen_Schedule_ActiveWeekplan),
                getString(R.string.HelpScreen_Schedule_WeekplanInstructions),
                getString(R.string.HelpScreen_Schedule_Navigation)
        });

        ArrayList<Integer> screenshots = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.help_schedule_taptoopen,
                R.drawable.help_schedule_android_copydelete,
                R.drawable.help_schedule_android_add,
                R.drawable.help_schedule_activedweekplan,
                null,
                null
        });

        sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_Schedule_Section_Generic), items.toArray(new String[0]), screenshots.toArray(new Integer[0])));

        return sections;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setTimer() {
        // Clears the callbacks on the old handler so that recreating the view does not leave two
        // loops running.
        if (updateColorsHandler != null) updateColorsHandler.removeCallbacksAndMessages(null);
        updateColorsHandler = new Handler();
        Runnable updateColorsRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules only while attached to an activity, so the loop ends once the
                // fragment is detached.
                if (getActivity() != null) {
                    updateTabLayout();
                if (updateColorsHandler != null)  updateColorsHandler.postDelayed(this, 3000);
                }
            }
        };
        updateColorsHandler.postDelayed(updateColorsRunnable, 3000);
    }

    private void updateTabLayout() {
        if (getContext() != null && binding != null) {
            // The first toolbar value is used as a color resource id.
            binding.scheduleTabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), CustomToolbarUtils.getInstance().getToolbarValues().getValue0()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseTabFragment().getToolbar().setElevation(0);

        // Each return to this page leaves reorder mode, and both pages see it through the shared
        // relay.
        inReorderMode.call(false);
    }

    @Override
    public void clearBinding() {
        subscriptionBag.clear();
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule, menu);
        updateSaveButtonMenuItems(menu);

        // Tints the first menu item's icon; this is skipped for an empty menu or when there is no
        // context.
        if (menu.size()>0 && getContext()!=null)
            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), ColorZehnder.getMenuIconColor());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whatever its id, triggers going back.
        if (getBaseTabFragment() != null) {
            baseFragmentGoBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle(Context context) {
        // The site name is empty when there is no gateway or its site name is null, so the format
        // string never receives null.
        Gateway g = Model.Static.getInstance().getCurrentGateway().getValue();
        String title = "";
        if (g != null) {
            title = g.getModel().getSiteName().getValue();
            if (title == null) {
                title = "";
            }
        }
        return String.format(context.getString(R.string.Schedule_title),title);
    }

}
