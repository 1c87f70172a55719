/*
 * Fills a history-log row from an ActionLog and a Context: the log's action and nickname go
 * straight into two TextViews, and its date is formatted by DateUtil.getString with the context
 * into the third. Setters mark bit 0x1 for the log or 0x2 for the context and request a rebind,
 * while 0x4 means refresh-all. executeBindings takes and clears the bits under the lock and
 * rewrites only the texts that depend on a changed value.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.model.agent.ActionLog;
import com.zenberel.connectcontrol.BR;

public class RowHistoryLogBindingImpl extends RowHistoryLogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RowHistoryLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: 0 is the root LinearLayout and 1 to 3 are the TextViews, in the
        // order the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowHistoryLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: the action text comes from slot 3, the nickname
        // from slot 1 and the date text from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.actionTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.performedByNickNameTextView.setTag(null);
        this.performedOnDataTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the refresh-all bit, which the 0x5 and 0x7 masks both include, so all
                // three texts are rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than BR.log and BR.context return false; a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.log == variableId) {
            setLog((ActionLog) variable);
        }
        else if (BR.context == variableId) {
            setContext((Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLog(@Nullable ActionLog Log) {
        this.mLog = Log;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.log);
        super.requestRebind();
    }
    public void setContext(@Nullable Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minelix.connectcommon.model.agent.ActionLog log = mLog;
        android.content.Context context = mContext;
        // These stay null unless recomputed below, so a null log writes null action and nickname
        // texts.
        java.lang.String logNickName = null;
        java.lang.String logAction = null;
        java.lang.String logDateGetStringContextLogDate = null;
        java.util.Date logDate = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null log skips both reads, and the date call below then receives a null date
                // instead of failing on the field access.
                if (log != null) {
                    // read log.nickName
                    logNickName = log.nickName;
                    // read log.action
                    logAction = log.action;
                }


                // read DateUtil.getString(context, log.date)
                logDateGetStringContextLogDate = com.zenberel.connectcontrol.ui.utils.DateUtil.getString(context, log != null ? log.date : logDate);
        }
        // 0x5 is log plus refresh-all: after setContext alone the flags are 0x2, 0x2 & 0x5 is
        // zero, so the action and nickname views keep their text even though their locals here are
        // null.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionTextView, logAction);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.performedByNickNameTextView, logNickName);
        }
        // The date text depends on both inputs, so it is rewritten for any of the three bits; for
        // flags of 0x2 it is the only view touched.
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.performedOnDataTextView, logDateGetStringContextLogDate);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): log
        flag 1 (0x2L): context
        flag 2 (0x4L): null
    flag mapping end*/
}
