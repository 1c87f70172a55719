/*
 * Abstract binding for a document row, holding a bindable click handler and a bindable
 * Cloud.Document, with static inflate and bind helpers for the row_document layout. Calls without
 * a component pass DataBindingUtil's default component to the deprecated overloads. Those
 * overloads inflate or bind through ViewDataBinding and cast the result to this type.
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

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Cloud;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowDocumentBinding extends ViewDataBinding {

    protected RowDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * The setters are implemented by the concrete class; each getter returns the last value set,
     * or null before any set.
     */
    public abstract void setClickHandler(@Nullable TypedClickHandler ClickHandler);
    @Nullable
    public TypedClickHandler getClickHandler() { return mClickHandler; }

    public abstract void setDocument(@Nullable Cloud.Document Document);
    @Nullable
    public Cloud.Document getDocument() { return mDocument; }

    @Bindable
    protected TypedClickHandler mClickHandler;
    @Bindable
    protected Cloud.Document mDocument;

    @NonNull
    public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());

    }

    @Deprecated
    @NonNull
    public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (RowDocumentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_document, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflated with no parent and not attached to one.
        return (RowDocumentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_document, null, false, bindingComponent);
    }
    @NonNull
    public static RowDocumentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowDocumentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (RowDocumentBinding)bind(bindingComponent, view, R.layout.row_document);
    }
}
