/*
 * Binds the connect-Wi-Fi instruction dialog. Setters store a seconds counter, a Context, the
 * starting AgentNetworkMode and a WifiSettingsFragment, and each one ORs its own dirty bit and
 * requests a rebind. executeBindings later turns the bits it has collected into text resources, a
 * formatted countdown, a second message and an instruction image for four child views. The
 * starting mode picks the message set: Lan, WifiAP, or any other value including null, which gets
 * the Wi-Fi strings. Each pass rewrites only the views whose inputs changed since the last pass.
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

/**
 * The variable fields the setters write (mSecondsLeft and the others) are inherited; this class
 * adds the view references and the dirty-bit bookkeeping.
 */
public class DialogConnectWifiInstructionBindingImpl extends DialogConnectWifiInstructionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With both tables null, mapBindings has no included layouts or separately ID'd views to
        // resolve, so it only fills the tag-indexed slots.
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
    @NonNull
    private final android.widget.TextView mboundView4;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Collects the five tagged views (the root, then indices 1 to 4) into an array, so the private
     * constructor can cast each slot by position.
     */
    public DialogConnectWifiInstructionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogConnectWifiInstructionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable local fields are registered, so onFieldChange never has anything to react
        // to.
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
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules a first full pass, so the views get their text and image even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x10 is part of every mask executeBindings
                // tests (0x17, 0x11, 0x14, 0x1c); this one bit therefore rewrites every view.
                mDirtyFlags = 0x10L;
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
        // Routes a generic variable id to its typed setter; an unknown id returns false and leaves
        // all state unchanged.
        boolean variableSet = true;
        if (BR.secondsLeft == variableId) {
            // The cast unboxes into an int parameter, so a null value for this id throws
            // NullPointerException instead of being stored.
            setSecondsLeft((Integer) variable);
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
     * Bit 0x1 feeds both the countdown line and the second message, since both format this number.
     * Every setter stores its value, sets its bit under the lock it shares with executeBindings,
     * notifies observers and schedules a rebind.
     */
    public void setSecondsLeft(int SecondsLeft) {
        this.mSecondsLeft = SecondsLeft;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.secondsLeft);
        super.requestRebind();
    }
    /**
     * Bit 0x2; the context is used only to format the second message, so a null context leaves
     * that view's text null.
     */
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    /**
     * Bit 0x4 reaches every view except the countdown line, because the mode selects both messages
     * and the image.
     */
    public void setInitialMode(@Nullable com.minelix.connectcommon.model.agent.enums.AgentNetworkMode InitialMode) {
        this.mInitialMode = InitialMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.initialMode);
        super.requestRebind();
    }
    /**
     * Bit 0x8 only refreshes the instruction image.
     */
    public void setWifiSettingsFragment(@Nullable com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment WifiSettingsFragment) {
        this.mWifiSettingsFragment = WifiSettingsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.wifiSettingsFragment);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a setter that runs during this pass
        // sets a fresh bit and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // secondsLeft
        int secondsLeft = mSecondsLeft;
        // context
        android.content.Context context = mContext;
        // initialMode
        com.minelix.connectcommon.model.agent.enums.AgentNetworkMode initialMode = mInitialMode;
        // wifiSettingsFragment
        com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiSettingsFragment wifiSettingsFragment = mWifiSettingsFragment;
        java.lang.String activityIndicatorText = null;
        boolean initialModeLan = false;
        boolean initialModeWifiAP = false;
        android.graphics.drawable.Drawable wifiSettingsFragmentGetInstructionImageDrawableInitialMode = null;
        int firstMessageRes = 0;
        int secondMessageRes = 0;
        int mboundView1TextRes = 0;
        java.lang.String secondMessage = null;

        // Runs on any change except a fragment-only one.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x11L) != 0) {
                // Formats with the text view's own resources rather than the context variable, so
                // the countdown is filled in even when context is null.
                activityIndicatorText = java.lang.String.format(mboundView4.getResources().getString(R.string.UserInstructions_adhoc_to_wifi_user_instructions_activity_indicator_text), secondsLeft);
            }

            // 0x100 marks Lan and 0x80 every other mode, null included; later blocks test these
            // local bits instead of comparing the mode again.
            initialModeLan = initialMode == AgentNetworkMode.Lan;
            // 0x100/0x80 and 0x400/0x200 mark which message resources get resolved below
            if (initialModeLan) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            // The first message is re-resolved only when the mode changed or on full invalidation:
            // 0x400 for Lan, 0x200 otherwise.
            if((dirtyFlags & 0x14L) != 0) {
                if(initialModeLan) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                // Without a fragment the drawable stays null, and the image view is then cleared.
                if (wifiSettingsFragment != null) {
                    // read wifiSettingsFragment.getInstructionImageDrawable(initialMode)
                    wifiSettingsFragmentGetInstructionImageDrawableInitialMode = wifiSettingsFragment.getInstructionImageDrawable(initialMode);
                }
        }
        // Runs only on the non-Lan routes and chooses between the access-point and Wi-Fi
        // resources.
        if ((dirtyFlags & 0x280L) != 0) {
                initialModeWifiAP = initialMode == AgentNetworkMode.WifiAP;
                if((dirtyFlags & 0x200L) != 0) {
                    if(initialModeWifiAP) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x80L) != 0) {
                    if(initialModeWifiAP) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x200L) != 0) {
                    firstMessageRes = initialModeWifiAP ? R.string.android_connect_wifi_instruction_message_from_ap_1 : R.string.android_connect_wifi_instruction_message_from_wifi_1;
                }
                if((dirtyFlags & 0x80L) != 0) {
                    secondMessageRes = initialModeWifiAP ? R.string.android_connect_wifi_instruction_message_from_ap_2 : R.string.android_connect_wifi_instruction_message_from_wifi_2;
                }
        }
        if ((dirtyFlags & 0x17L) != 0) {
                // Lan overrides the resource chosen above. Example: with mode WifiAP and
                // secondsLeft 30, this block calls getString(from_ap_2, 30); with no context the
                // view's text becomes null.
                if (initialModeLan) {
                    secondMessageRes = R.string.android_connect_wifi_instruction_message_from_lan_2;
                }
                if (context != null) {
                    secondMessage = context.getString(secondMessageRes, secondsLeft);
                }
        }
        if ((dirtyFlags & 0x14L) != 0) {
                // A non-Lan mode takes the resource chosen in the 0x200 block, for example
                // from_ap_1 for WifiAP.
                mboundView1TextRes = initialModeLan ? R.string.android_connect_wifi_instruction_message_from_lan_1 : firstMessageRes;
        }
        // Each view is written under the same mask that computed its value; a secondsLeft-only
        // change, for instance, rewrites the second message and the countdown but not the first
        // message or the image.
        if ((dirtyFlags & 0x14L) != 0) {
            this.mboundView1.setText(mboundView1TextRes);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, wifiSettingsFragmentGetInstructionImageDrawableInitialMode);
        }
        if ((dirtyFlags & 0x17L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, secondMessage);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, activityIndicatorText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
