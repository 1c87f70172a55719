/*
 * Binds a function-editing layout to seven variables: a device, a room, four visibility booleans
 * and a row click handler. Each setter stores its value, sets one bit in mDirtyFlags and asks for
 * a rebind. executeBindings later takes the pending bits and computes row visibilities, the
 * room-and-device target text and the formatted serial number, writing only the views whose inputs
 * changed. On the first pass it also attaches six click listeners. Each listener calls
 * _internalCallbackOnClick with its own id, and that method forwards the value 0 or 4 to the row
 * click handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

/**
 * Implements the click listener callback interface so that each of the six listeners built in the
 * constructor can report back to this instance with its numeric id.
 */
public class FragmentFunctioneditBindingImpl extends FragmentFunctioneditBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts to hand to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the views that are found by resource id into slots 10 to 16 of the bindings array;
        // mapBindings fills slots 0 to 9 from the layout itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.functionsRecyclerView, 10);
        sViewsWithIds.put(R.id.startTimeRow, 11);
        sViewsWithIds.put(R.id.functionIconImageView, 12);
        sViewsWithIds.put(R.id.functionStartTimeText, 13);
        sViewsWithIds.put(R.id.functionplan_starttime_picker, 14);
        sViewsWithIds.put(R.id.durationRow, 15);
        sViewsWithIds.put(R.id.functionplan_duration_picker, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout boundView0;
    @NonNull
    private final android.widget.RelativeLayout boundView2;
    @NonNull
    private final android.widget.ImageView boundView5;
    @NonNull
    private final android.widget.LinearLayout boundView8;
    @NonNull
    private final android.widget.Button boundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    /* flag mapping
        0x1L: device
        0x2L: deleteVisible
        0x4L: selectTargetVisible
        0x8L: isNew
        0x10L: room
        0x20L: rowClicked
        0x40L: selectFunctionVisible
        0x80L: initial binding
    */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Asks mapBindings for an array of 17 slots, indexes 0 to 16, matching the highest slot used
     * in sViewsWithIds and in the casts below.
     */
    public FragmentFunctioneditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the typed views to the superclass fields by slot index; the 0 after root means no
     * observable fields are tracked.
     */
    private FragmentFunctioneditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.NumberPicker) bindings[16]
            , (com.zenberel.connectcontrol.ui.common.views.CustomTimePicker) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views, after their references are
        // stored.
        this.deleteRow.setTag(null);
        this.boundView0 = (android.widget.RelativeLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView2 = (android.widget.RelativeLayout) bindings[2];
        this.boundView2.setTag(null);
        this.boundView5 = (android.widget.ImageView) bindings[5];
        this.boundView5.setTag(null);
        this.boundView8 = (android.widget.LinearLayout) bindings[8];
        this.boundView8.setTag(null);
        this.boundView9 = (android.widget.Button) bindings[9];
        this.boundView9.setTag(null);
        this.selectFunctionRow.setTag(null);
        this.selectTargetRow.setTag(null);
        this.serialNumberTextView.setTag(null);
        this.targetText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        // The field suffixes do not match the ids: mCallback1 has id 2, mCallback2 id 6,
        // mCallback5 id 1 and so on, and only the id decides what _internalCallbackOnClick
        // forwards.
        mCallback2 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 5);
        // Schedules the first pass. invalidateAll sets the initial-binding bit, and every mask in
        // executeBindings includes that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs because 0x80 alone already makes every block in executeBindings
        // run.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any setter or invalidateAll until executeBindings takes and clears the
        // flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the variable id and returns false for ids this layout does not declare.
        // The boolean casts unbox, so passing null for a boolean variable throws
        // NullPointerException.
        boolean variableSet = true;
        if (BR.device == variableId) {
            setDevice((com.minelix.connectcommon.model.agent.Device) variable);
        }
        else if (BR.deleteVisible == variableId) {
            setDeleteVisible((boolean) variable);
        }
        else if (BR.selectTargetVisible == variableId) {
            setSelectTargetVisible((boolean) variable);
        }
        else if (BR.isNew == variableId) {
            setIsNew((boolean) variable);
        }
        else if (BR.room == variableId) {
            setRoom((com.minelix.connectcommon.model.agent.Room) variable);
        }
        else if (BR.rowClicked == variableId) {
            setRowClicked((com.zenberel.connectcontrol.ui.common.TypedClickHandler<java.lang.Integer>) variable);
        }
        else if (BR.selectFunctionVisible == variableId) {
            setSelectFunctionVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows one pattern: store the field, OR in its bit (device is 0x1), notify
     * observers, then request a rebind. Views change only in the later executeBindings pass.
     */
    @Override
    public void setDevice(@Nullable com.minelix.connectcommon.model.agent.Device Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives only the deleteRow visibility.
     */
    @Override
    public void setDeleteVisible(boolean DeleteVisible) {
        this.mDeleteVisible = DeleteVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.deleteVisible);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives only the selectTargetRow visibility.
     */
    @Override
    public void setSelectTargetVisible(boolean SelectTargetVisible) {
        this.mSelectTargetVisible = SelectTargetVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selectTargetVisible);
        super.requestRebind();
    }
    /**
     * Bit 0x8 drives the visibility of boundView5.
     */
    @Override
    public void setIsNew(boolean IsNew) {
        this.mIsNew = IsNew;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isNew);
        super.requestRebind();
    }
    /**
     * Bit 0x10 feeds only the target text, through mask 0x91.
     */
    @Override
    public void setRoom(@Nullable com.minelix.connectcommon.model.agent.Room Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }
    /**
     * No mask in executeBindings contains bit 0x20, so a new handler changes no view. The
     * listeners read mRowClicked when a click happens.
     */
    @Override
    public void setRowClicked(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler RowClicked) {
        this.mRowClicked = RowClicked;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.rowClicked);
        super.requestRebind();
    }
    /**
     * Bit 0x40 drives only the selectFunctionRow visibility, through mask 0xc0.
     */
    @Override
    public void setSelectFunctionVisible(boolean SelectFunctionVisible) {
        this.mSelectFunctionVisible = SelectFunctionVisible;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.selectFunctionVisible);
        super.requestRebind();
    }

    /**
     * With no observable fields registered there is nothing to react to, so this always reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags inside the lock. A setter that runs during the pass then sets
        // fresh bits for another pass, and its change is kept.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals so the whole pass works from one set of values even if a
        // setter runs meanwhile.
        com.minelix.connectcommon.model.agent.Device device = mDevice;
        boolean deleteVisible = mDeleteVisible;
        boolean selectTargetVisible = mSelectTargetVisible;
        boolean isNew = mIsNew;
        com.minelix.connectcommon.model.agent.Room room = mRoom;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler<java.lang.Integer> rowClicked = mRowClicked;
        boolean selectFunctionVisible = mSelectFunctionVisible;
        com.jakewharton.rxrelay.BehaviorRelay<java.lang.String> roomRoomName = null;
        java.lang.String roomRoomNameGetValue = null;
        java.lang.String deviceSerial = null;
        java.lang.String serialNumberFormatted = null;
        java.lang.String serialNumberText = null;
        java.lang.String deviceTypeNameSuffix = null;
        java.lang.String targetTextText = null;
        boolean deviceNotNull = false;
        int deleteRowVisibility = 0;
        int selectTargetRowVisibility = 0;
        int boundView5Visibility = 0;
        int selectFunctionRowVisibility = 0;
        int serialNumberTextViewVisibility = 0;

        // Mask 0x91 covers device, room and the initial pass, which are the inputs of the target
        // text.
        if ((dirtyFlags & 0x91L) != 0) {

                // read device != null
                deviceNotNull = (device) != (null);
            // Adds derived bits to the local copy. 0x2000 is set only when a device is present,
            // and it triggers the device type suffix further down.
            if((dirtyFlags & 0x91L) != 0) {
                if(deviceNotNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // 0xa0000 contains 0x20000, which triggers the serial-number formatting below. Without
            // a device that bit stays clear and no formatting happens.
            if((dirtyFlags & 0x81L) != 0) {
                if(deviceNotNull) {
                        dirtyFlags |= 0xa0000L;
                }
                else {
                        dirtyFlags |= 0x50000L;
                }
            }


                // roomName is a BehaviorRelay, and only its current value is read below.
                if (room != null) {
                    // read room.roomName
                    roomRoomName = room.roomName;
                }

            if ((dirtyFlags & 0x81L) != 0) {

                // read device != null ? View.VISIBLE : View.GONE
                serialNumberTextViewVisibility = ((deviceNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // Reads the relay's value once. Later values pushed into the relay do not rebind,
                // because nothing observes it; setRoom must be called again.
                if (roomRoomName != null) {
                    // read room.roomName.getValue()
                    roomRoomNameGetValue = roomRoomName.getValue();
                }
        }
        // Mask 0x82 covers deleteVisible and the initial pass.
        if ((dirtyFlags & 0x82L) != 0) {
            if((dirtyFlags & 0x82L) != 0) {
                if(deleteVisible) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                deleteRowVisibility = ((deleteVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x84 covers selectTargetVisible and the initial pass.
        if ((dirtyFlags & 0x84L) != 0) {
            if((dirtyFlags & 0x84L) != 0) {
                if(selectTargetVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                selectTargetRowVisibility = ((selectTargetVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The isNew test is the reverse of the other rows: true gives GONE.
        if ((dirtyFlags & 0x88L) != 0) {
            if((dirtyFlags & 0x88L) != 0) {
                if(isNew) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // the delete icon is hidden for new entries
                boundView5Visibility = ((isNew) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Mask 0xc0 covers selectFunctionVisible (0x40) together with the initial bit (0x80).
        if ((dirtyFlags & 0xc0L) != 0) {
            if((dirtyFlags & 0xc0L) != 0) {
                if(selectFunctionVisible) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                selectFunctionRowVisibility = ((selectFunctionVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs only when a device is present. For example, a type name "Lamp" gives the suffix " /
        // Lamp".
        if ((dirtyFlags & 0x2000L) != 0) {

                deviceTypeNameSuffix = " / " + com.zenberel.connectcontrol.utils.DeviceNameUtil.getDeviceTypeName(getRoot().getContext(), device);
        }
        // Fills the serial-number string resource, used as a format pattern, with the device
        // serial.
        if ((dirtyFlags & 0x20000L) != 0) {

            if (device != null) {
                // read device.serial
                deviceSerial = device.serial;
            }

                serialNumberFormatted = java.lang.String.format(serialNumberTextView.getResources().getString(R.string.PairingAgent_serialNumber), deviceSerial);
        }
        // Joins the room name with the suffix, used only when a device is present. Room "Kitchen"
        // with a "Lamp" device gives "Kitchen / Lamp"; with no device it gives "Kitchen".
        if ((dirtyFlags & 0x91L) != 0) {

                targetTextText = roomRoomNameGetValue + ((deviceNotNull) ? (deviceTypeNameSuffix) : (""));
        }
        // Without a device the text is empty, and the view is also set to GONE below.
        if ((dirtyFlags & 0x81L) != 0) {

                serialNumberText = ((deviceNotNull) ? (serialNumberFormatted) : (""));
        }

        // Each view is written only when its mask matches, so views whose inputs did not change
        // are left alone.
        if ((dirtyFlags & 0x82L) != 0) {

            this.deleteRow.setVisibility(deleteRowVisibility);
        }
        // Listeners are attached only on the initial pass. They look up mRowClicked at click time,
        // so replacing the handler later needs no new listeners.
        if ((dirtyFlags & 0x80L) != 0) {

            this.boundView2.setOnClickListener(mCallback5);
            this.boundView5.setOnClickListener(mCallback4);
            this.boundView8.setOnClickListener(mCallback6);
            this.boundView9.setOnClickListener(mCallback2);
            this.serialNumberTextView.setOnClickListener(mCallback3);
            this.targetText.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.boundView5.setVisibility(boundView5Visibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.selectFunctionRow.setVisibility(selectFunctionRowVisibility);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            this.selectTargetRow.setVisibility(selectTargetRowVisibility);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            this.serialNumberTextView.setVisibility(serialNumberTextViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serialNumberTextView, serialNumberText);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.targetText, targetTextText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        final com.zenberel.connectcontrol.ui.common.TypedClickHandler<java.lang.Integer> rowClicked = mRowClicked;
        // Copies the handler to a local so that a concurrent setRowClicked cannot clear it between
        // the null check and the call.
        boolean rowClickedJavaLangObjectNull = false;



        rowClickedJavaLangObjectNull = (rowClicked) != (null);
        // Clicks made before a handler is set are dropped.
        if (rowClickedJavaLangObjectNull) {






            // Ids 1 to 4 (boundView2, targetText, serialNumberTextView, boundView5) send 0, and
            // ids 5 and 6 (boundView8 and the button boundView9) send 4.
            switch(sourceId) {
                case 2: {
                    rowClicked.onClick(0);
                    break;
                }
                case 6: {
                    rowClicked.onClick(4);
                    break;
                }
                case 3: {
                    rowClicked.onClick(0);
                    break;
                }
                case 4: {
                    rowClicked.onClick(0);
                    break;
                }
                case 1: {
                    rowClicked.onClick(0);
                    break;
                }
                case 5: {
                    rowClicked.onClick(4);
                    break;
                }
            }
        }
    }
}
