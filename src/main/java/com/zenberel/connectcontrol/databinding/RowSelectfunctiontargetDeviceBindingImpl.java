/*
 * Binds one device row of the function-target list: an icon, a title, a serial text, a position
 * and a click handler. Each setter stores its value, sets one bit in mDirtyFlags under the
 * instance lock and requests a rebind. executeBindings takes and clears the bits and updates only
 * the views whose masks match. The icon also drives visibility, so the room icon is hidden when no
 * drawable is set. Clicks on the row, the icon, the title or the serial label all reach
 * _internalCallbackOnClick and pass the current position to the handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSelectfunctiontargetDeviceBindingImpl extends RowSelectfunctiontargetDeviceBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rowLayout;
    @NonNull
    private final android.widget.TextView serialLabel;
    // listeners
    private final android.view.View.OnClickListener serialClickListener;
    private final android.view.View.OnClickListener roomIconClickListener;
    private final android.view.View.OnClickListener titleClickListener;
    /**
     * Source ids are 1 for the row, 2 for the room icon, 3 for the title and 4 for the serial
     * label; each forwards to _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener rowClickListener;
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x20, the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    public RowSelectfunctiontargetDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds four views: 0 root layout, 1 room icon, 2 title label, 3 serial label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowSelectfunctiontargetDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rowLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.serialLabel = (android.widget.TextView) bindings[3];
        this.serialLabel.setTag(null);
        this.roomIcon.setTag(null);
        this.titleLabel.setTag(null);
        // Ties this binding to the root so it can be found from that view later.
        setRootTag(root);
        // listeners
        serialClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 4);
        roomIconClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        titleClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        rowClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each mask below includes 0x20, so this single assignment forces all view updates
                // and listener attaches.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set; executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes each of the five BR ids to its setter; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (BR.icon == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.serial == variableId) {
            setSerial((java.lang.String) variable);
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Clicks read mPosition when they fire, so a new position reaches the handler on the
            // next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setSerial(@Nullable java.lang.String Serial) {
        this.mSerial = Serial;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.serial);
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
            // The handler is also read at click time rather than bound into a view.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.rowSelected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass keeps its
            // bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.Integer position = mPosition;
        java.lang.String serial = mSerial;
        java.lang.String title = mTitle;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

        boolean hasIcon = false;
        // Mask 0x21 is icon (0x1) plus the full-rebind bit (0x20); 0x24 pairs serial (0x4) with
        // it, and 0x28 pairs title (0x8) with it. Example: after only setTitle, dirtyFlags is 0x8,
        // so only 0x8 & 0x28 is nonzero and just the title label is rewritten.
        long dirtyFlagsOrIcon = dirtyFlags & 0x21L;
        // 0 equals View.VISIBLE; the value is only used when the icon mask is set, and that same
        // mask recomputes it first.
        int iconVisibility = 0;

        long dirtyFlagsOrSerial = dirtyFlags & 0x24L;
        long dirtyFlagsOrTitle = dirtyFlags & 0x28L;


        if (dirtyFlagsOrIcon != 0) {
            if (icon != null) {
                // read icon
                hasIcon = true;
            }
        }
        // Example: a null icon leaves hasIcon false, so iconVisibility becomes GONE and the room
        // icon takes no layout space.
        if (dirtyFlagsOrIcon != 0) {
            // the icon is hidden when there is none
            iconVisibility = hasIcon ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Listeners are attached only on a full rebind; the same instances stay on the views
        // afterwards.
        if ((dirtyFlags & 0x20L) != 0) {
            this.rowLayout.setOnClickListener(this.rowClickListener);
            this.serialLabel.setOnClickListener(this.serialClickListener);
            this.roomIcon.setOnClickListener(this.roomIconClickListener);
            this.titleLabel.setOnClickListener(this.titleClickListener);
        }
        if (dirtyFlagsOrSerial != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serialLabel, serial);
        }
        if (dirtyFlagsOrIcon != 0) {
            // Drawable and visibility are updated in the same pass, so the visibility always
            // matches the drawable just set.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.roomIcon, icon);
            this.roomIcon.setVisibility(iconVisibility);
        }
        if (dirtyFlagsOrTitle != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, title);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // All four source ids run the same steps, so clicking any of the four views has the same
        // effect.
        switch(sourceId) {
            case 1: {
                java.lang.Integer position = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

                position = mPosition;
                rowSelected = mRowSelected;

                // event binding
                boolean createdRowSelected = rowSelected != null;
                // Without a handler the click is dropped; a null position is still passed on.
                if (createdRowSelected) {
                    rowSelected.onClick(position);
                }
                break;
            }
            case 2: {
                java.lang.Integer position = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

                position = mPosition;
                rowSelected = mRowSelected;

                // event binding
                boolean createdRowSelected = rowSelected != null;
                if (createdRowSelected) {
                    rowSelected.onClick(position);
                }
                break;
            }
            case 3: {
                java.lang.Integer position = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

                position = mPosition;
                rowSelected = mRowSelected;

                // event binding
                boolean createdRowSelected = rowSelected != null;
                if (createdRowSelected) {
                    rowSelected.onClick(position);
                }
                break;
            }
            case 4: {
                java.lang.Integer position = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler rowSelected = mRowSelected;

                position = mPosition;
                rowSelected = mRowSelected;

                // event binding
                boolean createdRowSelected = rowSelected != null;
                if (createdRowSelected) {
                    rowSelected.onClick(position);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false: the super constructor was given 0 local fields, so none are observed.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): position
        flag 2 (0x4L): serial
        flag 3 (0x8L): title
        flag 4 (0x10L): rowSelected
        flag 5 (0x20L): null
    flag mapping end*/
}
