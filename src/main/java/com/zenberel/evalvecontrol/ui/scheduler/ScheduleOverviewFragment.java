/*
 * Shows the schedule screen as a tab strip tied to a pager of ScheduleTabAdapter pages, under a
 * custom status toolbar that becomes the activity's action bar. Tab colours are first set from
 * DeviceHelper.useInvertedColors() and are set again each time the current installation's agent
 * emits settings. The tab background is repainted from ColorScheme on each emission and by a
 * handler timer. The settings subscription and the timer start in onCreateView and again in
 * onResume, and onPause stops both. Help content comes as one section of texts paired with images.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.google.android.gms.common.util.ArrayUtils;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.util.ColorScheme;
import com.zenberel.evalvecontrol.util.DeviceHelper;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.ui.common.HelpScreenFragment;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ScheduleOverviewFragment extends HelpScreenFragment {

    /**
     * Holds at most one settings subscription, because each add follows a clear(); final so
     * onCreateView, onResume and onPause all work on the same instance.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by the binding's unbind.
     */
    @BindView(R.id.schedule_tablayout)
    TabLayout tabLayout;

    @BindView(R.id.schedule_viewpager)
    ViewPager viewPager;

    @BindView(R.id.customStateToolbar)
    CustomStatusToolbar customStateToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_overview, container, false);
        ButterKnife.bind(this, view);

        // The child fragment manager makes the pages nested fragments of this one; the adapter
        // also shares the help controller and the helpBarVisible relay.
        this.pagerAdapter = new ScheduleTabAdapter(this.getChildFragmentManager(), this.getContext(), this.helpController, this.helpBarVisible, this);

        viewPager.setAdapter(this.pagerAdapter);
        // Builds one tab per adapter page and keeps tab selection and pager position in step.
        tabLayout.setupWithViewPager(viewPager);

        // Inverted mode uses white for the indicator and selected text and unselected_tab for the
        // other tabs; otherwise accent and black.
        if (DeviceHelper.useInvertedColors()) {
            tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.unselected_tab, null), ResourcesCompat.getColor(getResources(), R.color.white, null));
        } else {
            tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), android.R.color.black, null), ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        }

        if (helpController != null) {

            helpController.setShowing(false);

        }

        ((AppCompatActivity) this.getActivity()).setSupportActionBar(this.customStateToolbar.getToolbar());
        setHasOptionsMenu(true);


        // The settings subscription is rebuilt on every view creation and resume. clear() keeps the
        // CompositeSubscription usable for the add below, unlike unsubscribe().
        this.subscriptions.clear();

        // Subscribing to device changes.
        Installation installation = AgentHolder.AgentProvider.getInstance().getInstallation().getValue();
        // With no installation yet, no subscription is made and the colours above stay until
        // onResume tries again.
        if (installation != null) {

            // Emissions are moved to the main thread because onDeviceUpdated touches views; the
            // lambda keeps the installation read here.
            this.subscriptions.add(installation.getAgent().observeSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(v -> this.onDeviceUpdated(installation, v)));

        }


        this.customStateToolbar.setWindow(this.getActivity().getWindow());
        customStateToolbar.getToolbar().setTitle(getString(R.string.Schedule_title));

        // Cancels any earlier timer chain before starting a new one.
        this.startRefreshTimer();
        return view;
    }

    /**
     * Always repaints the background; colours change only in inverted mode. There, a T400
     * installation whose agent reports it is disabled gets the accent/black scheme, and any other
     * installation gets white/unselected_tab. The getActivity() checks skip getResources() while
     * the fragment is detached.
     */
    private void onDeviceUpdated(Installation installation, DeviceSettings deviceSettings){
        this.updateTabBackground();
        if(DeviceHelper.useInvertedColors() && installation.getType() == Installation.AgentType.T400 && !installation.getAgent().getEnabledState().getValue()) {
            if(this.getActivity() != null){
                tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
                tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), android.R.color.black, null), ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
            }
        } else if(DeviceHelper.useInvertedColors() && this.getActivity() != null) {
            tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.unselected_tab, null), ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
    }


    @Override
    public String getHelpTitle() {
        return getString(R.string.HelpScreen_Schedule_Title);
    }

    /**
     * Texts and images pair by index, six of each; the last two texts have a null image.
     */
    @Override
    public List<HelpSection> getHelpItems() {
        List<HelpSection> data = new ArrayList<HelpSection>();


        // Add section
        List<String> helpItems = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_Schedule_TapToOpen),
                getString(R.string.HelpScreen_Schedule_Android_Hold),
                getString(R.string.HelpScreen_Schedule_AndroidAdd),
                getString(R.string.HelpScreen_Schedule_ActiveWeekplan),
                getString(R.string.HelpScreen_Schedule_WeekplanInstructions),
                getString(R.string.HelpScreen_Schedule_Navigation)});



        List<Integer> helpImages = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_schedule_taptoopen,
                R.drawable.help_schedule_android_copydelete,
                R.drawable.help_schedule_android_add,
                R.drawable.help_schedule_activedweekplan,
                null,
                null});

        // The lists become arrays because HelpSection takes String[] and Integer[].
        HelpSection section = new HelpSection(this.getContext(), getString(R.string.HelpScreen_Schedule_Section_Generic), helpItems.toArray(new String[0]), helpImages.toArray(new Integer[0]));

        data.add(section);


        return data;
    }

    ScheduleTabAdapter pagerAdapter;

    @Override
    public boolean isHelpEnabled() {
        return true;
    }

    /**
     * The agent's name is the format argument for Schedule_title, and it is empty when there is no
     * installation or the name is null. The title is also pushed onto the toolbar when the view
     * exists.
     */
    @Override
    public String getTitle(Context context) {

        String name = "";
        Installation installation = AgentHolder.AgentProvider.getInstance().getInstallation().getValue();

        if(installation != null){
            name = installation.getAgent().getName().getValue();
            if(name == null){
                name = "";
            }
        }

        String title = String.format(context.getString(R.string.Schedule_title), name);

        // The toolbar is null before onCreateView has bound it and after unbind.
        if(this.customStateToolbar != null && this.customStateToolbar.getToolbar() != null){
            this.customStateToolbar.getToolbar().setTitle(title);
        }
        return title;
    }

    /**
     * Installation state changes need no action on this screen.
     */
    @Override
    protected void onStateChanged(Installation installation) {

    }


    /**
     * Clearing ends the settings updates, and removeCallbacksAndMessages(null) drops every pending
     * post, so the refresh chain stops.
     */
    @Override
    public void onPause() {

        super.onPause();

        if(this.subscriptions != null){

            this.subscriptions.clear();

        }

        if(this.refreshHandler != null){
            this.refreshHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Starts at false and is reset to false on every resume; the tab adapter holds the same relay.
     */
    BehaviorRelay<Boolean> helpBarVisible = BehaviorRelay.create(false);

    /**
     * Created in startRefreshTimer on the calling thread's looper, which is the main thread for
     * onCreateView and onResume.
     */
    Handler refreshHandler;
    /**
     * Repaints the tab background from ColorScheme every 3000 ms. The chain ends at onPause, or at
     * the first tick after the fragment loses its activity.
     */
    private void startRefreshTimer(){
        // Without this, onCreateView followed by onResume would leave two chains repainting every
        // 3000 ms.
        if(refreshHandler != null){
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshHandler = new Handler();

        Runnable refresh = new Runnable() {
            @Override
            public void run() {

                // When the activity is gone, nothing is reposted and the chain ends.
                if(ScheduleOverviewFragment.this.getActivity() != null){

                    ScheduleOverviewFragment.this.updateTabBackground();

                    // Reschedule while the fragment is attached.
                    if(refreshHandler != null){

                        refreshHandler.postDelayed(this, 3000);

                    }
                }

            }
        };
        // The first repaint happens after 3000 ms; onDeviceUpdated covers the time before that.
        refreshHandler.postDelayed(refresh, 3000);

    }
    /**
     * getValue0() of the current ColorScheme colours is used as a colour resource id; with no
     * context, nothing is painted.
     */
    private void updateTabBackground(){
        if(this.getContext() != null) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this.getContext(), ColorScheme.getInstance().getColors().getValue0()));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Emits false to everyone who holds the relay, so the help bar starts hidden after each
        // resume.
        this.helpBarVisible.call(false);

        // onPause cleared the subscription, so resubscribe here; the installation may differ from
        // the one seen in onCreateView.
        this.subscriptions.clear();
        Installation installation = AgentHolder.AgentProvider.getInstance().getInstallation().getValue();
        if (installation != null) {
            this.subscriptions.add(installation.getAgent().observeSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(v -> this.onDeviceUpdated(installation, v)));
        }
        this.startRefreshTimer();

        // Keeps the help overlay hidden when the screen comes back.
        if(this.helpController != null){

            if(this.helpController.getOverlayView() != null) {
                this.helpController.getOverlayView().setVisibility(View.GONE);
            }

        }

        // The help button sits inside the custom toolbar, so it is looked up there and wired up on
        // every resume.
        ImageView helpImageView = (ImageView)(this.customStateToolbar.findViewById(R.id.helpScreenBarButton));
        this.setupHelpButton(helpImageView);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_schedule, menu);

        configureMenu(menu);

        // Only the first item's icon is tinted, and only while a context exists.
        if(menu.size() > 0) {
            if(this.getContext() != null) {
                DrawableTinter.tint(this.getContext(), menu.getItem(0).getIcon(), DrawableTinter.getDefaultColor());
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item selection dismisses the help overlay before the default handling runs.
        if(this.helpController != null) {
            this.helpController.dismiss();
        }

        return super.onOptionsItemSelected(item);
    }



}
