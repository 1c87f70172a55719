/*
 * Binds a section header row: a title string goes into the row's text view, and a collapsed flag
 * picks the root layout's height. Each setter stores its value, sets one dirty bit and asks for a
 * rebind. executeBindings later takes and clears all bits at once and updates only the views whose
 * bits are set. Bit 0x4 stands for a full refresh, so it is part of every mask and makes the first
 * pass write every view.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowDynamicdevicesettingSectionBindingImpl extends RowDynamicdevicesettingSectionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public RowDynamicdevicesettingSectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 2 views: index 0 is the
        // RelativeLayout root and index 1 is the TextView. No included layouts or id-only views
        // are looked up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RowDynamicdevicesettingSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root so it can be found again from that view.
        setRootTag(root);
        // Leaves only the full-refresh bit set, so the first executeBindings writes both the
        // height and the text even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them; 0x4 alone is enough because
                // every mask in executeBindings includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, or after any setter, until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type throws ClassCastException, and a
        // null collapsed value throws NullPointerException when it is unboxed for setCollapsed.
        if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.collapsed == variableId) {
            setCollapsed((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 feeds only the text mask 0x5, so a title change does not recompute the
            // height.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setCollapsed(boolean Collapsed) {
        this.mCollapsed = Collapsed;
        synchronized(this) {
            // Bit 0x2 feeds only the height mask 0x6, so a collapse change leaves the text alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.collapsed);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under one lock means a setter that runs during binding keeps
            // its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        boolean collapsed = mCollapsed;
        float collapsedMboundView0AndroidDimenDp_0MboundView0AndroidDimenDp_50 = 0f;

        // Example: setCollapsed(true) sets 0x2, and 0x2 & 0x6 is nonzero, so the height is read
        // from dp_0; with false it comes from dp_50. getDimension returns pixels as a float.
        if ((dirtyFlags & 0x6L) != 0) {
                if((dirtyFlags & 0x6L) != 0) {
                    if(collapsed) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                        // read collapsed ? @dimen/dp_0 : @dimen/dp_50
                        collapsedMboundView0AndroidDimenDp_0MboundView0AndroidDimenDp_50 = ((collapsed) ? (mboundView0.getResources().getDimension(R.dimen.dp_0)) : (mboundView0.getResources().getDimension(R.dimen.dp_50)));
        }
        // Runs under the same mask as the computation above, so the 0f starting value is never
        // passed on.
        if ((dirtyFlags & 0x6L) != 0) {

            // Hands the chosen dimension to StaticBindingHelper.setLayoutHeight for the root row.
            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutHeight(this.mboundView0, collapsedMboundView0AndroidDimenDp_0MboundView0AndroidDimenDp_50);
        }
        // Example: after only setTitle the flags are 0x1; 0x1 & 0x5 is nonzero and 0x1 & 0x6 is
        // zero, so only the text is set.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is ever registered to report a
        // change.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): collapsed
        flag 2 (0x4L): null
        flag 3 (0x8L): collapsed ? @dimen/dp_0 : @dimen/dp_50
        flag 4 (0x10L): collapsed ? @dimen/dp_0 : @dimen/dp_50
    flag mapping end*/
}
