/*
 * Declares the binding for the row_spinner_temperature layout. It exposes the row's title TextView
 * and holds two bindable values, a title string and a float layout height, whose setters a
 * concrete subclass supplies. The static inflate and bind overloads create the binding from the
 * layout or attach it to an existing view; the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RowSpinnerTemperatureBinding extends ViewDataBinding {

    @NonNull
    public final TextView rowSpinnerTitle;
    @Bindable
    protected String mTitle;
    /**
     * A primitive float, so getLayoutHeight returns 0 until setLayoutHeight stores a value; mTitle
     * stays null until setTitle runs.
     */
    @Bindable
    protected float mLayoutHeight;

    protected RowSpinnerTemperatureBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView rowSpinnerTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowSpinnerTitle = rowSpinnerTitle;
    }
    public abstract void setTitle(@Nullable String Title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }
    public abstract void setLayoutHeight(float LayoutHeight);

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    @NonNull
    public static RowSpinnerTemperatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTemperatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the row is not
        // added to it.
        return (RowSpinnerTemperatureBinding)ViewDataBinding.<RowSpinnerTemperatureBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_temperature, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowSpinnerTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTemperatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and no attach, so the caller adds the returned root view to a container.
        return (RowSpinnerTemperatureBinding)ViewDataBinding.<RowSpinnerTemperatureBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_temperature, null, false, bindingComponent);
    }
    @NonNull
    public static RowSpinnerTemperatureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTemperatureBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view should be the root of an inflated row_spinner_temperature layout; the binding found
        // for that layout id is cast to this type.
        return (RowSpinnerTemperatureBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_spinner_temperature);
    }
}
