/*
 * Concrete row binding that maps the layout's three views and keeps one dirty bit per bindable
 * value, plus a full-rebind bit. On each pass it refreshes only the views affected by the bits set
 * since the last pass. Each setter stores its value, sets its bit under the object lock, notifies
 * property observers and requests a rebind; executeBindings later swaps the bits out and applies
 * them. A click on the root layout goes through a single callback into the click handler, carrying
 * the current location.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.zenberel.connectcontrol.BR;

public class RowLocationNameMappingBindingImpl extends RowLocationNameMappingBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings gets no included layouts and no extra id-to-index
     * table.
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
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public RowLocationNameMappingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers three views: index 0 is the root layout, 1 the name TextView and 2
        // the icon ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowLocationNameMappingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Tags are cleared once mapping is done, and setRootTag then links the root view back to
        // this binding.
        this.locationName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectedLocationIconImageView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Forces the first pass to bind everything, including the click listener that only the
        // full-rebind bit installs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: it replaces any pending bits with the full-rebind bit 0x10,
                // and every mask tested in executeBindings includes that bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set; executeBindings resets the field to zero when it runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare; a value of the wrong type for a
        // known id throws ClassCastException from the cast.
        boolean variableSet = true;
        // adapter
        if (BR.adapter == variableId) {
            setAdapter((com.zenberel.connectcontrol.ui.settings.location_settings.LocationRecyclerViewAdapter) variable);
        }
        // clickHandler
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        // location
        else if (BR.location == variableId) {
            setLocation((com.minelix.connectcommon.model.agent.enums.Location) variable);
        }
        // locName
        else if (BR.locName == variableId) {
            setLocName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.location_settings.LocationRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x1 feeds the icon mask 0x15, so changing the adapter reloads the icon drawable
            // for the current location.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x2 is in no mask in executeBindings, because the handler is read at click time
            // and no view needs refreshing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setLocation(@Nullable com.minelix.connectcommon.model.agent.enums.Location Location) {
        this.mLocation = Location;
        synchronized(this) {
            // Bit 0x4 also falls under the icon mask 0x15.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.location);
        super.requestRebind();
    }
    @Override
    public void setLocName(@Nullable java.lang.String LocName) {
        this.mLocName = LocName;
        synchronized(this) {
            // Bit 0x8 falls under mask 0x18, which refreshes both the label text and the icon's
            // content description.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.locName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setter running during the pass
        // marks bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works from one consistent set of
        // values.
        com.zenberel.connectcontrol.ui.settings.location_settings.LocationRecyclerViewAdapter adapter = mAdapter;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        com.minelix.connectcommon.model.agent.enums.Location location = mLocation;
        java.lang.String locName = mLocName;
        android.graphics.drawable.Drawable javaLangObjectLocationsSelectedTurnAdapterGetIconDrawableLocationCommonModelAgentEnumsLocation = null;

        // 0x15 combines adapter, location and full rebind. Example: setLocation alone gives 0x4,
        // and 0x4 & 0x15 = 0x4, so the drawable is recomputed; setLocName alone gives 0x8 & 0x15 =
        // 0, so the icon is left untouched.
        if ((dirtyFlags & 0x15L) != 0) {
            // With no adapter the drawable stays null and the image is cleared below; a null
            // location is still passed to the adapter.
            if (adapter != null) {
                javaLangObjectLocationsSelectedTurnAdapterGetIconDrawableLocationCommonModelAgentEnumsLocation = adapter.getIconDrawable(location);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationName, locName);
            // The content description is set only when the build SDK int is at least 4; the text
            // is set either way.
            if(getBuildSdkInt() >= 4) {
                this.selectedLocationIconImageView.setContentDescription(locName);
            }
        }
        // Only a full rebind installs the listener, and it is the same callback instance every
        // time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectedLocationIconImageView, javaLangObjectLocationsSelectedTurnAdapterGetIconDrawableLocationCommonModelAgentEnumsLocation);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // location
        com.minelix.connectcommon.model.agent.enums.Location location = mLocation;



        // With no handler the click is ignored; sourceId and the clicked view are not consulted,
        // since this layout has one callback.
        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {



            // location is read at click time and passed as is, so it is null if it was never set.
            clickHandler.onClick(location);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): location
        flag 3 (0x8L): locName
        flag 4 (0x10L): full rebind
    flag mapping end*/
}
