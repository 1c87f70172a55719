/*
 * Implements the time picker binding. The constructor picks the root LinearLayout and the three
 * pickers out of the mapped array, then marks everything dirty and requests a rebind. setUse24Hour
 * stores the flag and sets dirty bit 0x1. executeBindings later copies and clears the dirty bits
 * under the object lock; if bit 0x1 or the full-refresh bit 0x2 is set, it updates the AM/PM
 * picker's visibility.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

@SuppressWarnings("unchecked")
public class CustomTimePickerBindingImpl extends CustomTimePickerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the two ID-only pickers in slots 2 and 3 of the four-slot bindings array; slot 0
        // (the root) and slot 1 (ampmPicker) get no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hourPicker, 2);
        sViewsWithIds.put(R.id.minutePicker, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CustomTimePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CustomTimePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.NumberPicker) bindings[1]
            , (android.widget.NumberPicker) bindings[2]
            , (android.widget.NumberPicker) bindings[3]
            );
        // The tags on ampmPicker and the root are cleared once they are mapped; setRootTag then
        // ties this binding to root.
        this.ampmPicker.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 alone, which still passes the 0x3 test in
                // executeBindings, so a full refresh reapplies the visibility.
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
        if (BR.use24Hour == variableId) {
            // The cast unboxes a Boolean, so a null value throws NullPointerException and a
            // non-Boolean throws ClassCastException instead of returning false.
            setUse24Hour((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUse24Hour(boolean Use24Hour) {
        // The field is written before the dirty bit is set, and executeBindings reads mUse24Hour
        // only after taking the bits, so the pass sees the new value.
        this.mUse24Hour = Use24Hour;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.use24Hour);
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
        // Example: setUse24Hour(true) sets bit 0x1; 0x1 & 0x3 is nonzero, so ampmPicker becomes
        // GONE. With false it becomes VISIBLE.
        boolean use24Hour = mUse24Hour;
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(use24Hour) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }

            // the AM/PM picker is hidden in 24-hour mode
            this.ampmPicker.setVisibility(((use24Hour) ? (android.view.View.GONE) : (android.view.View.VISIBLE)));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
