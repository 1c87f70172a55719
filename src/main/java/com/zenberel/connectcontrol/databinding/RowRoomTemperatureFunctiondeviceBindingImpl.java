/*
 * Implements the function-device row binding. The three setters store a value, set bits 0x1, 0x2
 * or 0x4 in a dirty mask and request a rebind. executeBindings reads and clears the mask, then
 * updates the device image, the name text and the disclose button's visibility. The RecyclerView
 * is only located here and is bound to no value.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowRoomTemperatureFunctiondeviceBindingImpl extends RowRoomTemperatureFunctiondeviceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The RecyclerView has an id but no binding tag, so it is registered here at index 4 for
        // mapBindings to find.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.deviceFunctionsRecyclerView, 4);
    }

    public RowRoomTemperatureFunctiondeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views, indices 0 to 4, go into the array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowRoomTemperatureFunctiondeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // The RecyclerView is skipped because it was found by id and never carried a binding tag;
        // the other four lose their lookup tags.
        this.container.setTag(null);
        this.deviceNameTextView.setTag(null);
        this.discloseButton.setTag(null);
        this.functionDeviceImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone matches every mask test in executeBindings (0xa, 0xc and 0x9), so a
                // full invalidate rewrites all three bound views.
                mDirtyFlags = 0x8L;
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
        // deviceSettingsAvailable is unboxed by the cast, so passing null for it throws
        // NullPointerException. Unknown ids return false.
        if (BR.deviceImage == variableId) {
            setDeviceImage((android.graphics.drawable.BitmapDrawable) variable);
        }
        else if (BR.deviceSettingsAvailable == variableId) {
            setDeviceSettingsAvailable((boolean) variable);
        }
        else if (BR.deviceName == variableId) {
            setDeviceName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceImage(@Nullable android.graphics.drawable.BitmapDrawable DeviceImage) {
        this.mDeviceImage = DeviceImage;
        synchronized(this) {
            // Bit 0x1 matches only the 0x9 test, so a new image rewrites just functionDeviceImage.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.deviceImage);
        super.requestRebind();
    }
    @Override
    public void setDeviceSettingsAvailable(boolean DeviceSettingsAvailable) {
        this.mDeviceSettingsAvailable = DeviceSettingsAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.deviceSettingsAvailable);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable java.lang.String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.deviceName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a setter that runs during binding sets
        // a new bit and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.BitmapDrawable deviceImage = mDeviceImage;
        boolean deviceSettingsAvailable = mDeviceSettingsAvailable;
        java.lang.String deviceName = mDeviceName;
        int deviceSettingsAvailableDeviceSettingsAvailableVisibleGone = 0;

        // 0xa means availability changed or a full invalidate. true shows the disclose button;
        // false uses GONE, so the button takes no layout space.
        if ((dirtyFlags & 0xaL) != 0) {



                if (deviceSettingsAvailable) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }

                    deviceSettingsAvailableDeviceSettingsAvailableVisibleGone = ((deviceSettingsAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xc means the name changed or a full invalidate.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNameTextView, deviceName);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.discloseButton.setVisibility(deviceSettingsAvailableDeviceSettingsAvailableVisibleGone);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // 0x9 means the image changed or a full invalidate; a null drawable leaves the image
            // view empty.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.functionDeviceImage, deviceImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceImage
        flag 1 (0x2L): deviceSettingsAvailable
        flag 2 (0x4L): deviceName
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
