/*
 * Concrete binding for the paired-app row: it maps the container and two text views, tracks one
 * dirty bit per bindable value plus a full-rebind bit, and on each pass updates only the views
 * whose inputs changed. Setters store the value, set a bit under the object lock, notify observers
 * and request a rebind. executeBindings formats the pairing date with the Context, shows the
 * nickname and colours the container by the selected flag. A click on the container hands the
 * current pairing to the click handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowPairedAppsBindingImpl extends RowPairedAppsBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final View.OnClickListener mCallback1;

    public RowPairedAppsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views: 0 is the container, which is the root, 1 the title and
        // 2 the date text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowPairedAppsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The date view is bindings[2] and the title is bindings[1], so they reach the superclass
        // in date, title order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared once mapping is done, and setRootTag ties the root back to this
        // binding.
        this.container.setTag(null);
        this.datePairedAppTextView.setTag(null);
        this.titlePairedAppTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Leaves only the full-rebind bit, so the first pass sets every view and installs the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits; 0x10 is inside every mask tested in
                // executeBindings, so no view is skipped.
                mDirtyFlags = 0x10L;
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
        // Unknown ids return false. For selected the value is unboxed, so null throws
        // NullPointerException and a non-Boolean throws ClassCastException.
        boolean variableSet = true;
        // pairedApp
        if (BR.pairedApp == variableId) {
            setPairedApp((com.minelix.connectcommon.model.agent.AppPairing) variable);
        }
        // clickHandler
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        // selected
        else if (BR.selected == variableId) {
            setSelected((boolean) variable);
        }
        // context
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPairedApp(@Nullable com.minelix.connectcommon.model.agent.AppPairing PairedApp) {
        this.mPairedApp = PairedApp;
        synchronized(this) {
            // Bit 0x1 is in mask 0x19 for the date and mask 0x11 for the title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pairedApp);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x2 is in no mask, because the handler is read only when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Bit 0x4 is in mask 0x14, which recolours the container background.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            // Bit 0x8 is only in mask 0x19, so a new Context reformats the date but leaves the
            // title alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setter called during the pass marks
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minelix.connectcommon.model.agent.AppPairing pairedApp = mPairedApp;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        boolean selected = mSelected;
        android.content.Context context = mContext;
        java.lang.String pairedAppNickName = null;
        int javaLangObjectSelectedCompatGetColorContextIntRColorColorPrimaryDarkColorPrimaryWhite = 0;
        java.lang.String ConnectcontrolUiUtilsDateUtilGetStringContextTimestampPairedAppTimestamp = null;
        android.graphics.drawable.Drawable javaLangObjectSelectedContainerBackgroundIntegerInt_appCompatColorColorPrimaryDarkJavaLangObjectColorColorPrimary = null;

        // 0x19 combines pairedApp, context and full rebind; with no pairing, a null timestamp is
        // passed to DateUtil.getString.
        if ((dirtyFlags & 0x19L) != 0) {

            ConnectcontrolUiUtilsDateUtilGetStringContextTimestampPairedAppTimestamp = com.zenberel.connectcontrol.ui.utils.DateUtil.getString(context, pairedApp != null ? pairedApp.timestamp : null);
            // The nickname is read only when the pairing or full-rebind bit is set. Example: after
            // setContext alone, 0x8 & 0x11 = 0, so the local stays null, but the title is not
            // written either and keeps its old text.
            if ((dirtyFlags & 0x11L) != 0) {

                pairedAppNickName = pairedApp != null ? pairedApp.nickName : null;
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            if ((dirtyFlags & 0x14L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // selected true picks colorPrimaryDark and false picks white; the colour is
                // resolved through the container view's resources.
                javaLangObjectSelectedCompatGetColorContextIntRColorColorPrimaryDarkColorPrimaryWhite = getColorFromResource(this.container, selected ? R.color.colorPrimaryDark : R.color.white);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The colour int is turned into a drawable so it can be set as the background below.
            javaLangObjectSelectedContainerBackgroundIntegerInt_appCompatColorColorPrimaryDarkJavaLangObjectColorColorPrimary = androidx.databinding.adapters.Converters.convertColorToDrawable(javaLangObjectSelectedCompatGetColorContextIntRColorColorPrimaryDarkColorPrimaryWhite);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, javaLangObjectSelectedContainerBackgroundIntegerInt_appCompatColorColorPrimaryDarkJavaLangObjectColorColorPrimary);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only a full rebind sets the listener, and the single callback instance is reused
            // each time.
            this.container.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.datePairedAppTextView, ConnectcontrolUiUtilsDateUtilGetStringContextTimestampPairedAppTimestamp);
        }
        // The title is written only under 0x11, the same mask under which pairedAppNickName is
        // assigned.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titlePairedAppTextView, pairedAppNickName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // pairedApp
        com.minelix.connectcommon.model.agent.AppPairing pairedApp = mPairedApp;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;



        // With no handler the click is ignored; sourceId and the view are not consulted, since
        // only one callback exists.
        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {



            // pairedApp is read at click time, so the handler gets the latest pairing, which may
            // be null.
            clickHandler.onClick(pairedApp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pairedApp
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): selected
        flag 3 (0x8L): context
        flag 4 (0x10L): full rebind
        flag 5 (0x20L): selected == false
        flag 6 (0x40L): selected == true
    flag mapping end*/
}
