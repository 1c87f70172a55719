/*
 * Implements the room row binding with the same set-flag-then-rebind scheme as the function row.
 * The bits are 0x1 boost flag, 0x2 icon, 0x4 position, 0x8 title, 0x10 click handler and 0x20 full
 * refresh. The boost flag drives three views at once: the inner container drops to half opacity
 * when boost is off, and two extra images are visible only when it is on. The title sits in a
 * private TextView. Clicks on the outer container, the icon or the title all call the same handler
 * with the current position.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSelectfunctiontargetRoomBindingImpl extends RowSelectfunctiontargetRoomBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback65;
    @Nullable
    private final android.view.View.OnClickListener mCallback63;
    @Nullable
    private final android.view.View.OnClickListener mCallback64;
    // dirty flag
    private long mDirtyFlags = -1L;

    public RowSelectfunctiontargetRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six bound views come back by index: 0 the outer container, 1 the inner container, 2
        // roomIcon, 3 the title text, and 4 and 5 the two images whose visibility follows the
        // boost flag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowSelectfunctiontargetRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.roomIcon.setTag(null);
        // Tags on the collected views are cleared, and the root is then tagged with this binding.
        setRootTag(root);
        // listeners
        mCallback65 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mCallback63 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        mCallback64 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit here. It passes every mask below (0x21, 0x22, 0x28,
                // 0x20), so the first pass sets alpha, visibility, icon, title and listeners.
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
        if (BR.boostEnabled == variableId) {
            // The value is cast to Boolean and unboxed for the primitive setter.
            setBoostEnabled((java.lang.Boolean) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.rowSelected == variableId) {
            setRowSelected((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBoostEnabled(boolean BoostEnabled) {
        this.mBoostEnabled = BoostEnabled;
        synchronized(this) {
            // Bit 0x1 matches only mask 0x21, so changing boost updates the alpha and the two
            // images' visibility but leaves the icon and title alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.boostEnabled);
        super.requestRebind();
    }
    @Override
    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Position is used only by clicks; 0x4 matches no mask in executeBindings, so nothing
            // is redrawn.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setRowSelected(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler RowSelected) {
        this.mRowSelected = RowSelected;
        synchronized(this) {
            // 0x10 also matches no mask, and the new handler takes effect at the next click.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.rowSelected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears under the lock, so bits set by a setter during this pass are kept
            // for the next pass.
            mDirtyFlags = 0;
        }
        boolean boostEnabled = mBoostEnabled;
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.Integer position = mPosition;
        java.lang.String title = mTitle;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;
        int boostEnabledVISIBLEGONE = 0;
        float androidxDatabindingViewDataBindingSafeUnboxBoostEnabledFloat10F05F = 0f;

        // Example: setBoostEnabled(false) leaves 0x1, so the alpha becomes 0.5f and both images
        // get View.GONE; true gives alpha 1.0f and View.VISIBLE.
        if ((dirtyFlags & 0x21L) != 0) {

            if((dirtyFlags & 0x21L) != 0) {
                if(boostEnabled) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read boostEnabled == true ? 1.0f : 0.5f
                androidxDatabindingViewDataBindingSafeUnboxBoostEnabledFloat10F05F = ((boostEnabled) ? (1.0f) : (0.5f));
        }
        if ((dirtyFlags & 0x21L) != 0) {

                // read boostEnabled ? View.VISIBLE : View.GONE
                boostEnabledVISIBLEGONE = ((boostEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x21L) != 0) {
            // setAlpha runs only when the build SDK level is 11 or higher; below that, the inner
            // container keeps its opacity while the visibility changes still apply.
            if (getBuildSdkInt() >= 11) {

                this.mboundView1.setAlpha(androidxDatabindingViewDataBindingSafeUnboxBoostEnabledFloat10F05F);
            }
            this.mboundView4.setVisibility(boostEnabledVISIBLEGONE);
            this.mboundView5.setVisibility(boostEnabledVISIBLEGONE);
        }
        // Mask 0x22: the icon changed or a full refresh is due. Unlike the function row, a null
        // icon goes to the image as it is, and roomIcon keeps its visibility.
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.roomIcon, icon);
        }
        // Mask 0x28: the title changed or a full refresh is due; the text goes to the private
        // mboundView3.
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, title);
        }
        // Listeners are bound only on the full-refresh pass, and the inner container and the two
        // boost-driven images get none.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mCallback63);
            this.mboundView3.setOnClickListener(mCallback65);
            this.roomIcon.setOnClickListener(mCallback64);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // rowSelected
        com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;
        // position
        java.lang.Integer position = mPosition;



        // All three source ids act the same way: skip the call if the handler is null, otherwise
        // pass the position, which may itself be null.
        switch(sourceId) {
            case 1: {
                if (rowSelected != null) {
                    rowSelected.onClick(position);
                }
                break;
            }

            case 2: {
                if (rowSelected != null) {
                    rowSelected.onClick(position);
                }
                break;
            }

            case 3: {
                if (rowSelected != null) {
                    rowSelected.onClick(position);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observable fields to react to.
        return false;
    }
}
