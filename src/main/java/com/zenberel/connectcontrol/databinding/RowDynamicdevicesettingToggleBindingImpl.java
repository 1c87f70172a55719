/*
 * Binds the toggle row. name goes to a label; toggled sets the switch's checked state and a status
 * text; readonly chooses whether the switch or the status text is shown; enabled controls whether
 * the switch accepts input. Setters store a value, set one dirty bit and request a rebind.
 * executeBindings takes and clears all bits, computes derived values and writes only the views
 * whose mask matches. Bit 0x10 is the full-refresh bit and is in every mask, so the first pass
 * after construction writes every view.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowDynamicdevicesettingToggleBindingImpl extends RowDynamicdevicesettingToggleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RowDynamicdevicesettingToggleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 4 views found by their layout tags: index 0 is the ConstraintLayout
        // root, 1 the name label, 2 the switch and 3 the status text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowDynamicdevicesettingToggleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the views in the parent constructor's order (switch, status text, label), which
        // differs from their array order.
        super(bindingComponent, root, 0
            , (com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mDirtyFlags = -1L;
        // Each setTag(null) clears the marker used to find that view during mapping.
        this.enabledSwitch.setTag(null);
        this.enabledText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView4.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x10 set, so the first executeBindings applies every value. For any
        // setter not yet called it uses the field defaults: a null name and false booleans.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags with the full-refresh bit rather than adding to them.
                mDirtyFlags = 0x10L;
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
        // Unknown ids return false. The boolean casts unbox, so a null value throws
        // NullPointerException and a value of another type throws ClassCastException.
        if (BR.name == variableId) {
            setName((java.lang.String) variable);
        }
        else if (BR.toggled == variableId) {
            setToggled((boolean) variable);
        }
        else if (BR.readonly == variableId) {
            setReadonly((boolean) variable);
        }
        else if (BR.enabled == variableId) {
            setEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            // Each setter owns one bit: name 0x1, toggled 0x2, readonly 0x4, enabled 0x8.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    @Override
    public void setToggled(boolean Toggled) {
        this.mToggled = Toggled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.toggled);
        super.requestRebind();
    }
    @Override
    public void setReadonly(boolean Readonly) {
        this.mReadonly = Readonly;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.readonly);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step lets a setter that runs during
            // binding keep its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = mName;
        boolean toggled = false;
        boolean toggledToggledInt81Int = false;
        java.lang.String toggledEnabledJavaLangStringDisabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_enabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_disabled = null;
        boolean readonly = false;
        int readonlyReadonlyInt81Int = 0;
        int readonlyReadonlyInt81Int1 = 0;
        boolean enabled = false;
        // These fields are read after the flags are cleared, so a setter racing with this pass
        // still leaves a dirty bit and the next pass catches up.
        toggled = mToggled;
        readonly = mReadonly;
        enabled = mEnabled;

        // Example: toggled true gives the DynamicDeviceSetting_enabled string from the root's
        // context, and false gives DynamicDeviceSetting_disabled. The lookup happens only when 0x2
        // or 0x10 is set.
        if ((dirtyFlags & 0x12L) != 0) {



                    // read toggled ? @string/DynamicDeviceSetting_enabled : @string/DynamicDeviceSetting_disabled
                    toggledToggledInt81Int = (toggled) ? (true) : (false);
                if((dirtyFlags & 0x12L) != 0) {
                    if(toggledToggledInt81Int) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read toggled ? @string/DynamicDeviceSetting_enabled : @string/DynamicDeviceSetting_disabled
                    toggledEnabledJavaLangStringDisabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_enabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_disabled = ((toggled) ? (mboundView0.getContext().getString(R.string.DynamicDeviceSetting_enabled)) : (mboundView0.getContext().getString(R.string.DynamicDeviceSetting_disabled)));
        }
        // Example: readonly true yields GONE for the switch and VISIBLE for the status text; false
        // yields the reverse, so exactly one of the two is shown.
        if ((dirtyFlags & 0x14L) != 0) {



                    // read readonly ? View.VISIBLE : View.GONE
                    readonlyReadonlyInt81Int = (readonly) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                    // read readonly ? View.GONE : View.VISIBLE
                    readonlyReadonlyInt81Int1 = (readonly) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                if((dirtyFlags & 0x14L) != 0) {
                    if(readonly) {
                            dirtyFlags |= 0x500L;
                    }
                    else {
                            dirtyFlags |= 0x280L;
                    }
                }
        }
        // Runs for enabled or a full refresh; readonly hides the switch but does not change its
        // enabled state.
        if ((dirtyFlags & 0x18L) != 0) {

            this.enabledSwitch.setEnabled(enabled);
        }
        // The checked state and the status text share mask 0x12, so they are always written
        // together and the text matches the switch.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, toggled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.enabledText, toggledEnabledJavaLangStringDisabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_enabledViewGetContextGetStringToggledR_stringDynamicDeviceSetting_disabled);
        }
        // Both visibilities are written together from the same readonly value, which keeps them
        // opposite.
        if ((dirtyFlags & 0x14L) != 0) {

            this.enabledSwitch.setVisibility(readonlyReadonlyInt81Int1);
            this.enabledText.setVisibility(readonlyReadonlyInt81Int);
        }
        // Example: after only setName the flags are 0x1; 0x1 & 0x11 is nonzero while every other
        // mask gives zero, so only the label text is updated.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, name);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field can report a change.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): name
        flag 1 (0x2L): toggled
        flag 2 (0x4L): readonly
        flag 3 (0x8L): enabled
        flag 4 (0x10L): null
        flag 5 (0x20L): toggled ? @string/DynamicDeviceSetting_enabled : @string/DynamicDeviceSetting_disabled
        flag 6 (0x40L): toggled ? @string/DynamicDeviceSetting_enabled : @string/DynamicDeviceSetting_disabled
        flag 7 (0x80L): readonly ? View.VISIBLE : View.GONE
        flag 8 (0x100L): readonly ? View.VISIBLE : View.GONE
        flag 9 (0x200L): readonly ? View.GONE : View.VISIBLE
        flag 10 (0x400L): readonly ? View.GONE : View.VISIBLE
    flag mapping end*/
}
