/*
 * Lets the user turn a device's standby timer on or off and choose its start and end, each as a
 * day of the current year plus a time, and then writes them to the device. Two PickedDateTime
 * holders mirror the pickers. onViewCreated seeds them with today and tomorrow at the current
 * time, picker listeners update them and their labels, and onDeviceDataChanged overwrites them
 * from the installation's stored settings once the view is ready. Saving requires the end to be
 * after the start, sends the timer through TimerUpdater, and on success copies the values into the
 * local settings and syncs them. The presenter is a LockCheckTask built from a lock-acquire step
 * and a lock-release step.
 */
package com.zenberel.evalvecontrol.ui.settings.frost_protection_timer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.requests.DeviceLockChecker;
import com.minelix.evalvecommon.requests.SettingsWriter;
import com.minelix.evalvecommon.requests.TimerUpdater;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.util.TimeUtils;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FrostProtectionTimerSettingsFragment extends BaseFragment
{
    //region - BINDINGS

    @BindView(R.id.frostProtectionTimerTextView)
    TextView frostProtectionTimerTextView;

    /**
     * A SilentUpdateSwitch, so setTimerEnabled can set it from code without firing
     * frostProtectionSwitchToggled, which would flip the flag a second time.
     */
    @BindView(R.id.frostProtectionTimeEnabledSwitch)
    SilentUpdateSwitch frostProtectionTimeEnabledSwitch;

    @BindView(R.id.startDateTitleTextView)
    TextView startDateTitleTextView;
    @BindView(R.id.startDateTextView)
    TextView startDateTextView;
    @BindView(R.id.startDateLinearLayout)
    LinearLayout startDateLinearLayout;
    /**
     * Wherever this class changes this panel's visibility, it then sets startDateNumberPickerView
     * to match.
     */
    @BindView(R.id.startDateNumberPickerLinearLayout)
    LinearLayout startDateNumberPickerLinearLayout;
    @BindView(R.id.startDateNumberPickerView)
    View startDateNumberPickerView;
    @BindView(R.id.startDateDayNumberPicker)
    NumberPicker startDateDayNumberPicker;
    @BindView(R.id.startDateTimeCustomTimePicker)
    CustomTimePicker startDateTimePicker;

    @BindView(R.id.endDateTitleTextView)
    TextView endDateTitleTextView;
    @BindView(R.id.endDateTextView)
    TextView endDateTextView;
    @BindView(R.id.endDateLinearLayout)
    LinearLayout endDateLinearLayout;
    /**
     * Wherever this class changes this panel's visibility, it then sets endDateNumberPickerView to
     * match.
     */
    @BindView(R.id.endDateNumberPickerLinearLayout)
    LinearLayout endDateNumberPickerLinearLayout;
    @BindView(R.id.endDateNumberPickerView)
    View endDateNumberPickerView;
    @BindView(R.id.endDateDayNumberPicker)
    NumberPicker endDateDayNumberPicker;
    @BindView(R.id.endDateTimeCustomTimePicker)
    CustomTimePicker endDateTimePicker;

    //endregion

    private boolean initialSetup = true;

    /**
     * Stays false until onViewCreated has seeded the pickers and attached listeners;
     * onDeviceDataChanged, applyStartDate and applyEndDate do nothing before then.
     */
    private boolean viewReady = false;

    /**
     * A day of the year (1 to 365 or 366) plus a 24-hour time, with no year; toDate adds the
     * current year.
     */
    private class PickedDateTime
    {
        int day;
        int hour;
        int minute;
    }

    /**
     * The toggle handler flips this value instead of reading the switch, so it is kept in step
     * with the switch only through setTimerEnabled.
     */
    private boolean frostProtectionEnabled = false;
    private PickedDateTime startDateTime = new PickedDateTime();
    private PickedDateTime endDateTime = new PickedDateTime();

    public FrostProtectionTimerSettingsFragment() {}

    public static FrostProtectionTimerSettingsFragment newInstance()
    {
        FrostProtectionTimerSettingsFragment fragment = new FrostProtectionTimerSettingsFragment();
        return fragment;
    }

    //region - INHERITED

    @Override
    public boolean allowsBackNavigation()
    {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_frost_protection_timer_settings,
                container,
                false);

        ButterKnife.bind(this, v);

        // Needed so that onCreateOptionsMenu runs and adds the save item.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Applies the flag before any device data has arrived; on a fresh fragment it is false, so
        // the date rows start disabled.
        setTimerEnabled(frostProtectionEnabled);

        // Each call writes both startDateTime.day and endDateTime.day, so after the second call
        // they hold today and tomorrow.
        setupDayPicker(startDateDayNumberPicker, 1, true);
        setupDayPicker(endDateDayNumberPicker, 1, false);

        // Must run after ButterKnife binding, because it writes into both time pickers.
        initCurrentTime();

        //Show the initial start and end date.
        startDateTextView.setText(formatDate(toDate(startDateTime)));
        endDateTextView.setText(formatDate(toDate(endDateTime)));

        // The listeners are attached after the pickers are seeded, so seeding does not run the
        // change handlers.
        startDateDayNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                onStartDayChanged(picker, oldVal, newVal));
        startDateTimePicker.setOnTimeChangedListener((picker, hour, minute) ->
                onStartTimeChanged(picker, hour, minute));
        endDateDayNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                onEndDayChanged(picker, oldVal, newVal));
        endDateTimePicker.setOnTimeChangedListener((picker, hour, minute) ->
                onEndTimeChanged(picker, hour, minute));

        // Only the first view creation for this fragment instance collapses both picker panels; a
        // later one keeps the inflated layout's visibility.
        if (initialSetup)
        {
            startDateNumberPickerLinearLayout.setVisibility(View.GONE);
            endDateNumberPickerLinearLayout.setVisibility(View.GONE);

            startDateNumberPickerView.setVisibility((startDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                    View.GONE : View.VISIBLE);
            endDateNumberPickerView.setVisibility((endDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                    View.GONE : View.VISIBLE);
        }

        initialSetup = false;

        viewReady = true;
    }

    /**
     * A new start day can push the end day forward through adjustEndDate; a new start time alone
     * does not.
     */
    private void onStartDayChanged(NumberPicker picker, int oldVal, int newVal)
    {
        startDateTime.day = newVal;
        startDateTextView.setText(formatDate(toDate(startDateTime)));

        adjustEndDate();
    }

    private void onStartTimeChanged(TimePicker picker, int hour, int minute)
    {
        startDateTime.hour = hour;
        startDateTime.minute = minute;
        startDateTextView.setText(formatDate(toDate(startDateTime)));
    }

    private void onEndDayChanged(NumberPicker picker, int oldVal, int newVal)
    {
        endDateTime.day = newVal;
        endDateTextView.setText(formatDate(toDate(endDateTime)));
    }

    private void onEndTimeChanged(TimePicker picker, int hour, int minute)
    {
        endDateTime.hour = hour;
        endDateTime.minute = minute;
        endDateTextView.setText(formatDate(toDate(endDateTime)));
    }

    /**
     * Labels one picker entry per day of the current year and selects today, or tomorrow when
     * today is false. Today's entry shows the current-day string, and its index replaces
     * firstValue. For example, on day 45 the start picker selects 45 and the end picker selects
     * 46.
     */
    private void setupDayPicker(NumberPicker picker, int firstValue, boolean today)
    {
        // DAY_OF_YEAR's actual maximum is 365 or 366 for the current year.
        int lastValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);
        picker.setMinValue(firstValue);
        picker.setMaxValue(lastValue);
        // The array holds one label per value only because the minimum is 1, so entry i - 1 labels
        // day i.
        String[] pickerValues = new String[lastValue];
        for (int i = 1; i < (lastValue + 1); i++)
        {
            try
            {
                // Pattern "D yyyy" reads i as the day of the year within the current year.
                Date date = new SimpleDateFormat("D yyyy", Locale.getDefault()).parse(i + " " + Calendar.getInstance().get(Calendar.YEAR));
                if (!DateUtils.isToday(date.getTime()))
                    pickerValues[i - 1] = new SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(date);
                else
                {
                    pickerValues[i - 1] = getString(R.string.android_date_current_day);
                    //remember the day of the year of today
                    firstValue = i;
                }
            }
            catch (ParseException e)
            {
                // A parse failure leaves that label null and the loop continues; if today's entry
                // is never matched, firstValue keeps the value passed in.
                e.printStackTrace();
            }

        }
        picker.setDisplayedValues(pickerValues);
        picker.setWrapSelectorWheel(true);
        //today is used as default start day, the next day as default end day
        picker.setValue(today ? (firstValue) : (firstValue + 1));
        // Written on every call, whatever value the picker itself was given.
        startDateTime.day = firstValue;
        endDateTime.day = ++firstValue;
    }

    /**
     * Start and end both get the current hour and minute, so by default the end is exactly one day
     * after the start.
     */
    private void initCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();
        startDateTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        startDateTime.minute = calendar.get(Calendar.MINUTE);
        startDateTimePicker.setHours(startDateTime.hour);
        startDateTimePicker.setMinutes(startDateTime.minute);

        endDateTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        endDateTime.minute = calendar.get(Calendar.MINUTE);
        endDateTimePicker.setHours(endDateTime.hour);
        endDateTimePicker.setMinutes(endDateTime.minute);
    }

    /**
     * Refreshes the intro text, the enabled flag and both dates from the installation's stored
     * settings.
     */
    @Override
    protected void onDeviceDataChanged(Installation installation)
    {
        // Returns while detached or without a view, because the labels and pickers would not be
        // usable.
        if ((installation == null) || (getActivity() == null) || (getView() == null))
            return;

        if (!viewReady)
            return;

        // eValve agents get one intro text and every other agent type gets the other.
        if (installation.getAgentType() == Installation.AgentType.eValve)
            frostProtectionTimerTextView.setText(getString(R.string.StandbyTimer_introductionText));
        else
            frostProtectionTimerTextView.setText(getString(R.string.StandbyTimer_introductionTextT400));

        // Missing settings or a missing flag count as disabled.
        frostProtectionEnabled = ((installation.getAgent().getSettings().getValue() != null) &&
                (installation.getAgent().getSettings().getValue().standbyTimerEnabled.getValue() != null)) ?
                installation.getAgent().getSettings().getValue().standbyTimerEnabled.getValue() :
                false;


        // The start is applied only when one is stored; otherwise the pickers keep their current
        // values. Only its day of year, hour and minute are kept.
        if ((installation.getAgent().getSettings().getValue() != null) &&
                (installation.getAgent().getSettings().getValue().standbyTimerStart.getValue() != null))
        {
            applyStartDate(installation.getAgent().getSettings().getValue().standbyTimerStart.getValue());

            startDateTextView.setText(formatDate(toDate(startDateTime)));
        }

        if ((installation.getAgent().getSettings().getValue() != null) &&
                (installation.getAgent().getSettings().getValue().standbyTimerEnd.getValue() != null))
        {
            applyEndDate(installation.getAgent().getSettings().getValue().standbyTimerEnd.getValue());

            endDateTextView.setText(formatDate(toDate(endDateTime)));
        }

        // Called last so that the switch and rows show the stored flag without firing the toggle
        // handler.
        setTimerEnabled(frostProtectionEnabled);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.frost_protection_timer_settings_menu, menu);

        setupOptionsMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The save item is handled here and marked consumed; every other item goes to the base
            // class.
            case R.id.save:
            {
                saveTimerSettings();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.StandbyTimer_title);
    }

    /**
     * Also collapses both picker panels, so no picker stays open on rows that may have just been
     * disabled.
     */
    @OnCheckedChanged(R.id.frostProtectionTimeEnabledSwitch)
    public void frostProtectionSwitchToggled()
    {
        frostProtectionEnabled = !frostProtectionEnabled;

        setTimerEnabled(frostProtectionEnabled);


        startDateNumberPickerLinearLayout.setVisibility(View.GONE);
        endDateNumberPickerLinearLayout.setVisibility(View.GONE);

        startDateNumberPickerView.setVisibility((startDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);
        endDateNumberPickerView.setVisibility((endDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Opens or closes the start panel and always closes the end panel, so at most one panel is
     * open at a time.
     */
    @OnClick(R.id.startDateLinearLayout)
    public void startDateLinearLayoutClicked()
    {
        startDateNumberPickerLinearLayout.setVisibility((startDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.VISIBLE : View.GONE);
        startDateNumberPickerView.setVisibility((startDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);

        endDateNumberPickerLinearLayout.setVisibility(View.GONE);
        endDateNumberPickerView.setVisibility((endDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * The same as the start row, with start and end swapped.
     */
    @OnClick(R.id.endDateLinearLayout)
    public void endDateLinearLayoutClicked()
    {
        endDateNumberPickerLinearLayout.setVisibility((endDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.VISIBLE : View.GONE);
        endDateNumberPickerView.setVisibility((endDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);

        startDateNumberPickerLinearLayout.setVisibility(View.GONE);
        startDateNumberPickerView.setVisibility((startDateNumberPickerLinearLayout.getVisibility() == View.GONE) ?
                View.GONE : View.VISIBLE);
    }

    //endregion

    //region - LOCK TASK

    @Override
    protected LockCheckTask createPresenter(Context contextIn)
    {
        // The first lambda acquires the device lock and reports the result to the callback; the
        // second releases the lock, and the release result is not used.
        return new LockCheckTask((callback) ->
                checkDeviceLock(contextIn, callback),
                () -> verifyDeviceLock());
    }

    /**
     * Without a current installation nothing is requested and the callback is never called.
     */
    private static void checkDeviceLock(Context context, LockCheckTask.LockCallback callback)
    {
        Installation installation = AgentHolder.AgentProvider.getInstance().getCurrentInstallation().getValue();
        if (installation != null)
        {
            DeviceLockChecker.acquireLock(installation,
                    (locked, agentInfo) -> onDeviceLockChecked(callback, context, locked, agentInfo));
        }
    }

    private static void onDeviceLockChecked(LockCheckTask.LockCallback callback,
                                            Context context,
                                            boolean locked,
                                            DeviceInfo agentInfo)
    {
        // The callback gets the result before any dialog is shown.
        callback.handleResult(locked);

        if (!locked)
        {
            // A refused lock shows an alert naming the device only when agentInfo is present;
            // otherwise nothing is shown.
            if (agentInfo != null)
            {
                String storedConnectDeviceName = (agentInfo != null) ? agentInfo.name : context.getString(R.string.DeviceName_unknownConnectDevice);
                AlertDialogs.getInstance().showAlert(
                        context.getString(R.string._errorAlertTitle),
                        String.format(context.getString(R.string.SiteSettings_siteAlreadyLocked), storedConnectDeviceName),
                        () -> onLockDialogDismissed(),
                        null,
                        null);
            }
        }
    }

    private static void onLockDialogDismissed()
    {
    }

    private static void verifyDeviceLock()
    {
        Installation installation = AgentHolder.AgentProvider.getInstance().getCurrentInstallation().getValue();
        if (installation != null)
            DeviceLockChecker.releaseLock(installation, (locked, agentInfo) -> onLockCheckResult(locked, agentInfo));
    }

    private static void onLockCheckResult(boolean locked, DeviceInfo agentInfo)
    {

    }

    //endregion

    //region - WRITE SETTINGS

    private void saveTimerSettings()
    {
        if (startDateTime == null || endDateTime == null)
            return;

        Date start = toDate(startDateTime);
        Date end = toDate(endDateTime);
        // Equal times are rejected too, because the end must be strictly later; for example, start
        // and end both on day 45 at 08:00 show the alert.
        if (!end.after(start))
        {
            AlertDialogs.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.StandbyTimer_invalidTimeRange),
                    () -> onInvalidRangeDismissed(),
                    null,
                    null);

            return;
        }

        // Without a current installation nothing is sent and the user gets no feedback.
        Installation installation = AgentHolder.AgentProvider.getInstance().getCurrentInstallation().getValue();
        if (installation != null)
            TimerUpdater.updateTimer(installation, frostProtectionEnabled, start, end,
                    (success) -> onSaveResult(installation, start, end, success));
    }

    private static void onInvalidRangeDismissed()
    {

    }

    /**
     * On success it updates the local settings values, notifies callback, then syncs settings and
     * stores what the device returns. On failure it shows an alert only while the fragment is
     * attached.
     */
    private void onSaveResult(Installation installation, Date start, Date end, boolean success)
    {
        if (success)
        {
            installation.getAgent().getSettings().getValue().standbyTimerEnabled.call(frostProtectionEnabled);
            installation.getAgent().getSettings().getValue().standbyTimerStart.call(start);
            installation.getAgent().getSettings().getValue().standbyTimerEnd.call(end);
            if (callback != null)
                callback.onSettingsChanged();
            // storeSettings replaces the whole local settings object only if the sync succeeded
            // and returned settings.
            SettingsWriter.syncSettings(installation, (success1, savedSettings) -> {
                storeSettings(installation, success1, savedSettings);
            });
        }
        else if (getActivity() != null)
        {
            AlertDialogs.getInstance().showAlert(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.StandbyTimer_changeStandbyTimeRangeFailed),
                    () -> onSaveFailedDismissed(),
                    null,
                    null);
        }
    }

    private static void onSaveFailedDismissed()
    {

    }

    /**
     * Does nothing when the sync failed or returned null.
     */
    private static void storeSettings(Installation installation, boolean success, DeviceSettings savedSettings)
    {
        if (success)
            if (savedSettings != null)
                installation.getAgent().getSettings().call(savedSettings);
    }

    //endregion

    //region - HELPERS

    private void setTimerEnabled(boolean isEnabled)
    {
        // Sets the switch silently, then enables or disables the rows that open the pickers; the
        // picker panels themselves are left as they are.
        frostProtectionTimeEnabledSwitch.setCheckedSilent(isEnabled);

        startDateLinearLayout.setEnabled(isEnabled);
        startDateTitleTextView.setEnabled(isEnabled);
        startDateTextView.setEnabled(isEnabled);

        endDateLinearLayout.setEnabled(isEnabled);
        endDateTitleTextView.setEnabled(isEnabled);
        endDateTextView.setEnabled(isEnabled);
    }

    /**
     * Keeps the date's day of year, hour and minute and drops the year. For example, 1 February at
     * 08:05 becomes day 32, hour 8, minute 5, and the day and time pickers are moved to match.
     */
    private void applyStartDate(Date date)
    {
        if (!viewReady)
            return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        startDateTime.day = calendar.get(Calendar.DAY_OF_YEAR);
        startDateTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        startDateTime.minute = calendar.get(Calendar.MINUTE);

        startDateDayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_YEAR));
        startDateTimePicker.setHours(startDateTime.hour);
        startDateTimePicker.setMinutes(startDateTime.minute);
    }

    /**
     * Like applyStartDate, but for the end holder and the end pickers.
     */
    private void applyEndDate(Date date)
    {
        if (!viewReady)
            return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        endDateTime.day = calendar.get(Calendar.DAY_OF_YEAR);
        endDateTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        endDateTime.minute = calendar.get(Calendar.MINUTE);

        endDateDayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_YEAR));
        endDateTimePicker.setHours(endDateTime.hour);
        endDateTimePicker.setMinutes(endDateTime.minute);
    }

    /**
     * When TimeUtils.isNotBefore(start, end) is true, the end moves one day later and keeps its
     * time. The new value goes back through toDate and applyEndDate, so the stored day is read
     * again from a calendar. For example, start day 50 at 09:00 and end day 50 at 08:00 give end
     * day 51 at 08:00.
     */
    private void adjustEndDate()
    {
        if (TimeUtils.isNotBefore(toDate(startDateTime),
                toDate(endDateTime)))
        {
            endDateTime.day++;
            applyEndDate(toDate(endDateTime));
            endDateTextView.setText(formatDate(toDate(endDateTime)));
        }
    }

    /**
     * Shows day, month and four-digit year with a 24-hour time, in the fields and separators of
     * the pattern.
     */
    private String formatDate(Date date)
    {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Starts from now, so the year comes from the current time, and seconds and milliseconds are
     * zero. For example, day 32 at 8:05 gives 1 February of this year at 08:05:00.
     */
    private Date toDate(PickedDateTime pickedDateTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, pickedDateTime.day);
        calendar.set(Calendar.HOUR_OF_DAY, pickedDateTime.hour);
        calendar.set(Calendar.MINUTE, pickedDateTime.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    //endregion
}
