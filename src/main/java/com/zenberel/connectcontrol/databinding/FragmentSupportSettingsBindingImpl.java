/*
 * Turns the three support-screen variables into view visibility and version text. The constructor
 * collects the views into a 26-slot array with mapBindings, passes them to the base class, clears
 * their binding tags and calls invalidateAll. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears those bits under the same
 * lock and updates only the view groups whose mask matches a set bit. mDirtyFlags is the state
 * shared between the setters and the binding pass, and every read or write of it happens inside
 * synchronized(this).
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentSupportSettingsBindingImpl extends FragmentSupportSettingsBinding  {

    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives views that carry only an id their slots in the bindings array, from 19 to 25,
        // after the tagged views in slots 0 to 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.document_recyclerview, 19);
        sViewsWithIds.put(R.id.textView, 20);
        sViewsWithIds.put(R.id.support_remoteSupport_pin, 21);
        sViewsWithIds.put(R.id.support_remoteSupport_text, 22);
        sViewsWithIds.put(R.id.support_sendLogs, 23);
        sViewsWithIds.put(R.id.appVersionTextView, 24);
        sViewsWithIds.put(R.id.appVersionValue, 25);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final android.view.View mboundView5;

    public FragmentSupportSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 26 is the 19 tagged slots plus the 7 id-only entries above, and mapBindings
        // fills each slot by walking the root's hierarchy.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentSupportSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, and the slots are
        // reordered to the base parameter order, so slot 16 becomes appVersionDivider and slot 24
        // becomes appVersionTextView.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the binding tags that mapBindings used to find these views, leaving the views
        // without them once lookup is done.
        this.appVersionDivider.setTag(null);
        this.connectSystemVersionDivider.setTag(null);
        this.connectSystemVersionTextView.setTag(null);
        this.connectSystemVersionValue.setTag(null);
        this.documentEmptyTextView.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.serialNumberTextView.setTag(null);
        this.serialNumberValue.setTag(null);
        this.supportRemoteSupport.setTag(null);
        this.supportRemoteSupportTitleText.setTag(null);
        this.supportRemoteSupportTitleView.setTag(null);
        this.supportRemoteSupportView.setTag(null);
        this.versionDivider.setTag(null);
        this.versionTextView.setTag(null);
        this.versionValue.setTag(null);
        // Stores this binding on the root, so a later lookup of the binding for the same view
        // returns this instance.
        setRootTag(root);
        // Marks the whole binding dirty so the first binding pass applies every visibility and the
        // version text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is included in every mask the binding pass tests (0xa, 0xe and 0x9), so
                // setting it alone makes all three view groups update.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind has been requested but executeBindings has not consumed
            // it yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatch is by BR id, and an id not listed here returns false, telling the caller the
        // variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.firmwareVersionName == variableId) {
            setFirmwareVersionName((String) variable);
        }
        else if (BR.isDiscoverySupportPage == variableId) {
            // The cast to boolean unboxes a Boolean, so passing null for this variable throws a
            // NullPointerException.
            setIsDiscoverySupportPage((boolean) variable);
        }
        else if (BR.connectboxVersionVisible == variableId) {
            setConnectboxVersionVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFirmwareVersionName(@Nullable String FirmwareVersionName) {
        this.mFirmwareVersionName = FirmwareVersionName;
        synchronized(this) {
            // Bit 0 is tested only by mask 0x9, so a new firmware version name touches the version
            // text and no visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.firmwareVersionName);
        super.requestRebind();
    }
    public void setIsDiscoverySupportPage(boolean IsDiscoverySupportPage) {
        this.mIsDiscoverySupportPage = IsDiscoverySupportPage;
        synchronized(this) {
            // Bit 1 falls in both mask 0xa and mask 0xe, because the discovery flag drives both
            // visibility groups.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isDiscoverySupportPage);
        super.requestRebind();
    }
    public void setConnectboxVersionVisible(boolean ConnectboxVersionVisible) {
        this.mConnectboxVersionVisible = ConnectboxVersionVisible;
        synchronized(this) {
            // Bit 2 falls only in mask 0xe, the connect system rows.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.connectboxVersionVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Setters set bits under the same lock, so a bit set after this snapshot survives into a
        // later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String firmwareVersionName = mFirmwareVersionName;
        boolean isDiscoverySupportPage = mIsDiscoverySupportPage;
        boolean connectboxVersionVisible = mConnectboxVersionVisible;
        int isDiscoverySupportPageViewISVISIBLEViewGONE2 = 0;
        int isDiscoverySupportPageViewGONEViewVISIBLE = 0;
        int isDiscoverySupportPageViewGONEConnectboxVersionVisibleViewVISIBLEViewGONE = 0;

        // Mask 0xa covers bits 1 and 3, so this branch reruns when the discovery flag changes or
        // after invalidateAll.
        if ((dirtyFlags & 0xaL) != 0) {
                if (isDiscoverySupportPage) {
                    dirtyFlags |= 0x820L;
                }
                else {
                    dirtyFlags |= 0x410L;
                }
        }
        // Mask 0xe adds bit 2 because the connect system visibility also depends on
        // connectboxVersionVisible.
        if ((dirtyFlags & 0xeL) != 0) {
                if (isDiscoverySupportPage) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
                if (isDiscoverySupportPage) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The one view driven by this value is shown only on the discovery page, the reverse
            // of the value computed on the next line.
            isDiscoverySupportPageViewISVISIBLEViewGONE2 = androidx.databinding.ViewDataBinding.safeUnbox(isDiscoverySupportPage) ? View.VISIBLE : View.GONE;
            isDiscoverySupportPageViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(isDiscoverySupportPage) ? View.GONE : View.VISIBLE;
        }
        // Traced values: discovery false with the version flag true gives VISIBLE, discovery false
        // with the flag false gives GONE, and discovery true gives GONE for either flag value.
        if ((dirtyFlags & 0xeL) != 0) {
                // The connect system version is hidden on the discovery page and otherwise follows connectboxVersionVisible
                isDiscoverySupportPageViewGONEConnectboxVersionVisibleViewVISIBLEViewGONE = ((isDiscoverySupportPage) ? (true) : (!androidx.databinding.ViewDataBinding.safeUnbox(connectboxVersionVisible))) ? View.GONE : View.VISIBLE;
        }
        // Every view in this group except mboundView5 hides on the discovery page, and mboundView5
        // appears only there.
        if ((dirtyFlags & 0xaL) != 0) {
                this.appVersionDivider.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.documentEmptyTextView.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.mboundView1.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.mboundView2.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.mboundView4.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.mboundView5.setVisibility(isDiscoverySupportPageViewISVISIBLEViewGONE2);
                this.serialNumberTextView.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.serialNumberValue.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.supportRemoteSupport.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.supportRemoteSupportTitleText.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.supportRemoteSupportTitleView.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.supportRemoteSupportView.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.versionDivider.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.versionTextView.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
                this.versionValue.setVisibility(isDiscoverySupportPageViewGONEViewVISIBLE);
        }
        // The divider, label and value of the connect system version always share one visibility,
        // so they show or hide together.
        if ((dirtyFlags & 0xeL) != 0) {
                this.connectSystemVersionDivider.setVisibility(isDiscoverySupportPageViewGONEConnectboxVersionVisibleViewVISIBLEViewGONE);
                this.connectSystemVersionTextView.setVisibility(isDiscoverySupportPageViewGONEConnectboxVersionVisibleViewVISIBLEViewGONE);
                this.connectSystemVersionValue.setVisibility(isDiscoverySupportPageViewGONEConnectboxVersionVisibleViewVISIBLEViewGONE);
        }
        // Mask 0x9 covers bits 0 and 3, so the text is written after a firmware name change or
        // invalidateAll, and TextViewBindingAdapter skips the write when the text is unchanged.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTextView, firmwareVersionName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firmwareVersionName
        flag 1 (0x2L): isDiscoverySupportPage
        flag 2 (0x4L): connectboxVersionVisible
        flag 3 (0x8L): null
    flag mapping end*/
}
