/*
 * Concrete binding for fragment_rfkit_settings that finds its views through a static id-to-slot
 * table and has no bound variables or expressions. Construction runs mapBindings over 11 slots,
 * keeps slot 0 as the ScrollView root and passes slots 1 to 10 to the superclass in its parameter
 * order. One dirty-flag word drives rebinding: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reads it, and executeBindings clears it, each under a lock on this binding.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public class FragmentRfkitSettingsBindingImpl extends FragmentRfkitSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, and the casts in the private constructor
        // read those slots, so both must change together; for example, boost_duration_picker is
        // slot 10, is read as bindings[10] and is passed as the first view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.statusSettingsTextView, 1);
        sViewsWithIds.put(R.id.openWindowDetectionSwitch, 2);
        sViewsWithIds.put(R.id.ledBrightness, 3);
        sViewsWithIds.put(R.id.ledBrightnessPicker, 4);
        sViewsWithIds.put(R.id.statusTemperaturesTextView, 5);
        sViewsWithIds.put(R.id.temperatureOffsetSpinner, 6);
        sViewsWithIds.put(R.id.gradient_top_temperature, 7);
        sViewsWithIds.put(R.id.gradient_below_temperature, 8);
        sViewsWithIds.put(R.id.fluidTemperaturePicker, 9);
        sViewsWithIds.put(R.id.boost_duration_picker, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentRfkitSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is one past the highest slot used above, which leaves slot 0 for the root ScrollView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRfkitSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which fits
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.NumberPicker) bindings[10]
            , (android.widget.NumberPicker) bindings[9]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.NumberPicker) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones and invalidateAll sets it to 0x1, so this reports
            // true from construction until executeBindings next clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
