package com.zenberel.evalvecontrol.ui.settings.prid_singlevent_unit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.settings.SettingsWriter;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.services.AgentHolder;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for summer ventilation: an on/off switch and a duration picker, written to the
 * installation only when the save menu item is chosen.
 */
public class SummerVentilationSettingsFragment extends BaseFragment3
{
    // Members.
    @BindView(R.id.summerVentilationEnabled)    Switch summerVentilationEnabled;
    /**
     * The saved duration is the picker's raw value (1 to 24), not its formatted display text.
     */
    @BindView(R.id.duration_picker)             NumberPicker durationPicker;

    /**
     * Create a new instance.
     */
    public static SummerVentilationSettingsFragment newInstance()
    {
        // Create the fragment.
        SummerVentilationSettingsFragment fragment = new SummerVentilationSettingsFragment();

        // Get the installation.
        fragment.installation = AgentHolder.instance.getAgentProvider().getCurrentInstallation().getValue();

        // Done.
        return fragment;
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.SummerVentilationSettingsTitle);
    }

    /**
     * Unset attributes fall back to the switch off and a duration of 1, the picker's minimum.
     * Changing the switch here also fires summerVentilationEnabledChanged, so the picker's enabled
     * state follows.
     */
    @Override
    protected void bindSettings(Installation installation)
    {
        // Do we have an installation?
        if (null != installation)
        {
            // Yes. Set up the enabled switch.
            summerVentilationEnabled.setChecked(null != installation.getAttributes().getSummerVentilationEnabled().getValue() ? installation.getAttributes().getSummerVentilationEnabled().getValue() : false);

            // Set up the duration picker.
            durationPicker.setValue(null != installation.getAttributes().getSummerVentilationDuration().getValue() ? installation.getAttributes().getSummerVentilationDuration().getValue().intValue() : 1);
        }
    }

    /**
     * The range and labels are only set when an installation was captured in newInstance;
     * otherwise the picker keeps its default range and plain numbers.
     */
    private void setupDurationPicker(NumberPicker picker)
    {
        // Do we have an installation?
        if (null != installation)
        {
            // Yes. Set the values for the number picker.
            picker.setMinValue(1);
            picker.setMaxValue(24);

            // Format the displayed values.
            List<String> formattedValues = new ArrayList<>();
            // Display index i is labelled with i+1, so index 0 shows the format applied to 1,
            // matching the minimum value 1.
            for (int value=0; value<durationPicker.getMaxValue()+1; value++)
            {
                // getContext() is non-null here because this runs from onCreateView, while the
                // fragment is attached.
                String format = getContext().getString(R.string.SummerVentilation_durationFormat);
                formattedValues.add(String.format(format, value+1));
            }
            // NumberPicker reads displayed values from the minimum upward, so the first label
            // belongs to value 1.
            picker.setDisplayedValues(formattedValues.toArray(new String[0]));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu.
        inflater.inflate(R.menu.menu_t400settings, menu);
        // The menu is configured after inflation so that its items exist.
        configureMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Process the item.
        if (item.getItemId() == R.id.save)
        {
            // Save our settings.
            saveSettings();
            // Returning true consumes the save item, so the activity and other fragments do not
            // handle it too.
            return true;
        }

        // Done.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save our settings.
     */
    private void saveSettings()
    {
        // Do we have an installation?
        Installation installation = agentProvider.getCurrentInstallation().getValue();
        if (null != installation)
        {
            // Yes. Set the new options.
            this.installation = installation;
            SettingsWriter.writeSummerVentilation(installation, summerVentilationEnabled.isChecked(), durationPicker.getValue(), (success) -> onSaveResult(success));
        }
    }

    /**
     * Called when a save is complete.
     */
    private void onSaveResult(boolean success)
    {
        // Did it succeed?
        if (success)
        {
            // Yes. Tell the attribute manager.
            this.installation.getAttributes().getSummerVentilationEnabled().call(summerVentilationEnabled.isChecked());
            // Attributes are updated only after a successful write, so a failed save leaves them
            // at their previous values.
            this.installation.getAttributes().getSummerVentilationDuration().call(durationPicker.getValue());

            // Notify that the settings were saved.
            settingsManager.onSettingsSaved();
        }
    }

    /**
     * Runs on every checked change, including the setChecked call in bindSettings, so the picker
     * is only editable while the switch is on.
     */
    @OnCheckedChanged(R.id.summerVentilationEnabled) public void summerVentilationEnabledChanged()
    {
        // Enable the duration picker only when summer ventilation is enabled.
        durationPicker.setEnabled(summerVentilationEnabled.isChecked());
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflate the layout.
        View root = inflater.inflate(R.layout.fragment_summerventilation_settings, container, false);
        // Binding must come before setupDurationPicker and setEnabled below, because both use the
        // bound views.
        ButterKnife.bind(this, root);

        // Set up the values for the duration picker.
        setupDurationPicker(durationPicker);

        // Set up the menu.
        setHasOptionsMenu(true);

        // Set up the duration picker state.
        durationPicker.setEnabled(summerVentilationEnabled.isChecked());

        // Done.
        return root;
    }

    /**
     * The URL comes from a string resource; ACTION_VIEW lets the system choose which app opens it.
     */
    @OnClick(R.id.openSummerVentilationInstructions) public void openSummerVentilationInstrictionsClicked()
    {
        // Start intent for viewing the system summer ventilation instructions.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.SummerVentilationInstructionsURL))));
    }

    @Override
    public boolean isNavigable()
    {
        // This fragment is navigable.
        return true;
    }
}
