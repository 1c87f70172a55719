/*
 * Binds one gateway row. Five setters store the serial number, the current-gateway flag, the
 * gateway, the click handler and the selection flag. Each setter marks its own bit in mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under the instance lock
 * and updates only the views whose inputs changed, with bit 0x20 forcing a full pass. Clicks on
 * the container go through a single listener created in the constructor back into
 * _internalCallbackOnClick, which reads the gateway and the handler at click time.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowAddedgatewayBindingImpl extends RowAddedgatewayBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because the layout has no included layouts and no views found only by id, so
     * all five views are located through their layout tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView3;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;

    public RowAddedgatewayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the five tagged views of the inflated layout into an array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowAddedgatewayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each view, now that every view reference
        // is held.
        this.container.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.selectionIcon.setTag(null);
        this.siteIcon.setTag(null);
        this.siteNameTextField.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Sets only bit 0x20, which every mask in executeBindings includes, so the first pass
        // binds all views even before any variable is set; with defaults the serial text is null,
        // the checkmark is the unchecked drawable and the background is white.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which drops any pending per-variable bits; nothing is
                // lost because 0x20 alone makes every branch run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true while any bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so a caller can tell that the variable does not belong to this
        // layout.
        boolean variableSet = true;
        if (BR.serialNumber == variableId) {
            setSerialNumber((java.lang.String) variable);
        }
        else if (BR.currentGateway == variableId) {
            // The cast unboxes, so a null or non-Boolean value throws here instead of being
            // stored; the same holds for selected.
            setCurrentGateway((boolean) variable);
        }
        else if (BR.gateway == variableId) {
            setGateway((com.minelix.connectcommon.Gateway) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets the serial number shown in mboundView3 through bit 0x1; like the other setters, it
     * notifies property observers and schedules a rebind instead of touching the view directly.
     */
    public void setSerialNumber(@Nullable java.lang.String SerialNumber) {
        this.mSerialNumber = SerialNumber;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.serialNumber);
        super.requestRebind();
    }
    public void setCurrentGateway(boolean CurrentGateway) {
        this.mCurrentGateway = CurrentGateway;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.currentGateway);
        super.requestRebind();
    }
    public void setGateway(@Nullable com.minelix.connectcommon.Gateway gateway) {
        this.mGateway = gateway;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.gateway);
        super.requestRebind();
    }
    /**
     * No branch of executeBindings tests bit 0x8, because the handler is read only when a click
     * happens, so changing it needs no view update.
     */
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (local field count 0), so there is never a field change
     * to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step, so a setter called while views are being
        // updated marks its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String serialNumber = mSerialNumber;
        boolean currentGateway = mCurrentGateway;
        com.minelix.connectcommon.Gateway gateway = mGateway;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        boolean selected = mSelected;
        android.graphics.drawable.Drawable androidBooleanToCheckmarkCurrentGateway = null;
        java.lang.String gatewayModelSiteNamePullStatus = null;
        com.minelix.connectcommon.model.GatewayModel gatewayModel = null;
        int colorSelectedPrimaryDarkColorSelectedPrimaryColor = 0;
        com.jakewharton.rxrelay.BehaviorRelay<java.lang.String> gatewayModelSiteName = null;

        // Mask 0x22 means a currentGateway change or a full rebind. For example,
        // setCurrentGateway(true) sets 0x2, and 0x2 & 0x22 is nonzero, so the checked drawable is
        // loaded from the selection icon's context and applied below; 0x2 & 0x21 and 0x2 & 0x30
        // are zero, so those views are left alone.
        if ((dirtyFlags & 0x22L) != 0) {
                if ((dirtyFlags & 0x22L) != 0) {
                    if(currentGateway) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            // read currentGateway ? @drawable/ic_checkmark_checked : @drawable/ic_checkmark_unchecked
                androidBooleanToCheckmarkCurrentGateway = androidx.appcompat.content.res.AppCompatResources.getDrawable(selectionIcon.getContext(), currentGateway ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked);
        }
        // Walks from the gateway to its model, then to the model's site-name relay and the relay's
        // current value. If any link is null, the site name stays null and the text and
        // descriptions below are set to null. The value is read once per pass, so a newer relay
        // value appears only after setGateway or invalidateAll.
        if ((dirtyFlags & 0x24L) != 0) {

                if (gateway != null) {
                    // read gateway.getModel()
                    gatewayModel = gateway.getModel();
                }


                if (gatewayModel != null) {
                    // read gateway.getModel().siteName
                    gatewayModelSiteName = gatewayModel.getSiteName();

                    if (gatewayModelSiteName != null) {
                        // read gateway.getModel().siteName.getValue()
                        gatewayModelSiteNamePullStatus = gatewayModelSiteName.getValue();
                    }
                }
        }
        // Mask 0x30 means a selected change or a full rebind; the color is colorPrimaryDark when
        // selected and white otherwise, resolved against the container.
        if ((dirtyFlags & 0x30L) != 0) {
                if ((dirtyFlags & 0x30L) != 0) {
                    if(selected) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            // read selected ? @color/colorPrimaryDark : @color/white
            colorSelectedPrimaryDarkColorSelectedPrimaryColor = getColorFromResource(container, selected ? R.color.colorPrimaryDark : R.color.white);
        }
        // Only a full pass attaches the listener, since the listener object never changes.
        if ((dirtyFlags & 0x20L) != 0) {

            this.container.setOnClickListener(mCallback43);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Wraps the resolved color int into a drawable and sets it as the container
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, androidx.databinding.adapters.Converters.convertColorToDrawable(colorSelectedPrimaryDarkColorSelectedPrimaryColor));
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, serialNumber);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // The site name also serves as the content description of both icons, set only when
            // the build SDK level is at least 4.
            if (getBuildSdkInt() >= 4) {
                this.selectionIcon.setContentDescription(gatewayModelSiteNamePullStatus);
                this.siteIcon.setContentDescription(gatewayModelSiteNamePullStatus);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteNameTextField, gatewayModelSiteNamePullStatus);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectionIcon, androidBooleanToCheckmarkCurrentGateway);
        }
    }
    /**
     * Runs for clicks on the container and ignores sourceId and the view. It passes the current
     * gateway even when that is null, but calls nothing while no click handler is set.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // gateway
        com.minelix.connectcommon.Gateway gateway = mGateway;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // clickHandlerNotNull
        boolean clickHandlerNotNull = false;


        // clickHandler != null
        clickHandlerNotNull = (clickHandler) != (null);
        if (clickHandlerNotNull) {


            clickHandler.onClick(gateway);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x20. Bits
     * 0x40 to 0x200 record which branch of a ternary was taken and are set only in
     * executeBindings' local copy.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serialNumber
        flag 1 (0x2L): currentGateway
        flag 2 (0x4L): gateway
        flag 3 (0x8L): clickHandler
        flag 4 (0x10L): selected
        flag 5 (0x20L): null
        flag 6 (0x40L): selected ? @color/colorPrimaryDark : @color/white (false)
        flag 7 (0x80L): selected ? @color/colorPrimaryDark : @color/white (true)
        flag 8 (0x100L): currentGateway ? @drawable/ic_checkmark_checked : @drawable/ic_checkmark_unchecked (false)
        flag 9 (0x200L): currentGateway ? @drawable/ic_checkmark_checked : @drawable/ic_checkmark_unchecked (true)
    flag mapping end*/
}
