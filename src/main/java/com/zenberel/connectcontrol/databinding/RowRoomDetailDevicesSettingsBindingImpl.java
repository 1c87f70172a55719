/*
 * Binds one device row's variables to its views. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind; executeBindings later reads and clears those bits and
 * refreshes only the views whose inputs changed. The battery icon, the settings button, the filter
 * texts and the row background follow the boolean and int variables, while the texts and drawables
 * are looked up through the DevicesAdapter variable. A tap on the row reaches the
 * TypedClickHandler with the current device through a single click listener. The setters and
 * executeBindings share the dirty bits under synchronized(this).
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.minelix.connectcommon.model.agent.Device;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.DevicesAdapter;

public class RowRoomDetailDevicesSettingsBindingImpl extends RowRoomDetailDevicesSettingsBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 8);
        sViewsWithIds.put(R.id.device_error_container, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageButton mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback13;

    public RowRoomDetailDevicesSettingsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indices 0 to 9; the highest, 9, belongs to device_error_container. The
        // resulting array is handed to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RowRoomDetailDevicesSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which matches
        // onFieldChange returning false. The slots are 6 battery, 8 container, 2 description, 9
        // error container, 1 type, 3 filter time and 5 signal.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tag on each bound view once the view has been located.
        this.batteryStateImageView.setTag(null);
        this.deviceDescriptionTextView.setTag(null);
        this.deviceTypeTextView.setTag(null);
        this.filterRemainingTimeTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.ImageButton) bindings[7];
        this.mboundView7.setTag(null);
        this.signalStrengthImageView.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding from that view
        // finds this instance.
        setRootTag(root);
        // listeners
        mCallback13 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit, so the first executeBindings fills every view, including the
        // click listener that only this bit installs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is part of every mask in executeBindings, so it forces each view update.
                // Assigning it, rather than OR-ing it, also replaces the all-ones starting value
                // of the field.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a setter or invalidateAll has run since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps a BR id to its setter and returns false for any id this layout does not declare.
        // The int and boolean casts unbox, so passing null for one of those variables throws a
        // NullPointerException.
        boolean variableSet = true;
        if (BR.batteryState == variableId) {
            setBatteryState((int) variable);
        }
        else if (BR.connected == variableId) {
            setConnected((boolean) variable);
        }
        else if (BR.device == variableId) {
            setDevice((com.minelix.connectcommon.model.agent.Device) variable);
        }
        else if (BR.configurableproperties == variableId) {
            setConfigurableproperties((boolean) variable);
        }
        else if (BR.signalLost == variableId) {
            setSignalLost((boolean) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.devicesAdapter == variableId) {
            setDevicesAdapter((com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.DevicesAdapter) variable);
        }
        else if (BR.filterRemainingTime == variableId) {
            setFilterRemainingTime((java.lang.String) variable);
        }
        else if (BR.filterReplace == variableId) {
            setFilterReplace((boolean) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((boolean) variable);
        }
        else if (BR.signalStrength == variableId) {
            setSignalStrength((int) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, OR in its own bit (batteryState 0x1,
     * connected 0x2, device 0x4, up to signalStrength 0x400), notify observers of the BR id, then
     * request a rebind.
     */
    public void setBatteryState(int BatteryState) {
        this.mBatteryState = BatteryState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.batteryState);
        super.requestRebind();
    }
    public void setConnected(boolean Connected) {
        this.mConnected = Connected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.connected);
        super.requestRebind();
    }
    public void setDevice(com.minelix.connectcommon.model.agent.Device Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }
    public void setConfigurableproperties(boolean Configurableproperties) {
        this.mConfigurableproperties = Configurableproperties;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.configurableproperties);
        super.requestRebind();
    }
    public void setSignalLost(boolean SignalLost) {
        this.mSignalLost = SignalLost;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.signalLost);
        super.requestRebind();
    }
    /**
     * The 0x20 bit appears in none of the masks in executeBindings, so a new handler refreshes no
     * view. It still takes effect because the click callback reads mClickHandler at tap time.
     */
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setDevicesAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.DevicesAdapter DevicesAdapter) {
        this.mDevicesAdapter = DevicesAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.devicesAdapter);
        super.requestRebind();
    }
    public void setFilterRemainingTime(@Nullable java.lang.String FilterRemainingTime) {
        this.mFilterRemainingTime = FilterRemainingTime;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.filterRemainingTime);
        super.requestRebind();
    }
    public void setFilterReplace(boolean FilterReplace) {
        this.mFilterReplace = FilterReplace;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.filterReplace);
        super.requestRebind();
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    public void setSignalStrength(int SignalStrength) {
        this.mSignalStrength = SignalStrength;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.signalStrength);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and zeroed under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every view in this pass sees the same values.
        int batteryState = mBatteryState;
        boolean connected = mConnected;
        Device device = mDevice;
        boolean configurableproperties = mConfigurableproperties;
        boolean signalLost = mSignalLost;
        TypedClickHandler clickHandler = mClickHandler;
        DevicesAdapter devicesAdapter = mDevicesAdapter;
        String filterRemainingTime = mFilterRemainingTime;
        boolean filterReplace = mFilterReplace;
        boolean selected = mSelected;
        int signalStrength = mSignalStrength;

        int batteryStateVisibility = 0;
        // 0x802 is the connected bit plus the full-refresh bit; for example, connected false hides
        // the battery icon with GONE.
        if ((dirtyFlags & 0x802L) != 0) {
            if ((dirtyFlags & 0x802L) != 0) {
                dirtyFlags |= connected ? 0x200000L : 0x100000L;
            }
            batteryStateVisibility = connected ? View.VISIBLE : View.GONE;
        }

        int settingsButtonVisibility = 0;
        if ((dirtyFlags & 0x818L) != 0) {
            // The settings button shows only when properties are configurable and the signal is
            // not lost: true and false gives VISIBLE, while true and true gives GONE.
            boolean configurable = configurableproperties & !signalLost;
            if ((dirtyFlags & 0x818L) != 0) {
                dirtyFlags |= configurable ? 0x20000L : 0x10000L;
            }
            settingsButtonVisibility = configurable ? View.VISIBLE : View.GONE;
        }

        String deviceDescription = null;
        String deviceTypeName = null;
        Drawable batteryStateDrawable = null;
        Drawable signalStrengthDrawable = null;
        // 0xc45 joins battery state, device, adapter, signal strength and the full bit, and each
        // inner test narrows it. For example, a change to signalStrength alone (0x400) recomputes
        // only the signal drawable.
        if ((dirtyFlags & 0xc45L) != 0) {
            // With a null adapter these values stay null, so the later setText and
            // setImageDrawable calls clear the texts and images.
            if ((dirtyFlags & 0x844L) != 0 && devicesAdapter != null) {
                deviceDescription = devicesAdapter.getDeviceDescription(device);
                deviceTypeName = devicesAdapter.getDeviceTypeName(device);
            }
            if ((dirtyFlags & 0x841L) != 0 && devicesAdapter != null) {
                batteryStateDrawable = devicesAdapter.getBatteryStateDrawable(batteryState);
            }
            if ((dirtyFlags & 0xc44L) != 0 && devicesAdapter != null) {
                signalStrengthDrawable = devicesAdapter.getSignalStrengthDrawable(device, signalStrength);
            }
        }

        int filterRemainingTimeVisibility = 0;
        if ((dirtyFlags & 0x880L) != 0) {
            // Null and empty both count as no text: null or "" gives GONE, while "12" gives
            // VISIBLE.
            boolean hasFilterRemainingTime = (filterRemainingTime != null ? filterRemainingTime.length() : 0) > 0;
            if ((dirtyFlags & 0x880L) != 0) {
                dirtyFlags |= hasFilterRemainingTime ? 0x2000L : 0x1000L;
            }
            filterRemainingTimeVisibility = hasFilterRemainingTime ? View.VISIBLE : View.GONE;
        }

        int filterReplaceVisibility = 0;
        if ((dirtyFlags & 0x900L) != 0) {
            if ((dirtyFlags & 0x900L) != 0) {
                dirtyFlags |= filterReplace ? 0x8000L : 0x4000L;
            }
            filterReplaceVisibility = filterReplace ? View.VISIBLE : View.GONE;
        }

        int backgroundColor = 0;
        if ((dirtyFlags & 0xa00L) != 0) {
            if ((dirtyFlags & 0xa00L) != 0) {
                dirtyFlags |= selected ? 0x80000L : 0x40000L;
            }
            // A selected row gets colorPrimaryDark and any other row white; the colour is turned
            // into a drawable and set as the root's background below.
            backgroundColor = selected
                    ? getColorFromResource(this.mboundView0, R.color.colorPrimaryDark)
                    : getColorFromResource(this.mboundView0, R.color.white);
        }

        // Each view is written only when its own mask matches, so a change to connected alone
        // never touches the text views.
        if ((dirtyFlags & 0x841L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.batteryStateImageView, batteryStateDrawable);
        }
        if ((dirtyFlags & 0x802L) != 0) {
            this.batteryStateImageView.setVisibility(batteryStateVisibility);
        }
        if ((dirtyFlags & 0x844L) != 0) {
            TextViewBindingAdapter.setText(this.deviceDescriptionTextView, deviceDescription);
            TextViewBindingAdapter.setText(this.deviceTypeTextView, deviceTypeName);
        }
        if ((dirtyFlags & 0x880L) != 0) {
            this.filterRemainingTimeTextView.setVisibility(filterRemainingTimeVisibility);
            TextViewBindingAdapter.setText(this.filterRemainingTimeTextView, filterRemainingTime);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
        }
        // Only the full-refresh bit installs the listener, and no setter sets 0x800, so this
        // happens on the first pass and after each invalidateAll.
        if ((dirtyFlags & 0x800L) != 0) {
            this.mboundView0.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.mboundView4.setVisibility(filterReplaceVisibility);
        }
        // The ImageButton in slot 7 follows the configurable test computed above.
        if ((dirtyFlags & 0x818L) != 0) {
            this.mboundView7.setVisibility(settingsButtonVisibility);
        }
        if ((dirtyFlags & 0xc44L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.signalStrengthImageView, signalStrengthDrawable);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // device
        com.minelix.connectcommon.model.agent.Device device = mDevice;



        // sourceId is not checked because mCallback13 is the only callback. The device is passed
        // as stored, even if null, and a null handler makes the tap do nothing.
        if (clickHandler != null) {

            clickHandler.onClick(device);
        }
    }

    /**
     * No observable fields are registered, since the local field count is 0, so this never
     * requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
