/*
 * Implements the function row binding. Each setter stores its value, sets one bit in mDirtyFlags,
 * notifies observers and requests a rebind, and executeBindings later pushes only the changed
 * values into the views. The bits are 0x1 icon, 0x2 position, 0x4 title, 0x8 click handler and
 * 0x10 full refresh. A null icon hides roomIcon with GONE. The row container, the icon and the
 * title each get their own click listener (ids 1, 2, 3), and each one routes through
 * _internalCallbackOnClick to the same handler call with the current position.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSelectfunctiontargetFunctionBindingImpl extends RowSelectfunctiontargetFunctionBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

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
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback58;
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    @Nullable
    private final android.view.View.OnClickListener mCallback57;
    // dirty flag
    private long mDirtyFlags = -1L;

    public RowSelectfunctiontargetFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 bound views by index, which the private constructor casts in this
        // order: 0 the container, 1 the icon, 2 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowSelectfunctiontargetFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags on the collected views are cleared, and setRootTag then tags the root with this
        // binding.
        this.mboundView0.setTag(null);
        this.roomIcon.setTag(null);
        this.titleLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback58 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        mCallback59 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mCallback57 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Forces a first full pass, so the listeners and current values reach the views even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 alone passes every mask in executeBindings (0x11,
                // 0x10, 0x14), so every view is refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell the value
        // was ignored; a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.icon == variableId) {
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
    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            // Only bit 0x1 is set, so a new icon updates the icon image and its visibility but not
            // the title or the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Position has no view of its own and is read only when a click happens; bit 0x2
            // matches no mask in executeBindings, so changing it redraws nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setRowSelected(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler RowSelected) {
        this.mRowSelected = RowSelected;
        synchronized(this) {
            // Like position, the handler is read at click time; bit 0x8 matches no mask, so no
            // view is updated.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.rowSelected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter that runs during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.Integer position = mPosition;
        java.lang.String title = mTitle;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

        boolean iconNull = false;

        // Mask 0x11 means the icon changed (0x1) or a full refresh is due (0x10).
        if ((dirtyFlags & 0x11L) != 0) {

                    // read icon == null
                    iconNull = (icon) == (null);
                if((dirtyFlags & 0x11L) != 0) {
                    if(iconNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
        }

        int roomIconVISIBLEGONE = 0;

        if ((dirtyFlags & 0x11L) != 0) {

            // Example: setIcon(null) leaves dirtyFlags at 0x1, so iconNull is true and roomIcon
            // gets a null drawable and View.GONE; a non-null icon gives View.VISIBLE.
            roomIconVISIBLEGONE = ((iconNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Listeners are attached only on a full refresh, because the three callback objects are
        // final and never replaced.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView0.setOnClickListener(mCallback57);
            this.roomIcon.setOnClickListener(mCallback58);
            this.titleLabel.setOnClickListener(mCallback59);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.roomIcon, icon);
            this.roomIcon.setVisibility(roomIconVISIBLEGONE);
        }
        // Mask 0x14: the title changed or a full refresh is due. For example, setTitle alone sets
        // 0x4, and 0x4 & 0x14 is nonzero, so only setText runs.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, title);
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



        // The handler and position are read once into locals before the switch. A null handler
        // makes the click do nothing, and a null position is passed through as it is.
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
        // The binding was built with a local field count of 0, so no observable fields are tracked
        // and there is no field change to react to.
        return false;
    }
}
