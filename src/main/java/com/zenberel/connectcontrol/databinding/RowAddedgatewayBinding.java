/*
 * Defines the binding API for the row_addedgateway layout. It exposes four views and five bindable
 * values: a Gateway, a click handler, two flags and a serial number. The getters return the
 * protected fields, but the setters are abstract, so a subclass stores the values and updates the
 * views. The static inflate and bind methods resolve the layout by R.layout.row_addedgateway, and
 * the variants without a component use DataBindingUtil's default component.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowAddedgatewayBinding extends ViewDataBinding {

    /**
     * Views handed in by a subclass constructor after it has located them in the inflated layout.
     */
    public final RelativeLayout container;
    public final ImageView selectionIcon;
    public final ImageView siteIcon;
    public final TextView siteNameTextField;

    /**
     * Backing fields for the getters below. Only a subclass setter writes them.
     */
    @Bindable
    protected Gateway mGateway;
    @Bindable
    protected TypedClickHandler mClickHandler;
    @Bindable
    protected boolean mSelected;
    @Bindable
    protected boolean mCurrentGateway;
    @Bindable
    protected String mSerialNumber;

    /**
     * localFieldCount is the number of observable fields the subclass will watch, and it is passed
     * straight to ViewDataBinding.
     */
    protected RowAddedgatewayBinding(Object bindingComponent, View root, int localFieldCount,
                                     RelativeLayout container,
                                     ImageView selectionIcon,
                                     ImageView siteIcon,
                                     TextView siteNameTextField) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.selectionIcon = selectionIcon;
        this.siteIcon = siteIcon;
        this.siteNameTextField = siteNameTextField;
    }

    public abstract void setGateway(@Nullable Gateway Gateway);

    @Nullable
    public Gateway getGateway() {
        return mGateway;
    }

    public abstract void setClickHandler(@Nullable TypedClickHandler ClickHandler);

    @Nullable
    public TypedClickHandler getClickHandler() {
        return mClickHandler;
    }

    public abstract void setSelected(boolean Selected);

    public boolean getSelected() {
        return mSelected;
    }

    public abstract void setCurrentGateway(boolean CurrentGateway);

    public boolean getCurrentGateway() {
        return mCurrentGateway;
    }

    public abstract void setSerialNumber(@Nullable String SerialNumber);

    @Nullable
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @NonNull
    public static RowAddedgatewayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowAddedgatewayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates row_addedgateway into root and attaches it only when attachToRoot is true. The
        // cast target is this abstract type, whatever concrete class is created.
        return ViewDataBinding.<RowAddedgatewayBinding>inflateInternal(inflater, R.layout.row_addedgateway, root, attachToRoot, component);
    }
    @NonNull
    public static RowAddedgatewayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowAddedgatewayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and does not attach the result.
        return ViewDataBinding.<RowAddedgatewayBinding>inflateInternal(inflater, R.layout.row_addedgateway, null, false, component);
    }
    public static RowAddedgatewayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowAddedgatewayBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already-inflated view using the row_addedgateway layout id and casts the result
        // to this type.
        return (RowAddedgatewayBinding)bind(component, view, R.layout.row_addedgateway);
    }
}
