/*
 * Declares the binding for a selectable weekplan row. It holds one WeekplanView from the
 * row_selectable_weekplan layout and three bindable values: the weekplan, a selected flag and a
 * click handler. A subclass implements their setters. Static inflate and bind factories that take
 * no component pass DataBindingUtil.getDefaultComponent() to their deprecated counterparts, which
 * use that layout id.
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

import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

public abstract class RowSelectableWeekplanBinding extends ViewDataBinding {
    @NonNull
    public final WeekplanView weekDayPlansViewRowWeekplan;

    /**
     * The getters return the field as a setter last stored it: null, or false for selected, until
     * a setter runs.
     */
    public Weekplan getWeekplan() {
        return mWeekplan;
    }
    public boolean getSelected() {
        return mSelected;
    }
    public TypedClickHandler getClickHandler() {
        return mClickHandler;
    }

    /**
     * The setters are abstract because the implementing subclass must also mark its dirty state
     * and request a rebind when a value is stored.
     */
    public abstract void setWeekplan(@Nullable Weekplan Weekplan);
    public abstract void setSelected(boolean Selected);
    public abstract void setClickHandler(@Nullable TypedClickHandler ClickHandler);

    @Bindable
    protected Weekplan mWeekplan;
    @Bindable
    protected boolean mSelected;
    @Bindable
    protected TypedClickHandler mClickHandler;

    /**
     * The subclass locates the WeekplanView and passes it in; _localFieldCount is the number of
     * observable fields it tracks.
     */
    protected RowSelectableWeekplanBinding(Object _bindingComponent, View _root, int _localFieldCount, WeekplanView weekDayPlansViewRowWeekplan) {
        super(_bindingComponent, _root, _localFieldCount);
        this.weekDayPlansViewRowWeekplan = weekDayPlansViewRowWeekplan;
    }
    @NonNull
    public static RowSelectableWeekplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the row is added to root, or whether root only supplies its
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowSelectableWeekplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<RowSelectableWeekplanBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_selectable_weekplan, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowSelectableWeekplanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowSelectableWeekplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the row is neither attached nor given parent layout
        // parameters.
        return ViewDataBinding.<RowSelectableWeekplanBinding>inflateInternal(inflater, com.zenberel.connectcontrol.R.layout.row_selectable_weekplan, null, false, bindingComponent);
    }
    public static RowSelectableWeekplanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowSelectableWeekplanBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // bind looks up the binding for this layout id on the given view and casts the result to
        // this type.
        return (RowSelectableWeekplanBinding)bind(bindingComponent, view, com.zenberel.connectcontrol.R.layout.row_selectable_weekplan);
    }
}
