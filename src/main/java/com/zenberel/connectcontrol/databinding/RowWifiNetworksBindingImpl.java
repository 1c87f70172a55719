/*
 * Concrete binding for the Wi-Fi network row. Each setter stores its variable, sets one dirty bit
 * and requests a rebind; executeBindings later takes and clears all bits at once and updates only
 * the views whose inputs changed. The SSID feeds the name text and the icon descriptions, and the
 * adapter, asked about the current network, supplies the signal drawable and whether the password
 * icon shows. A click on the root goes through mCallback8 to _internalCallbackOnClick, which hands
 * the current network to the click handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowWifiNetworksBindingImpl extends RowWifiNetworksBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A single listener built once with source id 1; it is set on the root only during the initial
     * bind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    // bits: 0x1 adapter, 0x2 network, 0x4 click handler, 0x8 initial bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowWifiNetworksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowWifiNetworksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, 1 the signal icon, 2 the name text and 3 the password icon; the
        // local field count is 0, matching onFieldChange, which reports no change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.wifiNetworkNameTextView.setTag(null);
        this.wifiNetworkSignalStrengthImageView.setTag(null);
        this.wifiPasswordImageView.setTag(null);
        // After the tags are cleared, setRootTag records this binding on the root view.
        setRootTag(root);
        mCallback8 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set because every mask executeBindings tests (0xb, 0xa, 0x8)
                // contains it, so this one bit refreshes every view.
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
        if (BR.wifiNetworkAdapter == variableId) {
            setWifiNetworkAdapter((com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiNetworkAdapter) variable);
        }
        else if (BR.wifiNetwork == variableId) {
            setWifiNetwork((com.minelix.connectcommon.model.agent.WifiNetwork) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWifiNetworkAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiNetworkAdapter WifiNetworkAdapter) {
        // Adapter bit 0x1 is only in mask 0xb, so the drawable and password icon are recomputed
        // but the text is not.
        this.mWifiNetworkAdapter = WifiNetworkAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.wifiNetworkAdapter);
        super.requestRebind();
    }
    @Override
    public void setWifiNetwork(@Nullable com.minelix.connectcommon.model.agent.WifiNetwork WifiNetwork) {
        // Network bit 0x2 is in masks 0xb and 0xa, so a new network refreshes the text,
        // descriptions, drawable and password icon.
        this.mWifiNetwork = WifiNetwork;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.wifiNetwork);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        // Handler bit 0x4 matches no mask in executeBindings; clicks read mClickHandler when they
        // happen, so no view update is needed.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.clickHandler);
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
            // Taking and clearing under the lock means a setter called during this pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied once so every view in this pass sees the same values.
        com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi.WifiNetworkAdapter wifiNetworkAdapter = mWifiNetworkAdapter;
        com.minelix.connectcommon.model.agent.WifiNetwork wifiNetwork = mWifiNetwork;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        java.lang.String wifiNetworkSsid = null;
        int wifiPasswordImageViewVisibility = 0;
        android.graphics.drawable.Drawable wifiNetworkAdapterGetSignalStrengthDrawableWifiNetwork = null;
        boolean wifiNetworkAdapterShowWifiPasswordImageViewWifiNetwork = false;

        // With a null adapter the drawable stays null and the flag false, so the signal image is
        // cleared and the password icon is GONE.
        if ((dirtyFlags & 0xbL) != 0) {


                // wifiNetwork is passed to the adapter without a null check.
                if (wifiNetworkAdapter != null) {
                    // read WifiNetworkAdapter.getSignalStrengthDrawable(wifiNetwork)
                    wifiNetworkAdapterGetSignalStrengthDrawableWifiNetwork = wifiNetworkAdapter.getSignalStrengthDrawable(wifiNetwork);
                    // read WifiNetworkAdapter.showWifiPasswordImageView(wifiNetwork)
                    wifiNetworkAdapterShowWifiPasswordImageViewWifiNetwork = wifiNetworkAdapter.showWifiPasswordImageView(wifiNetwork);
                }
            if((dirtyFlags & 0xbL) != 0) {
                if(wifiNetworkAdapterShowWifiPasswordImageViewWifiNetwork) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read adapter.showWifiPasswordImageView(wifiNetwork) ? View.VISIBLE : View.GONE
                wifiPasswordImageViewVisibility = ((wifiNetworkAdapterShowWifiPasswordImageViewWifiNetwork) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {



                // A null network leaves the SSID null, which clears the name text and both
                // descriptions.
                if (wifiNetwork != null) {
                    // read wifiNetwork.ssid
                    wifiNetworkSsid = wifiNetwork.ssid;
                }
        }
        // The listener is attached only on the initial bind and stays in place on later rebinds.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wifiNetworkNameTextView, wifiNetworkSsid);
            if (getBuildSdkInt() >= 4) {
                // The SSID also serves as the accessibility description of both icons.
                this.wifiNetworkSignalStrengthImageView.setContentDescription(wifiNetworkSsid);
                this.wifiPasswordImageView.setContentDescription(wifiNetworkSsid);
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.wifiNetworkSignalStrengthImageView, wifiNetworkAdapterGetSignalStrengthDrawableWifiNetwork);
            this.wifiPasswordImageView.setVisibility(wifiPasswordImageViewVisibility);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // wifiNetwork
        com.minelix.connectcommon.model.agent.WifiNetwork wifiNetwork = mWifiNetwork;



        // With no handler the click does nothing; otherwise the handler gets the current network,
        // which may be null.
        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {


            clickHandler.onClick(wifiNetwork);
        }
    }
}
