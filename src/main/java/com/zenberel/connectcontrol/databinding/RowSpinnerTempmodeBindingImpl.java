/*
 * Concrete binding for the temperature-mode spinner row. Five setters each store one value, set
 * their own dirty bit under the object's lock (temperature 0x1, title 0x2, temperature color 0x4,
 * icon 0x8, tint color 0x10) and request a rebind. executeBindings takes and clears the bits, and
 * for each view property it checks a mask of that property's bit plus 0x20, the bit invalidateAll
 * sets, so a full invalidate rewrites every property. The tint color drives two views: the icon's
 * tint and the title's text color.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSpinnerTempmodeBindingImpl extends RowSpinnerTempmodeBinding {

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

    public RowSpinnerTempmodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root RelativeLayout, 1 the icon ImageView, 2 the title TextView and
        // 3 the temperature TextView; slot 3 is passed before slot 2 to match the superclass
        // parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowSpinnerTempmodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowSpinnerIcon.setTag(null);
        this.rowSpinnerTemp.setTag(null);
        this.rowSpinnerTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone meets all five masks in executeBindings (0x28, 0x30, 0x21, 0x24,
                // 0x22).
                mDirtyFlags = 0x20L;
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
        if (BR.temperature == variableId) {
            setTemperature((String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.tempColor == variableId) {
            // tempColor and tintColor are cast to Integer and unboxed, so a null for either throws
            // NullPointerException.
            setTempColor((Integer) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        }
        else if (BR.tintColor == variableId) {
            setTintColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTemperature(@Nullable String Temperature) {
        this.mTemperature = Temperature;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.temperature);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setTempColor(int TempColor) {
        this.mTempColor = TempColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.tempColor);
        super.requestRebind();
    }
    public void setIcon(@Nullable Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    public void setTintColor(int TintColor) {
        this.mTintColor = TintColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.tintColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields (local field count 0), so no change arrives here, and
        // false means nothing is rebound.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter called mid-pass sets a fresh bit and triggers
            // another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String temperature = mTemperature;
        java.lang.String title = mTitle;
        int tempColor = mTempColor;
        android.graphics.drawable.Drawable icon = mIcon;
        int tintColor = mTintColor;

        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.rowSpinnerIcon, icon);
        }
        // Example: setTintColor alone leaves flags 0x10, which meets only mask 0x30 of the five,
        // so just the icon tint and the title color change; below API 21 only the title color
        // changes.
        if ((dirtyFlags & 0x30L) != 0) {
            // image tinting needs API 21
            if (getBuildSdkInt() >= 21) {

                // The int is wrapped into a single-color ColorStateList, which setImageTintList
                // takes.
                this.rowSpinnerIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(tintColor));
            }
            this.rowSpinnerTitle.setTextColor(tintColor);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // A null temperature is passed on to TextViewBindingAdapter.setText like any other
            // value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowSpinnerTemp, temperature);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.rowSpinnerTemp.setTextColor(tempColor);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowSpinnerTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
