/*
 * Declares the binding for a room's function-device row in the temperature view. It holds five
 * views from the row_room_temperature_functiondevice layout and three bindable values: image, name
 * and settings availability. A subclass implements the setters. Static inflate and bind factories
 * that take no component pass DataBindingUtil.getDefaultComponent() to their deprecated
 * counterparts, which inflate or bind against that layout id.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RowRoomTemperatureFunctiondeviceBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final RecyclerView deviceFunctionsRecyclerView;
    @NonNull
    public final TextView deviceNameTextView;
    @NonNull
    public final ImageButton discloseButton;
    @NonNull
    public final ImageView functionDeviceImage;

    /**
     * The getters return the last value a setter stored, or the Java default (null or false)
     * before any setter has run.
     */
    public BitmapDrawable getDeviceImage() {
        return mDeviceImage;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public boolean getDeviceSettingsAvailable() {
        return mDeviceSettingsAvailable;
    }

    /**
     * The setters are abstract so that the implementing subclass can record a dirty bit and
     * schedule a rebind along with storing the value.
     */
    public abstract void setDeviceImage(@Nullable BitmapDrawable DeviceImage);
    public abstract void setDeviceName(@Nullable String DeviceName);
    public abstract void setDeviceSettingsAvailable(boolean DeviceSettingsAvailable);

    @Bindable
    protected BitmapDrawable mDeviceImage;
    @Bindable
    protected String mDeviceName;
    @Bindable
    protected boolean mDeviceSettingsAvailable;

    /**
     * _localFieldCount is how many observable fields the subclass tracks; the subclass passes the
     * views in already located.
     */
    protected RowRoomTemperatureFunctiondeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout container, RecyclerView deviceFunctionsRecyclerView, TextView deviceNameTextView, ImageButton discloseButton, ImageView functionDeviceImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.deviceFunctionsRecyclerView = deviceFunctionsRecyclerView;
        this.deviceNameTextView = deviceNameTextView;
        this.discloseButton = discloseButton;
        this.functionDeviceImage = functionDeviceImage;
    }
    @NonNull
    public static RowRoomTemperatureFunctiondeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated row is added to root, or whether root only
        // supplies its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowRoomTemperatureFunctiondeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<RowRoomTemperatureFunctiondeviceBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_room_temperature_functiondevice, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowRoomTemperatureFunctiondeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowRoomTemperatureFunctiondeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so no parent layout parameters are applied and the row is not
        // attached.
        return ViewDataBinding.<RowRoomTemperatureFunctiondeviceBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_room_temperature_functiondevice, null, false, bindingComponent);
    }
    public static RowRoomTemperatureFunctiondeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowRoomTemperatureFunctiondeviceBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // bind looks up the binding registered for this layout id on the given view, and the
        // result is cast to this type.
        return (RowRoomTemperatureFunctiondeviceBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_room_temperature_functiondevice);
    }
}
