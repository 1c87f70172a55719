/*
 * Drives the no-connection instruction dialog. Setters store five variables, each ORing one dirty
 * bit, and executeBindings turns those bits and the starting AgentNetworkMode into a heading
 * resource, an image with its visibility, and a second label for three child views. Lan, WifiAP
 * and every other mode (WifiClient, null and the rest) each get their own heading and second
 * label; only that last group's label is a wrong-password message built from the new and old SSID.
 * WifiClient also hides the image. Each pass rewrites only the views whose inputs changed, so
 * setters may come in any order.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class DialogWifiNoConnectionInstructionBindingImpl extends DialogWifiNoConnectionInstructionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // dirty flag
    private long mDirtyFlags = -1L;

    public DialogWifiNoConnectionInstructionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps four tagged views (the root plus indices 1 to 3); the null include and ID tables
        // leave nothing else to resolve.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogWifiNoConnectionInstructionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the dialog shows its default texts before any variable
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every top-level mask in executeBindings (0x3f, 0x2f, 0x28,
                // 0x38), so assigning it alone redraws all three views.
                mDirtyFlags = 0x20L;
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
        // An unknown id returns false without changing any state.
        boolean variableSet = true;
        if (BR.ssid == variableId) {
            setSsid((java.lang.String) variable);
        }
        else if (BR.oldssid == variableId) {
            setOldssid((java.lang.String) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.initialMode == variableId) {
            setInitialMode((com.minelix.connectcommon.model.agent.enums.AgentNetworkMode) variable);
        }
        else if (BR.wifiSettingsFragment == variableId) {
            setWifiSettingsFragment((com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1. ssid and oldssid (0x2) only feed the wrong-password text, so changing them
     * refreshes the second label and nothing else.
     */
    public void setSsid(@Nullable java.lang.String Ssid) {
        this.mSsid = Ssid;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ssid);
        super.requestRebind();
    }
    public void setOldssid(@Nullable java.lang.String Oldssid) {
        this.mOldssid = Oldssid;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.oldssid);
        super.requestRebind();
    }
    /**
     * Bit 0x4; with a null context every formatted label stays null, so the second text view is
     * cleared.
     */
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    /**
     * Bit 0x8 reaches all three views, because the mode selects the heading, the image and its
     * visibility, and the second label.
     */
    public void setInitialMode(@Nullable com.minelix.connectcommon.model.agent.enums.AgentNetworkMode InitialMode) {
        this.mInitialMode = InitialMode;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.initialMode);
        super.requestRebind();
    }
    /**
     * Bit 0x10 refreshes only the image.
     */
    public void setWifiSettingsFragment(@Nullable com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment WifiSettingsFragment) {
        this.mWifiSettingsFragment = WifiSettingsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.wifiSettingsFragment);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a setter that races this pass is
        // picked up by the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // ssid
        java.lang.String ssid = mSsid;
        // oldssid
        java.lang.String oldssid = mOldssid;
        // context
        android.content.Context context = mContext;
        // initialMode
        com.minelix.connectcommon.model.agent.enums.AgentNetworkMode initialMode = mInitialMode;
        // wifiSettingsFragment
        com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment wifiSettingsFragment = mWifiSettingsFragment;
        // Each local keeps its default unless its block runs, and each view is written under the
        // same mask as the block that computes its value, so a skipped block never pushes a
        // default onto a view.
        boolean initialModeLan = false;
        boolean initialModeWifiClient = false;
        boolean initialModeWifiAP = false;
        int mboundView2Visibility = 0;
        android.graphics.drawable.Drawable wifiSettingsFragmentGetInstructionNoConnectionDrawableInitialMode = null;
        int nonLanFirstLabelRes = 0;
        int mboundView1TextRes = 0;
        java.lang.String lanSecondLabel = null;
        java.lang.String wrongPasswordMessage = null;
        java.lang.String apSecondLabel = null;
        java.lang.String nonLanSecondLabel = null;
        java.lang.String mboundView3Text = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // Lan-ness is recomputed for any change except a fragment-only one, because it selects
            // both the heading and the second label.
            if ((dirtyFlags & 0x2fL) != 0) {
                initialModeLan = initialMode == AgentNetworkMode.Lan;
                // Heading route: 0x800 for Lan and 0x400 otherwise, set only when the mode changed
                // or on full invalidation.
                if((dirtyFlags & 0x28L) != 0) {
                    if(initialModeLan) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // Second-label route: 0x8000 for Lan and 0x4000 otherwise; this also runs for SSID
                // or context changes, since the second label depends on them.
                if((dirtyFlags & 0x2fL) != 0) {
                    if(initialModeLan) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            if((dirtyFlags & 0x28L) != 0) {
                    initialModeWifiClient = initialMode == AgentNetworkMode.WifiClient;
                    if(initialModeWifiClient) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                    // the instruction image is hidden when starting from a Wi-Fi client connection
                    mboundView2Visibility = initialModeWifiClient ? View.GONE : View.VISIBLE;
            }
        }
        // With no fragment the drawable stays null, so the image is cleared even while it is
        // visible.
        if ((dirtyFlags & 0x38L) != 0) {

                if (wifiSettingsFragment != null) {
                    // read wifiSettingsFragment.getInstructionNoConnectionDrawable(initialMode)
                    wifiSettingsFragmentGetInstructionNoConnectionDrawableInitialMode = wifiSettingsFragment.getInstructionNoConnectionDrawable(initialMode);
                }
        }
        // Runs on either non-Lan route; WifiAP picks the access-point strings and any other mode
        // the Wi-Fi ones. Example: mode WifiAP with only ssid changed sets 0x4000 and then 0x2000,
        // so only apSecondLabel is rebuilt and the heading is left as it is.
        if ((dirtyFlags & 0x4400L) != 0) {
                initialModeWifiAP = initialMode == AgentNetworkMode.WifiAP;
                if((dirtyFlags & 0x400L) != 0) {
                    if(initialModeWifiAP) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x4000L) != 0) {
                    if(initialModeWifiAP) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x400L) != 0) {
                    nonLanFirstLabelRes = initialModeWifiAP ? R.string.android_UserInstructions_ap_hotspot_to_wifi_no_connection_first_instruction_label : R.string.android_WifiDiscovery_wifi_to_wifi_no_connection_title;
                }
        }
        // Only the Lan route builds the Lan second label, and it stays null without a context.
        if ((dirtyFlags & 0x8000L) != 0) {
                if (context != null) {
                    lanSecondLabel = context.getString(R.string.UserInstructions_lan_to_wifi_no_connection_second_instruction_label);
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
                mboundView1TextRes = initialModeLan ? R.string.UserInstructions_lan_to_wifi_no_connection_first_instruction_label : nonLanFirstLabelRes;
        }
        // 0x1000 marks the route that is neither Lan nor WifiAP, where the message is formatted
        // with ssid first and then oldssid; 0x2000 marks WifiAP.
        if ((dirtyFlags & 0x3000L) != 0) {
                if ((dirtyFlags & 0x1000L) != 0 && context != null) {
                    wrongPasswordMessage = context.getString(R.string.WifiDiscovery_wifi_to_wifi_wrongpassword_msg, ssid, oldssid);
                }
                if ((dirtyFlags & 0x2000L) != 0 && context != null) {
                    apSecondLabel = context.getString(R.string.android_UserInstructions_ap_hotspot_to_wifi_no_connection_second_instruction_label);
                }
        }
        if ((dirtyFlags & 0x4000L) != 0) {
                nonLanSecondLabel = initialModeWifiAP ? apSecondLabel : wrongPasswordMessage;
        }
        if ((dirtyFlags & 0x2fL) != 0) {
                // Trace for a mode-only change to WifiClient (0x8): not Lan sets 0x400 and 0x4000,
                // not WifiAP sets 0x1000, so the heading is the Wi-Fi title, the image is GONE and
                // this text is the wrong-password message.
                mboundView3Text = initialModeLan ? lanSecondLabel : nonLanSecondLabel;
        }
        // Heading text and image visibility share mask 0x28, so they change only with the mode or
        // a full invalidation.
        if ((dirtyFlags & 0x28L) != 0) {
            this.mboundView1.setText(mboundView1TextRes);
            this.mboundView2.setVisibility(mboundView2Visibility);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, wifiSettingsFragmentGetInstructionNoConnectionDrawableInitialMode);
        }
        if ((dirtyFlags & 0x2fL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, mboundView3Text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a field change to handle.
        return false;
    }
}
