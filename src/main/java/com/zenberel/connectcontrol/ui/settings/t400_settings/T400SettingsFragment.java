/*
 * Shows and edits four heating durations and a towel-dry eco switch for the zenia room of the
 * current gateway, then sends them back to that room. onCreateView fills each NumberPicker with
 * the indices 0 to count-1 and titles from T400TimeRanges. currentGatewayChanged converts the
 * stored minute values into picker indices, and save converts the indices back into values, writes
 * them into the room and device properties and sends the room with SiteOperations.setRoomRequest.
 * The pickers only ever hold indices, so every picker must use the same FunctionMode in both
 * directions. currentGatewayChanged and save both dereference binding, so they assume the view has
 * been created.
 */
package com.zenberel.connectcontrol.ui.settings.t400_settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentT400SettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.utils.T400TimeRanges;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class T400SettingsFragment extends BasePageFragment {

    private FragmentT400SettingsBinding binding;

    public static T400SettingsFragment newInstance() {
        T400SettingsFragment fragment = new T400SettingsFragment();
        // The gateway is captured once here, and setupNumberPicker uses it to size the pickers; if
        // it is null, the pickers keep their default range and show no duration titles.
        fragment.gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.U17_gm_Yr0_text);
    }

    @Override
    protected void currentGatewayChanged(Gateway newGateway) {
        // Each early return leaves the switch and pickers showing whatever they held before.
        if (newGateway == null) {
            return;
        }

        final Room zenia = newGateway.getZenia();
        if (zenia == null) {
            return;
        }

        Device zeniaDevice = zenia.getZeniaDevice(newGateway);
        if (zeniaDevice != null) {
            binding.towelDryEcoMode.setChecked(zeniaDevice.towelDryEcoModeEnabled.getValue().booleanValue());
            // Each stored duration is turned into the position of its option in that mode's list,
            // because the pickers hold positions and only show the duration strings as displayed
            // values.
            int boostSelectedIndex = T400TimeRanges.indexForValue(FunctionMode.TemperatureBoost,
                    zenia.temperatureBoosterFunctionDurationMin.getValue().intValue(), newGateway);
            int radiatorSelectedIndex = T400TimeRanges.indexForValue(FunctionMode.Radiator,
                    zenia.electricRadiatorFunctionDurationMin.getValue().intValue(), newGateway);
            int dryingSelectedIndex = T400TimeRanges.indexForValue(FunctionMode.TowelDry,
                    zeniaDevice.towelDryerFunctionDurationMin.getValue().intValue(), newGateway);
            int warmingSelectedIndex = T400TimeRanges.indexForValue(FunctionMode.TowelPreheat,
                    zeniaDevice.towelPreheatFunctionDurationMin.getValue().intValue(), newGateway);

            // NumberPicker keeps setValue inside the min and max set in setupNumberPicker, so an
            // index can only land on an option that has a title.
            binding.boostDurationPicker.setValue(boostSelectedIndex);
            binding.frontHeaterDurationPicker.setValue(radiatorSelectedIndex);
            binding.fastDryingDurationPicker.setValue(dryingSelectedIndex);
            binding.towelWarmingDurationPicker.setValue(warmingSelectedIndex);
        }
    }

    private void enableNumberPickerManualEditing(NumberPicker numberPicker, boolean value) {
        int childCount = numberPicker.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = ((EditText) child);
                editText.setFocusable(value);
                break;
            }
        }
    }

    /**
     * For each index from 0 to count-1, the title comes from T400TimeRanges. For example, if
     * numberOfItemsFor returns 5, the max becomes 4 and the loop builds 5 strings, which matches
     * the length setDisplayedValues needs for the range 0 to 4.
     */
    private void setupNumberPicker(NumberPicker numberPicker, FunctionMode functionMode) {
        if (gateway != null) {
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(T400TimeRanges.numberOfItemsFor(functionMode, gateway) - 1);
            List<String> durationStrings = new ArrayList<>();

            for (int i = 0; i < numberPicker.getMaxValue()+1; i++) {
                durationStrings.add(T400TimeRanges.titleForDurationIndex(getContext(), functionMode, i, gateway));
            }
            String[] durationStringsArray = durationStrings.toArray(new String[0]);
            numberPicker.setDisplayedValues(durationStringsArray);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The save item comes from this menu, and updateSaveButtonMenuItems is given the menu
        // before the base class sees it.
        inflater.inflate(R.menu.menu_t400settings, menu);
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // With a null block, a successful save ends with baseFragmentGoBack.
                save(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public void save(final Function0<Unit> onSuccessBlock) {
        // save reads the gateway from the model at the moment of saving, not the gateway captured
        // in newInstance, so the two can differ if the current gateway has changed since.
        final Gateway gateway = model.getCurrentGateway().getValue();

        if (gateway == null) {
            return;
        }

        final Room zenia = gateway.getZenia();
        if (zenia == null) {
            return;
        }

        Device zeniaDevice = zenia.getZeniaDevice(gateway);
        if (zeniaDevice != null) {
            // All five values are written before setRoomRequest is issued; the pickers are read
            // back through valueForIndex with the same modes used to fill them.
            zeniaDevice.towelDryEcoModeEnabled.call(binding.towelDryEcoMode.isChecked());

            zenia.electricRadiatorFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.Radiator,
                    binding.frontHeaterDurationPicker.getValue(), gateway));
            zenia.temperatureBoosterFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.TemperatureBoost,
                    binding.boostDurationPicker.getValue(), gateway));
            zeniaDevice.towelDryerFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.TowelDry,
                    binding.fastDryingDurationPicker.getValue(), gateway));
            zeniaDevice.towelPreheatFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.TowelPreheat,
                    binding.towelWarmingDurationPicker.getValue(), gateway));

            // Only a successful response acts: it runs the caller's block, or goes back when there
            // is none. On failure the fragment stays open with the edited values still shown.
            SiteOperations.setRoomRequest(gateway, zenia, (success, updatedZenia) -> {
                if (success) {
                    if (onSuccessBlock != null) {
                        onSuccessBlock.invoke();
                    } else {
                        baseFragmentGoBack();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentT400SettingsBinding.inflate(inflater, container, false);

        // The pickers must be sized here before any setValue call, since each picker's range
        // limits which index currentGatewayChanged can select.
        setupNumberPicker(binding.boostDurationPicker, FunctionMode.TemperatureBoost);
        setupNumberPicker(binding.frontHeaterDurationPicker, FunctionMode.Radiator);
        setupNumberPicker(binding.towelWarmingDurationPicker, FunctionMode.TowelPreheat);
        setupNumberPicker(binding.fastDryingDurationPicker, FunctionMode.TowelDry);
        // This is needed for onCreateOptionsMenu to run and add the save item.
        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public void clearBinding() {
        // After this, binding is null until onCreateView runs again.
        binding = null;
    }
}
