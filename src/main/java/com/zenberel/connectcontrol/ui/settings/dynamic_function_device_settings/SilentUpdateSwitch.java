package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * add setter to update value silently (avoid chain events if the value gets set by code, not by user)
 */

public class SilentUpdateSwitch extends Switch {
    public SilentUpdateSwitch(Context context) {
        super(context);
    }

    public SilentUpdateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentUpdateSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the last listener set, because CompoundButton offers no getter to restore it.
     */
    CompoundButton.OnCheckedChangeListener listener;

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        this.listener = listener;
    }

    /**
     * programmatically update the state without triggering an event
     * @param checked value to set for the switch
     */
    public void setCheckedSilent(boolean checked) {
        // Detaching first stops setChecked from firing the listener. The same listener is attached
        // again afterwards.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
