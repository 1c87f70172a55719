/*
 * Declares the binding for the row_t400_function layout. It exposes a container RelativeLayout and
 * a site icon ImageView, and holds three bindable values, a function drawable, a duration string
 * and an eco-mode flag, whose setters a concrete subclass supplies. The static inflate and bind
 * overloads create the binding from the layout or attach it to an existing view; the overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RowT400FunctionBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final ImageView siteIcon;
    /**
     * mFunctionImage and mDuration are null and mIsEcoMode false until their setters store a
     * value; the getters return whatever is stored.
     */
    @Bindable
    protected Drawable mFunctionImage;
    @Bindable
    protected String mDuration;
    @Bindable
    protected boolean mIsEcoMode;

    protected RowT400FunctionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout container, ImageView siteIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.siteIcon = siteIcon;
    }
    public abstract void setFunctionImage(@Nullable Drawable FunctionImage);

    @Nullable
    public Drawable getFunctionImage() {
        return mFunctionImage;
    }
    public abstract void setDuration(@Nullable String Duration);

    @Nullable
    public String getDuration() {
        return mDuration;
    }
    public abstract void setIsEcoMode(boolean IsEcoMode);

    public boolean getIsEcoMode() {
        return mIsEcoMode;
    }

    @NonNull
    public static RowT400FunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowT400FunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the row is not added
        // to it.
        return (RowT400FunctionBinding)ViewDataBinding.<RowT400FunctionBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_t400_function, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowT400FunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowT400FunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the caller adds the returned root view to a container itself.
        return (RowT400FunctionBinding)ViewDataBinding.<RowT400FunctionBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_t400_function, null, false, bindingComponent);
    }
    @NonNull
    public static RowT400FunctionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowT400FunctionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view should be the root of an inflated row_t400_function layout; the binding found for
        // that layout id is cast to this type.
        return (RowT400FunctionBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_t400_function);
    }
}
