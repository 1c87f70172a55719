/*
 * Binds four values onto the day plan detail layout: a function-modes flag, a day plan, a
 * heating-mode flag and a target-selection flag. Each setter stores its value, raises one bit in a
 * shared dirty mask under the object's lock and requests a rebind. executeBindings later takes and
 * clears that mask and pushes only the values whose bits are set into the views. invalidateAll
 * sets a separate bit that every block in executeBindings also tests, so the first pass after
 * construction writes all views.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentDayplanDetailBindingImpl extends FragmentDayplanDetailBinding   {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dayplan_container, 6);
        sViewsWithIds.put(R.id.dividerTop, 7);
        sViewsWithIds.put(R.id.bottom_layout, 8);
        sViewsWithIds.put(R.id.functionplan_add_radiator, 9);
        sViewsWithIds.put(R.id.functionplan_add_booster, 10);
        sViewsWithIds.put(R.id.functionplan_add_booster_icon, 11);
        sViewsWithIds.put(R.id.functionplan_add_warmtowel, 12);
        sViewsWithIds.put(R.id.functionplan_add_drytowel, 13);
        sViewsWithIds.put(R.id.dayplan_detail_scrollview, 14);
        sViewsWithIds.put(R.id.extended_dayplan_view, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDayplanDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 is the highest slot, 15, plus one. Adding another view with an ID means adding a
        // put above and raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentDayplanDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which matches onFieldChange always
        // returning false. Each cast must match the view type in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (com.zenberel.connectcontrol.ui.scheduler.dayplan.ExtendedDayplanBlockView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ScrollView) bindings[14]
            , (com.zenberel.connectcontrol.ui.common.views.ClearableEditText) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.addFunctionSelectTarget.setTag(null);
        this.dayplanBlockView.setTag(null);
        this.dayplanName.setTag(null);
        this.dividerBottem.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.t400FunctionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is included in every mask executeBindings tests (0x11, 0x12, 0x14, 0x18),
                // so one pass rewrites every view even with the four value bits clear. Assigning
                // instead of OR-ing drops earlier bits, which 0x10 already covers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero mask counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown ID returns false so the caller learns this layout has no such variable. A
        // wrong type throws ClassCastException, and null for one of the boolean variables throws
        // NullPointerException on unboxing.
        boolean variableSet = true;
        if (BR.hasFunctionModes == variableId) {
            setHasFunctionModes((boolean) variable);
        }
        else if (BR.dayplan == variableId) {
            setDayplan((com.minelix.connectcommon.model.agent.Dayplan) variable);
        }
        else if (BR.inHeatingMode == variableId) {
            setInHeatingMode((boolean) variable);
        }
        else if (BR.openFunctionTargetSelection == variableId) {
            setOpenFunctionTargetSelection((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHasFunctionModes(boolean HasFunctionModes) {
        this.mHasFunctionModes = HasFunctionModes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasFunctionModes);
        // requestRebind only schedules the work, so several setters called in a row are applied
        // together in the next executeBindings.
        super.requestRebind();
    }
    public void setDayplan(com.minelix.connectcommon.model.agent.Dayplan Dayplan) {
        this.mDayplan = Dayplan;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dayplan);
        super.requestRebind();
    }
    public void setInHeatingMode(boolean InHeatingMode) {
        this.mInHeatingMode = InHeatingMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.inHeatingMode);
        super.requestRebind();
    }
    public void setOpenFunctionTargetSelection(boolean OpenFunctionTargetSelection) {
        this.mOpenFunctionTargetSelection = OpenFunctionTargetSelection;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.openFunctionTargetSelection);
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
            // Reading and zeroing the mask in one locked step means a setter running during this
            // pass raises a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hasFunctionModes = mHasFunctionModes;
        com.minelix.connectcommon.model.agent.Dayplan dayplan = mDayplan;
        boolean inHeatingMode = mInHeatingMode;
        boolean openFunctionTargetSelection = mOpenFunctionTargetSelection;
        int hasFunctionModesViewVISIBLEViewGONE = 0;
        java.lang.String dayplanDayplanName = null;
        int openFunctionTargetSelectionViewVISIBLEViewGONE = 0;

        // Mask 0x11 matches a hasFunctionModes change or a full invalidation. Example: after
        // setHasFunctionModes(false) the mask is 0x1, so visibility becomes GONE here and is later
        // applied to the bottom divider and the function layout.
        if ((dirtyFlags & 0x11L) != 0) {
            if((dirtyFlags & 0x11L) != 0) {
                if(hasFunctionModes) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read hasFunctionModes ? View.VISIBLE : View.GONE
                hasFunctionModesViewVISIBLEViewGONE = ((hasFunctionModes) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x12L) != 0) {
                // With no day plan the name stays null, so the name field receives null text
                // instead of the code throwing.
                if (dayplan != null) {
                    // read dayplan.dayplanName
                    dayplanDayplanName = dayplan.dayplanName;
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                if(openFunctionTargetSelection) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read openFunctionTargetSelection ? View.VISIBLE : View.GONE
                openFunctionTargetSelectionViewVISIBLEViewGONE = ((openFunctionTargetSelection) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.addFunctionSelectTarget.setVisibility(openFunctionTargetSelectionViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The block view and the name field share mask 0x12, so a new day plan refreshes both
            // together, and the block view gets null when none is set.
            this.dayplanBlockView.setDayplan(dayplan);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dayplanName, dayplanDayplanName);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // inHeatingMode has no derived value and goes straight to the block view.
            this.dayplanBlockView.setInHeatingMode(inHeatingMode);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The same boolean drives the block view and the visibility of two views, keeping them
            // in step.
            this.dayplanBlockView.setHasFunctionModes(hasFunctionModes);
            this.dividerBottem.setVisibility(hasFunctionModesViewVISIBLEViewGONE);
            this.t400FunctionLayout.setVisibility(hasFunctionModesViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasFunctionModes
        flag 1 (0x2L): dayplan
        flag 2 (0x4L): inHeatingMode
        flag 3 (0x8L): openFunctionTargetSelection
        flag 4 (0x10L): null
        flag 5 (0x20L): hasFunctionModes is false
        flag 6 (0x40L): hasFunctionModes is true
        flag 7 (0x80L): openFunctionTargetSelection is false
        flag 8 (0x100L): openFunctionTargetSelection is true
    flag mapping end*/
}
