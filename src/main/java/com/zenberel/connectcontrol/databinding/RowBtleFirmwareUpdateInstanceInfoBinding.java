/*
 * Declares the view fields and bindable variables of a firmware-instance info row, which has a
 * header, a current-version row and a changelog web view. The subclass that fills in the three
 * abstract setters updates the views, while the getters here return the last stored values. All
 * the static inflate and bind methods resolve the row_btle_firmware_update_instance_info layout.
 * The overloads without a component argument pass DataBindingUtil's default component.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class RowBtleFirmwareUpdateInstanceInfoBinding extends ViewDataBinding {
    @NonNull
    public final WebView changelogWebView;
    @NonNull
    public final RelativeLayout currentVersionRow;
    @NonNull
    public final TextView instanceHeader;
    @Bindable
    protected String mAvailableVersion;
    @Bindable
    protected String mCurrentVersion;
    @Bindable
    protected String mInstanceName;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the three views
     * must already be found in the inflated layout.
     */
    protected RowBtleFirmwareUpdateInstanceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView changelogWebView
        , RelativeLayout currentVersionRow
        , TextView instanceHeader
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changelogWebView = changelogWebView;
        this.currentVersionRow = currentVersionRow;
        this.instanceHeader = instanceHeader;
    }
    /**
     * Implementations store the name and schedule a rebind, so the getter can return the new value
     * before the header text has changed.
     */
    public abstract void setInstanceName(@Nullable String InstanceName);
    @Nullable
    public String getInstanceName() {
        return mInstanceName;
    }
    public abstract void setCurrentVersion(@Nullable String CurrentVersion);
    @Nullable
    public String getCurrentVersion() {
        return mCurrentVersion;
    }
    public abstract void setAvailableVersion(@Nullable String AvailableVersion);
    @Nullable
    public String getAvailableVersion() {
        return mAvailableVersion;
    }
    @NonNull
    public static RowBtleFirmwareUpdateInstanceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowBtleFirmwareUpdateInstanceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because this layout id is the layout this binding type is built for.
        return (RowBtleFirmwareUpdateInstanceInfoBinding)inflateInternal(inflater, R.layout.row_btle_firmware_update_instance_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowBtleFirmwareUpdateInstanceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowBtleFirmwareUpdateInstanceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the returned root view is attached to no parent.
        return (RowBtleFirmwareUpdateInstanceInfoBinding)inflateInternal(inflater, R.layout.row_btle_firmware_update_instance_info, null, false, bindingComponent);
    }
    public static RowBtleFirmwareUpdateInstanceInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowBtleFirmwareUpdateInstanceInfoBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout; the overload above supplies the default
        // component.
        return (RowBtleFirmwareUpdateInstanceInfoBinding)bind(bindingComponent, view, R.layout.row_btle_firmware_update_instance_info);
    }
}
