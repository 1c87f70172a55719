/*
 * Implements the software upgrade binding: a setter stores its value, marks a dirty bit and
 * schedules a rebind, and executeBindings then updates only the views whose inputs changed.
 * updateVisible shows or hides the update container and the start button together, updateAvailable
 * enables the button, and four strings fill three TextViews and the button label. Bit 0x80 means a
 * full refresh; invalidateAll sets it, and the constructor calls invalidateAll so the first pass
 * writes every view.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentSoftwareUpgradeSettingsBindingImpl extends FragmentSoftwareUpgradeSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 11 are found by id. Slots 0 to 5 are not listed; the constructor reads them as
     * the root, the update container, three TextViews and the start button.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.estimated_update_time_container, 6);
        sViewsWithIds.put(R.id.estimated_update_time, 7);
        sViewsWithIds.put(R.id.firmware_upgrade_connect_box_container, 8);
        sViewsWithIds.put(R.id.firmware_upgrade_connect_box_status, 9);
        sViewsWithIds.put(R.id.device_status_container, 10);
        sViewsWithIds.put(R.id.updateNotesText, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * 12 slots cover indices 0 to 11.
     */
    public FragmentSoftwareUpgradeSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentSoftwareUpgradeSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[5]
            , (android.webkit.WebView) bindings[11]
            );
        // Slots 0 to 4 are kept here because the base class declares no field for them. Their tags
        // and the button's are cleared before the root tag is set.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.startUpdateButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the bits instead of ORing is enough, since 0x80 is part of every mask
                // tested in executeBindings.
                mDirtyFlags = 0x80L;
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
        // Maps BR ids to setters and returns false for unknown ids. The two boolean variables are
        // unboxed, so they need a non-null Boolean.
        boolean variableSet = true;
        if (BR.updateAvailable == variableId) {
            setUpdateAvailable((boolean) variable);
        }
        else if (BR.availableVersion == variableId) {
            setAvailableVersion((java.lang.String) variable);
        }
        else if (BR.updateNotes == variableId) {
            setUpdateNotes((java.lang.String) variable);
        }
        else if (BR.introductionText == variableId) {
            setIntroductionText((java.lang.String) variable);
        }
        else if (BR.updateButtonText == variableId) {
            setUpdateButtonText((java.lang.String) variable);
        }
        else if (BR.currentVersion == variableId) {
            setCurrentVersion((java.lang.String) variable);
        }
        else if (BR.updateVisible == variableId) {
            setUpdateVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bits used: 0x1 updateAvailable, 0x2 availableVersion, 0x8 introductionText, 0x10
     * updateButtonText, 0x20 currentVersion, 0x40 updateVisible. A setter sets its bit under the
     * lock before notifying listeners and requesting a rebind.
     */
    @Override
    public void setUpdateAvailable(boolean UpdateAvailable) {
        this.mUpdateAvailable = UpdateAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.updateAvailable);
        super.requestRebind();
    }
    @Override
    public void setAvailableVersion(@Nullable java.lang.String AvailableVersion) {
        this.mAvailableVersion = AvailableVersion;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.availableVersion);
        super.requestRebind();
    }
    @Override
    public void setUpdateNotes(@Nullable java.lang.String UpdateNotes) {
        this.mUpdateNotes = UpdateNotes;
    }
    @Override
    public void setIntroductionText(@Nullable java.lang.String IntroductionText) {
        this.mIntroductionText = IntroductionText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.introductionText);
        super.requestRebind();
    }
    @Override
    public void setUpdateButtonText(@Nullable java.lang.String UpdateButtonText) {
        this.mUpdateButtonText = UpdateButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.updateButtonText);
        super.requestRebind();
    }
    @Override
    public void setCurrentVersion(@Nullable java.lang.String CurrentVersion) {
        this.mCurrentVersion = CurrentVersion;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.currentVersion);
        super.requestRebind();
    }
    @Override
    public void setUpdateVisible(boolean UpdateVisible) {
        this.mUpdateVisible = UpdateVisible;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.updateVisible);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits in one locked step means a setter called during this pass
        // leaves a fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean updateAvailable = mUpdateAvailable;
        java.lang.String availableVersion = mAvailableVersion;
        java.lang.String introductionText = mIntroductionText;
        java.lang.String updateButtonText = mUpdateButtonText;
        java.lang.String currentVersion = mCurrentVersion;
        boolean updateVisible = mUpdateVisible;
        int updateVisibleVISIBLEGONE = 0;

        // Mask 0xc0 means updateVisible changed or a full refresh was requested. For example,
        // setUpdateVisible(false) leaves bits 0x40: 0x40 & 0xc0 is nonzero, so the container and
        // the button become GONE, and every other mask gives 0, so no text changes.
        if ((dirtyFlags & 0xc0L) != 0) {
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (updateVisible) {
                            dirtyFlags |= 0x200L;
                    } else {
                            dirtyFlags |= 0x100L;
                    }
                }

                updateVisibleVISIBLEGONE = updateVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.mboundView1.setVisibility(updateVisibleVISIBLEGONE);
            this.startUpdateButton.setVisibility(updateVisibleVISIBLEGONE);
        }
        // Each remaining mask pairs one variable's bit with 0x80: 0x88 introduction text, 0xa0
        // current version, 0x82 available version, 0x81 enabled state, 0x90 button label. After
        // setCurrentVersion alone the bits are 0x20, so only mboundView3 is rewritten.
        if ((dirtyFlags & 0x88L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, introductionText);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, currentVersion);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, availableVersion);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Visibility follows updateVisible, but the button can be pressed only while
            // updateAvailable is true.
            this.startUpdateButton.setEnabled(updateAvailable);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startUpdateButton, updateButtonText);
        }
    }

    /**
     * Returns false because no fields are observed (the local field count is 0), so nothing is
     * ever reported here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
