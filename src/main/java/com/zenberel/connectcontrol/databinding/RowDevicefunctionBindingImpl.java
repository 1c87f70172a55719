/*
 * Implements the function row binding with a dirty-bit scheme. Each setter stores its value and
 * sets one bit in mDirtyFlags. executeBindings then snapshots and clears the bits and updates only
 * the views whose masks match. Flag 0x20 stands for a full refresh, and invalidateAll sets it so
 * every view is written once. The two click listeners call back into _internalCallbackOnClick,
 * which forwards mPropertyKey to the current handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;

public class RowDevicefunctionBindingImpl extends RowDevicefunctionBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Neither included layouts nor id-only views exist here, so all three views are found
        // through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;

    public RowDevicefunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the mapped array: root at 0, button at 1, label at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowDevicefunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate these views, so the views keep no
        // leftover tag.
        this.functionImageView.setTag(null);
        this.functionNameLabel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later bind on that view can find it.
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values that _internalCallbackOnClick switches on.
        mCallback41 = new OnClickListener(this, 1);
        mCallback42 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 5 is part of every mask in executeBindings (0x30, 0x22, 0x20, 0x21), so this
                // one bit refreshes every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some setter ran or invalidateAll was called since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so callers can tell the variable
        // was not applied.
        boolean variableSet = true;
        if (BR.functionName == variableId) {
            setFunctionName((java.lang.String) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.functionSelected == variableId) {
            setFunctionSelected((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.propertyKey == variableId) {
            setPropertyKey((com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey) variable);
        }
        else if (BR.functionNameColor == variableId) {
            // The cast unboxes an Integer, so passing null here throws NullPointerException.
            setFunctionNameColor((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFunctionName(@Nullable java.lang.String FunctionName) {
        // Setters share one order: store, flag, notify, rebind. For example, setIcon sets 0x2, so
        // the next pass runs only the icon branch (0x22) and skips the text (0x21) and color
        // (0x30) branches.
        this.mFunctionName = FunctionName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.functionName);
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
    public void setFunctionSelected(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler FunctionSelected) {
        this.mFunctionSelected = FunctionSelected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.functionSelected);
        super.requestRebind();
    }
    @Override
    public void setPropertyKey(@Nullable com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey PropertyKey) {
        this.mPropertyKey = PropertyKey;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.propertyKey);
        super.requestRebind();
    }
    @Override
    public void setFunctionNameColor(int FunctionNameColor) {
        this.mFunctionNameColor = FunctionNameColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.functionNameColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock means a setter that runs during binding
        // sets a fresh bit and schedules another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String functionName = mFunctionName;
        android.graphics.drawable.Drawable icon = mIcon;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;
        com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey propertyKey = mPropertyKey;
        int functionNameColor = mFunctionNameColor;
        // Stays 0 unless the color branch runs, and it is only used inside the matching 0x30
        // branch.
        int resolvedFunctionNameColor = 0;

        // The color is resolved against the root's context when the color changes (0x10) or on a
        // full refresh (0x20).
        if ((dirtyFlags & 0x30L) != 0) {
                // functionNameColor holds a color resource id
                resolvedFunctionNameColor = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), functionNameColor);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.functionImageView, icon);
        }
        // Listeners are attached only on a full refresh because the callback objects never change.
        // At click time they read whichever handler is current.
        if ((dirtyFlags & 0x20L) != 0) {
            this.functionImageView.setOnClickListener(mCallback41);
            this.functionNameLabel.setOnClickListener(mCallback42);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.functionNameLabel, functionName);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.functionNameLabel.setTextColor(resolvedFunctionNameColor);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is the image button and 2 is the label. Both cases run the same code.
        switch(sourceId) {
            case 1: {
                // The fields are read at click time, so a handler set after the last bind already
                // applies before any rebind.
                com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;
                com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey propertyKey = mPropertyKey;


                if (functionSelected != null) {
                    // propertyKey is passed as stored, even when it is null.
                    functionSelected.onClick(propertyKey);
                }
                break;
            }
            case 2: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler functionSelected = mFunctionSelected;
                com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey propertyKey = mPropertyKey;


                if (functionSelected != null) {
                    functionSelected.onClick(propertyKey);
                }
                break;
            }
        }
    }
    /**
     * Starts with every bit set, so a fresh instance reports pending bindings even before
     * invalidateAll narrows the flags to 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): functionName
        flag 1 (0x2L): icon
        flag 2 (0x4L): functionSelected
        flag 3 (0x8L): propertyKey
        flag 4 (0x10L): functionNameColor
        flag 5 (0x20L): null
    flag mapping end*/
}
