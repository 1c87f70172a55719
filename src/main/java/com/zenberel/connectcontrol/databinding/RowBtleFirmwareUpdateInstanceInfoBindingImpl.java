/*
 * Binds the firmware-instance info row. Three string setters store the instance name, the
 * available version and the current version, and each sets one bit in mDirtyFlags and requests a
 * rebind. executeBindings snapshots and clears the bits, then sets text only on the views whose
 * own bit or full-rebind bit 0x8 is present. The changelog web view and the current-version row
 * are located, but nothing is bound to them here.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowBtleFirmwareUpdateInstanceInfoBindingImpl extends RowBtleFirmwareUpdateInstanceInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two views that have an id but no binding expression take slots 4 and 5, after the
        // four tagged views in slots 0 to 3; this is why mapBindings is asked for six.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.currentVersionRow, 4);
        sViewsWithIds.put(R.id.changelogWebView, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public RowBtleFirmwareUpdateInstanceInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowBtleFirmwareUpdateInstanceInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the instance header; slots 0, 2 and 3 are kept privately below as the root and
        // the two version text views.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.instanceHeader.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets only the full-rebind bit 0x8, which every mask in executeBindings includes, so all
        // three texts are set once and stay null until the setters run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the bits instead of ORing them, which is enough because 0x8 alone
                // triggers every branch.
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
        boolean variableSet = true;
        if (BR.instanceName == variableId) {
            setInstanceName((java.lang.String) variable);
        }
        else if (BR.availableVersion == variableId) {
            setAvailableVersion((java.lang.String) variable);
        }
        else if (BR.currentVersion == variableId) {
            setCurrentVersion((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInstanceName(@Nullable java.lang.String InstanceName) {
        this.mInstanceName = InstanceName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.instanceName);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives mboundView3 in executeBindings, even though this variable is listed second in
     * setVariable.
     */
    public void setAvailableVersion(@Nullable java.lang.String AvailableVersion) {
        this.mAvailableVersion = AvailableVersion;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.availableVersion);
        super.requestRebind();
    }
    public void setCurrentVersion(@Nullable java.lang.String CurrentVersion) {
        this.mCurrentVersion = CurrentVersion;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.currentVersion);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step keeps a setter call made during binding for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String instanceName = mInstanceName;
        java.lang.String availableVersion = mAvailableVersion;
        java.lang.String currentVersion = mCurrentVersion;

        // Mask 0x9 means an instanceName change or a full rebind. For example, setAvailableVersion
        // sets 0x2; 0x2 & 0x9 and 0x2 & 0xc are zero while 0x2 & 0xa is not, so only mboundView3
        // gets new text.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.instanceHeader, instanceName);
        }
        // Mask 0xc means a currentVersion change or a full rebind, and the value is shown in
        // mboundView2.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, currentVersion);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, availableVersion);
        }
    }
    /**
     * Begins as all ones, but the constructor's invalidateAll replaces it with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): instanceName
        flag 1 (0x2L): availableVersion
        flag 2 (0x4L): currentVersion
        flag 3 (0x8L): null
    flag mapping end*/
}
