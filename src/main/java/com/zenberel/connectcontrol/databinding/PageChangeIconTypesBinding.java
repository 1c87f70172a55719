/*
 * Declares the binding for the page_change_icon_types layout. It holds three image views and three
 * text views from that layout as public final fields. It also keeps bindable slots for three icon
 * type strings, three positions, a context, a click handler and the pager adapter. The setters are
 * abstract, so a concrete subclass decides how a new value reaches the views, while the getters
 * here return the stored field. The static inflate and bind methods create or attach an instance
 * by delegating to ViewDataBinding with this layout's resource id.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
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

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.location_settings.ChangeIconViewPagerAdapter;

public abstract class PageChangeIconTypesBinding extends ViewDataBinding {

    @NonNull
    public final ImageView changeIconImageView1;

    @NonNull
    public final ImageView changeIconImageView2;

    @NonNull
    public final ImageView changeIconImageView3;

    @NonNull
    public final TextView changeIconTextView1;

    @NonNull
    public final TextView changeIconTextView2;

    @NonNull
    public final TextView changeIconTextView3;

    @Bindable
    protected String mIconType1;

    @Bindable
    protected String mIconType2;

    @Bindable
    protected String mIconType3;

    @Bindable
    protected int mPosition1;

    @Bindable
    protected int mPosition2;

    @Bindable
    protected int mPosition3;

    @Bindable
    protected Context mContext;

    @Bindable
    protected TypedClickHandler mClickHandler;

    @Bindable
    protected ChangeIconViewPagerAdapter mChangeIconPagerAdapter;

    /**
     * _bindingComponent and _localFieldCount pass unchanged to ViewDataBinding, and the six views
     * are stored exactly as given.
     */
    protected PageChangeIconTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView changeIconImageView1, ImageView changeIconImageView2,
        ImageView changeIconImageView3, TextView changeIconTextView1, TextView changeIconTextView2,
        TextView changeIconTextView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeIconImageView1 = changeIconImageView1;
        this.changeIconImageView2 = changeIconImageView2;
        this.changeIconImageView3 = changeIconImageView3;
        this.changeIconTextView1 = changeIconTextView1;
        this.changeIconTextView2 = changeIconTextView2;
        this.changeIconTextView3 = changeIconTextView3;
    }

    /**
     * Abstract, like every setter here: the subclass supplies the logic that stores the value and
     * rebinds.
     */
    public abstract void setIconType1(@Nullable String iconType1);

    @Nullable
    public String getIconType1() {
        return mIconType1;
    }

    public abstract void setIconType2(@Nullable String iconType2);

    @Nullable
    public String getIconType2() {
        return mIconType2;
    }

    public abstract void setIconType3(@Nullable String iconType3);

    @Nullable
    public String getIconType3() {
        return mIconType3;
    }

    public abstract void setPosition1(int position1);

    public int getPosition1() {
        return mPosition1;
    }

    public abstract void setPosition2(int position2);

    public int getPosition2() {
        return mPosition2;
    }

    public abstract void setPosition3(int position3);

    public int getPosition3() {
        return mPosition3;
    }

    public abstract void setContext(@Nullable Context context);

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

    @Nullable
    public TypedClickHandler getClickHandler() {
        return mClickHandler;
    }

    public abstract void setChangeIconPagerAdapter(@Nullable ChangeIconViewPagerAdapter changeIconPagerAdapter);

    @Nullable
    public ChangeIconViewPagerAdapter getChangeIconPagerAdapter() {
        return mChangeIconPagerAdapter;
    }

    /**
     * Passes DataBindingUtil's default component, so a component set globally applies without the
     * caller naming it.
     */
    @NonNull
    public static PageChangeIconTypesBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    @Deprecated
    public static PageChangeIconTypesBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PageChangeIconTypesBinding>inflateInternal(inflater, R.layout.page_change_icon_types, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static PageChangeIconTypesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PageChangeIconTypesBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<PageChangeIconTypesBinding>inflateInternal(inflater, R.layout.page_change_icon_types, null, false, component);
    }

    /**
     * Expects a view inflated from page_change_icon_types, because that layout id is what the
     * shared bind lookup is given.
     */
    @NonNull
    public static PageChangeIconTypesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PageChangeIconTypesBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on the lookup being keyed by R.layout.page_change_icon_types.
        return (PageChangeIconTypesBinding)bind(component, view, R.layout.page_change_icon_types);
    }
}
