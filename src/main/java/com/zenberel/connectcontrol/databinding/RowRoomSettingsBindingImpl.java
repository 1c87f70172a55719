/*
 * Binds one room row of a settings list. Each setter stores a value, sets its bit in a shared
 * dirty mask and requests a rebind. executeBindings later reads and clears that mask and updates
 * only the views whose inputs changed. The room's name and type come from the current values of
 * its relays when binding runs, and the device-count text comes from the adapter. A row click goes
 * through one numbered callback to _internalCallbackOnClick, which forwards the room to the click
 * handler. The mask is only touched inside blocks synchronized on the instance.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.minelix.connectcommon.rx.ObservableList;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.ResourceUtils;

/**
 * Implements the click-callback Listener interface so the one callback object created in the
 * constructor, with id 1, can route row clicks back to _internalCallbackOnClick.
 */
public class RowRoomSettingsBindingImpl extends RowRoomSettingsBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, mapBindings finds all seven views through
        // their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final View.OnClickListener mCallback;

    public RowRoomSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects seven views, indices 0 to 6, into the array that the private
        // constructor unpacks; index 0 is the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RowRoomSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags were only needed to locate the views during mapping, so they are cleared;
        // setRootTag then marks the root with this binding.
        this.roomErrorBatteryLow.setTag(null);
        this.roomErrorConnectionLost.setTag(null);
        this.roomErrorWarning.setTag(null);
        this.rowRoom.setTag(null);
        this.titleRoomDevicesSettingsTextView.setTag(null);
        this.titleRoomImageImageView.setTag(null);
        this.titleRoomNameSettingsTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // invalidateAll sets the 0x200 bit, and every mask test in executeBindings includes it, so
        // the first pass writes every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses no pending bits that matter, because 0x200
                // alone selects every branch.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mask means a setter or invalidateAll has run since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false so the caller can tell the variable is not part of this
        // layout. Boolean variables are unboxed by the cast, so passing null for one throws
        // NullPointerException.
        boolean variableSet = true;
        if (BR.connectionLost == variableId) {
            setConnectionLost((boolean) variable);
        }
        else if (BR.warning == variableId) {
            setWarning((boolean) variable);
        }
        else if (BR.roomsAdapter == variableId) {
            setRoomsAdapter((com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings.RoomsSettingsAdapter) variable);
        }
        else if (BR.room == variableId) {
            setRoom((com.minelix.connectcommon.model.agent.Room) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.lowBattery == variableId) {
            setLowBattery((boolean) variable);
        }
        else if (BR.deleteHandler == variableId) {
            setDeleteHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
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
     * Each setter follows the same steps: store the value, OR its bit from the flag mapping at the
     * end of the class, notify observers of the bindable property, then schedule a rebind. For
     * example, 0x1 here matches only the 0x201 tests, so only the connection-lost icon is
     * rewritten.
     */
    public void setConnectionLost(boolean ConnectionLost) {
        this.mConnectionLost = ConnectionLost;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.connectionLost);
        super.requestRebind();
    }
    public void setWarning(boolean Warning) {
        this.mWarning = Warning;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.warning);
        super.requestRebind();
    }
    public void setRoomsAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings.RoomsSettingsAdapter RoomsAdapter) {
        this.mRoomsAdapter = RoomsAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.roomsAdapter);
        super.requestRebind();
    }
    public void setRoom(@Nullable com.minelix.connectcommon.model.agent.Room Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    public void setLowBattery(boolean LowBattery) {
        this.mLowBattery = LowBattery;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.lowBattery);
        super.requestRebind();
    }
    public void setDeleteHandler(@Nullable TypedClickHandler DeleteHandler) {
        this.mDeleteHandler = DeleteHandler;
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock. A setter that runs during the pass
        // therefore sets a fresh bit and causes another pass, and its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so every computation in this pass uses the same set of
        // values.
        boolean connectionLost = mConnectionLost;
        boolean warning = mWarning;
        com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings.RoomsSettingsAdapter roomsAdapter = mRoomsAdapter;
        com.minelix.connectcommon.model.agent.Room room = mRoom;
        TypedClickHandler clickHandler = mClickHandler;
        android.content.Context context = mContext;
        boolean lowBattery = mLowBattery;
        boolean selected = mSelected;
        java.lang.String roomDevicesSize = null;
        int connectionLostVisibility = 0;
        int warningVisibility = 0;
        int lowBatteryVisibility = 0;
        int backgroundColor = 0;
        com.minelix.connectcommon.model.agent.enums.RoomType valueRoomType = null;
        java.lang.String valueRoomName = null;
        Drawable roomTypeDrawable = null;
        ObservableList devices = null;

        // 0x201 means connectionLost changed or a full invalidate. true gives VISIBLE and false
        // gives GONE, so a hidden icon takes no layout space.
        if ((dirtyFlags & 0x201L) != 0) {



                if (connectionLost) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }

                    connectionLostVisibility = ((connectionLost) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x202L) != 0) {



                if (warning) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }

                    warningVisibility = ((warning) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x22c combines the room, adapter and context bits, which are the inputs of the three
        // room-derived values computed inside.
        if ((dirtyFlags & 0x22cL) != 0) {

            // The device text depends on room and adapter (0x20c). With a null room the adapter is
            // still called, with null devices; with a null adapter the text stays null.
            if ((dirtyFlags & 0x20cL) != 0) {
                if (room != null) {
                    // read room.devices
                    devices = room.devices;
                }
                if (roomsAdapter != null) {
                    // read roomsAdapter.getDevicesSize(room.devices)
                    roomDevicesSize = roomsAdapter.getDevicesSize(devices);
                }
            }
            // The type uses mask 0x228, room plus context, because the drawable computed later
            // needs both. A null room or a null type relay leaves valueRoomType null.
            if ((dirtyFlags & 0x228L) != 0) {
                BehaviorRelay<RoomType> roomType = null;
                if (room != null) {
                    // read room.type
                    roomType = room.type;
                }
                if (roomType != null) {
                    // read room.type.getValue()
                    valueRoomType = roomType.getValue();
                }
            }
            // The name depends on the room alone (0x208). getValue() returns the relay's latest
            // value, or null if it has none.
            if ((dirtyFlags & 0x208L) != 0) {
                BehaviorRelay<String> roomName = null;
                if (room != null) {
                    // read room.roomName
                    roomName = room.roomName;
                }
                if (roomName != null) {
                    // read room.roomName.getValue()
                    valueRoomName = roomName.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x228L) != 0) {
                    // Runs even when valueRoomType is null, so ResourceUtils receives null in that
                    // case together with the current context.
                    roomTypeDrawable = ResourceUtils.getResourceForRoomType(context, valueRoomType);
        }
        if ((dirtyFlags & 0x240L) != 0) {



                if (lowBattery) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }

                    lowBatteryVisibility = ((lowBattery) ? (View.VISIBLE) : (View.GONE));
        }
        // A selection change (0x100) picks colorPrimaryDark for a selected row and white
        // otherwise. getColorFromResource resolves the id through the row view.
        if ((dirtyFlags & 0x300L) != 0) {



                if (selected) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }

                    backgroundColor = getColorFromResource(rowRoom, selected ? R.color.colorPrimaryDark : R.color.white);
        }
        // Writing to views is a separate phase. Each write uses the same mask as the value it
        // needs, so a view is only written when its value was computed above.
        if ((dirtyFlags & 0x240L) != 0) {

            this.roomErrorBatteryLow.setVisibility(lowBatteryVisibility);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            this.roomErrorConnectionLost.setVisibility(connectionLostVisibility);
        }
        if ((dirtyFlags & 0x202L) != 0) {

            this.roomErrorWarning.setVisibility(warningVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            ViewBindingAdapter.setBackground(this.rowRoom, Converters.convertColorToDrawable(backgroundColor));
        }
        // The listener object never changes after construction, so it is attached only on a full
        // invalidate.
        if ((dirtyFlags & 0x200L) != 0) {

            this.rowRoom.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x20cL) != 0) {

            TextViewBindingAdapter.setText(this.titleRoomDevicesSettingsTextView, roomDevicesSize);
        }
        if ((dirtyFlags & 0x228L) != 0) {

            // The room-type drawable becomes the image view's background, not its image source.
            ViewBindingAdapter.setBackground(this.titleRoomImageImageView, roomTypeDrawable);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            // api target 4

            if(getBuildSdkInt() >= 4) {
                // The room name also serves as the image's accessibility description, next to
                // being shown as the row's title text.
                this.titleRoomImageImageView.setContentDescription(valueRoomName);
            }
            TextViewBindingAdapter.setText(this.titleRoomNameSettingsTextView, valueRoomName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // room
        com.minelix.connectcommon.model.agent.Room room = mRoom;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;
        // clickHandler
        TypedClickHandler clickHandler = mClickHandler;



        // The click is ignored when no click handler is set. Otherwise the handler gets mRoom as
        // read at click time, which may be null.
        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {


            clickHandler.onClick(room);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding tracks no observable fields (count 0 in the constructor), so no field
        // change can require a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): connectionLost
        flag 1 (0x2L): warning
        flag 2 (0x4L): roomsAdapter
        flag 3 (0x8L): room
        flag 4 (0x10L): clickHandler
        flag 5 (0x20L): context
        flag 6 (0x40L): lowBattery
        flag 7 (0x80L): deleteHandler
        flag 8 (0x100L): selected
        flag 9 (0x200L): invalidateAll
    flag mapping end*/
}
