/*
 * Shows either a scanning or a reconnecting status text in the layout's TextView, chosen by one
 * boolean. setReconnecting stores the flag, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then copies and clears the bits under the lock, picks the matching string
 * resource and sets it on the TextView. invalidateAll uses bit 0x2, so the first pass runs and
 * shows the scanning text while the flag is still false.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class WifiDiscoveryApViewBindingImpl extends WifiDiscoveryApViewBinding {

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
    private final android.widget.LinearLayout mboundView0;
    /**
     * bindings[1] is this status TextView; bindings[0] is the root LinearLayout.
     */
    @NonNull
    private final android.widget.TextView mboundView1;

    /**
     * mapBindings collects 2 views: the root at index 0 and the TextView at index 1.
     */
    public WifiDiscoveryApViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 passed to the superclass means no observable fields are watched, so onFieldChange
     * never has work. invalidateAll at the end schedules the first bind.
     */
    private WifiDiscoveryApViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation and matches the 0x3 mask in executeBindings just
                // as the flag bit does.
                mDirtyFlags = 0x2L;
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
        // Unknown ids return false. A null value for this id throws NullPointerException when it
        // is unboxed to boolean.
        if (BR.reconnecting == variableId) {
            setReconnecting((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReconnecting(boolean Reconnecting) {
        this.mReconnecting = Reconnecting;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.reconnecting);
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
        boolean reconnecting = mReconnecting;
        int textViewAndroidTextWifiDiscoveryApModeReconnectingTextViewAndroidTextWifiDiscoveryApModeScanningInt0 = 0;

        // 0x3 covers a flag change or a full invalidation. Example: reconnecting true gives the
        // reconnecting string id; false, the default, gives the scanning one.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                if (reconnecting) {
                        // In the local copy of the flags, bit 0x8 marks the reconnecting branch
                        // and 0x4 the scanning branch.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read reconnecting ? @string/android_wifi_discovery_ap_mode_reconnecting : @string/android_wifi_discovery_ap_mode_scanning
                textViewAndroidTextWifiDiscoveryApModeReconnectingTextViewAndroidTextWifiDiscoveryApModeScanningInt0 = ((reconnecting) ? (R.string.android_wifi_discovery_ap_mode_reconnecting) : (R.string.android_wifi_discovery_ap_mode_scanning));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setText receives a string resource id, so the TextView resolves the text from
            // resources.
            this.mboundView1.setText(textViewAndroidTextWifiDiscoveryApModeReconnectingTextViewAndroidTextWifiDiscoveryApModeScanningInt0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
