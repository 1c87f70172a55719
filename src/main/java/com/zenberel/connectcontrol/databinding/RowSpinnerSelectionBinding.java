/*
 * Declares the binding for the row_spinner_selection layout. It exposes the row's title TextView
 * and holds the bindable title string, while a concrete subclass supplies setTitle and the view
 * updates. The static inflate and bind overloads create or attach a binding; the ones without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated overloads, which
 * do the work.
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

public abstract class RowSpinnerSelectionBinding extends ViewDataBinding {

    @NonNull
    public final TextView rowSpinnerTitle;
    @Bindable
    protected String mTitle;

    protected RowSpinnerSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView rowSpinnerTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowSpinnerTitle = rowSpinnerTitle;
    }
    public abstract void setTitle(@Nullable String Title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public static RowSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the row is not
        // added to it.
        return (RowSpinnerSelectionBinding)ViewDataBinding.<RowSpinnerSelectionBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a container itself.
        return (RowSpinnerSelectionBinding)ViewDataBinding.<RowSpinnerSelectionBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_selection, null, false, bindingComponent);
    }
    @NonNull
    public static RowSpinnerSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerSelectionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view is expected to be the root of an inflated row_spinner_selection layout; the binding
        // is looked up for that layout id and cast to this type.
        return (RowSpinnerSelectionBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_spinner_selection);
    }
}
