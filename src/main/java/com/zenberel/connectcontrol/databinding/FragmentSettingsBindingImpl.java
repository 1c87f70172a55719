/*
 * Binds three frost-protection values to the settings screen: whether protection is running, and
 * the start and end text of its range. A setter stores its value, sets one dirty bit under the
 * object lock and asks for a rebind; executeBindings later takes and clears the whole bit set and
 * updates only the views whose inputs changed. The running flag shows or hides the range text and
 * picks the bottom padding of textView3, while the start and end strings are joined into that
 * range text. Bit 0x8 stands for a full refresh; invalidateAll sets it, and the constructor calls
 * invalidateAll.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills. Slots 3 to 48
     * are found by id; slots 0, 1 and 2 are not listed here, and the constructor reads them and
     * clears their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.settingsScrollView, 3);
        sViewsWithIds.put(R.id.statusSettingsTextView, 4);
        sViewsWithIds.put(R.id.stateTextView, 5);
        sViewsWithIds.put(R.id.stateSpinner, 6);
        sViewsWithIds.put(R.id.roomsAndDevicesButton, 7);
        sViewsWithIds.put(R.id.roomsAndDevicesView, 8);
        sViewsWithIds.put(R.id.absencePlannerButton, 9);
        sViewsWithIds.put(R.id.absencePlannerView, 10);
        sViewsWithIds.put(R.id.bathroomHeatingLinearLayout, 11);
        sViewsWithIds.put(R.id.bathroomHeatingSwitch, 12);
        sViewsWithIds.put(R.id.zeniaSettingsButton, 13);
        sViewsWithIds.put(R.id.zeniaSettingsView, 14);
        sViewsWithIds.put(R.id.wivarSettingsButton, 15);
        sViewsWithIds.put(R.id.wivarSettingsView, 16);
        sViewsWithIds.put(R.id.rfkitSettingsButton, 17);
        sViewsWithIds.put(R.id.rfkitSettingsView, 18);
        sViewsWithIds.put(R.id.summerVentilationSettingsButton, 19);
        sViewsWithIds.put(R.id.summerVentilationSettingsView, 20);
        sViewsWithIds.put(R.id.energySavingTextView, 21);
        sViewsWithIds.put(R.id.adaptiveStartStopControlSettingsButton, 22);
        sViewsWithIds.put(R.id.adaptiveStartStopControlSettingsView, 23);
        sViewsWithIds.put(R.id.powerConsumptionInformationSettingsButton, 24);
        sViewsWithIds.put(R.id.powerConsumptionInformationSettingsView, 25);
        sViewsWithIds.put(R.id.locationSettingsTextView, 26);
        sViewsWithIds.put(R.id.locationSettingsButton, 27);
        sViewsWithIds.put(R.id.connectToInternetSwitch, 28);
        sViewsWithIds.put(R.id.connectToInternetView, 29);
        sViewsWithIds.put(R.id.connectConnectionHubToAnotherWifiButton, 30);
        sViewsWithIds.put(R.id.connectConnectionHubToAnotherWifiView, 31);
        sViewsWithIds.put(R.id.alarmNotificationSwitch, 32);
        sViewsWithIds.put(R.id.alarmNotificationView, 33);
        sViewsWithIds.put(R.id.cloudapi_switch_row, 34);
        sViewsWithIds.put(R.id.cloudapi_status, 35);
        sViewsWithIds.put(R.id.otherSettingsTextView, 36);
        sViewsWithIds.put(R.id.usersButton, 37);
        sViewsWithIds.put(R.id.historyLogButton, 38);
        sViewsWithIds.put(R.id.historyLogButtonView, 39);
        sViewsWithIds.put(R.id.supportButton, 40);
        sViewsWithIds.put(R.id.softwareUpgradeButton, 41);
        sViewsWithIds.put(R.id.softwareUpgradeView, 42);
        sViewsWithIds.put(R.id.btleSoftwareUpgradeButton, 43);
        sViewsWithIds.put(R.id.btleSoftwareUpgradeView, 44);
        sViewsWithIds.put(R.id.installerCompanySettingsTextView, 45);
        sViewsWithIds.put(R.id.installerCompanySettingsTextViewView, 46);
        sViewsWithIds.put(R.id.remoteSupportButton, 47);
        sViewsWithIds.put(R.id.remoteSupportButtonView, 48);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;

    /**
     * Asks mapBindings for 49 slots, indices 0 to 48, so every index in sViewsWithIds must stay
     * below that count.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the views to the parent constructor in its parameter order, which is not slot order.
     * The 0 means no observable fields are tracked, which is why onFieldChange has nothing to
     * handle. Slot 2 has no parent field and is kept here as mboundView2.
     */
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.Button) bindings[22]
            , (android.view.View) bindings[23]
            , (com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch) bindings[32]
            , (android.view.View) bindings[33]
            , (android.widget.LinearLayout) bindings[11]
            , (com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch) bindings[12]
            , (android.widget.Button) bindings[43]
            , (android.view.View) bindings[44]
            , (android.widget.TextView) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.Button) bindings[30]
            , (android.view.View) bindings[31]
            , (com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch) bindings[28]
            , (android.view.View) bindings[29]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[38]
            , (android.view.View) bindings[39]
            , (android.widget.TextView) bindings[45]
            , (android.view.View) bindings[46]
            , (android.widget.Button) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[36]
            , (android.widget.Button) bindings[24]
            , (android.view.View) bindings[25]
            , (android.widget.Button) bindings[47]
            , (android.view.View) bindings[48]
            , (android.widget.Button) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.Button) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.Button) bindings[41]
            , (android.view.View) bindings[42]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[19]
            , (android.view.View) bindings[20]
            , (android.widget.Button) bindings[40]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.Button) bindings[13]
            , (android.view.View) bindings[14]
            );
        // Clears the tags on the bound views, then setRootTag links this binding to its root view
        // so the library can find it from there.
        this.mainContainer.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.textView3.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the single refresh bit 0x8 and schedules the
        // first bind, so every bound view gets a value once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: pending single-variable bits can be dropped because 0x8 is part
        // of both masks tested in executeBindings (0x9 and 0xe), so every view is refreshed
        // anyway.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the refresh bit 0x8, means executeBindings still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the BR variable id to the matching setter and returns false for any other id,
     * so the caller knows it was not handled. For frostProtectionRunning the value is unboxed, so
     * it must be a non-null Boolean; the two string variables accept null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.frostProtectionRunning == variableId) {
            setFrostProtectionRunning((boolean) variable);
        }
        else if (BR.frostProtectionFrom == variableId) {
            setFrostProtectionFrom((java.lang.String) variable);
        }
        else if (BR.frostProtectionTo == variableId) {
            setFrostProtectionTo((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the flag, sets bit 0x1 under the lock so executeBindings reads a consistent set,
     * notifies property listeners, then schedules a rebind. The other two setters follow the same
     * steps with bits 0x2 and 0x4.
     */
    @Override
    public void setFrostProtectionRunning(boolean FrostProtectionRunning) {
        this.mFrostProtectionRunning = FrostProtectionRunning;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.frostProtectionRunning);
        super.requestRebind();
    }
    @Override
    public void setFrostProtectionFrom(@Nullable java.lang.String FrostProtectionFrom) {
        this.mFrostProtectionFrom = FrostProtectionFrom;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.frostProtectionFrom);
        super.requestRebind();
    }
    @Override
    public void setFrostProtectionTo(@Nullable java.lang.String FrostProtectionTo) {
        this.mFrostProtectionTo = FrostProtectionTo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.frostProtectionTo);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the bits and zeroes them in one locked step, so a setter that runs during this
        // pass marks a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean frostProtectionRunning = mFrostProtectionRunning;
        java.lang.String frostProtectionFrom = mFrostProtectionFrom;
        java.lang.String frostProtectionTo = mFrostProtectionTo;
        float frostProtectionRange = 0;
        int frostProtectionRangeViewVISIBLEGONE = 0;

        // Mask 0x9 means the running flag changed or a full refresh was requested; mask 0xe means
        // either end of the range changed or a full refresh. For example, after only
        // setFrostProtectionTo the bits are 0x4: 0x4 & 0x9 is 0, so visibility and padding stay as
        // they are, while 0x4 & 0xe is nonzero, so only the text is rebuilt.
        if ((dirtyFlags & 0x9L) != 0) {
                if ((dirtyFlags & 0x9L) != 0) {
                    if (frostProtectionRunning) {
                            dirtyFlags |= 0xa0L;
                    } else {
                            dirtyFlags |= 0x50L;
                    }
                }

                // The padding in pixels comes from one of two dimension resources, chosen by the
                // running flag.
                frostProtectionRange = this.textView3.getResources().getDimension(frostProtectionRunning ? R.dimen.timer_padding_bottom_running : R.dimen.timer_padding_bottom);
                // While running, the range text is shown; otherwise it is GONE and takes no space.
                frostProtectionRangeViewVISIBLEGONE = frostProtectionRunning ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        java.lang.String androidTextStringMBoundView1AndroidStringSpaceHyphenSpaceMFrostProtectionTo = null;

        if ((dirtyFlags & 0xeL) != 0) {
            // Builds the "from - to" text; with from "06:00" and to "08:00" the result is "06:00 -
            // 08:00".
            androidTextStringMBoundView1AndroidStringSpaceHyphenSpaceMFrostProtectionTo = (frostProtectionFrom + " - ") + frostProtectionTo;
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Visibility and padding are written together because both depend only on the running
            // flag.
            this.mboundView2.setVisibility(frostProtectionRangeViewVISIBLEGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.textView3, frostProtectionRange);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, androidTextStringMBoundView1AndroidStringSpaceHyphenSpaceMFrostProtectionTo);
        }
    }

    /**
     * Returns false because the binding observes no fields; all changes arrive through the
     * setters.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
