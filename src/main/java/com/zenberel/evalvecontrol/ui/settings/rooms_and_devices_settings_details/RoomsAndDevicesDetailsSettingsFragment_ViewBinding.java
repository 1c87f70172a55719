/*
 * Binds the views of the rooms-and-devices detail screen to fields of a
 * RoomsAndDevicesDetailsSettingsFragment and wires four of those views to fragment methods. The
 * constructor runs once against an inflated view tree, looks up each id in `source`, and stores
 * the result on the fragment. Two switches and two clickable views also get listeners that forward
 * to the fragment. The four views that received listeners are kept here, so unbind can null every
 * fragment field and then detach those listeners; calling unbind a second time throws.
 */
package com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.LockableViewPager;

/**
 * Holds the bound fragment plus the four listener-bearing views, which remain reachable after the
 * fragment's own fields are nulled.
 */
public class RoomsAndDevicesDetailsSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null, and that is how a repeated unbind
     * is detected.
     */
    private RoomsAndDevicesDetailsSettingsFragment target;

    /**
     * Saved separately because unbind clears target.boostHeatingSwitch before it removes this
     * view's listener.
     */
    private View boostHeatingSwitchView;
    private View addDevicesButtonView;
    private View boostVentilationSwitchView;
    private View singleValveFilterChangeView;

    /**
     * Every lookup is "required": ButterKnife fails with an error naming the field if an id is
     * absent from `source` or has an unexpected type, so the layout must contain all of these ids.
     */
    @UiThread
    public RoomsAndDevicesDetailsSettingsFragment_ViewBinding(final RoomsAndDevicesDetailsSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.roomAndDeviceDetailsScrollView = Utils.findRequiredViewAsType(source, R.id.roomAndDeviceDetailsScrollView, "field 'roomAndDeviceDetailsScrollView'", ScrollView.class);
        target.roomTypeViewPager = Utils.findRequiredViewAsType(source, R.id.room_type_viewpager, "field 'roomTypeViewPager'", LockableViewPager.class);
        target.devicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.devicesRecyclerView, "field 'devicesRecyclerView'", RecyclerView.class);
        target.roomNameEditText = Utils.findRequiredViewAsType(source, R.id.roomNameDetailSettingsEditText, "field 'roomNameEditText'", EditText.class);
        target.openWindowDetectionSwitch = Utils.findRequiredViewAsType(source, R.id.openWindowDetectionSwitch, "field 'openWindowDetectionSwitch'", Switch.class);
        target.presenceDetectionSwitch = Utils.findRequiredViewAsType(source, R.id.presenceDetectionSwitch, "field 'presenceDetectionSwitch'", Switch.class);
        // A single lookup serves both the field and the listener; castView then checks that the
        // same view is a Switch.
        view = Utils.findRequiredView(source, R.id.boostHeatingSwitch, "field 'boostHeatingSwitch' and method 'boostHeatingSwitchToggled'");
        target.boostHeatingSwitch = Utils.castView(view, R.id.boostHeatingSwitch, "field 'boostHeatingSwitch'", Switch.class);
        boostHeatingSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // The button and checked value are discarded, so the fragment has to read
                // boostHeatingSwitch itself. The listener also fires when code calls setChecked
                // and the state actually changes.
                target.boostHeatingSwitchToggled();

            }
        });
        target.boostHeatingNewValueSpinner = Utils.findRequiredViewAsType(source, R.id.boostHeatingNewValueSpinner, "field 'boostHeatingNewValueSpinner'", Spinner.class);
        target.boostHeatingNewValueTextView = Utils.findRequiredViewAsType(source, R.id.boostHeatingNewValueTextView, "field 'boostHeatingNewValueTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.addDevicesButton, "field 'addDevicesButton' and method 'addDevicesTapped'");
        target.addDevicesButton = Utils.castView(view, R.id.addDevicesButton, "field 'addDevicesButton'", Button.class);
        addDevicesButtonView = view;
        // A debouncing listener drops a rapid repeat click, so a quick double tap does not call
        // addDevicesTapped twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDevicesTapped();

            }
        });
        target.addDevicesProgressBar = Utils.findRequiredViewAsType(source, R.id.addDevicesProgressBar, "field 'addDevicesProgressBar'", ProgressBar.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.room_type_viewpager_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
        target.devicesEmptyTextView = Utils.findRequiredViewAsType(source, R.id.devicesRecyclerViewEmptyTextView, "field 'devicesEmptyTextView'", TextView.class);
        // Bound as a plain View with no type check, unlike the neighbouring fields.
        target.devicesEmptyView = Utils.findRequiredView(source, R.id.devicesRecyclerViewEmptyView, "field 'devicesEmptyView'");
        target.llPresenceDetection = Utils.findRequiredViewAsType(source, R.id.llPresenceDetection, "field 'llPresenceDetection'", LinearLayout.class);
        target.llOpenWindowDetection = Utils.findRequiredViewAsType(source, R.id.llOpenWindowDetection, "field 'llOpenWindowDetection'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.boostVentilationSwitch, "field 'boostVentilationSwitch' and method 'boostVentilationSwitchToggled'");
        target.boostVentilationSwitch = Utils.castView(view, R.id.boostVentilationSwitch, "field 'boostVentilationSwitch'", Switch.class);
        boostVentilationSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.boostVentilationSwitchToggled();

            }
        });
        target.boostVentilationNewValueSpinner = Utils.findRequiredViewAsType(source, R.id.boostVentilationNewValueSpinner, "field 'boostVentilationNewValueSpinner'", Spinner.class);
        target.boostVentilationNewValueTextView = Utils.findRequiredViewAsType(source, R.id.boostVentilationNewValueTextView, "field 'boostVentilationNewValueTextView'", TextView.class);
        // The RelativeLayout row itself acts as the tap target for the filter reset.
        view = Utils.findRequiredView(source, R.id.llSingleValveFilterChange, "field 'llSingleValveFilterChange' and method 'singleValveFilterResetClicked'");
        target.llSingleValveFilterChange = Utils.castView(view, R.id.llSingleValveFilterChange, "field 'llSingleValveFilterChange'", RelativeLayout.class);
        singleValveFilterChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.singleValveFilterResetClicked();

            }
        });
    }

    /**
     * Must run after the constructor and only once; fields are cleared first, and listeners are
     * detached afterwards through the saved views.
     */
    @Override
    @CallSuper
    public void unbind() {
        RoomsAndDevicesDetailsSettingsFragment target = this.target;
        // A second call sees a null target and throws instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any further call fails at the check above.
        this.target = null;

        target.roomAndDeviceDetailsScrollView = null;
        target.roomTypeViewPager = null;
        target.devicesRecyclerView = null;
        target.roomNameEditText = null;
        target.openWindowDetectionSwitch = null;
        target.presenceDetectionSwitch = null;
        target.boostHeatingSwitch = null;
        target.boostHeatingNewValueSpinner = null;
        target.boostHeatingNewValueTextView = null;
        target.addDevicesButton = null;
        target.addDevicesProgressBar = null;
        target.pageIndicator = null;
        target.devicesEmptyTextView = null;
        target.devicesEmptyView = null;
        target.llPresenceDetection = null;
        target.llOpenWindowDetection = null;
        target.boostVentilationSwitch = null;
        target.boostVentilationNewValueSpinner = null;
        target.boostVentilationNewValueTextView = null;
        target.llSingleValveFilterChange = null;

        ((CompoundButton) boostHeatingSwitchView).setOnCheckedChangeListener(null);
        boostHeatingSwitchView = null;
        addDevicesButtonView.setOnClickListener(null);
        addDevicesButtonView = null;
        ((CompoundButton) boostVentilationSwitchView).setOnCheckedChangeListener(null);
        boostVentilationSwitchView = null;
        singleValveFilterChangeView.setOnClickListener(null);
        singleValveFilterChangeView = null;
    }
}
