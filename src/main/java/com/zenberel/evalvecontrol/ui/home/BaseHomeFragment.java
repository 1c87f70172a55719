/*
 * Drives the home screen for the active installation. It shows the operation mode and shows or
 * hides the day timeline, plan name and week plan depending on that mode. Settings arrive through
 * bindSystem, whose subscriptions call updateMode and refreshTimeline on the main thread. onResume
 * starts a Timer that posts to a Handler every ten seconds to run updateNowLabel, and onPause
 * cancels it, so the "now" label only advances while the fragment is resumed. The help sections
 * and the title are also built from the installation.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.callbacks.dialog.DialogClickListener;
import com.minelix.evalvecommon.connection.model.ConnectionState;
import com.minelix.evalvecommon.localization.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.enums.OperationMode;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.helpers.TimeFormatter;
import com.zenberel.evalvecontrol.ui.helpers.TimeUtils;
import com.zenberel.evalvecontrol.ui.common.BaseInstallationFragment;
import com.zenberel.evalvecontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.evalvecontrol.ui.views.WeekplanView;
import com.zenberel.evalvecontrol.ui.wizards.help.HelpSection;
import com.zenberel.evalvecontrol.utils.FontUtils;
import com.zenberel.evalvecontrol.utils.LocalizationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

public class BaseHomeFragment extends BaseInstallationFragment {
    /**
     * startTimer creates these and onPause cancels and nulls them. handler carries each timer tick
     * back onto the thread that called startTimer.
     */
    protected TimerTask timerTask;
    protected Handler handler;
    protected Timer timer;

    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    @BindView(R.id.mode_bar)
    View modeBar;

    @BindView(R.id.mode_value)
    TextView modeValueTextView;

    @BindView(R.id.plan_text)
    TextView planText;

    @BindView(R.id.plan_value)
    TextView planValueTextView;

    @BindView(R.id.arrowNowImageView)
    ImageView arrowNowImageView;

    @BindView(R.id.arrowNowTextView)
    TextView arrowNowTextView;

    @BindView(R.id.timeline_bar)
    VerticalDayplanHomeView timelineBar;

    @BindView(R.id.weekDayPlansView)
    WeekplanView weekplanView;

    @Override
    public boolean isHelpEnabled() {
        return true;
    }

    @Override
    public String getHelpTitle() { return getString(R.string.HelpScreen_Home_Title); }

    /**
     * Builds two sections that every agent type gets, then at most one more. eValve gets the
     * change-situation section, Wivar gets the timer section, and T400 gets none. In each section
     * the string list and image list have equal length and line up by index.
     */
    @Override
    public List<HelpSection> getHelpSections() {
        List<HelpSection> sections = new ArrayList<>();

        List<String> strings = ArrayUtils.toArrayList(new String[]{
                getString(R.string.HelpScreen_Home_Home),
                getString(R.string.HelpScreen_Home_Rooms),
                getString(R.string.HelpScreen_Home_Schedules),
                getString(R.string.HelpScreen_Home_Settings)
        });

        List<Integer> imageResources = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.ic_tab_home,
                R.drawable.ic_tab_temp,
                R.drawable.ic_tab_weekplan,
                R.drawable.ic_tab_settings
        });

        sections.add(new HelpSection(
                getContext(),
                getString(R.string.HelpScreen_Home_Section_Navigation),
                strings.toArray(new String[0]),
                imageResources.toArray(new Integer[0])
        ));

        strings = ArrayUtils.toArrayList(new String[]{
                getString(R.string.HelpScreen_Home_Help),
                getString(R.string.HelpScreen_Home_AvailableIcons),
                getString(R.string.HelpScreen_Home_Systems),
                getString(R.string.HelpScreen_Home_ActiveMode),
                getString(R.string.HelpScreen_Home_Weekplan)
        });

        // A null entry marks an item with no icon. It still fills its slot, so the fourth string
        // stays next to the fourth image entry.
        imageResources = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.round_help_outline_black_24pt_2x,
                null,
                R.drawable.help_screen_home_systems,
                null,
                null
        });

        sections.add(new HelpSection(
                getContext(),
                getString(R.string.HelpScreen_Home_Section_Generic),
                strings.toArray(new String[0]),
                imageResources.toArray(new Integer[0])
        ));

        // This reads the inherited currentInstallation field, while the other methods in this
        // class query AgentHolder's active installation.
        if (currentInstallation.getAgentType() == Installation.AgentType.eValve) {
            strings = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_Home_Change_Situation)
            });

            imageResources = ArrayUtils.toArrayList(new Integer[]{
                    R.drawable.help_screen_home_change_situation
            });

            sections.add(new HelpSection(
                    getContext(),
                    getString(R.string.HelpScreen_Home_ConnectSection),
                    strings.toArray(new String[0]),
                    imageResources.toArray(new Integer[0])
            ));
        }

        if (currentInstallation.getAgentType() == Installation.AgentType.Wivar) {
            strings = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_Home_Wivar_Start_Timer)
            });

            imageResources = ArrayUtils.toArrayList(new Integer[]{
                    R.drawable.help_screen_home_wivar_start_timer
            });

            sections.add(new HelpSection(
                    getContext(),
                    getString(R.string.HelpScreen_Home_WivarSection),
                    strings.toArray(new String[0]),
                    imageResources.toArray(new Integer[0])
            ));
        }

        return sections;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fields must be bound here, because onViewCreated reads timelineBar and both arrow views
        // right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Installation installation = AgentHolder.AgentProvider.getInstance().getActiveInstallation().getValue();

        // The timeline starts visible only when the settings are already known and the mode is
        // Automatic. With no installation or no settings value yet, it stays hidden until
        // updateMode receives settings.
        boolean visible = installation != null && installation.getAgent().getSettings().hasValue() && (installation.getAgent().getSettings().getValue()).mode == OperationMode.Automatic;
        setTimelineVisibility(visible ? View.VISIBLE : View.GONE);

        // The arrow image and label always take the timeline's visibility, both here and in
        // updateMode.
        arrowNowImageView.setVisibility(timelineBar.getVisibility());
        arrowNowTextView.setVisibility(timelineBar.getVisibility());

        // The label is filled at once instead of staying empty until the first timer tick.
        updateNowLabel();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling both the task and the timer stops the ten-second ticks while the fragment is
        // paused. Nulling them shows that nothing is running.
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The task is scheduled with zero delay, so the label also refreshes immediately on every
        // resume.
        startTimer();

        // This applies only to non-eValve agents that are still connecting or searching. If the
        // device has a Bluetooth adapter that is switched off, the connection attempt is cancelled
        // and the no-Bluetooth alert is shown. A device without an adapter skips this check.
        if (AgentHolder.AgentProvider.getInstance() != null && AgentHolder.AgentProvider.getInstance().getActiveInstallation().getValue() != null) {
            final Installation installation = AgentHolder.AgentProvider.getInstance().getActiveInstallation().getValue();

            if (installation.getAgentType() != Installation.AgentType.eValve) {
                if (installation.getConnection().getState().getValue() == ConnectionState.CONNECTING || installation.getConnection().getState().getValue() == ConnectionState.SEARCHING) {
                    BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    if (bluetoothManager.getAdapter() != null && !bluetoothManager.getAdapter().isEnabled()) {
                        installation.cancelConnection();
                        AlertDialogs.getInstance().showAlert(new LocalizedMessage("Progress.wizard.no_bluetooth_label"), new DialogClickListener() {
                            @Override
                            public void clicked() {
                                installation.bluetoothController.setEnabled(false);
                            }
                        }, null, null);
                    }
                }
            }
        }
    }

    @Override
    protected void bindSystem(Installation installation) {
        // Binding is skipped without a context, since the subscribers update views and localize
        // text through getContext().
        if (installation == null || getContext() == null) {
            return;
        }


        // Clearing first drops the subscriptions to any previously bound installation, so a rebind
        // never leaves two installations feeding the same views.
        subscriptions.clear();
        subscriptions.add(installation.getAgent().getSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(agentSettings -> updateMode(installation, agentSettings)));
        subscriptions.add(installation.getAgent().getTimelineRefresh().observeOn(AndroidSchedulers.mainThread()).subscribe(refresh -> refreshTimeline(refresh)));
    }

    /**
     * Off, Manual and Antifreeze all hide the timeline, plan text and week plan. Only Automatic
     * shows them and sets the plan name from the settings' week plan.
     */
    private void updateMode(Installation installation, DeviceSettings agentSettings) {
        switch (agentSettings.mode) {
            case Off: {
                setTimelineVisibility(View.GONE);
                planText.setVisibility(View.GONE);
                planValueTextView.setVisibility(View.GONE);
                weekplanView.setVisibility(View.GONE);
                modeValueTextView.setText(LocalizationUtils.localize(agentSettings.mode.getDescription(), getContext()));
                break;
            }
            case Manual:
            {
                setTimelineVisibility(View.GONE);
                planText.setVisibility(View.GONE);
                planValueTextView.setVisibility(View.GONE);
                weekplanView.setVisibility(View.GONE);
                modeValueTextView.setText(LocalizationUtils.localize(agentSettings.mode.getDescription(), getContext()));
                break;
            }
            case Automatic:
            {
                setTimelineVisibility(View.VISIBLE);
                planText.setVisibility(View.VISIBLE);
                planValueTextView.setVisibility(View.VISIBLE);
                weekplanView.setVisibility(View.VISIBLE);
                modeValueTextView.setText(LocalizationUtils.localize(agentSettings.mode.getDescription(), getContext()));
                planValueTextView.setText(agentSettings.weekplan.name);
                break;
            }
            case Antifreeze:
            {
                setTimelineVisibility(View.GONE);
                planText.setVisibility(View.GONE);
                planValueTextView.setVisibility(View.GONE);
                weekplanView.setVisibility(View.GONE);
                // T400 shows antifreeze as off
                if (installation.getAgentType() == Installation.AgentType.T400) {
                    modeValueTextView.setText(LocalizationUtils.localize(OperationMode.Off.getDescription(), getContext()));
                }else {
                    modeValueTextView.setText(LocalizationUtils.localize(agentSettings.mode.getDescription(), getContext()));
                }
                break;
            }
        }

        // This runs after the switch, so the arrow follows whatever visibility the chosen case
        // gave the timeline.
        arrowNowTextView.setVisibility(timelineBar.getVisibility());
        arrowNowImageView.setVisibility(timelineBar.getVisibility());

        // The week plan is passed in every mode, so the views already hold it when a switch to
        // Automatic makes them visible.
        weekplanView.setWeekplan(agentSettings.weekplan);
        timelineBar.setWeekplan(agentSettings.weekplan);
    }

    /**
     * The emitted value is ignored; any emission just redraws the timeline.
     */
    private void refreshTimeline(Boolean refresh) {
        timelineBar.refresh();
    }

    private void startTimer() {
        // Cancels a timer left from an earlier start, so two timers never tick at once.
        if (timer != null) {
            timer.cancel();
        }
        // The handler is created on the calling thread, which is the main thread when onResume
        // calls this. Posted ticks therefore run on the main thread and can touch views.
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // post a runnable to the handler
                handler.post(this::tick);
            }

            private void tick() {
                updateNowLabel();
            }
        };

        timer = new Timer();
        // The first run is immediate, then one runs every 10000 ms, which is ten seconds. Timer
        // runs tasks on its own background thread, which is why the task posts to the handler.
        timer.schedule(timerTask, 0, 10000);
    }

    private void updateNowLabel() {
        // A tick posted just before onPause can still run after the fragment has left its
        // activity. In that case it does nothing.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        // Formats the installation's time, cast to long, rather than the phone's clock, and
        // inserts it into the Home_nowLabel string.
        String nowText = getResources().getString(R.string.Home_nowLabel, TimeFormatter.formatTime(getContext(), (long) TimeUtils.getInstallationTime(AgentHolder.AgentProvider.getInstance().getActiveInstallation().getValue())));

        arrowNowTextView.setText(nowText);
        arrowNowTextView.setTypeface(Typeface.create(FontUtils.getTypeface(getContext()), Typeface.BOLD));

        // The timeline and week plan views are refreshed on every tick as well, not only the
        // label.
        timelineBar.refresh();

        weekplanView.refresh();
    }

    @Override
    public String getTitle(Context context) {
        String title = "";
        // Returns an empty string, never null, when there is no active installation or its agent
        // name has no value yet.
        Installation installation = AgentHolder.AgentProvider.getInstance().getActiveInstallation().getValue();

        if (installation != null) {
            title = installation.getAgent().getName().getValue();
            if (title == null) {
                title = "";
            }
        }

        return title;
    }

    /**
     * Sets only the timeline itself; callers then copy its visibility to the arrow views.
     */
    public void setTimelineVisibility(int visibility) {
        timelineBar.setVisibility(visibility);
    }
}
