/*
 * Abstract binding for the room section header row, holding one bindable title and offering static
 * inflate and bind helpers for the row_deviceproductserial_room_sectionheader layout. The variants
 * without a component argument pass DataBindingUtil's default component to the deprecated
 * overloads. Those overloads inflate or bind through ViewDataBinding and cast the result to this
 * type.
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

public abstract class RowDeviceproductserialRoomSectionheaderBinding extends ViewDataBinding {

    protected RowDeviceproductserialRoomSectionheaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * The concrete subclass stores the value in mTitle and marks it dirty; getTitle returns the
     * last value set, or null before any set.
     */
    public abstract void setTitle(@Nullable String Title);
    @Nullable
    public String getTitle() { return mTitle; }

    @Bindable
    protected String mTitle;

    /**
     * With attachToRoot true, the inflated row is added to root; with false, root only supplies
     * the layout parameters.
     */
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());

    }

    @Deprecated
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (RowDeviceproductserialRoomSectionheaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_deviceproductserial_room_sectionheader, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the row to a
        // parent itself.
        return (RowDeviceproductserialRoomSectionheaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_deviceproductserial_room_sectionheader, null, false, bindingComponent);
    }
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowDeviceproductserialRoomSectionheaderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view passed in must be the root of this layout.
        return (RowDeviceproductserialRoomSectionheaderBinding)bind(bindingComponent, view, R.layout.row_deviceproductserial_room_sectionheader);
    }
}
