package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;

/**
 * Built from the views the merge layout added to its parent. The single added view is the column
 * of hour labels in slot 0, and the four labels in slots 1 to 4 show 00:00, 06:00, 12:00 and
 * 18:00 in the context's time format.
 */
public class LayoutDayplanBackgroundBindingImpl extends LayoutDayplanBackgroundBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public LayoutDayplanBackgroundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Each root view is mapped by its "layout/layout_dayplan_background_N" tag and the labels
        // inside it by their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutDayplanBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // The first added view stands as the binding's root.
        super(bindingComponent, root[0], 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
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
        // 27 is the id of context. Any other id returns false.
        if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.context);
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
        android.content.Context context = mContext;
        java.lang.String hour0 = null;
        java.lang.String hour6 = null;
        java.lang.String hour12 = null;
        java.lang.String hour18 = null;

        // 0x3 is the context bit plus the full refresh bit. The times are seconds after midnight.
        if ((dirtyFlags & 0x3L) != 0) {
                // read LocaleUnitString.getLocalizedTimeString(context, N * 3600)
                hour0 = LocaleUnitString.getLocalizedTimeString(context, 0);
                hour6 = LocaleUnitString.getLocalizedTimeString(context, 6 * 3600);
                hour12 = LocaleUnitString.getLocalizedTimeString(context, 12 * 3600);
                hour18 = LocaleUnitString.getLocalizedTimeString(context, 18 * 3600);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, hour0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, hour6);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, hour12);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, hour18);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): context
        flag 1 (0x2L): null
    flag mapping end*/
}
