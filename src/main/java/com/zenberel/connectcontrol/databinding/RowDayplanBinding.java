/*
 * Declares the views and bindable variables of a day-plan row: a container, a row of days, an
 * auto-fitting name label, a DayPlanView and a reorder icon. Seven variables cover the Dayplan, a
 * Context, a selection flag, a reorder-mode flag and three TypedClickHandler instances for click,
 * delete and copy. Subclasses implement the abstract setters and bind the values to the views. The
 * getters return what was last stored, and the static methods inflate or bind the row_dayplan
 * layout.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.views.DayPlanView;

import me.grantland.widget.AutofitTextView;

public abstract class RowDayplanBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final LinearLayout dayplanDays;
    @NonNull
    public final AutofitTextView dayplanName;
    @NonNull
    public final DayPlanView dayplanrowDayplanview;
    @NonNull
    public final ImageView reorderIcon;
    @Bindable
    protected TypedClickHandler mClickHandler;
    @Bindable
    protected Context mContext;
    @Bindable
    protected TypedClickHandler mCopyHandler;
    @Bindable
    protected Dayplan mDayplan;
    @Bindable
    protected TypedClickHandler mDeleteHandler;
    /**
     * The two boolean variables are false until their setters run, and their getters return
     * primitives, so they are never null.
     */
    @Bindable
    protected boolean mReorderMode;
    @Bindable
    protected boolean mSelected;

    /**
     * Receives the views in the order the subclass unpacks them from the mapped layout; each is
     * assigned once and held for the life of the binding.
     */
    protected RowDayplanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout container
        , LinearLayout dayplanDays
        , AutofitTextView dayplanName
        , DayPlanView dayplanrowDayplanview
        , ImageView reorderIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.dayplanDays = dayplanDays;
        this.dayplanName = dayplanName;
        this.dayplanrowDayplanview = dayplanrowDayplanview;
        this.reorderIcon = reorderIcon;
    }
    /**
     * Implementations store the plan and schedule a rebind, so the views reflect it only after the
     * next binding pass.
     */
    public abstract void setDayplan(@Nullable Dayplan Dayplan);
    @Nullable
    public Dayplan getDayplan() {
        return mDayplan;
    }
    /**
     * This Context is an ordinary bindable variable held in mContext, separate from the root
     * view's own context.
     */
    public abstract void setContext(@Nullable Context Context);
    @Nullable
    public Context getContext() {
        return mContext;
    }
    public abstract void setSelected(boolean Selected);
    public boolean getSelected() {
        return mSelected;
    }
    public abstract void setClickHandler(@Nullable TypedClickHandler ClickHandler);
    @Nullable
    public TypedClickHandler getClickHandler() {
        return mClickHandler;
    }
    public abstract void setDeleteHandler(@Nullable TypedClickHandler DeleteHandler);
    @Nullable
    public TypedClickHandler getDeleteHandler() {
        return mDeleteHandler;
    }
    public abstract void setCopyHandler(@Nullable TypedClickHandler CopyHandler);
    @Nullable
    public TypedClickHandler getCopyHandler() {
        return mCopyHandler;
    }
    public abstract void setReorderMode(boolean ReorderMode);
    public boolean getReorderMode() {
        return mReorderMode;
    }
    @NonNull
    public static RowDayplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowDayplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on R.layout.row_dayplan being the layout this binding type is built for.
        return (RowDayplanBinding)inflateInternal(inflater, R.layout.row_dayplan, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowDayplanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RowDayplanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root is returned unattached.
        return (RowDayplanBinding)inflateInternal(inflater, R.layout.row_dayplan, null, false, bindingComponent);
    }
    /**
     * Binds an existing row_dayplan root view using the default binding component.
     */
    public static RowDayplanBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowDayplanBinding bind(View view, Object bindingComponent) {
        return (RowDayplanBinding)bind(bindingComponent, view, R.layout.row_dayplan);
    }
}
