package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.utils.StaticBindingHelper;

/**
 * Binds fluidTemperatureVisible to the visibility of the fluid temperature section (mboundView1),
 * which holds the picker.
 */
public class FragmentWivarSettingsBindingImpl extends FragmentWivarSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root ScrollView and slot 1 the tagged section. The switch and the picker
        // carry no expression and are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.openWindowDetectionSwitch, 2);
        sViewsWithIds.put(R.id.fluidTemperaturePicker, 3);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentWivarSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentWivarSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.NumberPicker) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 63 is the id of fluidTemperatureVisible. A null value throws when unboxed.
        if (BR.fluidTemperatureVisible == variableId) {
            setFluidTemperatureVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFluidTemperatureVisible(boolean FluidTemperatureVisible) {
        this.mFluidTemperatureVisible = FluidTemperatureVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fluidTemperatureVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean fluidTemperatureVisible = mFluidTemperatureVisible;

        // 0x3 is the variable bit plus the full refresh bit. Hidden means GONE, so the section
        // takes no space.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setVisibility(StaticBindingHelper.convertBooleanToVisibility(fluidTemperatureVisible));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fluidTemperatureVisible
        flag 1 (0x2L): null
    flag mapping end*/
}
