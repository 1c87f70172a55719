/*
 * Implements the row_selectfunction binding. The setters for function name, FunctionMode, icon and
 * click handler each store the value, set one bit in mDirtyFlags under the instance lock and
 * request a rebind. executeBindings takes and clears those bits, writes the icon into the image
 * button and the name into the label where their bits are set, and on a full rebind attaches click
 * listeners to both views. Clicking either view passes the current FunctionMode to the handler
 * through _internalCallbackOnClick.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSelectfunctionBindingImpl extends RowSelectfunctionBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rowLayout;
    // listeners
    private final android.view.View.OnClickListener labelClickListener;
    /**
     * Source ids: the image button listener is 1 and the name label listener is 2; both reach
     * _internalCallbackOnClick on this object.
     */
    private final android.view.View.OnClickListener imageClickListener;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 0x10, the
     * full-rebind bit that each mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;
    public RowSelectfunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views: 0 the ConstraintLayout root, 1 the image button and 2
        // the name label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowSelectfunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.functionImageView.setTag(null);
        this.functionNameLabel.setTag(null);
        this.rowLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rowLayout.setTag(null);
        // Ties this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        labelClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        imageClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10 rather than ORing it, because that bit alone forces every view
                // update and listener attach in the next pass.
                mDirtyFlags = 0x10L;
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
        // Matches the BR id against the four variables; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (BR.functionName == variableId) {
            setFunctionName((java.lang.String) variable);
        }
        else if (BR.functionMode == variableId) {
            setFunctionMode((com.minelix.connectcommon.model.agent.enums.FunctionMode) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.functionSelected == variableId) {
            setFunctionSelected((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFunctionName(@Nullable java.lang.String FunctionName) {
        this.mFunctionName = FunctionName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.functionName);
        super.requestRebind();
    }
    @Override
    public void setFunctionMode(@Nullable com.minelix.connectcommon.model.agent.enums.FunctionMode FunctionMode) {
        this.mFunctionMode = FunctionMode;
        synchronized(this) {
            // Clicks read mFunctionMode when they fire, so a new mode reaches the handler on the
            // next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.functionMode);
        super.requestRebind();
    }
    @Override
    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setFunctionSelected(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler FunctionSelected) {
        this.mFunctionSelected = FunctionSelected;
        synchronized(this) {
            // The handler is also read at click time rather than bound into a view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.functionSelected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass keeps its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String functionName = mFunctionName;
        com.minelix.connectcommon.model.agent.enums.FunctionMode functionMode = mFunctionMode;
        android.graphics.drawable.Drawable icon = mIcon;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;

        // Mask 0x11 is functionName (0x1) plus the full-rebind bit (0x10), and 0x14 is icon (0x4)
        // plus that bit. Example: after only setIcon, dirtyFlags is 0x4, so 0x4 & 0x14 is nonzero
        // and the drawable is set, while 0x4 & 0x11 is 0 and the label text is untouched.
        long dirtyFlagsOrFunctionName = dirtyFlags & 0x11L;
        long dirtyFlagsOrIcon = dirtyFlags & 0x14L;

        if (dirtyFlagsOrIcon != 0) {
            // A null icon is passed through unchanged.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.functionImageView, icon);
        }
        // Listeners are attached only on a full rebind; the same instances stay on the views
        // afterwards.
        if ((dirtyFlags & 0x10L) != 0) {
            this.functionImageView.setOnClickListener(this.imageClickListener);
            this.functionNameLabel.setOnClickListener(this.labelClickListener);
        }
        if (dirtyFlagsOrFunctionName != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.functionNameLabel, functionName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids 1 (image button) and 2 (label) run the same steps, so both views behave
        // alike.
        switch(sourceId) {
            case 1: {
                com.minelix.connectcommon.model.agent.enums.FunctionMode functionMode = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;

                functionMode = mFunctionMode;
                functionSelected = mFunctionSelected;

                // event binding
                boolean createdFunctionSelected = functionSelected != null;
                // With no handler set, the click is ignored; a null FunctionMode is still passed
                // on.
                if (createdFunctionSelected) {
                    functionSelected.onClick(functionMode);
                }
                break;
            }
            case 2: {
                com.minelix.connectcommon.model.agent.enums.FunctionMode functionMode = null;
                com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;

                functionMode = mFunctionMode;
                functionSelected = mFunctionSelected;

                // event binding
                boolean createdFunctionSelected = functionSelected != null;
                if (createdFunctionSelected) {
                    functionSelected.onClick(functionMode);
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
        flag 0 (0x1L): functionName
        flag 1 (0x2L): functionMode
        flag 2 (0x4L): icon
        flag 3 (0x8L): functionSelected
        flag 4 (0x10L): null
    flag mapping end*/
}
