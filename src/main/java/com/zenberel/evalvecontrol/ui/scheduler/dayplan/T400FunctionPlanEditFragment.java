/*
 * Edits one scheduled function slot of a day plan: its start time and a duration picked from a
 * fixed list of lengths. newInstance hands over the plan, the slot, a new-or-existing flag and a
 * listener, and onCreateView fills the pickers from the slot and the current installation's agent
 * type. Saving from the menu checks the chosen interval against the plan's other slots and stops
 * with an alert at the first conflict. Otherwise it writes start and duration into the slot,
 * appends a new slot to the plan, pops the fragment and notifies the listener. Deleting removes
 * the slot and pops without notifying.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.DayPlanSlot;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.function.FunctionType;
import com.google.common.collect.BoundType;
import com.google.common.collect.Range;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.data.agent.AgentHolder;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.FunctionDurations;
import com.zenberel.evalvecontrol.ui.util.TimeFormatter;
import com.zenberel.evalvecontrol.ui.common.BaseInstallationFragment;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

import java.util.ArrayList;
import java.util.List;

public class T400FunctionPlanEditFragment extends BaseInstallationFragment {

    /**
     * Receives the slot after a successful save. It is not called on delete.
     */
    interface FunctionSavedListener {
        void onFunctionSaved(DayPlanSlot function);
    }

    @BindView(R.id.functionplan_starttime_picker)
    CustomTimePicker startTimePicker;

    @BindView(R.id.functionplan_starttime_text)
    TextView startTimeTextView;

    @BindView(R.id.functionplan_imageview)
    ImageView functionItemImageView;

    @BindView(R.id.functionplan_delete_button)
    Button deleteButton;

    @BindView(R.id.functionplan_duration_picker)
    NumberPicker durationPicker;

    @BindView(R.id.customStateToolbar)
    CustomStatusToolbar customStateToolbar;

    /**
     * The slot under edit. Save writes start and duration into this object directly, and both
     * overlap loops skip it by reference.
     */
    private DayPlanSlot function;
    private Dayplan dayplan;
    /**
     * When true, the delete button is hidden, the duration starts at its default, the start picker
     * is not preset, and save appends the slot to the plan.
     */
    private boolean newFunction;
    private FunctionSavedListener listener;

    /**
     * The slot, its plan, whether it is new and the listener are set here, before the view is
     * created.
     */
    public static T400FunctionPlanEditFragment newInstance(Dayplan dayplan, DayPlanSlot function, boolean newFunction, FunctionSavedListener listener) {
        T400FunctionPlanEditFragment fragment = new T400FunctionPlanEditFragment();
        fragment.dayplan = dayplan;
        fragment.function = function;
        fragment.newFunction = newFunction;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t400_function_plan_edit, container, false);
        ButterKnife.bind(this, view);

        navigator.useContextDrawerLayout(false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(customStateToolbar.getToolbar());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        Drawable backArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black_24dp, null);

        customStateToolbar.getToolbar().setNavigationIcon(DrawableTinter.tint(getContext(), backArrow, DrawableTinter.getTintColor()));

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar arrow acts like the system back button and leaves without saving.
            customStateToolbar.getToolbar().setNavigationOnClickListener(this::navigateBack);
        }

        setHasOptionsMenu(true);

        // The agent type sets the start picker's step: Wivar installations choose in 15-minute
        // steps, others per minute. With no installation yet, the picker keeps its own default
        // step.
        Installation installation = AgentHolder.getAgent().installationLiveData().getValue();

        if (installation != null) {
            if (installation.getAgentType() == Installation.AgentType.Wivar) {
                startTimePicker.setMinuteInterval(15);
            } else {
                startTimePicker.setMinuteInterval(1);
            }
        }

        // Both binders read function, so newInstance must have supplied a slot.
        bindFunctionView();
        updateDurationPicker();

        // Only existing slots can be deleted, since a new slot is added to the plan only by save.
        if (newFunction) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }

        return view;
    }

    private void navigateBack(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onDeleteClicked(View view) {
        deleteFunction();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_functionplan, menu);
        prepareMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onInstallationChanged(Installation installation) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveFunction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveFunction() {
        if (dayplan != null) {
            // The picker value is an index into the list of lengths for this function type and
            // agent type, and is turned back into minutes here.
            int durationMinutes = FunctionDurations.getDurationMinutes(function.functionType, durationPicker.getValue(), currentInstallation.getAgentType());

            // Make sure function don't overlap another of the same kind
            Range<Long> newFunctionRange = Range.range((long)startTimePicker.getTimeInSeconds(), BoundType.CLOSED, (long)(startTimePicker.getTimeInSeconds() + durationMinutes * 60), BoundType.OPEN);
            // Example: a new slot at 07:00 for 30 minutes spans [25200, 27000) seconds. An
            // existing same-type slot at 07:30 spans [27000, …). Guava's isConnected is true even
            // for ranges that only touch, so back-to-back slots also count as a conflict.
            DayPlanSlot sameFunctionOverlap = null;
            for (DayPlanSlot slot : dayplan.slots) {
                // The reference check keeps an edited slot from clashing with itself.
                if (function.functionType == slot.functionType && function != slot) {
                    Range<Long> existingFunctionRange = Range.range((long)slot.startSeconds, BoundType.CLOSED, (long) slot.startSeconds + slot.durationMinutes.intValue() * 60, BoundType.OPEN);
                    if (existingFunctionRange.isConnected(newFunctionRange)) {
                        sameFunctionOverlap = slot;
                        break;
                    }
                }
            }

            // Only the first conflicting slot is reported. Returning here leaves the slot
            // unchanged and the editor open, and dismissing the alert does nothing more.
            if (sameFunctionOverlap != null) {
                String startTime = TimeFormatter.format(getContext(), sameFunctionOverlap.startSeconds);
                String endTime = TimeFormatter.format(getContext(), sameFunctionOverlap.startSeconds + sameFunctionOverlap.durationMinutes.intValue() * 60);
                AlertDialogs.getInstance().show(
                        getString(R.string._errorAlertTitle),
                        String.format(getString(R.string.T400FunctionEdit_SameFunctionOverlap), sameFunctionOverlap.functionType.name(), startTime, endTime),
                        T400FunctionPlanEditFragment::ignoreSameFunctionError,
                        null,
                        null
                );
                return;
            }

            DayPlanSlot similarFunctionOverlap = null;

            // Towel preheat, towel dry and temperature boost form one group: none may overlap any
            // group member, whatever its type. This runs only after the same-type check passed.
            if (function.functionType == FunctionType.TowelPreheat ||
                function.functionType == FunctionType.TowelDry ||
                function.functionType == FunctionType.TemperatureBoost) {
                for (DayPlanSlot slot : dayplan.slots) {
                    if (function != slot) {
                        if (slot.functionType == FunctionType.TowelPreheat ||
                            slot.functionType == FunctionType.TowelDry ||
                            slot.functionType == FunctionType.TemperatureBoost) {
                            Range<Long> existingFunctionRange = Range.range((long)slot.startSeconds, BoundType.CLOSED, (long)slot.startSeconds + slot.durationMinutes.intValue() * 60, BoundType.OPEN);
                            if (existingFunctionRange.isConnected(newFunctionRange)) {
                                similarFunctionOverlap = slot;
                                break;
                            }
                        }
                    }
                }
            }

            if (similarFunctionOverlap != null) {
                String startTime = TimeFormatter.format(getContext(), similarFunctionOverlap.startSeconds);
                String endTime = TimeFormatter.format(getContext(), similarFunctionOverlap.startSeconds + similarFunctionOverlap.durationMinutes.intValue() * 60);
                AlertDialogs.getInstance().show(
                        getString(R.string._errorAlertTitle),
                        String.format(getString(R.string.T400FunctionEdit_SimilarFunctionOverlap), similarFunctionOverlap.functionType.name(), startTime, endTime),
                        T400FunctionPlanEditFragment::ignoreSimilarFunctionError,
                        null,
                        null
                );
                return;
            }

            // The slot is changed only after both checks pass, so a rejected save leaves the plan
            // as it was.
            function.startSeconds = startTimePicker.getTimeInSeconds();
            function.durationMinutes = durationMinutes;

            // Only a new slot is appended, so an existing one is not added a second time.
            if (newFunction) {
                dayplan.slots.add(function);
            }
            // The fragment is popped before the listener runs, and the listener receives the slot
            // with its new start and duration.
            navigator.popFragment();

            if (listener != null) {
                listener.onFunctionSaved(function);
            }
        }
    }

    // Dismissing the overlap alerts needs no further action
    private static void ignoreSameFunctionError() {}
    private static void ignoreSimilarFunctionError() {}

    /**
     * List.remove(Object) drops the first element equal to the slot. The listener is not told.
     */
    private void deleteFunction() {
        dayplan.slots.remove(function);
        navigator.popFragment();
    }

    private void bindFunctionView() {
        startTimeTextView.setText(getFunctionLabel());

        // Types without a case here keep whatever image the layout gives the view.
        switch (function.functionType) {
            case TowelDry:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dry_towel_func, null));
                break;
            case TowelPreheat:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_warm_towel_func, null));
                break;
            case TemperatureBoost:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_booster_func, null));
                break;
            case Radiator:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_glass_panel_func, null));
                break;
            case VentilationBoost:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ventilation_boost_func, null));
                break;
            case SummerVentilation:
                functionItemImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_summer_ventilation_func, null));
                break;
        }

        // Example: startSeconds 27000 is 450 minutes, so the picker shows 7 hours and 30 minutes.
        // Leftover seconds are dropped by the integer division.
        if (! newFunction) {
            int hours = ((int)(function.startSeconds / 60)) / 60;
            int minutes = ((int)(function.startSeconds / 60)) % 60;
            startTimePicker.setHours(hours);
            startTimePicker.setMinutes(minutes);
        }
    }

    private void updateDurationPicker() {
        if (currentInstallation != null) {
            // Picker values are indices from 0 to count minus one, and the displayed strings show
            // the matching minutes. Save maps the chosen index back through the same table.
            int numberOfDurationItems = FunctionDurations.getDurationCount(function.functionType, currentInstallation.getAgentType()) - 1;
            durationPicker.setMinValue(0);
            durationPicker.setMaxValue(numberOfDurationItems);

            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i <= numberOfDurationItems; ++i) {
                int durationItem = FunctionDurations.getDurationMinutes(function.functionType, i, currentInstallation.getAgentType());
                displayedValues.add(String.format(getString(R.string.Format_timerRemaining), durationItem));
            }

            durationPicker.setDisplayedValues(displayedValues.toArray(new String[0]));
            durationPicker.setWrapSelectorWheel(false);

            // A new slot starts at the default length, and an existing one at the index of its
            // stored minutes.
            if (newFunction) {
                durationPicker.setValue(FunctionDurations.getDefaultDurationIndex(function.functionType, currentInstallation.getAgentType()));
            } else {
                int index = FunctionDurations.getDurationIndex(function.functionType, function.durationMinutes.intValue(), currentInstallation.getAgentType());
                durationPicker.setValue(index);
            }
        }
    }

    @Override
    public String resolveTitle(Context context) {
        if (customStateToolbar != null && customStateToolbar.getToolbar() != null) {
            customStateToolbar.getToolbar().setTitle("");
        }
        return "";
    }

    private String getFunctionLabel() {
        // Wivar installations use their own label format. Without an installation the label is a
        // dash.
        if (currentInstallation != null) {
            if (currentInstallation.getAgentType() != Installation.AgentType.Wivar) {
                return String.format(getString(R.string.T400FunctionEdit_functionLabelFormat), function.functionType.localizedString(currentInstallation.language));
            } else {
                return String.format(getString(R.string.T400FunctionEdit_functionLabelFormat_wivar), function.functionType.localizedString(currentInstallation.language));
            }
        } else {
            return "-";
        }
    }
}
