/*
 * Turns the six firmware-upgrade variables into view updates in batches. Five of the six setters
 * store the new value, set one bit in mDirtyFlags, notify property listeners and request a rebind.
 * executeBindings later takes and clears those bits under the object's lock and touches only the
 * views whose inputs changed. The constructor maps the views from the inflated layout once, then
 * calls invalidateAll so the first pass fills every view. Each mask in executeBindings, such as
 * 0x42 for updateRunning, combines a variable's bit with the 0x40 bit that invalidateAll sets.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentBtleFirmwareUpgradeBindingImpl extends FragmentBtleFirmwareUpgradeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression get a slot here; the recycler view
        // takes slot 7, after the tagged views in slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.instanceInformationRecyclerView, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;

    public FragmentBtleFirmwareUpgradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills an 8-slot array, one per tagged view plus the
        // recycler view from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentBtleFirmwareUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.Button) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tag each view carried in the layout now that it has been mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.progressBar.setTag(null);
        this.startUpdateButton.setTag(null);
        // Stores this binding on the root so a later lookup for the same view finds it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes every view, even with
        // the default null and false values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because every mask tested in executeBindings includes 0x40;
                // this also replaces the all-ones initial value of mDirtyFlags.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits left by a setter whose scheduled pass
            // has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id to the matching setter; an id not used by this layout changes
        // nothing and returns false.
        boolean variableSet = true;
        if (BR.introductionText == variableId) {
            setIntroductionText((String) variable);
        }
        else if (BR.updateRunning == variableId) {
            setUpdateRunning((boolean) variable);
        }
        else if (BR.changelogVisible == variableId) {
            setChangelogVisible((boolean) variable);
        }
        else if (BR.updateButtonText == variableId) {
            setUpdateButtonText((String) variable);
        }
        else if (BR.updateProgress == variableId) {
            setUpdateProgress((Integer) variable);
        }
        else if (BR.updatesAvailable == variableId) {
            setUpdatesAvailable((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIntroductionText(@Nullable String IntroductionText) {
        this.mIntroductionText = IntroductionText;
        synchronized(this) {
            // Bits from several setters accumulate until the scheduled pass runs; for example,
            // setting the introduction text and then the button label leaves 0x9 set, and one pass
            // updates both views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.introductionText);
        super.requestRebind();
    }
    @Override
    public void setUpdateRunning(boolean UpdateRunning) {
        this.mUpdateRunning = UpdateRunning;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.updateRunning);
        super.requestRebind();
    }
    @Override
    public void setChangelogVisible(boolean ChangelogVisible) {
        this.mChangelogVisible = ChangelogVisible;
    }
    @Override
    public void setUpdateButtonText(@Nullable String UpdateButtonText) {
        this.mUpdateButtonText = UpdateButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.updateButtonText);
        super.requestRebind();
    }
    @Override
    public void setUpdateProgress(@Nullable Integer UpdateProgress) {
        this.mUpdateProgress = UpdateProgress;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.updateProgress);
        super.requestRebind();
    }
    @Override
    public void setUpdatesAvailable(boolean UpdatesAvailable) {
        this.mUpdatesAvailable = UpdatesAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.updatesAvailable);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setter called while this pass runs
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so all views updated in this pass see the same
        // values.
        java.lang.String introductionText = mIntroductionText;
        boolean updateRunning = mUpdateRunning;
        java.lang.String updateButtonText = mUpdateButtonText;
        java.lang.Integer updateProgress = mUpdateProgress;
        java.lang.String updateProgressMUpdateProgressToString = null;
        boolean updatesAvailable = mUpdatesAvailable;
        int androidxDatabindingViewDataBindingSafeUnboxUpdateProgress = 0;

        if ((dirtyFlags & 0x42L) != 0) {
            if((dirtyFlags & 0x42L) != 0) {
                if(updateRunning) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // The text and bar value both come from updateProgress: 42 yields the text "42" and
        // progress 42, while null yields null text and, through safeUnbox, progress 0.
        if ((dirtyFlags & 0x50L) != 0) {
            if (updateProgress != null) {
                updateProgressMUpdateProgressToString = updateProgress.toString();
            }
            androidxDatabindingViewDataBindingSafeUnboxUpdateProgress = androidx.databinding.ViewDataBinding.safeUnbox(updateProgress);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            if((dirtyFlags & 0x60L) != 0) {
                if(updatesAvailable) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // These defaults are used only when their mask is clear, and then the views that would
        // receive them are not touched.
        int mboundView2AndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxMUpdatesAvailableViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x42L) != 0) {
            // true gives View.VISIBLE and false gives View.GONE, so the two views using this value
            // show only while an update runs.
            mboundView2AndroidVisibilityVISIBLEAndroidVisibilityGONE = ((updateRunning) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x60L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxMUpdatesAvailableViewVISIBLEViewGONE = ((mUpdatesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, introductionText);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.mboundView2.setVisibility(mboundView2AndroidVisibilityVISIBLEAndroidVisibilityGONE);
            this.mboundView3.setVisibility(mboundView2AndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, updateProgressMUpdateProgressToString);
            this.progressBar.setProgress(androidxDatabindingViewDataBindingSafeUnboxUpdateProgress);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // When no updates are available the button is disabled and also removed from the
            // layout with GONE.
            this.startUpdateButton.setEnabled(updatesAvailable);
            this.startUpdateButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMUpdatesAvailableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // The label changes only when bit 0x8 or 0x40 is set; a null label clears the text.
            TextViewBindingAdapter.setText(this.startUpdateButton, updateButtonText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): introductionText
        flag 1 (0x2L): updateRunning
        flag 2 (0x4L): changelogVisible
        flag 3 (0x8L): updateButtonText
        flag 4 (0x10L): updateProgress
        flag 5 (0x20L): updatesAvailable
        flag 6 (0x40L): null
        flag 7 (0x80L): updatesAvailable ? View.VISIBLE : View.GONE
        flag 8 (0x100L): updatesAvailable ? View.VISIBLE : View.GONE
        flag 9 (0x200L): updateRunning ? View.VISIBLE : View.GONE
        flag 10 (0x400L): updateRunning ? View.VISIBLE : View.GONE
    flag mapping end*/
}
