/*
 * Keeps its own reference to the change listener so that setCheckedSilent can remove it, change
 * the state and then attach it again.
 */
package com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

//A Switch whose checked state can be set without triggering the state change listener.
public class SilentUpdateSwitch extends Switch
{
    /**
     * Mirrors whatever was last passed to setOnCheckedChangeListener, including null.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener)
    {
        super.setOnCheckedChangeListener(listener);
        checkedChangeListener = listener;
    }


    /**
     * If no listener was ever set, the field is null and the switch stays without a listener
     * afterwards.
     */
    public void setCheckedSilent(boolean checked)
    {
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Only the two-argument constructor exists, so the switch is made by inflating a layout.
     */
    public SilentUpdateSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
