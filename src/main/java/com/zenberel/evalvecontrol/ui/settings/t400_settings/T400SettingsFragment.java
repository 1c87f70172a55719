/*
 * Shows and edits the towel-dry eco switch and four function durations for the current
 * installation. The pickers hold option indexes rather than durations, and FunctionDurations
 * converts between the two for the installation's product type. onCreateView binds the views and
 * gives each picker its range and labels. onInstallationChanged copies values from the
 * installation's WriteResult and its Device into the controls as indexes. The save menu item turns
 * the indexes back into durations, writes them into the same objects, and passes the WriteResult
 * to DeviceLockChecker.checkAndSave, which leaves the screen only if the save succeeds.
 */
package com.zenberel.evalvecontrol.ui.settings.t400_settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.commands.DeviceLockChecker;
import com.minelix.evalvecommon.model.agent.function.FunctionType;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.util.FunctionDurations;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class T400SettingsFragment extends BaseFragment {
    /**
     * Captures the installation that is current when the fragment is created. setupPicker reads
     * this value later, so if it is null the pickers keep no range or labels.
     */
    public static T400SettingsFragment newInstance() {
        T400SettingsFragment fragment = new T400SettingsFragment();
        fragment.installation = AgentHolder.INSTANCE.getAgent().getCurrentInstallation().getValue();
        return fragment;
    }

    @BindView(R.id.towelDryEcoMode) Switch towelDryEcoMode;
    /**
     * Each picker's value is an index from 0 to the option count minus one, not a raw duration.
     */
    @BindView(R.id.boost_duration_picker) NumberPicker boostDurationPicker;
    @BindView(R.id.front_heater_duration_picker) NumberPicker frontHeaterDurationPicker;
    @BindView(R.id.fast_drying_duration_picker) NumberPicker fastDryingDurationPicker;
    @BindView(R.id.towel_warming_duration_picker) NumberPicker towelWarmingDurationPicker;

    @Override
    public String getTitle(Context context) { return context.getString(R.string.U17_gm_Yr0_text); }

    @Override
    protected void onInstallationChanged(Installation installation) {
        if (installation == null)
            return;

        WriteResult writeResult = installation.getWriteResult();
        if (writeResult == null)
            return;

        Device tx = writeResult.getDevice();
        if (tx == null)
            return;

        towelDryEcoMode.setChecked(tx.towelDryEcoMode.getValue());
        int boost = FunctionDurations.toPickerIndex(FunctionType.TemperatureBoost, writeResult.temperatureBoostDuration.getValue(), installation.getProductType());
        int heater = FunctionDurations.toPickerIndex(FunctionType.Radiator, writeResult.radiatorDuration.getValue(), installation.getProductType());
        int fastDry = FunctionDurations.toPickerIndex(FunctionType.TowelDry, tx.towelDryDuration.getValue(), installation.getProductType());
        int towelWarm = FunctionDurations.toPickerIndex(FunctionType.TowelPreheat, tx.towelPreheatDuration.getValue(), installation.getProductType());
        // Each index must fall inside the range that setupPicker gave the picker, so the pickers
        // must be set up before these values arrive.
        boostDurationPicker.setValue(boost);
        frontHeaterDurationPicker.setValue(heater);
        fastDryingDurationPicker.setValue(fastDry);
        towelWarmingDurationPicker.setValue(towelWarm);
    }

    /**
     * Sets the range to 0..count-1 and gives one label per index. For example, with four options
     * for the product type, the maximum is 3 and labels are built for indexes 0, 1, 2 and 3.
     */
    private void setupPicker(NumberPicker picker, FunctionType function) {
        if (installation == null)
            return;

        picker.setMinValue(0);
        picker.setMaxValue(FunctionDurations.getOptionCount(function, installation.getProductType()) - 1);

        List<String> labels = new ArrayList<>();
        // getMaxValue() + 1 equals the option count, so exactly one label is produced per
        // selectable index.
        for (int i = 0; i < picker.getMaxValue() + 1; i++)
            labels.add(FunctionDurations.getLabel(getContext(), function, i, installation.getProductType()));

        // The displayed values array has one entry per value in the picker's range, which is the
        // length NumberPicker expects.
        picker.setDisplayedValues(labels.toArray(new String[0]));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_t400settings, menu);
        setupMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is consumed here, and every other item falls through to the base class.
        if (item.getItemId() == R.id.save) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSettings() {
        // Reads the current installation at the moment the user taps save, not the one captured in
        // newInstance, so the values go to whichever installation is current then.
        Installation installation = agent.getCurrentInstallation().getValue();
        if (installation == null)
            return;

        WriteResult writeResult = installation.getWriteResult();
        if (writeResult == null)
            return;

        Device tx = writeResult.getDevice();
        if (tx == null)
            return;

        // All five values are written into the WriteResult and Device before checkAndSave, which
        // receives that same WriteResult.
        tx.towelDryEcoMode.call(towelDryEcoMode.isChecked());
        writeResult.radiatorDuration.call(FunctionDurations.toDuration(FunctionType.Radiator, frontHeaterDurationPicker.getValue(), installation.getProductType()));
        writeResult.temperatureBoostDuration.call(FunctionDurations.toDuration(FunctionType.TemperatureBoost, boostDurationPicker.getValue(), installation.getProductType()));
        tx.towelDryDuration.call(FunctionDurations.toDuration(FunctionType.TowelDry, fastDryingDurationPicker.getValue(), installation.getProductType()));
        tx.towelPreheatDuration.call(FunctionDurations.toDuration(FunctionType.TowelPreheat, towelWarmingDurationPicker.getValue(), installation.getProductType()));

        // The result arrives through the onSettingsSaved callback rather than as a return value.
        DeviceLockChecker.checkAndSave(installation, writeResult, this::onSettingsSaved);
    }

    /**
     * On failure the screen stays open with the edited values still in place.
     */
    private void onSettingsSaved(boolean success, WriteResult writeResult) {
        if (success)
            navigator.goBack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t400_settings, container, false);
        ButterKnife.bind(this, view);

        // Ranges and labels are set right after binding, so the indexes written by
        // onInstallationChanged have a valid range.
        setupPicker(boostDurationPicker, FunctionType.TemperatureBoost);
        setupPicker(frontHeaterDurationPicker, FunctionType.Radiator);
        setupPicker(towelWarmingDurationPicker, FunctionType.TowelPreheat);
        setupPicker(fastDryingDurationPicker, FunctionType.TowelDry);

        // Without this call onCreateOptionsMenu is never invoked and the save item does not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean canNavigateBack() {
        return true;
    }
}
