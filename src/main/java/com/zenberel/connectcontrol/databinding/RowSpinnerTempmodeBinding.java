/*
 * Declares the binding for the row_spinner_tempmode layout. It exposes an icon ImageView and two
 * TextViews, one for a title and one for a temperature. It holds five bindable values for them: an
 * icon drawable, a title, a temperature text, a tint color and a temperature color. A concrete
 * subclass supplies the setters and the view updates, while the getters return the stored values.
 * The static inflate and bind overloads build the binding from the layout or attach it to an
 * existing view; the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RowSpinnerTempmodeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView rowSpinnerIcon;
    @NonNull
    public final TextView rowSpinnerTemp;
    @NonNull
    public final TextView rowSpinnerTitle;
    /**
     * mIcon, mTitle and mTemperature are null until set.
     */
    @Bindable
    protected Drawable mIcon;
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mTemperature;
    /**
     * Both colors are plain ints that read 0 until their setters store a value.
     */
    @Bindable
    protected int mTintColor;
    @Bindable
    protected int mTempColor;

    protected RowSpinnerTempmodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView rowSpinnerIcon, TextView rowSpinnerTemp, TextView rowSpinnerTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowSpinnerIcon = rowSpinnerIcon;
        this.rowSpinnerTemp = rowSpinnerTemp;
        this.rowSpinnerTitle = rowSpinnerTitle;
    }
    public abstract void setIcon(@Nullable Drawable Icon);

    @Nullable
    public Drawable getIcon() {
        return mIcon;
    }
    public abstract void setTitle(@Nullable String Title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }
    public abstract void setTemperature(@Nullable String Temperature);

    @Nullable
    public String getTemperature() {
        return mTemperature;
    }
    public abstract void setTintColor(int TintColor);

    public int getTintColor() {
        return mTintColor;
    }
    public abstract void setTempColor(int TempColor);

    public int getTempColor() {
        return mTempColor;
    }

    @NonNull
    public static RowSpinnerTempmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTempmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the row stays
        // detached.
        return (RowSpinnerTempmodeBinding)ViewDataBinding.<RowSpinnerTempmodeBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_tempmode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowSpinnerTempmodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTempmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the caller must add the returned root view to a container.
        return (RowSpinnerTempmodeBinding)ViewDataBinding.<RowSpinnerTempmodeBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_spinner_tempmode, null, false, bindingComponent);
    }
    @NonNull
    public static RowSpinnerTempmodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowSpinnerTempmodeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view should be the root of an inflated row_spinner_tempmode layout; the binding found
        // for that layout id is cast to this type.
        return (RowSpinnerTempmodeBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_spinner_tempmode);
    }
}
