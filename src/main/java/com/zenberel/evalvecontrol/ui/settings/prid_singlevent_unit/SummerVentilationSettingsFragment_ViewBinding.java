/*
 * Connects a SummerVentilationSettingsFragment to its inflated layout. The constructor finds the
 * switch, number picker and instructions button by id, puts the first two into the fragment's
 * fields, and routes the switch's checked changes and the button's clicks to the fragment's
 * handler methods. It keeps its own references to the two views that carry listeners so that
 * unbind can detach them later.
 */
package com.zenberel.evalvecontrol.ui.settings.prid_singlevent_unit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class SummerVentilationSettingsFragment_ViewBinding implements Unbinder
{
    private SummerVentilationSettingsFragment target;

    private View viewSummerVentilationEnabled;
    private View viewOpenSummerVentilationInstructions;

    @UiThread
    public SummerVentilationSettingsFragment_ViewBinding(final SummerVentilationSettingsFragment target, View source)
    {
        this.target = target;

        View view;
        // The description names both the field and the method, so if the view is missing the error
        // says which uses need it; findRequiredView fails instead of returning null.
        view = Utils.findRequiredView(source, R.id.summerVentilationEnabled, "field 'summerVentilationEnabled' and method 'summerVentilationEnabledChanged'");
        target.summerVentilationEnabled = Utils.castView(view, R.id.summerVentilationEnabled, "field 'summerVentilationEnabled'", Switch.class);
        viewSummerVentilationEnabled = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                target.summerVentilationEnabledChanged();
            }
        });
        target.durationPicker = Utils.findRequiredViewAsType(source, R.id.duration_picker, "field 'durationPicker'", NumberPicker.class);
        view = Utils.findRequiredView(source, R.id.openSummerVentilationInstructions, "method 'openSummerVentilationInstrictionsClicked'");
        viewOpenSummerVentilationInstructions = view;
        // The debouncing listener drops repeated clicks that arrive before the previous one is
        // handled, so a quick double tap opens the instructions only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                target.openSummerVentilationInstrictionsClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SummerVentilationSettingsFragment target = this.target;
        // Because target is cleared on the first call, a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.summerVentilationEnabled = null;
        target.durationPicker = null;

        ((CompoundButton) viewSummerVentilationEnabled).setOnCheckedChangeListener(null);
        viewSummerVentilationEnabled = null;
        viewOpenSummerVentilationInstructions.setOnClickListener(null);
        viewOpenSummerVentilationInstructions = null;
    }
}
