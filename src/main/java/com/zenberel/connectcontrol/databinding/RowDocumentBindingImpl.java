/*
 * Shows a document's name and description in two TextViews under a clickable LinearLayout, and
 * hands the document to the click handler when the row is clicked. setDocument sets bit 0x1 and
 * setClickHandler sets 0x2. invalidateAll sets 0x4, which rebinds both texts and attaches the
 * single row listener. executeBindings swaps the bits out under the lock and updates only the
 * affected views, while the click path reads the current fields when the click happens.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;
import com.zenberel.connectcontrol.model.Cloud;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public class RowDocumentBindingImpl extends RowDocumentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    // click listener
    @Nullable
    private final View.OnClickListener mCallback7;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowDocumentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Binding indexes: 0 is the root layout, 1 the name text and 2 the description text.
     */
    private RowDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.document == variableId) {
            setDocument((Cloud.Document) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before its bit is set, so a pass started by this request reads the new
     * document.
     */
    public void setDocument(@Nullable Cloud.Document Document) {
        this.mDocument = Document;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.document);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Cloud.Document Document = mDocument;
        TypedClickHandler ClickHandler = mClickHandler;
        String DocumentName = null;
        String DocumentDescription = null;
        // Mask 0x5 covers a new document or a full rebind. A null document leaves both strings
        // null, which clears the two texts.
        if ((dirtyFlags & 0x5L) != 0) {

                if (Document != null) {
                    // read Document.name
                    DocumentName = Document.name;
                    // read Document.description
                    DocumentDescription = Document.description;
                }
        }
        // Only the full-rebind pass attaches the listener. A handler change sets 0x2, which no
        // mask here checks, because the handler is read at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, DocumentName);
            TextViewBindingAdapter.setText(this.mboundView2, DocumentDescription);
        }
    }
    // a row click passes the bound document to ClickHandler
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // The fields are read at click time, so a click after setDocument but before the next pass
        // already passes the new document. A null handler drops the click, and a null document is
        // passed on unchanged.
        Cloud.Document Document = mDocument;
        TypedClickHandler ClickHandler = mClickHandler;

        // read ClickHandler != null
        boolean ClickHandlerJavaLangObjectNull = (ClickHandler) != (null);
        if (ClickHandlerJavaLangObjectNull) {

            ClickHandler.onClick(Document);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every case returns false.
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
