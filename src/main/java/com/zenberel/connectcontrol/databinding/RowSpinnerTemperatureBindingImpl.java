/*
 * Concrete binding for the temperature spinner row: it sets the root RelativeLayout's height and
 * the title text from two stored values. setTitle and setLayoutHeight each store their value, set
 * dirty bit 0x1 or 0x2 under the object's lock and request a rebind. executeBindings takes and
 * clears the bits and updates only the matching view. invalidateAll's bit 0x4 meets both masks, so
 * the first pass after construction writes the height and the title.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSpinnerTemperatureBindingImpl extends RowSpinnerTemperatureBinding {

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

    public RowSpinnerTemperatureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root RelativeLayout, whose height is bound, and slot 1 the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RowSpinnerTemperatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowSpinnerTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.layoutHeight == variableId) {
            // The Float cast unboxes, so null for layoutHeight throws NullPointerException.
            setLayoutHeight((Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setLayoutHeight(float LayoutHeight) {
        this.mLayoutHeight = LayoutHeight;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.layoutHeight);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a setter called during this pass schedule another one
            // rather than be lost.
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        float layoutHeight = mLayoutHeight;

        if ((dirtyFlags & 0x6L) != 0) {

            // The stored float is passed to StaticBindingHelper.setLayoutHeight with no conversion
            // in this class.
            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutHeight(this.mboundView0, layoutHeight);
        }
        // Example: setLayoutHeight alone leaves flags 0x2, which meets mask 0x6 but not 0x5, so
        // only the height is set and the title text is not rewritten.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowSpinnerTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
