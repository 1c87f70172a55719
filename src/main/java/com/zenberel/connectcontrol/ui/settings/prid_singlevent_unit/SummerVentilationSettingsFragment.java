/*
 * Shows and edits the current gateway's summer ventilation settings: an on/off switch plus a
 * duration picker whose range is 1 to 24. When the view is created, the picker gets its range and
 * unit labels, and it is enabled only while the switch is checked. currentGatewayChanged copies
 * the gateway model's values into the controls, falling back to defaults when they are unset.
 * Saving, from the menu's save item or from a caller passing a completion callback, sends both
 * values in one request, and nothing further happens unless it succeeds.
 */
package com.zenberel.connectcontrol.ui.settings.prid_singlevent_unit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.requests.AgentOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentSummerventilationSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SummerVentilationSettingsFragment extends BasePageFragment
{
    private FragmentSummerventilationSettingsBinding binding;
    
    public static SummerVentilationSettingsFragment newInstance()
    {
        SummerVentilationSettingsFragment fragment = new SummerVentilationSettingsFragment();
        // The gateway is captured once, at creation, into the inherited field, and save sends its
        // request to this instance rather than to the gateway checked there.
        fragment.gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        return fragment;
    }
    
    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.SummerVentilationSettingsTitle);
    }
    
    @Override
    protected void currentGatewayChanged(Gateway newGateway)
    {
        if (newGateway != null)
        {
            // Unset model values fall back to the switch off and a duration of 1, so a gateway
            // that has not reported yet shows the smallest duration.
            boolean enabled = false;
            if (newGateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null)
            {
                enabled = newGateway.getModel().getSummerVentilationFunctionEnabled().getValue();
            }
            binding.summerVentilationEnabled.setChecked(enabled);
            int duration = 1;
            if (newGateway.getModel().getSummerVentilationFunctionDuration().getValue() != null)
            {
                duration = newGateway.getModel().getSummerVentilationFunctionDuration().getValue();
            }
            // The picker has its range from onCreateView, so this assumes the view exists; with a
            // minimum of 1, a stored 0 would be clamped up to 1.
            binding.durationPicker.setValue(duration);
        }
    }
    
    private void enableNumberPickerManualEditing(NumberPicker picker, boolean enable)
    {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = picker.getChildAt(i);
            if (child instanceof EditText)
            {
                ((EditText) child).setFocusable(enable);
                return;
            }
        }
    }
    
    private void setupNumberPicker(NumberPicker numberPicker)
    {
        // With no gateway captured, the picker keeps its default range and plain numeric labels.
        if (gateway != null)
        {
            // Duration can be picked from 1 to 24
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(24);
            
            List<String> numbersWithUnits = new ArrayList<>();
            for (int i = 0; i < binding.durationPicker.getMaxValue() + 1; i++)
            {
                // Label index i is shown for value i + 1, so index 0 displays value 1 and index 23
                // displays value 24; the format string receives that value.
                numbersWithUnits.add(i, String.format(getContext().getString(R.string.SummerVentilation_durationFormat), i + 1));
            }
            
            numberPicker.setDisplayedValues(numbersWithUnits.toArray(new String[0]));
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_t400settings, menu);
        // The save item's state is set from the inherited helper before the base class adds its
        // own items.
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.save)
        {
            // A menu save has no callback, so a successful save goes back to the previous page.
            save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void save(Function0<Unit> onComplete)
    {
        Gateway currentGateway = model.getCurrentGateway().getValue();
        if (currentGateway != null)
        {
            // The duration is the picker's value, not its label, so the request carries a plain
            // number from 1 to 24.
            AgentOperations.setSummerVentilationRequest(gateway, binding.summerVentilationEnabled.isChecked(),
                    binding.durationPicker.getValue(),
                    sussess -> {
                        // On failure nothing is reset or shown, and the page stays open with the
                        // user's edits.
                        if (sussess)
                        {
                            // Some gateways need the local model updated with the values just sent
                            if (gateway.getGatewayParameters().getUpdateLocalModelFunctions()
                                    .contains(LocalModelFunctions.UPDATE_AFTER_SUMMER_VENTILATION_CHANGE))
                            {
                                // The local values are read from the controls again inside the
                                // callback, so edits made while the request was running would be
                                // stored locally.
                                gateway.getModel().getSummerVentilationFunctionEnabled().call(binding.summerVentilationEnabled.isChecked());
                                gateway.getModel().getSummerVentilationFunctionDuration().call(binding.durationPicker.getValue());
                            }
                            // A caller passing a callback takes over navigation; otherwise the
                            // page closes itself.
                            if (onComplete != null)
                            {
                                onComplete.invoke();
                            } else
                            {
                                baseFragmentGoBack();
                            }
                        }
                    });
        }
    }
    
    @Override
    public boolean saveDismissMode()
    {
        return true;
    }
    
    public void summerVentilationEnabledChanged()
    {
        // Clearing the switch greys out the picker, but its value is kept and still sent on save.
        binding.durationPicker.setEnabled(binding.summerVentilationEnabled.isChecked());
    }
    
    @Override
    public void clearBinding()
    {
        binding = null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = FragmentSummerventilationSettingsBinding.inflate(inflater, container, false);
        setupNumberPicker(binding.durationPicker);
        setHasOptionsMenu(true);
        // The initial enabled state must be set by hand, because the listener added next only
        // fires on later changes.
        binding.durationPicker.setEnabled(binding.summerVentilationEnabled.isChecked());
        binding.summerVentilationEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> summerVentilationEnabledChanged());
        binding.openSummerVentilationInstructions.setOnClickListener(v -> openSummerVentilationInstructionsClicked());
        return binding.getRoot();
    }
    
    public void openSummerVentilationInstructionsClicked()
    {
        // The link opens in whatever app handles ACTION_VIEW for that address.
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.SummerVentilationInstructionsURL)));
        startActivity(openLinkIntent);
    }
    
}
