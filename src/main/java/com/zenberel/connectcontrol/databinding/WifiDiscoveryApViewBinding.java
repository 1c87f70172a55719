/*
 * Declares the typed binding for the wifi_discovery_ap_view layout. It holds the reconnecting flag
 * that the generated subclass binds, and offers inflate and bind factories.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class WifiDiscoveryApViewBinding extends ViewDataBinding {
    /**
     * Read by getReconnecting. Only the abstract setter, implemented in the subclass, writes it
     * and schedules the view update.
     */
    @Bindable
    protected boolean mReconnecting;

    protected WifiDiscoveryApViewBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setReconnecting(boolean Reconnecting);

    public boolean getReconnecting() {
        return mReconnecting;
    }

    /**
     * The non-deprecated factories pass DataBindingUtil's default component to the deprecated
     * overloads, which inflate R.layout.wifi_discovery_ap_view through inflateInternal.
     */
    @NonNull
    public static WifiDiscoveryApViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WifiDiscoveryApViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<WifiDiscoveryApViewBinding>inflateInternal(inflater, R.layout.wifi_discovery_ap_view, root, attachToRoot, component);
    }
    /**
     * Without a parent, the layout is inflated with a null root and left unattached.
     */
    @NonNull
    public static WifiDiscoveryApViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WifiDiscoveryApViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<WifiDiscoveryApViewBinding>inflateInternal(inflater, R.layout.wifi_discovery_ap_view, null, false, component);
    }
    /**
     * Binds a view already inflated from this layout, casting the library result to this type.
     */
    @NonNull
    public static WifiDiscoveryApViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WifiDiscoveryApViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (WifiDiscoveryApViewBinding)bind(component, view, R.layout.wifi_discovery_ap_view);
    }
}
