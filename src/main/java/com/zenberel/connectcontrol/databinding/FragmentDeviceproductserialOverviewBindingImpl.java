/*
 * Pushes two strings into the introduction text and the save button label and wires the save
 * button to a click handler. Setters store a value, raise its bit in a locked dirty mask and
 * schedule a rebind, and executeBindings takes and clears the mask to update only the changed
 * views. One listener created in the constructor routes clicks into _internalCallbackOnClick. That
 * method reads the current handler at click time, so changing the handler needs no listener
 * change.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentDeviceproductserialOverviewBindingImpl extends FragmentDeviceproductserialOverviewBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the list is mapped by ID; slot 0 is the root and slots 1 and 2 are the bound text
        // view and button, so mapBindings is asked for 4 slots.
        sViewsWithIds.put(R.id.selectTargetRecyclerView, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentDeviceproductserialOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceproductserialOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.introductionTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both text masks, 0xc and 0xa, and is the only bit that attaches
                // the listener. A full pass therefore sets both texts and the listener, while
                // later setter calls never reattach it.
                mDirtyFlags = 0x8L;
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
        // An unknown ID returns false, and a value of the wrong type throws ClassCastException in
        // the cast.
        boolean variableSet = true;
        if (BR.saveClickHandler == variableId) {
            setSaveClickHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.saveButtonText == variableId) {
            setSaveButtonText((java.lang.String) variable);
        }
        else if (BR.introductionText == variableId) {
            setIntroductionText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSaveClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler SaveClickHandler) {
        this.mSaveClickHandler = SaveClickHandler;
        synchronized(this) {
            // No view depends on bit 0x1, because the click path reads mSaveClickHandler directly,
            // though the requested rebind still runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.saveClickHandler);
        super.requestRebind();
    }
    public void setSaveButtonText(@Nullable java.lang.String SaveButtonText) {
        this.mSaveButtonText = SaveButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.saveButtonText);
        super.requestRebind();
    }
    public void setIntroductionText(@Nullable java.lang.String IntroductionText) {
        this.mIntroductionText = IntroductionText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.introductionText);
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
        java.lang.String saveButtonText = mSaveButtonText;
        java.lang.String introductionText = mIntroductionText;

        // Mask 0xc matches an introductionText change (0x4) or a full pass (0x8). Example: after
        // only setIntroductionText the mask is 0x4, so this block runs, 0x4 & 0xa is 0, and the
        // button keeps its text.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.introductionTextView, introductionText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.saveButton, saveButtonText);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.saveButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // saveClickHandler != null
        boolean saveClickHandlerJavaLangObjectNull = false;
        // saveClickHandler
        com.zenberel.connectcontrol.ui.common.ClickHandler saveClickHandler = mSaveClickHandler;

        // The handler is read once into a local, so it cannot turn null between the check and the
        // call. With no handler set the click does nothing, and sourceId is not examined since
        // only one listener exists.
        saveClickHandlerJavaLangObjectNull = (saveClickHandler) != (null);
        if (saveClickHandlerJavaLangObjectNull) {
            saveClickHandler.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): saveClickHandler
        flag 1 (0x2L): saveButtonText
        flag 2 (0x4L): introductionText
        flag 3 (0x8L): null
    flag mapping end*/
}
