/*
 * Settings screen for one installation's device, offering a two-choice fluid temperature picker
 * (50 or 65) and an open-window-detection switch. bindModel fills both controls from the current
 * installation's write result: the picker follows the device's fluidTemperature stream and the
 * switch is set once. The save menu item merges a copy of that write result and writes the chosen
 * values into the copy. It then passes the copy to DeviceLockChecker, and only on success goes
 * back and copies the device values into the installation's own write result.
 */
package com.zenberel.evalvecontrol.ui.settings.wivar_settings;

import android.content.Context;
import android.graphics.Color;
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
import com.minelix.evalvecommon.device.DeviceLockChecker;
import com.minelix.evalvecommon.device.write.WriteResultHelper;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.databinding.FragmentWivarSettingsBinding;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.helpers.NumberPickerHelper;
import com.zenberel.evalvecontrol.ui.helpers.TimeFormatter;
import com.zenberel.evalvecontrol.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Picker index 0 stands for 50 and index 1 for 65, in updateTemperaturePicker, saveSettings and
 * the displayed values alike.
 */
public class WivarSettingsFragment extends BaseFragment3 {

    @BindView(R.id.openWindowDetectionSwitch)
    Switch openWindowDetectionSwitch;

    @BindView(R.id.fluidTemperaturePicker)
    NumberPicker fluidTemperaturePicker;

    FragmentWivarSettingsBinding binding;

    public static WivarSettingsFragment newInstance() {
        WivarSettingsFragment fragment = new WivarSettingsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu is not called, so no save item
        // appears.
        setHasOptionsMenu(true);
        binding = FragmentWivarSettingsBinding.inflate(inflater, container, false);
        binding.setPermissionUtils(PermissionUtils.getInstance());
        // Fills the @BindView fields from the inflated root; onViewCreated and bindModel rely on
        // them being set.
        ButterKnife.bind(this, binding.getRoot());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the labels come from TimeFormatter; the picker itself holds indices 0 and 1.
        String[] fluidTemperatureValues = {
                TimeFormatter.format(getContext(), (double) 50, false),
                TimeFormatter.format(getContext(), (double) 65, false)};

        fluidTemperaturePicker.setMinValue(0);
        // With two labels the range is 0..1, one index per label.
        fluidTemperaturePicker.setMaxValue(fluidTemperatureValues.length - 1);
        fluidTemperaturePicker.setDisplayedValues(fluidTemperatureValues);
        fluidTemperaturePicker.setWrapSelectorWheel(true);

        NumberPickerHelper.applyColor(fluidTemperaturePicker, Color.LTGRAY);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.VLE_e4_C1d_text);
    }

    @Override
    protected void bindModel(Installation installation) {
        if (installation == null){
            return;
        }

        WriteResult writeResult = installation.getWriteResult();
        if(writeResult == null){
            return;
        }

        Device device = writeResult.getDevice();
        if(device == null) {
            return;
        }

        // The subscription goes into the inherited subscriptions set, and results are delivered on
        // the main thread before touching the picker.
        subscriptions.add(device.fluidTemperature.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateTemperaturePicker));

        // The switch is only set and enabled once the value is known; until then it keeps its
        // layout state.
        if (writeResult.openWindowDetection.getValue() != null) {
            openWindowDetectionSwitch.setChecked(writeResult.openWindowDetection.getValue());
            openWindowDetectionSwitch.setEnabled(true);
        }
    }

    private void updateTemperaturePicker(Integer value){
        if (value != null) {
            // Only exactly 50 maps to index 0; every other non-null value, for example 65 or 60,
            // maps to index 1.
            fluidTemperaturePicker.setValue(value == 50 ? 0 : 1);
        } else {
            fluidTemperaturePicker.setValue(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wivar_settings, menu);
        setupMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    /**
     * Returns silently when there is no current installation, write result or device, so a save
     * press can do nothing at all.
     */
    private void saveSettings() {
        final Installation installation = agentManager.getCurrentInstallation().getValue();
        if (installation == null) {
            return;
        }

        final WriteResult current = installation.getWriteResult();
        if (current == null) {
            return;
        }

        // The double-brace list holds only the current write result; it is copied before the
        // merge, and an empty second list is passed.
        List<WriteResult> upToDateWriteResults = WriteResultHelper.merge(installation, WriteResultHelper.copyAll(new ArrayList<WriteResult>() {{
            add(current);
        }}), new ArrayList<>());

        // Takes the first merged result; a null entry is handled just below.
        WriteResult upToDate = upToDateWriteResults.get(0);

        if(upToDate == null) {
            return;
        }

        final Device device = upToDate.getDevice();
        if(device == null) {
            return;
        }

        // Change some properties of the device.
        device.fluidTemperature.call(fluidTemperaturePicker.getValue() == 0 ? 50 : 65);
        // Open-window detection sits on the write result itself, not on the device.
        upToDate.openWindowDetection.call(openWindowDetectionSwitch.isChecked());
        // The callback receives success and a write result; only the success flag is used
        // afterwards.
        DeviceLockChecker.check(installation, upToDate, (success, writeResult) -> applySavedSettings(installation, device, success, writeResult));
    }

    /**
     * Copies fluidTemperature and settingsState from the edited copy into the installation's
     * current device, so subscribers such as the picker stream see the saved values. Does nothing
     * when the check failed.
     */
    private void applySavedSettings(Installation installation, Device modifiedDevice, boolean success, WriteResult writeResult) {
        if(!success){
            return;
        }

        navigator.goBack();
        WriteResult updated = installation.getWriteResult();
        if (updated != null && updated.getDevice() != null) {
            updated.getDevice().fluidTemperature.call(modifiedDevice.fluidTemperature.getValue());
            updated.getDevice().settingsState.call(modifiedDevice.settingsState.getValue());
        }
    }
}
