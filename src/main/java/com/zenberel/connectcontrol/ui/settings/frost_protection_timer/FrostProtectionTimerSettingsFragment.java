/*
 * Lets the user turn a scheduled standby window on or off, pick its start and end as a day of the
 * year plus hour and minute, and send that range to the current gateway. Two FrostProtectionDate
 * holders keep the picked values. Picker listeners write into them and refresh the matching text
 * line, and getDateOutOfFrostProtectionDate turns each holder into a Date. onViewCreated must run
 * first: it fills the pickers with today and the current time and sets hasInitialized, which
 * currentGatewayChanged and the set*DatePickerValue methods check before they load the gateway's
 * stored run state. Saving checks that the end comes after the start, then sends the range and
 * handles the result.
 */
package com.zenberel.connectcontrol.ui.settings.frost_protection_timer;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.PlanOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentFrostProtectionTimerSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.utils.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FrostProtectionTimerSettingsFragment extends BasePageFragment {
    /**
     * True only until the first onViewCreated finishes, so the picker panels are forced closed on
     * the first view creation but not on later ones.
     */
    private boolean firstTime = true;
    /**
     * Set at the end of onViewCreated and never cleared here. It stops gateway updates from
     * writing into pickers that have not been set up yet.
     */
    private boolean hasInitialized = false;

    /**
     * Switch state kept by the fragment rather than read from the switch. It starts false until
     * gateway state arrives or the user toggles, and save sends it as is.
     */
    private boolean frostProtectionModeEnabled = false;
    /**
     * No year is stored, so every conversion uses the year of the moment it runs.
     */
    private class FrostProtectionDate {
        int dayNumberOfYear;
        int hour;
        int minute;
    }

    /**
     * Created once and reused; each onViewCreated overwrites them through the init methods.
     */
    private FrostProtectionDate fpStartDate = new FrostProtectionDate();
    private FrostProtectionDate fpEndDate = new FrostProtectionDate();

    private FragmentFrostProtectionTimerSettingsBinding binding;

    public static FrostProtectionTimerSettingsFragment newInstance() {
        return new FrostProtectionTimerSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFrostProtectionTimerSettingsBinding.inflate(inflater, container, false);
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the pickers are filled so the switch and date rows match the stored flag
        // from the start.
        setViewsEnabled(frostProtectionModeEnabled);

        // Both calls write both holders. Each call sets start to today's day number and end to the
        // next day, so the pickers show today and tomorrow.
        initDateNumberPicker(binding.startDateDayNumberPicker, 1, true);
        initDateNumberPicker(binding.endDateDayNumberPicker, 1, false);

        // Runs after the date pickers so the hours and minutes join the day numbers already set.
        initTimeNumberPicker();

        binding.startDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpStartDate)));
        binding.endDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpEndDate)));

        binding.startDateDayNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fpStartDate.dayNumberOfYear = newVal;
            binding.startDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpStartDate)));

            // Only a start-day change runs this check. Time changes and end-day changes do not, so
            // an end before the start is caught only when saving.
            isEndDateSameAsStartDate();

        });

        binding.startDateTimeCustomTimePicker.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> {
            fpStartDate.hour = hourOfDay;
            fpStartDate.minute = minute;
            binding.startDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpStartDate)));
        });

        binding.endDateDayNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fpEndDate.dayNumberOfYear = newVal;
            binding.endDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpEndDate)));
        });

        binding.endDateTimeCustomTimePicker.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> {
            fpEndDate.hour = hourOfDay;
            fpEndDate.minute = minute;
            binding.endDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpEndDate)));
        });

        // The listener ignores the checked value and flips the stored flag instead.
        binding.frostProtectionTimeEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                frostProtectionSwitchToggled();
            }
        });

        // Tapping a row opens or closes its own picker panel and always closes the other one.
        binding.startDateLinearLayout.setOnClickListener(view1 -> startDateLinearLayoutClicked());
        binding.endDateLinearLayout.setOnClickListener(view1 -> endDateLinearLayoutClicked());

        if (firstTime){
            binding.startDateNumberPickerLinearLayout.setVisibility(View.GONE);
            binding.endDateNumberPickerLinearLayout.setVisibility(View.GONE);

            // The divider view follows its panel, so here it is hidden too.
            binding.startDateNumberPickerView.setVisibility(binding.startDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            binding.endDateNumberPickerView.setVisibility(binding.endDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }

        firstTime = false;
        hasInitialized = true;
    }

    /**
     * Builds one label per day of the current year; label index i - 1 holds day i. Example: in a
     * 365-day year, end is 365 and labels 0..364 are filled. Today's entry gets the "current day"
     * string, and start becomes today's day number, so the start argument matters only if no day
     * matches today. The start picker selects start, and the end picker selects start + 1.
     */
    private void initDateNumberPicker(NumberPicker numberPicker, int start, boolean isStart){
        // 365 in a normal year, 366 in a leap year.
        int end = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);

        numberPicker.setMinValue(start);
        numberPicker.setMaxValue(end);

        String[] displayedValues = new String[end];
        for(int i = 1; i < end + 1; i++) {
            try {
                // In this pattern "D" is the day of the year, so "45 <year>" parses to the 45th
                // day.
                SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("D yyyy", Locale.getDefault());
                Date dateObj = dayOfMonthFormat.parse(i + " " + Calendar.getInstance().get(Calendar.YEAR));

                // DateUtils.isToday compares against the device's current local date.
                if (!DateUtils.isToday(dateObj.getTime())) {
                    SimpleDateFormat dayLabelFormat = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
                    displayedValues[i - 1] = dayLabelFormat.format(dateObj);
                } else {
                    displayedValues[i - 1] = getString(R.string.android_date_current_day);
                    // Today becomes the preselected day
                    start = i;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        numberPicker.setDisplayedValues(displayedValues);
        // Wrapping lets the wheel scroll from the last day of the year back to day 1.
        numberPicker.setWrapSelectorWheel(true);
        if(isStart)
        {
            numberPicker.setValue(start);
        }
        else
        {
            numberPicker.setValue(start + 1);
        }
        fpStartDate.dayNumberOfYear = start;
        fpEndDate.dayNumberOfYear = start + 1;
    }

    private void initTimeNumberPicker(){
        // One Calendar read, so start and end get the same hour and minute.
        Calendar calendar = Calendar.getInstance();

        fpStartDate.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fpStartDate.minute = calendar.get(Calendar.MINUTE);

        binding.startDateTimeCustomTimePicker.setHours(fpStartDate.hour);
        binding.startDateTimeCustomTimePicker.setMinutes(fpStartDate.minute);

        fpEndDate.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fpEndDate.minute = calendar.get(Calendar.MINUTE);

        binding.endDateTimeCustomTimePicker.setHours(fpEndDate.hour);
        binding.endDateTimeCustomTimePicker.setMinutes(fpEndDate.minute);
    }

    @Override
    protected void currentGatewayChanged(Gateway newCurrentGateway) {
        // Skipped until the view exists and onViewCreated has run, so the bindings are not null
        // and the pickers have their ranges.
        if (newCurrentGateway != null && getActivity() != null && getView() != null && hasInitialized) {

            if (newCurrentGateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
                binding.frostProtectionTimerTextView.setText(getString(R.string.StandbyTimer_introductionText));
            }
            else{
                binding.frostProtectionTimerTextView.setText(getString(R.string.StandbyTimer_introductionTextT400));
            }

            // A missing run state or a missing flag counts as off.
            frostProtectionModeEnabled = newCurrentGateway.getModel().getRunstate().getValue() != null && newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyModeActive.getValue() != null ? newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyModeActive.getValue() : false;

            // Each date is loaded only when the gateway has one. Otherwise the picker keeps its
            // default from onViewCreated.
            if (newCurrentGateway.getModel().getRunstate().getValue() != null && newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyStartDate.getValue() != null){
                setStartDatePickerValue(newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyStartDate.getValue());

                binding.startDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpStartDate)));
            }

            if (newCurrentGateway.getModel().getRunstate().getValue() != null && newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyEndDate.getValue() != null){
                setEndDatePickerValue(newCurrentGateway.getModel().getRunstate().getValue().scheduledStandbyEndDate.getValue());

                binding.endDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpEndDate)));
            }

            // Applied after loading so the switch shows the gateway's flag.
            setViewsEnabled(frostProtectionModeEnabled);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        // Inflated first so updateSaveButtonMenuItems can find the save item.
        inflater.inflate(R.menu.frost_protection_timer_settings_menu, menu);

        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                // With no callback, a successful save navigates back through the base tab
                // fragment.
                save(null);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.StandbyTimer_title);
    }

    public void frostProtectionSwitchToggled(){
        // Opening or closing the schedule also closes both picker panels.
        frostProtectionModeEnabled = !frostProtectionModeEnabled;
        setViewsEnabled(frostProtectionModeEnabled);

        binding.startDateNumberPickerLinearLayout.setVisibility(View.GONE);
        binding.endDateNumberPickerLinearLayout.setVisibility(View.GONE);

        binding.startDateNumberPickerView.setVisibility(View.GONE);
        binding.endDateNumberPickerView.setVisibility(View.GONE);
    }

    public void startDateLinearLayoutClicked(){
        // Flips the start panel between shown and gone. The divider then copies the panel's new
        // state.
        binding.startDateNumberPickerLinearLayout.setVisibility(binding.startDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        binding.startDateNumberPickerView.setVisibility(binding.startDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);

        binding.endDateNumberPickerLinearLayout.setVisibility(View.GONE);
        binding.endDateNumberPickerView.setVisibility(View.GONE);
    }

    public void endDateLinearLayoutClicked(){
        binding.endDateNumberPickerLinearLayout.setVisibility(binding.endDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        binding.endDateNumberPickerView.setVisibility(binding.endDateNumberPickerLinearLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);

        binding.startDateNumberPickerLinearLayout.setVisibility(View.GONE);
        binding.startDateNumberPickerView.setVisibility(View.GONE);
    }

    @Override
    public void clearBinding() {
        this.binding = null;
    }

    @Override
    protected LockableObject getLockableObject(Context context) {
        // Only gateways with concurrent multi-user support get a lock. For others this returns
        // null.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null && gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            LockableObject lockable = new LockableObject(
                    response -> {
                        // The gateway is read again when the lock runs, not captured when the
                        // object is built.
                        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (currentGateway != null) {
                            SiteOperations.lockSite(
                                    currentGateway,
                                    (b, agentPairing) -> {
                                        // The lock result is passed on first. If the lock failed
                                        // and the pairing holding it is known, an alert names that
                                        // pairing's nickname.
                                        response.handleResult(b);
                                        if(!b && agentPairing != null){
                                            AlertFactory.getInstance().showAlert(
                                                    context.getString(R.string._errorAlertTitle),
                                                    String.format(
                                                            context.getString(R.string.SiteSettings_siteAlreadyLocked),
                                                            agentPairing.nickName
                                                    ),
                                                    () -> {},
                                                    null,
                                                    null
                                            );
                                        }
                                    }
                            );
                        }
                    },
                    () -> {
                        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if(currentGateway != null){
                            // Releasing ignores its result.
                            SiteOperations.releaseLockSite(
                                    currentGateway,
                                    (b, agentPairing) -> {}
                            );
                        }
                    }
            );
            return lockable;
        }
        else {
            return null;
        }
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public void save(@Nullable Function0<Unit> onSaved) {
        // Both holders are assigned at construction, so this check passes whenever save runs.
        if(fpStartDate != null && fpEndDate != null) {

            Date startDate = getDateOutOfFrostProtectionDate(fpStartDate);

            Date endDate = getDateOutOfFrostProtectionDate(fpEndDate);

            // Equal times are rejected too. Example: start and end both on day 70 at 08:00 fails,
            // and end 08:01 passes. Because both dates use the current year, an end day earlier
            // than the start day always fails.
            if(!endDate.after(startDate)) {
                AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.StandbyTimer_invalidTimeRange), () -> {}, null, null);
                return;
            }

            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (gateway != null) {
                PlanOperations.setStandbyTimeRange(gateway, frostProtectionModeEnabled, startDate, endDate, success -> {
                    if(success){
                        // Only gateways with this flag update the local model. The run state is
                        // first written with the sent values, then replaced by a fresh run state
                        // from the gateway if that fetch succeeds.
                        if(gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_AFTER_SET_STANDBY_TIME_RANGE_CHANGE)){
                            RunState runstate = gateway.getModel().getRunstate().getValue();
                            if (runstate != null) {
                                runstate.scheduledStandbyModeActive.call(frostProtectionModeEnabled);
                                runstate.scheduledStandbyStartDate.call(startDate);
                                runstate.scheduledStandbyEndDate.call(endDate);
                            }

                            AgentOperations.getRunstate(gateway, (result, model) -> {
                                if (result && model != null){
                                    gateway.getModel().getRunstate().call(model);
                                }
                            });
                        }

                        // A caller's callback replaces the default back navigation.
                        if (onSaved != null) {
                            onSaved.invoke();
                        }
                        else if (getBaseTabFragment() != null) {
                            baseFragmentGoBack();
                        }
                    }else{
                        // The callback may arrive after the fragment has left its activity.
                        // getString needs the fragment attached, so the alert is skipped then.
                        if (getActivity() != null){
                            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.StandbyTimer_changeStandbyTimeRangeFailed), () -> {}, null, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Affects only the switch and the two date rows. The pickers themselves are not disabled here.
     */
    private void setViewsEnabled(boolean enabled){
        binding.frostProtectionTimeEnabledSwitch.setCheckedSilent(enabled);

        binding.startDateLinearLayout.setEnabled(enabled);
        binding.startDateTitleTextView.setEnabled(enabled);
        binding.startDateTextView.setEnabled(enabled);

        binding.endDateLinearLayout.setEnabled(enabled);
        binding.endDateTitleTextView.setEnabled(enabled);
        binding.endDateTextView.setEnabled(enabled);
    }

    /**
     * The result is always in the current year, with seconds and milliseconds zero. So two
     * conversions of the same fpDate are equal.
     */
    private Date getDateOutOfFrostProtectionDate(FrostProtectionDate fpDate){
        // Starts from now, so the current year is kept. SECOND and MILLISECOND are cleared so that
        // equal picker values give equal Dates.
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day one past the year's maximum rolls over to 1
        // January of the next year instead of failing.
        calendar.set(Calendar.DAY_OF_YEAR, fpDate.dayNumberOfYear);
        calendar.set(Calendar.HOUR_OF_DAY, fpDate.hour);
        calendar.set(Calendar.MINUTE, fpDate.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    private void setStartDatePickerValue(Date date){
        // Ignored before onViewCreated has run. The year of the date is dropped, and only day of
        // year, hour and minute are kept, in the default time zone.
        if (hasInitialized) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            fpStartDate.dayNumberOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            fpStartDate.hour = calendar.get(Calendar.HOUR_OF_DAY);
            fpStartDate.minute = calendar.get(Calendar.MINUTE);

            // NumberPicker.setValue does not call the value-change listener, so loading a start
            // date here does not run the same-day check.
            binding.startDateDayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_YEAR));

            binding.startDateTimeCustomTimePicker.setHours(fpStartDate.hour);
            binding.startDateTimeCustomTimePicker.setMinutes(fpStartDate.minute);
        }
    }

    private void setEndDatePickerValue(Date date){
        if (hasInitialized) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            fpEndDate.dayNumberOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            fpEndDate.hour = calendar.get(Calendar.HOUR_OF_DAY);
            fpEndDate.minute = calendar.get(Calendar.MINUTE);

            binding.endDateDayNumberPicker.setValue(calendar.get(Calendar.DAY_OF_YEAR));

            binding.endDateTimeCustomTimePicker.setHours(fpEndDate.hour);
            binding.endDateTimeCustomTimePicker.setMinutes(fpEndDate.minute);
        }
    }

    private void isEndDateSameAsStartDate(){
        // Compares the two converted Dates by calendar day. Example: start moved to day 100 while
        // end is on day 100, so end becomes day 101 and the pickers and text follow.
        if(DateUtil.isSameDay(getDateOutOfFrostProtectionDate(fpStartDate), getDateOutOfFrostProtectionDate(fpEndDate))) {
            fpEndDate.dayNumberOfYear += 1;
            setEndDatePickerValue(getDateOutOfFrostProtectionDate(fpEndDate));
            binding.endDateTextView.setText(getDateString(getDateOutOfFrostProtectionDate(fpEndDate)));
        }
    }

    private String getDateString(Date date){
        // A new formatter is built on each call; the pattern gives day-month-year with a 24-hour
        // time.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        return dateFormat.format(date);
    }
}
