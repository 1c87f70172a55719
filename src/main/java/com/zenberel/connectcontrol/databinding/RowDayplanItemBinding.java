/*
 * Declares the binding for a day plan item row. It holds the container, the ignore switch and the
 * time picker, plus bindable inputs for image, ignored state, item index, a click handler, a
 * description, hours and minutes. The setters are abstract, so a subclass decides how each change
 * reaches the views. The getters return the stored boxed values, which are null until set. Every
 * static inflate and bind method resolves R.layout.row_dayplan_item, and the short forms pass the
 * default DataBindingComponent.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker;

public abstract class RowDayplanItemBinding extends ViewDataBinding
{

    @NonNull
    public final LinearLayout container;

    @Bindable
    protected Drawable mImage;

    @NonNull
    public final SwitchCompat switchIgnore;

    @Bindable
    protected Boolean mIgnored;

    @Bindable
    protected Integer mDayplanItemIndex;

    @Bindable
    protected TypedClickHandler mIgnoreEventClicked;

    @Bindable
    protected String mDescriptionLabel;

    @Bindable
    protected Integer mTimeMinutes;

    @Bindable
    protected Integer mTimeHours;

    @NonNull
    public final CustomTimePicker timePicker;

    /**
     * The subclass supplies the views after mapping the inflated layout; localFieldCount is passed
     * on to ViewDataBinding.
     */
    protected RowDayplanItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, SwitchCompat switchIgnore, CustomTimePicker timePicker)
    {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.switchIgnore = switchIgnore;
        this.timePicker = timePicker;
    }

    /**
     * Returns the boxed value as last set, so callers must handle null.
     */
    public Boolean getIgnored()
    {
        return mIgnored;
    }

    public abstract void setImage(Drawable p0);

    public abstract void setIgnored(Boolean p0);

    public abstract void setDayplanItemIndex(Integer p0);

    public abstract void setIgnoreEventClicked(TypedClickHandler p0);

    public abstract void setDescriptionLabel(String p0);

    public abstract void setTimeMinutes(Integer p0);

    public abstract void setTimeHours(Integer p0);

    public Drawable getImage()
    {
        return mImage;
    }

    public Integer getDayplanItemIndex()
    {
        return this.mDayplanItemIndex;
    }

    @NonNull
    public static RowDayplanItemBinding inflate(@NonNull LayoutInflater inflater)
    {
        // Inflates with no parent and without attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowDayplanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object obj)
    {
        // inflateInternal returns the binding for this layout id, cast here to this type.
        return (RowDayplanItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_dayplan_item, null, false, obj);
    }

    public String getDescriptionLabel()
    {
        return this.mDescriptionLabel;
    }

    public TypedClickHandler getIgnoreEventClicked()
    {
        return this.mIgnoreEventClicked;
    }

    public Integer getTimeHours()
    {
        return this.mTimeHours;
    }

    public Integer getTimeMinutes()
    {
        return this.mTimeMinutes;
    }

    @NonNull
    public static RowDayplanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot)
    {
        // Passes root and attachToRoot on to the inflater together with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowDayplanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object obj)
    {
        return (RowDayplanItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.row_dayplan_item, root, attachToRoot, obj);
    }

    public static RowDayplanItemBinding bind(@NonNull View view)
    {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowDayplanItemBinding bind(@NonNull View view, @Nullable Object obj)
    {
        // Binds a view already inflated from row_dayplan_item and casts the result to this type.
        return (RowDayplanItemBinding) bind(obj, view, R.layout.row_dayplan_item);
    }
}
