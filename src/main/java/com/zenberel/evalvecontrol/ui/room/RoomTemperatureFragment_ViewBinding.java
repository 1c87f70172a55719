/*
 * Wires a RoomTemperatureFragment to its layout. The constructor finds each required view in the
 * source view, casts it where the fragment field has a specific type, and assigns it to the
 * fragment. Three views also get debounced click listeners that call back into the fragment. The
 * binding keeps its own references to those three views so that unbind can detach their listeners
 * after clearing the fragment's fields. The constructor runs on the UI thread, and after the
 * single allowed unbind the fragment holds none of these views.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

public class RoomTemperatureFragment_ViewBinding implements Unbinder {
    private RoomTemperatureFragment target;
    /**
     * Each of these three holds a view whose click listener is set in the constructor. This lets
     * unbind reach it even after the fragment's matching fields are nulled.
     */
    private View warningTextView;
    private View warningIconView;
    private View roomsAndDevicesButtonView;

    @UiThread
    public RoomTemperatureFragment_ViewBinding(final RoomTemperatureFragment target, View source) {
        this.target = target;
        target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.room_temp_acttemp_value, "field 'temperatureTextView'", TextView.class);
        target.humidityTextView = Utils.findRequiredViewAsType(source, R.id.room_temp_acthum_value, "field 'humidityTextView'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.room_act_divider, "field 'divider'");
        target.actHumContainer = Utils.findRequiredView(source, R.id.room_acthum_container, "field 'actHumContainer'");
        target.actTempContainer = Utils.findRequiredView(source, R.id.room_acttemp_container, "field 'actTempContainer'");
        target.roomNameEditText = Utils.findRequiredViewAsType(source, R.id.room_name_edittext, "field 'roomNameEditText'", EditText.class);
        target.setTemperature = Utils.findRequiredViewAsType(source, R.id.set_temperature, "field 'setTemperature'", TextView.class);
        target.connectionLostIcon = Utils.findRequiredView(source, R.id.room_detail_error_connection_lost, "field 'connectionLostIcon'");
        target.lowBatteryIcon = Utils.findRequiredView(source, R.id.room_detail_error_low_battery, "field 'lowBatteryIcon'");
        // findRequiredView throws if the id is absent from the layout. The description names both
        // the field and the click method, so that error shows what depends on the view.
        View view = Utils.findRequiredView(source, R.id.room_detail_error_warning, "field 'warningIcon' and method 'roomWarningIconClicked'");
        target.warningIcon = view;
        this.warningIconView = view;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps
        // do not run roomWarningIconClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.roomWarningIconClicked();
            }
        });
        // The warning text and the warning icon both call roomWarningIconClicked, so tapping
        // either one has the same effect.
        View view2 = Utils.findRequiredView(source, R.id.room_detail_error_warning_text, "field 'warningText' and method 'roomWarningIconClicked'");
        // castView checks the found view against TextView and reports the field description if the
        // layout uses another type. This stops a mismatch from surfacing later as a bare cast
        // failure.
        target.warningText = Utils.castView(view2, R.id.room_detail_error_warning_text, "field 'warningText'", TextView.class);
        this.warningTextView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.roomWarningIconClicked();
            }
        });
        target.devicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.devicesRecyclerView, "field 'devicesRecyclerView'", RecyclerView.class);
        target.linkedTemperatureView = Utils.findRequiredView(source, R.id.linkedTemperaturesRow, "field 'linkedTemperatureView'");
        target.linkedTemperatureSwitch = Utils.findRequiredViewAsType(source, R.id.linkedTemperaturesSwitch, "field 'linkedTemperatureSwitch'", SilentUpdateSwitch.class);
        target.tempModeTemperatureReyclerView = Utils.findRequiredViewAsType(source, R.id.tempModeTemperatureReyclerView, "field 'tempModeTemperatureReyclerView'", RecyclerView.class);
        target.ventilationLevelIconWrapper = Utils.findRequiredViewAsType(source, R.id.ventilationLevelIconWrapper, "field 'ventilationLevelIconWrapper'", RelativeLayout.class);
        target.temperatureModeIconWrapper = Utils.findRequiredViewAsType(source, R.id.temperatureModeIconWrapper, "field 'temperatureModeIconWrapper'", RelativeLayout.class);
        target.roomActualCO2Wrapper = Utils.findRequiredViewAsType(source, R.id.room_actual_co2_wrapper, "field 'roomActualCO2Wrapper'", LinearLayout.class);
        target.roomActualCO2Value = Utils.findRequiredViewAsType(source, R.id.room_actual_co2_value, "field 'roomActualCO2Value'", TextView.class);
        // The button is stored on the fragment typed as a Button and kept untyped here only for
        // listener removal in unbind.
        View view3 = Utils.findRequiredView(source, R.id.roomsAndDevicesButton, "field 'roomsAndDevicesButton' and method 'roomsAndDevicesButtonClicked'");
        target.roomsAndDevicesButton = Utils.castView(view3, R.id.roomsAndDevicesButton, "field 'roomsAndDevicesButton'", Button.class);
        this.roomsAndDevicesButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                target.roomsAndDevicesButtonClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        RoomTemperatureFragment target = this.target;
        // A second unbind finds the target already cleared and throws, so unbind must be called
        // exactly once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail fast, while the remaining steps keep
        // working through the local copy.
        this.target = null;
        target.temperatureTextView = null;
        target.humidityTextView = null;
        target.divider = null;
        target.actHumContainer = null;
        target.actTempContainer = null;
        target.roomNameEditText = null;
        target.setTemperature = null;
        target.connectionLostIcon = null;
        target.lowBatteryIcon = null;
        target.warningIcon = null;
        target.warningText = null;
        target.devicesRecyclerView = null;
        target.linkedTemperatureView = null;
        target.linkedTemperatureSwitch = null;
        target.tempModeTemperatureReyclerView = null;
        target.ventilationLevelIconWrapper = null;
        target.temperatureModeIconWrapper = null;
        target.roomActualCO2Wrapper = null;
        target.roomActualCO2Value = null;
        target.roomsAndDevicesButton = null;
        // Listener removal uses the binding's own view references, because the fragment's fields
        // are already null at this point. Once this runs, clicks on these views no longer reach
        // the fragment.
        this.warningIconView.setOnClickListener(null);
        this.warningIconView = null;
        this.warningTextView.setOnClickListener(null);
        this.warningTextView = null;
        this.roomsAndDevicesButtonView.setOnClickListener(null);
        this.roomsAndDevicesButtonView = null;
    }
}
