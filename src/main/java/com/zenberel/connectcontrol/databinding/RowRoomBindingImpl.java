/*
 * Keeps one room tile's views in step with fifty-seven bindable variables. All but the three rfKit
 * boost setters store their value, OR the variable's own bit into mDirtyFlags under the lock, and
 * request a rebind. executeBindings later takes and clears all bits at once and rewrites only the
 * views whose mask meets a taken bit. invalidateAll sets bit 57 alone, which makes the next pass
 * write every bound view. Clicks go through thirteen listener objects built in the constructor;
 * each calls _internalCallbackOnClick with a fixed source id, and that method reads the current
 * handler and room and passes the room on.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.room.TempModeTemperatureRecyclerViewAdapter;
import com.zenberel.connectcontrol.ui.utils.StaticBindingHelper;

/**
 * Binds one room tile. Each view's visibility follows one or two variables, the texts come from
 * the room, the override end dates and the booster durations, and thirteen click listeners pass
 * the room to the adapter's handlers. actValue, targetTemp, the room type icon, the boost icon and
 * the three pickers are found by id and filled by RoomPageAdapter itself.
 */
public class RowRoomBindingImpl extends RowRoomBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * No layout is pulled in with include, so mapBindings gets no include table to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression, after the tagged views in slots 0 to 37.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers continue after the tagged views. The private constructor casts slots
        // 38 to 49 to the types the superclass expects, so renumbering an entry here means
        // changing the matching cast too.
        sViewsWithIds.put(R.id.roomTypeIcon, 38);
        sViewsWithIds.put(R.id.actValue, 39);
        sViewsWithIds.put(R.id.targetTemp, 40);
        sViewsWithIds.put(R.id.spinner_temperature_recyclerview, 41);
        sViewsWithIds.put(R.id.gradient_top_temperature, 42);
        sViewsWithIds.put(R.id.gradient_below_temperature, 43);
        sViewsWithIds.put(R.id.icBooster, 44);
        sViewsWithIds.put(R.id.boostIcon, 45);
        sViewsWithIds.put(R.id.spinner_rfkit_boost_recyclerview, 46);
        sViewsWithIds.put(R.id.spinner_ventilation_recyclerview, 47);
        sViewsWithIds.put(R.id.gradient_top_ventilation, 48);
        sViewsWithIds.put(R.id.gradient_below_ventilation, 49);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Tagged views that have an expression but no id are kept only as private fields: the row root
     * (slot 0), the decrease and increase buttons (10, 11), the booster duration text (21), the
     * ventilation mode icon (24) and the temp mode icon (8).
     */
    @NonNull
    private final android.widget.Button mboundView10;
    @NonNull
    private final android.widget.Button mboundView11;
    @NonNull
    private final android.widget.TextView mboundView21;
    @NonNull
    private final android.widget.ImageView mboundView24;
    @NonNull
    private final android.widget.ImageView mboundView8;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    /**
     * Each listener is created once with a fixed source id, and mCallbackN carries source id N
     * minus 21. For example, mCallback25 carries 4, which _internalCallbackOnClick routes to the
     * cancel override handler.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    public RowRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 50 slots: 0 is the root, 1 to 37 the tagged views, 38 to 49 the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the slot array that mapBindings filled. The superclass receives the views it exposes
     * as public fields, in the order of its parameters. A cast that does not match the view's
     * class in the layout throws ClassCastException here, before any binding runs.
     */
    private RowRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means this binding observes no variable as an observable
        // field. That matches onFieldChange, which returns false for every call.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[49]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[48]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[2]
            , (me.grantland.widget.AutofitTextView) bindings[1]
            , (android.widget.ImageView) bindings[38]
            , (com.zenberel.connectcontrol.ui.views.DelayedNumberPicker) bindings[46]
            , (com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner) bindings[41]
            , (com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner) bindings[47]
            , (android.widget.TextView) bindings[40]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.ImageButton) bindings[18]
            );
        // Only the tagged views are cleared. The slots from 38 on were matched by id.
        this.OpenWindow.setTag(null);
        this.absenceImageButton.setTag(null);
        this.actText.setTag(null);
        this.boosterRunningWrapper.setTag(null);
        this.boosterStartWrapper.setTag(null);
        this.deviceContainerRecyclerView.setTag(null);
        this.filterReplaceAlarm.setTag(null);
        this.icVentilationBooster.setTag(null);
        // mapBindings found these private views by their binding tags. Clearing each tag after the
        // view is stored leaves the view's tag slot free for other code.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView24 = (android.widget.ImageView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.override.setTag(null);
        this.overrideUntil.setTag(null);
        this.pilotWireImageButton.setTag(null);
        this.reorderIcon.setTag(null);
        this.rfKitBoostDurationPicker.setTag(null);
        this.roomErrorBatteryLow.setTag(null);
        this.roomErrorConnectionLost.setTag(null);
        this.roomErrorVentilationBatteryLow.setTag(null);
        this.roomErrorVentilationConnectionLost.setTag(null);
        this.roomErrorVentilationWarning.setTag(null);
        this.roomErrorWarning.setTag(null);
        this.roomName.setTag(null);
        this.targetTempLayout.setTag(null);
        this.temperaturePicker.setTag(null);
        this.temperatureWrapper.setTag(null);
        this.ventilationAntifreezeLabel.setTag(null);
        this.ventilationBoostButton.setTag(null);
        this.ventilationBoostLabel.setTag(null);
        this.ventilationOverrideLabel.setTag(null);
        this.ventilationOverrideLevelLabel.setTag(null);
        this.ventilationPickerLevel.setTag(null);
        this.ventilationStandbyImageButton.setTag(null);
        this.ventilationWrapper.setTag(null);
        this.zonePowerStateImageButton.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil can find it from that view
        // without mapping the tree again.
        setRootTag(root);
        // listeners. The source ids must match the cases in _internalCallbackOnClick.
        mCallback22 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        mCallback23 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        mCallback24 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mCallback25 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 4);
        mCallback26 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 5);
        mCallback27 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 6);
        mCallback28 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 7);
        mCallback29 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 8);
        mCallback30 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 9);
        mCallback31 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 10);
        mCallback32 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 11);
        mCallback33 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 12);
        mCallback34 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 13);
        // Called last, so the scheduled first pass sees every view field and listener already set.
        invalidateAll();
    }

    /**
     * Replaces the flags instead of ORing them in. Pending variable bits are dropped, but the full
     * bit makes the next pass rewrite every view anyway. requestRebind only schedules that pass;
     * no view is written here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full refresh bit lies inside every mask executeBindings tests.
                mDirtyFlags = 0x200000000000000L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts, including handler bits that no mask in executeBindings tests. After a
     * handler change, this reports pending bindings until the next pass clears the flags, even
     * though that pass writes nothing for it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids are tested in order and the chain stops at the first match, so each id reaches at
     * most one setter. The boxed type must match the parameter exactly: a Long for the two end
     * dates, a Float for the two heights and an Integer for the two scroll values. For example, an
     * Integer passed as overrideEndDate throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. The primitive
        // variables are unboxed by the cast, so a null value for them throws NullPointerException.
        // RoomPageAdapter sets openWindow (123), boosterEnabled (10), boosterDuration (9), the three
        // radiator errors (52 to 54) and ventilationBooterDuration (190) only through this method.
        if (BR.gatewayType == variableId) {
            setGatewayType((com.minelix.connectcommon.Gateway.GatewayType) variable);
        }
        else if (BR.room == variableId) {
            setRoom((com.minelix.connectcommon.model.agent.Room) variable);
        }
        else if (BR.reorderMode == variableId) {
            setReorderMode((boolean) variable);
        }
        else if (BR.openWindow == variableId) {
            setOpenWindow((boolean) variable);
        }
        else if (BR.boosterEnabled == variableId) {
            setBoosterEnabled((boolean) variable);
        }
        else if (BR.showAbsentLabel == variableId) {
            setShowAbsentLabel((boolean) variable);
        }
        else if (BR.boosterDuration == variableId) {
            setBoosterDuration((java.lang.String) variable);
        }
        else if (BR.increaseTempHandler == variableId) {
            setIncreaseTempHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.decreaseTempHandler == variableId) {
            setDecreaseTempHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.roomClickHandler == variableId) {
            setRoomClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.cancelAbsentHandler == variableId) {
            setCancelAbsentHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.boosterClickHandler == variableId) {
            setBoosterClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.cancelOverrideClickHandler == variableId) {
            setCancelOverrideClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.showBoosterButton == variableId) {
            setShowBoosterButton((boolean) variable);
        }
        else if (BR.error_radiator_warning == variableId) {
            setErrorRadiatorWarning((boolean) variable);
        }
        else if (BR.error_radiator_connectionLost == variableId) {
            setErrorRadiatorConnectionLost((boolean) variable);
        }
        else if (BR.error_radiator_lowBattery == variableId) {
            setErrorRadiatorLowBattery((boolean) variable);
        }
        else if (BR.overrideEndDate == variableId) {
            setOverrideEndDate((long) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.cancelBoostClickHandler == variableId) {
            setCancelBoostClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.cancelOpenWindowClickHandler == variableId) {
            setCancelOpenWindowClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.hasTemperatureSensors == variableId) {
            setHasTemperatureSensors((boolean) variable);
        }
        else if (BR.hasActuators == variableId) {
            setHasActuators((boolean) variable);
        }
        else if (BR.layoutHeight == variableId) {
            setLayoutHeight((float) variable);
        }
        else if (BR.containterLayoutHeight == variableId) {
            setContainterLayoutHeight((float) variable);
        }
        else if (BR.pilotWireActive == variableId) {
            setPilotWireActive((boolean) variable);
        }
        else if (BR.pilotWireClicked == variableId) {
            setPilotWireClicked((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.zonePowerState == variableId) {
            setZonePowerState((boolean) variable);
        }
        else if (BR.zonePowerStateClicked == variableId) {
            setZonePowerStateClicked((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.linkedTemperature == variableId) {
            setLinkedTemperature((boolean) variable);
        }
        else if (BR.tempMode == variableId) {
            setTempMode((com.minelix.connectcommon.model.agent.enums.TempMode) variable);
        }
        else if (BR.hasTemperatureActuator == variableId) {
            setHasTemperatureActuator((boolean) variable);
        }
        else if (BR.hasVentilationActuator == variableId) {
            setHasVentilationActuator((boolean) variable);
        }
        else if (BR.ventilationBoosterClickHandler == variableId) {
            setVentilationBoosterClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.ventilationBoosterAvailable == variableId) {
            setVentilationBoosterAvailable((boolean) variable);
        }
        else if (BR.ventilationBoosterEnabled == variableId) {
            setVentilationBoosterEnabled((boolean) variable);
        }
        else if (BR.ventilationBoosterRunning == variableId) {
            setVentilationBoosterRunning((boolean) variable);
        }
        else if (BR.ventilationBooterDuration == variableId) {
            setVentilationBooterDuration((java.lang.String) variable);
        }
        else if (BR.ventilationOverrideLevel == variableId) {
            setVentilationOverrideLevel((java.lang.String) variable);
        }
        else if (BR.ventilationOverrideEndDate == variableId) {
            setVentilationOverrideEndDate((long) variable);
        }
        else if (BR.ventilationOverrideCancelClickHandler == variableId) {
            setVentilationOverrideCancelClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.error_ventilation_warning == variableId) {
            setErrorVentilationWarning((boolean) variable);
        }
        else if (BR.error_ventilation_connectionLost == variableId) {
            setErrorVentilationConnectionLost((boolean) variable);
        }
        else if (BR.error_ventilation_lowBattery == variableId) {
            setErrorVentilationLowBattery((boolean) variable);
        }
        else if (BR.error_ventilation_filterreplace == variableId) {
            setErrorVentilationFilterreplace((boolean) variable);
        }
        else if (BR.ventilationBoostEnabled == variableId) {
            setVentilationBoostEnabled((boolean) variable);
        }
        else if (BR.ventilationStandby == variableId) {
            setVentilationStandby((boolean) variable);
        }
        else if (BR.ventilationStandbyCancel == variableId) {
            setVentilationStandbyCancel((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.noRadiatorRooms == variableId) {
            setNoRadiatorRooms((boolean) variable);
        }
        else if (BR.ventilationAntifreeze == variableId) {
            setVentilationAntifreeze((boolean) variable);
        }
        else if (BR.ventilationModeIcon == variableId) {
            setVentilationModeIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.ventilationAndRadiatorRoomsAvailable == variableId) {
            setVentilationAndRadiatorRoomsAvailable((boolean) variable);
        }
        else if (BR.rfKitBoostScrollState == variableId) {
            setRfKitBoostScrollState((int) variable);
        }
        else if (BR.rfKitBoostScrollNextValue == variableId) {
            setRfKitBoostScrollNextValue((int) variable);
        }
        else if (BR.rfKitBoostOptions == variableId) {
            // Only the List type is checked here; the element type is not, because of erasure.
            // Items that are not Integer fail only where they are read later.
            setRfKitBoostOptions((java.util.List<java.lang.Integer>) variable);
        }
        else if (BR.linkedTemperatureAndAwayMode == variableId) {
            setLinkedTemperatureAndAwayMode((boolean) variable);
        }
        else if (BR.isRfKit == variableId) {
            setIsRfKit((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter with a dirty bit follows one order: it stores the field, ORs its bit in under
     * the lock, notifies property observers, then schedules a rebind. The bit, not a comparison of
     * values, decides what executeBindings rewrites, so setting an equal value still rewrites that
     * variable's views.
     */
    @Override
    public void setGatewayType(@Nullable com.minelix.connectcommon.Gateway.GatewayType GatewayType) {
        this.mGatewayType = GatewayType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.gatewayType);
        super.requestRebind();
    }
    /**
     * A new room changes the name text on the next pass. The room that clicks pass on changes at
     * once, because every case in _internalCallbackOnClick reads mRoom when the click happens.
     */
    @Override
    public void setRoom(@Nullable com.minelix.connectcommon.model.agent.Room Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }
    @Override
    public void setReorderMode(boolean ReorderMode) {
        this.mReorderMode = ReorderMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.reorderMode);
        super.requestRebind();
    }
    /**
     * Shows or hides the OpenWindow button only. The click on it goes to the cancel open window
     * handler, whose bit is separate.
     */
    @Override
    public void setOpenWindow(boolean OpenWindow) {
        this.mOpenWindow = OpenWindow;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.openWindow);
        super.requestRebind();
    }
    @Override
    public void setBoosterEnabled(boolean BoosterEnabled) {
        this.mBoosterEnabled = BoosterEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.boosterEnabled);
        super.requestRebind();
    }
    @Override
    public void setShowAbsentLabel(boolean ShowAbsentLabel) {
        this.mShowAbsentLabel = ShowAbsentLabel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showAbsentLabel);
        super.requestRebind();
    }
    @Override
    public void setBoosterDuration(@Nullable java.lang.String BoosterDuration) {
        this.mBoosterDuration = BoosterDuration;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.boosterDuration);
        super.requestRebind();
    }
    /**
     * This bit (0x80), like those of the other click handler setters, appears in no mask in
     * executeBindings. The rebind it requests therefore rewrites no view, and the new handler
     * takes effect on the next click.
     */
    @Override
    public void setIncreaseTempHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler IncreaseTempHandler) {
        this.mIncreaseTempHandler = IncreaseTempHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.increaseTempHandler);
        super.requestRebind();
    }
    @Override
    public void setDecreaseTempHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler DecreaseTempHandler) {
        this.mDecreaseTempHandler = DecreaseTempHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.decreaseTempHandler);
        super.requestRebind();
    }
    @Override
    public void setRoomClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler RoomClickHandler) {
        this.mRoomClickHandler = RoomClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.roomClickHandler);
        super.requestRebind();
    }
    @Override
    public void setCancelAbsentHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelAbsentHandler) {
        this.mCancelAbsentHandler = CancelAbsentHandler;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.cancelAbsentHandler);
        super.requestRebind();
    }
    @Override
    public void setBoosterClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler BoosterClickHandler) {
        this.mBoosterClickHandler = BoosterClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.boosterClickHandler);
        super.requestRebind();
    }
    @Override
    public void setCancelOverrideClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelOverrideClickHandler) {
        this.mCancelOverrideClickHandler = CancelOverrideClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.cancelOverrideClickHandler);
        super.requestRebind();
    }
    @Override
    public void setShowBoosterButton(boolean ShowBoosterButton) {
        this.mShowBoosterButton = ShowBoosterButton;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.showBoosterButton);
        super.requestRebind();
    }
    /**
     * The three radiator error setters each drive one view, with no shared mask, so any
     * combination of the three error icons can be visible at once.
     */
    @Override
    public void setErrorRadiatorWarning(boolean ErrorRadiatorWarning) {
        this.mErrorRadiatorWarning = ErrorRadiatorWarning;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.error_radiator_warning);
        super.requestRebind();
    }
    @Override
    public void setErrorRadiatorConnectionLost(boolean ErrorRadiatorConnectionLost) {
        this.mErrorRadiatorConnectionLost = ErrorRadiatorConnectionLost;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.error_radiator_connectionLost);
        super.requestRebind();
    }
    @Override
    public void setErrorRadiatorLowBattery(boolean ErrorRadiatorLowBattery) {
        this.mErrorRadiatorLowBattery = ErrorRadiatorLowBattery;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.error_radiator_lowBattery);
        super.requestRebind();
    }
    /**
     * 0 means no override and hides both override views. Any other value goes to java.util.Date as
     * milliseconds. The bit 0x20000 appears in three masks: the two visibilities and the end time
     * text.
     */
    @Override
    public void setOverrideEndDate(long OverrideEndDate) {
        this.mOverrideEndDate = OverrideEndDate;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.overrideEndDate);
        super.requestRebind();
    }
    /**
     * The context feeds two outputs, the override end time text and the temp mode icon. Its bit
     * 0x40000 is in both masks, so a new context rewrites both even when the date and the mode are
     * unchanged.
     */
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    @Override
    public void setCancelBoostClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelBoostClickHandler) {
        this.mCancelBoostClickHandler = CancelBoostClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(BR.cancelBoostClickHandler);
        super.requestRebind();
    }
    @Override
    public void setCancelOpenWindowClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelOpenWindowClickHandler) {
        this.mCancelOpenWindowClickHandler = CancelOpenWindowClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(BR.cancelOpenWindowClickHandler);
        super.requestRebind();
    }
    @Override
    public void setHasTemperatureSensors(boolean HasTemperatureSensors) {
        this.mHasTemperatureSensors = HasTemperatureSensors;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(BR.hasTemperatureSensors);
        super.requestRebind();
    }
    @Override
    public void setHasActuators(boolean HasActuators) {
        this.mHasActuators = HasActuators;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(BR.hasActuators);
        super.requestRebind();
    }
    /**
     * Passed unchanged to StaticBindingHelper.setLayoutHeight for the row root on the next pass.
     * Nothing here rounds or checks the float.
     */
    @Override
    public void setLayoutHeight(float LayoutHeight) {
        this.mLayoutHeight = LayoutHeight;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(BR.layoutHeight);
        super.requestRebind();
    }
    /**
     * Same handling as the row height, but the target is deviceContainerRecyclerView.
     */
    @Override
    public void setContainterLayoutHeight(float ContainterLayoutHeight) {
        this.mContainterLayoutHeight = ContainterLayoutHeight;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(BR.containterLayoutHeight);
        super.requestRebind();
    }
    @Override
    public void setPilotWireActive(boolean PilotWireActive) {
        this.mPilotWireActive = PilotWireActive;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(BR.pilotWireActive);
        super.requestRebind();
    }
    @Override
    public void setPilotWireClicked(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler PilotWireClicked) {
        this.mPilotWireClicked = PilotWireClicked;
        synchronized(this) {
            mDirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(BR.pilotWireClicked);
        super.requestRebind();
    }
    @Override
    public void setZonePowerState(boolean ZonePowerState) {
        this.mZonePowerState = ZonePowerState;
        synchronized(this) {
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.zonePowerState);
        super.requestRebind();
    }
    @Override
    public void setZonePowerStateClicked(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ZonePowerStateClicked) {
        this.mZonePowerStateClicked = ZonePowerStateClicked;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.zonePowerStateClicked);
        super.requestRebind();
    }
    /**
     * Only the temperature picker reads this flag. The target layout reads
     * linkedTemperatureAndAwayMode instead, so the two flags hide different parts.
     */
    @Override
    public void setLinkedTemperature(boolean LinkedTemperature) {
        this.mLinkedTemperature = LinkedTemperature;
        synchronized(this) {
            mDirtyFlags |= 0x20000000L;
        }
        notifyPropertyChanged(BR.linkedTemperature);
        super.requestRebind();
    }
    /**
     * A null mode skips the icon lookup. The icon local then stays null, and the pass clears the
     * temp mode image instead of keeping the old one.
     */
    @Override
    public void setTempMode(@Nullable com.minelix.connectcommon.model.agent.enums.TempMode TempMode) {
        this.mTempMode = TempMode;
        synchronized(this) {
            mDirtyFlags |= 0x40000000L;
        }
        notifyPropertyChanged(BR.tempMode);
        super.requestRebind();
    }
    /**
     * Read together with noRadiatorRooms and ventilationAndRadiatorRoomsAvailable. A change to any
     * of the three recomputes the temperature wrapper's visibility.
     */
    @Override
    public void setHasTemperatureActuator(boolean HasTemperatureActuator) {
        this.mHasTemperatureActuator = HasTemperatureActuator;
        synchronized(this) {
            mDirtyFlags |= 0x80000000L;
        }
        notifyPropertyChanged(BR.hasTemperatureActuator);
        super.requestRebind();
    }
    @Override
    public void setHasVentilationActuator(boolean HasVentilationActuator) {
        this.mHasVentilationActuator = HasVentilationActuator;
        synchronized(this) {
            mDirtyFlags |= 0x100000000L;
        }
        notifyPropertyChanged(BR.hasVentilationActuator);
        super.requestRebind();
    }
    @Override
    public void setVentilationBoosterClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationBoosterClickHandler) {
        this.mVentilationBoosterClickHandler = VentilationBoosterClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200000000L;
        }
        notifyPropertyChanged(BR.ventilationBoosterClickHandler);
        super.requestRebind();
    }
    /**
     * Only chooses between the normal and disabled boost icon. While ventilationBoosterRunning is
     * true, this value has no effect on the image.
     */
    @Override
    public void setVentilationBoosterAvailable(boolean VentilationBoosterAvailable) {
        this.mVentilationBoosterAvailable = VentilationBoosterAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x400000000L;
        }
        notifyPropertyChanged(BR.ventilationBoosterAvailable);
        super.requestRebind();
    }
    /**
     * Sets the boost button's enabled state on its own. It does not affect the icon, so the button
     * can show the normal icon and still be disabled.
     */
    @Override
    public void setVentilationBoosterEnabled(boolean VentilationBoosterEnabled) {
        this.mVentilationBoosterEnabled = VentilationBoosterEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x800000000L;
        }
        notifyPropertyChanged(BR.ventilationBoosterEnabled);
        super.requestRebind();
    }
    /**
     * Drives three outputs: the boost icon choice, the booster indicator and the boost label
     * visibility. Its bit 0x1000000000 is in each of their masks.
     */
    @Override
    public void setVentilationBoosterRunning(boolean VentilationBoosterRunning) {
        this.mVentilationBoosterRunning = VentilationBoosterRunning;
        synchronized(this) {
            mDirtyFlags |= 0x1000000000L;
        }
        notifyPropertyChanged(BR.ventilationBoosterRunning);
        super.requestRebind();
    }
    @Override
    public void setVentilationBooterDuration(@Nullable java.lang.String VentilationBooterDuration) {
        this.mVentilationBooterDuration = VentilationBooterDuration;
        synchronized(this) {
            mDirtyFlags |= 0x2000000000L;
        }
        notifyPropertyChanged(BR.ventilationBooterDuration);
        super.requestRebind();
    }
    @Override
    public void setVentilationOverrideLevel(@Nullable java.lang.String VentilationOverrideLevel) {
        this.mVentilationOverrideLevel = VentilationOverrideLevel;
        synchronized(this) {
            mDirtyFlags |= 0x4000000000L;
        }
        notifyPropertyChanged(BR.ventilationOverrideLevel);
        super.requestRebind();
    }
    /**
     * 0 hides both the ventilation override label and the level label. The level label's text
     * comes from ventilationOverrideLevel alone, not from this date.
     */
    @Override
    public void setVentilationOverrideEndDate(long VentilationOverrideEndDate) {
        this.mVentilationOverrideEndDate = VentilationOverrideEndDate;
        synchronized(this) {
            mDirtyFlags |= 0x8000000000L;
        }
        notifyPropertyChanged(BR.ventilationOverrideEndDate);
        super.requestRebind();
    }
    @Override
    public void setVentilationOverrideCancelClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationOverrideCancelClickHandler) {
        this.mVentilationOverrideCancelClickHandler = VentilationOverrideCancelClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10000000000L;
        }
        notifyPropertyChanged(BR.ventilationOverrideCancelClickHandler);
        super.requestRebind();
    }
    @Override
    public void setErrorVentilationWarning(boolean ErrorVentilationWarning) {
        this.mErrorVentilationWarning = ErrorVentilationWarning;
        synchronized(this) {
            mDirtyFlags |= 0x20000000000L;
        }
        notifyPropertyChanged(BR.error_ventilation_warning);
        super.requestRebind();
    }
    @Override
    public void setErrorVentilationConnectionLost(boolean ErrorVentilationConnectionLost) {
        this.mErrorVentilationConnectionLost = ErrorVentilationConnectionLost;
        synchronized(this) {
            mDirtyFlags |= 0x40000000000L;
        }
        notifyPropertyChanged(BR.error_ventilation_connectionLost);
        super.requestRebind();
    }
    @Override
    public void setErrorVentilationLowBattery(boolean ErrorVentilationLowBattery) {
        this.mErrorVentilationLowBattery = ErrorVentilationLowBattery;
        synchronized(this) {
            mDirtyFlags |= 0x80000000000L;
        }
        notifyPropertyChanged(BR.error_ventilation_lowBattery);
        super.requestRebind();
    }
    @Override
    public void setErrorVentilationFilterreplace(boolean ErrorVentilationFilterreplace) {
        this.mErrorVentilationFilterreplace = ErrorVentilationFilterreplace;
        synchronized(this) {
            mDirtyFlags |= 0x100000000000L;
        }
        notifyPropertyChanged(BR.error_ventilation_filterreplace);
        super.requestRebind();
    }
    @Override
    public void setVentilationBoostEnabled(boolean VentilationBoostEnabled) {
        this.mVentilationBoostEnabled = VentilationBoostEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x200000000000L;
        }
        notifyPropertyChanged(BR.ventilationBoostEnabled);
        super.requestRebind();
    }
    /**
     * True hides the ventilation level picker and shows the standby button, both on the same pass.
     */
    @Override
    public void setVentilationStandby(boolean VentilationStandby) {
        this.mVentilationStandby = VentilationStandby;
        synchronized(this) {
            mDirtyFlags |= 0x400000000000L;
        }
        notifyPropertyChanged(BR.ventilationStandby);
        super.requestRebind();
    }
    @Override
    public void setVentilationStandbyCancel(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationStandbyCancel) {
        this.mVentilationStandbyCancel = VentilationStandbyCancel;
        synchronized(this) {
            mDirtyFlags |= 0x800000000000L;
        }
        notifyPropertyChanged(BR.ventilationStandbyCancel);
        super.requestRebind();
    }
    @Override
    public void setNoRadiatorRooms(boolean NoRadiatorRooms) {
        this.mNoRadiatorRooms = NoRadiatorRooms;
        synchronized(this) {
            mDirtyFlags |= 0x1000000000000L;
        }
        notifyPropertyChanged(BR.noRadiatorRooms);
        super.requestRebind();
    }
    @Override
    public void setVentilationAntifreeze(boolean VentilationAntifreeze) {
        this.mVentilationAntifreeze = VentilationAntifreeze;
        synchronized(this) {
            mDirtyFlags |= 0x2000000000000L;
        }
        notifyPropertyChanged(BR.ventilationAntifreeze);
        super.requestRebind();
    }
    @Override
    public void setVentilationModeIcon(@Nullable android.graphics.drawable.Drawable VentilationModeIcon) {
        this.mVentilationModeIcon = VentilationModeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4000000000000L;
        }
        notifyPropertyChanged(BR.ventilationModeIcon);
        super.requestRebind();
    }
    @Override
    public void setVentilationAndRadiatorRoomsAvailable(boolean VentilationAndRadiatorRoomsAvailable) {
        this.mVentilationAndRadiatorRoomsAvailable = VentilationAndRadiatorRoomsAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x8000000000000L;
        }
        notifyPropertyChanged(BR.ventilationAndRadiatorRoomsAvailable);
        super.requestRebind();
    }
    /**
     * The scroll state, the next scroll value and the boost options only store their value. No
     * view reads them, so no dirty bit is set and no rebind is requested. RoomPageAdapter reads the
     * options back through getRfKitBoostOptions.
     */
    @Override
    public void setRfKitBoostScrollState(int RfKitBoostScrollState) {
        this.mRfKitBoostScrollState = RfKitBoostScrollState;
    }
    @Override
    public void setRfKitBoostScrollNextValue(int RfKitBoostScrollNextValue) {
        this.mRfKitBoostScrollNextValue = RfKitBoostScrollNextValue;
    }
    @Override
    public void setRfKitBoostOptions(@Nullable java.util.List<java.lang.Integer> RfKitBoostOptions) {
        this.mRfKitBoostOptions = RfKitBoostOptions;
    }
    /**
     * Read only for the target temperature layout, together with hasActuators.
     */
    @Override
    public void setLinkedTemperatureAndAwayMode(boolean LinkedTemperatureAndAwayMode) {
        this.mLinkedTemperatureAndAwayMode = LinkedTemperatureAndAwayMode;
        synchronized(this) {
            mDirtyFlags |= 0x80000000000000L;
        }
        notifyPropertyChanged(BR.linkedTemperatureAndAwayMode);
        super.requestRebind();
    }
    /**
     * The rfKit boost picker needs both this flag and boosterEnabled. Its mask 0x300000000000010
     * joins bit 56, bit 57 and the booster bit 0x10.
     */
    @Override
    public void setIsRfKit(boolean IsRfKit) {
        this.mIsRfKit = IsRfKit;
        synchronized(this) {
            mDirtyFlags |= 0x100000000000000L;
        }
        notifyPropertyChanged(BR.isRfKit);
        super.requestRebind();
    }

    /**
     * No variable is registered as an observed field, so there are no field changes to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the flags and zeroes them under the lock, then works on the copy. A setter that runs
     * after that swap sets its bit again and schedules another pass, so its change is not lost.
     * The field values are read after the swap, outside the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied once, and every check below uses the copy, so one pass writes one
        // consistent set of values.
        com.minelix.connectcommon.Gateway.GatewayType gatewayType = mGatewayType;
        com.minelix.connectcommon.model.agent.Room room = mRoom;
        boolean reorderMode = mReorderMode;
        boolean openWindow = mOpenWindow;
        boolean boosterEnabled = mBoosterEnabled;
        boolean showAbsentLabel = mShowAbsentLabel;
        java.lang.String boosterDuration = mBoosterDuration;
        boolean showBoosterButton = mShowBoosterButton;
        boolean errorRadiatorWarning = mErrorRadiatorWarning;
        boolean errorRadiatorConnectionLost = mErrorRadiatorConnectionLost;
        boolean errorRadiatorLowBattery = mErrorRadiatorLowBattery;
        long overrideEndDate = mOverrideEndDate;
        android.content.Context context = mContext;
        boolean hasTemperatureSensors = mHasTemperatureSensors;
        boolean hasActuators = mHasActuators;
        float layoutHeight = mLayoutHeight;
        float containterLayoutHeight = mContainterLayoutHeight;
        boolean pilotWireActive = mPilotWireActive;
        boolean zonePowerState = mZonePowerState;
        boolean linkedTemperature = mLinkedTemperature;
        com.minelix.connectcommon.model.agent.enums.TempMode tempMode = mTempMode;
        boolean hasTemperatureActuator = mHasTemperatureActuator;
        boolean hasVentilationActuator = mHasVentilationActuator;
        boolean ventilationBoosterAvailable = mVentilationBoosterAvailable;
        boolean ventilationBoosterEnabled = mVentilationBoosterEnabled;
        boolean ventilationBoosterRunning = mVentilationBoosterRunning;
        java.lang.String ventilationBooterDuration = mVentilationBooterDuration;
        java.lang.String ventilationOverrideLevel = mVentilationOverrideLevel;
        long ventilationOverrideEndDate = mVentilationOverrideEndDate;
        boolean errorVentilationWarning = mErrorVentilationWarning;
        boolean errorVentilationConnectionLost = mErrorVentilationConnectionLost;
        boolean errorVentilationLowBattery = mErrorVentilationLowBattery;
        boolean errorVentilationFilterreplace = mErrorVentilationFilterreplace;
        boolean ventilationBoostEnabled = mVentilationBoostEnabled;
        boolean ventilationStandby = mVentilationStandby;
        boolean noRadiatorRooms = mNoRadiatorRooms;
        boolean ventilationAntifreeze = mVentilationAntifreeze;
        android.graphics.drawable.Drawable ventilationModeIcon = mVentilationModeIcon;
        boolean ventilationAndRadiatorRoomsAvailable = mVentilationAndRadiatorRoomsAvailable;
        boolean linkedTemperatureAndAwayMode = mLinkedTemperatureAndAwayMode;
        boolean isRfKit = mIsRfKit;
        // The derived values start at null, 0 or false and are assigned only under their own mask.
        // Every view that uses one is written under the same mask, so a default such as 0, which
        // is VISIBLE, for temperatureWrapperVisibility never reaches a view.
        java.lang.String roomRoomNameGetValue = null;
        java.lang.String overrideEndDateText = null;
        android.graphics.drawable.Drawable tempModeIcon = null;
        int temperatureWrapperVisibility = 0;
        boolean temperatureControlsShown = false;
        int ventilationBoostButtonImage = 0;

        // The name is read from the room's relay when the room is bound. A later rename shows after
        // the next rebind of the row.
        if ((dirtyFlags & 0x200000000000002L) != 0) {
            // With no room bound, the name stays null, and the setText under the same mask clears
            // the room name.
            if (room != null) {
                // read room.roomName.getValue()
                roomRoomNameGetValue = room.roomName.getValue();
            }
        }
        // 0 stands for no override. Otherwise the end time is shown in the context's 12 or 24 hour
        // format.
        if ((dirtyFlags & 0x200000000060000L) != 0) {
            // For example, a date of 0 with a context leaves the text null while both views go
            // GONE below. A non-zero date with no context makes the views VISIBLE but leaves the
            // label empty.
            if (overrideEndDate != 0 && context != null) {
                // DateFormat.getTimeFormat follows the 12 or 24 hour setting seen through that
                // context. Only the time of day is formatted, without the date.
                overrideEndDateText = android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date(overrideEndDate));
            }
        }
        // tempMode is null while a row binds before the run state has arrived (rooms answer first)
        if ((dirtyFlags & 0x200000040040000L) != 0 && tempMode != null) {
            // read TempModeTemperatureRecyclerViewAdapter.tempModeIcon(context, tempMode)
            tempModeIcon = TempModeTemperatureRecyclerViewAdapter.tempModeIcon(context, tempMode);
        }
        // Without a temperature actuator the section is GONE, or INVISIBLE when the site has both
        // radiator and ventilation rooms, so tiles of both kinds keep the same layout.
        if ((dirtyFlags & 0x209000080000000L) != 0) {
            // For example, an actuator with noRadiatorRooms false gives VISIBLE. An actuator with
            // noRadiatorRooms true falls through like a room without one, becoming INVISIBLE if
            // ventilationAndRadiatorRoomsAvailable is set and GONE otherwise.
            temperatureWrapperVisibility = ((hasTemperatureActuator && !noRadiatorRooms) ? (android.view.View.VISIBLE) : ((ventilationAndRadiatorRoomsAvailable) ? (android.view.View.INVISIBLE) : (android.view.View.GONE)));
        }
        // The target and its +/- buttons need an actuator, and hide while linked temperatures
        // follow away mode.
        if ((dirtyFlags & 0x280000000400000L) != 0) {
            // For example, hasActuators true with linkedTemperatureAndAwayMode true gives false,
            // so targetTempLayout goes GONE below.
            temperatureControlsShown = hasActuators && !linkedTemperatureAndAwayMode;
        }
        // A running boost shows the active icon; otherwise the icon is normal when a boost can
        // start and disabled when it cannot.
        if ((dirtyFlags & 0x200001400000000L) != 0) {
            // Running takes precedence: running true picks the active icon even when available is
            // false. Only when it is not running does available choose between the normal and the
            // disabled icon.
            ventilationBoostButtonImage = ((ventilationBoosterRunning) ? (R.drawable.ic_func_ventilation_boost_act) : (((ventilationBoosterAvailable) ? (R.drawable.ic_func_ventilation_boost_nor) : (R.drawable.ic_func_ventilation_boost_dis))));
        }
        // Both listener objects are fixed, so they are set only on the initial pass. Handler
        // changes need no rebind, because clicks read the handler fields at click time.
        if ((dirtyFlags & 0x200000000000000L) != 0) {
            this.mboundView0.setOnClickListener(mCallback22);
            this.mboundView10.setOnClickListener(mCallback23);
            this.mboundView11.setOnClickListener(mCallback24);
            this.override.setOnClickListener(mCallback25);
            this.OpenWindow.setOnClickListener(mCallback26);
            this.absenceImageButton.setOnClickListener(mCallback27);
            this.pilotWireImageButton.setOnClickListener(mCallback28);
            this.zonePowerStateImageButton.setOnClickListener(mCallback29);
            this.boosterStartWrapper.setOnClickListener(mCallback30);
            this.boosterRunningWrapper.setOnClickListener(mCallback31);
            this.ventilationOverrideLabel.setOnClickListener(mCallback32);
            this.ventilationStandbyImageButton.setOnClickListener(mCallback33);
            this.ventilationBoostButton.setOnClickListener(mCallback34);
        }
        // Writes whatever mLayoutHeight holds on the first pass too, since the full bit is in this
        // mask.
        if ((dirtyFlags & 0x200000000800000L) != 0) {
            StaticBindingHelper.setLayoutHeight(this.mboundView0, layoutHeight);
        }
        if ((dirtyFlags & 0x200000000000002L) != 0) {
            // Written under the same mask as the read above, so a null room always pairs with a
            // cleared name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roomName, roomRoomNameGetValue);
        }
        if ((dirtyFlags & 0x200000000004000L) != 0) {
            this.roomErrorWarning.setVisibility(((errorRadiatorWarning) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000008000L) != 0) {
            this.roomErrorConnectionLost.setVisibility(((errorRadiatorConnectionLost) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000010000L) != 0) {
            this.roomErrorBatteryLow.setVisibility(((errorRadiatorLowBattery) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000000004L) != 0) {
            // The reorder handle shows only in reorder mode. Row clicks still go to the room
            // handler, since nothing here ties the listener to this flag.
            this.reorderIcon.setVisibility(((reorderMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x209000080000000L) != 0) {
            this.temperatureWrapper.setVisibility(temperatureWrapperVisibility);
        }
        if ((dirtyFlags & 0x200000000200000L) != 0) {
            // Only the actual temperature caption follows this flag. actValue, found by id, is not
            // touched here.
            this.actText.setVisibility(((hasTemperatureSensors) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000040040000L) != 0) {
            // A null icon, from a null tempMode, clears the image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView8, tempModeIcon);
        }
        if ((dirtyFlags & 0x280000000400000L) != 0) {
            this.targetTempLayout.setVisibility(((temperatureControlsShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        // The picker hides while linked temperatures are on; the +/- buttons then change the target.
        if ((dirtyFlags & 0x200000020400000L) != 0) {
            // For example, hasActuators true with linkedTemperature true hides the picker, while
            // targetTempLayout can stay visible.
            this.temperaturePicker.setVisibility(((hasActuators && !linkedTemperature) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000020000L) != 0) {
            // The two override views share this condition and mask. The end time text below uses a
            // wider mask that adds the context bit.
            this.override.setVisibility(((overrideEndDate != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000020000L) != 0) {
            this.overrideUntil.setVisibility(((overrideEndDate != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000060000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overrideUntil, overrideEndDateText);
        }
        if ((dirtyFlags & 0x200000000000008L) != 0) {
            this.OpenWindow.setVisibility(((openWindow) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000000020L) != 0) {
            this.absenceImageButton.setVisibility(((showAbsentLabel) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000002000000L) != 0) {
            this.pilotWireImageButton.setVisibility(((pilotWireActive) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        // Zone power is a ConnectBox feature. A zone that is off draws its button at half opacity.
        if ((dirtyFlags & 0x200000000000001L) != 0) {
            // Compared by reference with the enum constant. A null gatewayType or any other type
            // hides the button.
            this.zonePowerStateImageButton.setVisibility(((gatewayType == com.minelix.connectcommon.Gateway.GatewayType.ConnectBox) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000008000000L) != 0) {
            // Alpha is set independently of visibility. A zone that is off on another gateway type
            // gets alpha 0.5 on a GONE button.
            this.zonePowerStateImageButton.setAlpha(((zonePowerState) ? (1.0f) : (0.5f)));
        }
        if ((dirtyFlags & 0x200000000002000L) != 0) {
            // The start wrapper and the running wrapper follow separate flags, so nothing here
            // stops both from showing at once.
            this.boosterStartWrapper.setVisibility(((showBoosterButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000000010L) != 0) {
            this.boosterRunningWrapper.setVisibility(((boosterEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000000000040L) != 0) {
            // The duration text is written even while its wrapper is hidden, so it is current once
            // the wrapper shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, boosterDuration);
        }
        if ((dirtyFlags & 0x300000000000010L) != 0) {
            this.rfKitBoostDurationPicker.setVisibility(((isRfKit && boosterEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000100000000L) != 0) {
            // Unlike the temperature wrapper, this section has only VISIBLE or GONE, never
            // INVISIBLE.
            this.ventilationWrapper.setVisibility(((hasVentilationActuator) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x204000000000000L) != 0) {
            // A null drawable clears the ventilation mode icon.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView24, ventilationModeIcon);
        }
        if ((dirtyFlags & 0x202400000000000L) != 0) {
            // For example, standby true hides the picker, and the standby button is shown further
            // down in the same pass.
            this.ventilationPickerLevel.setVisibility(((!ventilationStandby && !ventilationAntifreeze) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200008000000000L) != 0) {
            this.ventilationOverrideLabel.setVisibility(((ventilationOverrideEndDate != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200008000000000L) != 0) {
            this.ventilationOverrideLevelLabel.setVisibility(((ventilationOverrideEndDate != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200004000000000L) != 0) {
            // A null level clears the label. The label's visibility depends only on the end date.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ventilationOverrideLevelLabel, ventilationOverrideLevel);
        }
        if ((dirtyFlags & 0x200400000000000L) != 0) {
            this.ventilationStandbyImageButton.setVisibility(((ventilationStandby) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x202000000000000L) != 0) {
            this.ventilationAntifreezeLabel.setVisibility(((ventilationAntifreeze) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200200000000000L) != 0) {
            // Visibility, enabled state and image of the boost button are three independent writes
            // with three masks. A change to one flag rewrites only its own property.
            this.ventilationBoostButton.setVisibility(((ventilationBoostEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000800000000L) != 0) {
            this.ventilationBoostButton.setEnabled(ventilationBoosterEnabled);
        }
        if ((dirtyFlags & 0x200001400000000L) != 0) {
            this.ventilationBoostButton.setImageResource(ventilationBoostButtonImage);
        }
        if ((dirtyFlags & 0x200001000000000L) != 0) {
            // The indicator and the boost label share the running flag and mask. The label's text
            // comes separately from ventilationBooterDuration.
            this.icVentilationBooster.setVisibility(((ventilationBoosterRunning) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200001000000000L) != 0) {
            this.ventilationBoostLabel.setVisibility(((ventilationBoosterRunning) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200002000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ventilationBoostLabel, ventilationBooterDuration);
        }
        if ((dirtyFlags & 0x200100000000000L) != 0) {
            // The four ventilation error views each follow one flag with no shared mask, like the
            // radiator errors.
            this.filterReplaceAlarm.setVisibility(((errorVentilationFilterreplace) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200020000000000L) != 0) {
            this.roomErrorVentilationWarning.setVisibility(((errorVentilationWarning) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200040000000000L) != 0) {
            this.roomErrorVentilationConnectionLost.setVisibility(((errorVentilationConnectionLost) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200080000000000L) != 0) {
            this.roomErrorVentilationBatteryLow.setVisibility(((errorVentilationLowBattery) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x200000001000000L) != 0) {
            // Passed unchanged to StaticBindingHelper.setLayoutHeight, just like the row height.
            StaticBindingHelper.setLayoutHeight(this.deviceContainerRecyclerView, containterLayoutHeight);
        }
    }
    // callback 1: row, 2: decrease, 3: increase, 4: override, 5: open window, 6: absence, 7: pilot
    // wire, 8: zone power, 9: start boost, 10: running boost, 11: ventilation override, 12:
    // ventilation standby, 13: ventilation boost
    @SuppressWarnings("unchecked")
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // An unknown source id does nothing. Each case reads its handler and the room at click
        // time; with no handler the click is dropped.
        switch(sourceId) {
            // The room may be null if none was bound. It is passed to the handler as it is.
            case 1: {
                // Copying to a local means the null check and the call use the same reference,
                // even if a setter replaces the field in between.
                com.zenberel.connectcontrol.ui.common.TypedClickHandler RoomClickHandler = mRoomClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((RoomClickHandler) != (null)) {
                    RoomClickHandler.onClick(Room);
                }
                break;
            }
            // Source 2 comes from mboundView10 and source 3 from mboundView11. Both pass the room;
            // the handler decides the step.
            case 2: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler DecreaseTempHandler = mDecreaseTempHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((DecreaseTempHandler) != (null)) {
                    DecreaseTempHandler.onClick(Room);
                }
                break;
            }
            case 3: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler IncreaseTempHandler = mIncreaseTempHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((IncreaseTempHandler) != (null)) {
                    IncreaseTempHandler.onClick(Room);
                }
                break;
            }
            case 4: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelOverrideClickHandler = mCancelOverrideClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((CancelOverrideClickHandler) != (null)) {
                    CancelOverrideClickHandler.onClick(Room);
                }
                break;
            }
            case 5: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelOpenWindowClickHandler = mCancelOpenWindowClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((CancelOpenWindowClickHandler) != (null)) {
                    CancelOpenWindowClickHandler.onClick(Room);
                }
                break;
            }
            case 6: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelAbsentHandler = mCancelAbsentHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((CancelAbsentHandler) != (null)) {
                    CancelAbsentHandler.onClick(Room);
                }
                break;
            }
            case 7: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler PilotWireClicked = mPilotWireClicked;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((PilotWireClicked) != (null)) {
                    PilotWireClicked.onClick(Room);
                }
                break;
            }
            case 8: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler ZonePowerStateClicked = mZonePowerStateClicked;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((ZonePowerStateClicked) != (null)) {
                    ZonePowerStateClicked.onClick(Room);
                }
                break;
            }
            // Source 9 comes from the start wrapper and source 10 from the running wrapper. The
            // two cases call different handlers even though both sit in the booster area.
            case 9: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler BoosterClickHandler = mBoosterClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((BoosterClickHandler) != (null)) {
                    BoosterClickHandler.onClick(Room);
                }
                break;
            }
            case 10: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler CancelBoostClickHandler = mCancelBoostClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((CancelBoostClickHandler) != (null)) {
                    CancelBoostClickHandler.onClick(Room);
                }
                break;
            }
            case 11: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationOverrideCancelClickHandler = mVentilationOverrideCancelClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((VentilationOverrideCancelClickHandler) != (null)) {
                    VentilationOverrideCancelClickHandler.onClick(Room);
                }
                break;
            }
            case 12: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationStandbyCancel = mVentilationStandbyCancel;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((VentilationStandbyCancel) != (null)) {
                    VentilationStandbyCancel.onClick(Room);
                }
                break;
            }
            // Fires even while the boost button is disabled only if the view still delivers the
            // click. setEnabled(false) above normally stops that before this method is reached.
            case 13: {
                com.zenberel.connectcontrol.ui.common.TypedClickHandler VentilationBoosterClickHandler = mVentilationBoosterClickHandler;
                com.minelix.connectcommon.model.agent.Room Room = mRoom;
                if ((VentilationBoosterClickHandler) != (null)) {
                    VentilationBoosterClickHandler.onClick(Room);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gatewayType
        flag 1 (0x2L): room
        flag 2 (0x4L): reorderMode
        flag 3 (0x8L): openWindow
        flag 4 (0x10L): boosterEnabled
        flag 5 (0x20L): showAbsentLabel
        flag 6 (0x40L): boosterDuration
        flag 7 (0x80L): increaseTempHandler
        flag 8 (0x100L): decreaseTempHandler
        flag 9 (0x200L): roomClickHandler
        flag 10 (0x400L): cancelAbsentHandler
        flag 11 (0x800L): boosterClickHandler
        flag 12 (0x1000L): cancelOverrideClickHandler
        flag 13 (0x2000L): showBoosterButton
        flag 14 (0x4000L): errorRadiatorWarning
        flag 15 (0x8000L): errorRadiatorConnectionLost
        flag 16 (0x10000L): errorRadiatorLowBattery
        flag 17 (0x20000L): overrideEndDate
        flag 18 (0x40000L): context
        flag 19 (0x80000L): cancelBoostClickHandler
        flag 20 (0x100000L): cancelOpenWindowClickHandler
        flag 21 (0x200000L): hasTemperatureSensors
        flag 22 (0x400000L): hasActuators
        flag 23 (0x800000L): layoutHeight
        flag 24 (0x1000000L): containterLayoutHeight
        flag 25 (0x2000000L): pilotWireActive
        flag 26 (0x4000000L): pilotWireClicked
        flag 27 (0x8000000L): zonePowerState
        flag 28 (0x10000000L): zonePowerStateClicked
        flag 29 (0x20000000L): linkedTemperature
        flag 30 (0x40000000L): tempMode
        flag 31 (0x80000000L): hasTemperatureActuator
        flag 32 (0x100000000L): hasVentilationActuator
        flag 33 (0x200000000L): ventilationBoosterClickHandler
        flag 34 (0x400000000L): ventilationBoosterAvailable
        flag 35 (0x800000000L): ventilationBoosterEnabled
        flag 36 (0x1000000000L): ventilationBoosterRunning
        flag 37 (0x2000000000L): ventilationBooterDuration
        flag 38 (0x4000000000L): ventilationOverrideLevel
        flag 39 (0x8000000000L): ventilationOverrideEndDate
        flag 40 (0x10000000000L): ventilationOverrideCancelClickHandler
        flag 41 (0x20000000000L): errorVentilationWarning
        flag 42 (0x40000000000L): errorVentilationConnectionLost
        flag 43 (0x80000000000L): errorVentilationLowBattery
        flag 44 (0x100000000000L): errorVentilationFilterreplace
        flag 45 (0x200000000000L): ventilationBoostEnabled
        flag 46 (0x400000000000L): ventilationStandby
        flag 47 (0x800000000000L): ventilationStandbyCancel
        flag 48 (0x1000000000000L): noRadiatorRooms
        flag 49 (0x2000000000000L): ventilationAntifreeze
        flag 50 (0x4000000000000L): ventilationModeIcon
        flag 51 (0x8000000000000L): ventilationAndRadiatorRoomsAvailable
        flag 52 (0x10000000000000L): rfKitBoostScrollState (stored only)
        flag 53 (0x20000000000000L): rfKitBoostScrollNextValue (stored only)
        flag 54 (0x40000000000000L): rfKitBoostOptions (stored only)
        flag 55 (0x80000000000000L): linkedTemperatureAndAwayMode
        flag 56 (0x100000000000000L): isRfKit
        flag 57 (0x200000000000000L): null
    flag mapping end*/
}
