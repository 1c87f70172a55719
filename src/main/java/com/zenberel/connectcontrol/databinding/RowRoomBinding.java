/*
 * Binds one room row of a list: it keeps a final reference to each view of the row_room layout,
 * plus a set of observable properties the layout reads. Those properties cover the room, the
 * gateway type, booster, override, error and ventilation flags, and the click handlers. Instances
 * come only from the static inflate and bind factories, which hand R.layout.row_room to the
 * ViewDataBinding base and cast the result to this type. Each property pairs an abstract setter,
 * left to a concrete subclass, with a getter that only reads the protected field. This class never
 * writes those property fields itself, so a value appears only after a subclass setter has stored
 * it.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;
import com.zenberel.connectcontrol.ui.views.DelayedNumberPicker;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Abstract because every property setter is left to a subclass. The view fields are public and
 * final so callers can reach any view of the row directly. The property fields are protected, so
 * only this class and its subclasses touch them.
 */
public abstract class RowRoomBinding extends ViewDataBinding {
    @NonNull
    public final ImageView OpenWindow;

    @NonNull
    public final ImageButton absenceImageButton;

    @NonNull
    public final TextView actText;

    @NonNull
    public final TextView actValue;

    @NonNull
    public final ImageView boostIcon;

    @NonNull
    public final LinearLayout boosterRunningWrapper;

    @NonNull
    public final RelativeLayout boosterStartWrapper;

    /**
     * A RecyclerView nested inside the row. No adapter or layout manager is set anywhere in this
     * class, so whoever holds the binding must attach them before it shows items.
     */
    @NonNull
    public final RecyclerView deviceContainerRecyclerView;

    @NonNull
    public final TextView filterReplaceAlarm;

    /**
     * The four gradient fields share the plain View type, so if their constructor arguments were
     * swapped the code would still compile. Keep their argument order matched to the field order.
     */
    @NonNull
    public final View gradientBelowTemperature;

    @NonNull
    public final View gradientBelowVentilation;

    @NonNull
    public final View gradientTopTemperature;

    @NonNull
    public final View gradientTopVentilation;

    @NonNull
    public final ImageView icBooster;

    @NonNull
    public final ImageView icVentilationBooster;

    @NonNull
    public final TextView override;

    @NonNull
    public final TextView overrideUntil;

    @NonNull
    public final ImageButton pilotWireImageButton;

    @NonNull
    public final ImageView reorderIcon;

    @NonNull
    public final RelativeLayout rfKitBoostDurationPicker;

    @NonNull
    public final ImageView roomErrorBatteryLow;

    @NonNull
    public final ImageView roomErrorConnectionLost;

    @NonNull
    public final ImageView roomErrorVentilationBatteryLow;

    @NonNull
    public final ImageView roomErrorVentilationConnectionLost;

    @NonNull
    public final ImageView roomErrorVentilationWarning;

    @NonNull
    public final ImageView roomErrorWarning;

    /**
     * Typed as AutofitTextView from the me.grantland.widget library. A layout change that swaps
     * this widget for another type must change this field and its constructor parameter together.
     */
    @NonNull
    public final AutofitTextView roomName;

    @NonNull
    public final ImageView roomTypeIcon;

    /**
     * This and the two fields after it use project view types, one DelayedNumberPicker and two
     * RecyclerViewSpinner instances. This class only exposes them as references and configures
     * none of them.
     */
    @NonNull
    public final DelayedNumberPicker spinnerRfkitBoostRecyclerview;

    @NonNull
    public final RecyclerViewSpinner spinnerTemperatureRecyclerview;

    @NonNull
    public final RecyclerViewSpinner spinnerVentilationRecyclerview;

    @NonNull
    public final TextView targetTemp;

    @NonNull
    public final LinearLayout targetTempLayout;

    @NonNull
    public final RelativeLayout temperaturePicker;

    @NonNull
    public final RelativeLayout temperatureWrapper;

    @NonNull
    public final ImageView ventilationAntifreezeLabel;

    @NonNull
    public final ImageView ventilationBoostButton;

    @NonNull
    public final TextView ventilationBoostLabel;

    @NonNull
    public final TextView ventilationOverrideLabel;

    @NonNull
    public final TextView ventilationOverrideLevelLabel;

    @NonNull
    public final RelativeLayout ventilationPickerLevel;

    @NonNull
    public final ImageButton ventilationStandbyImageButton;

    @NonNull
    public final RelativeLayout ventilationWrapper;

    @NonNull
    public final ImageButton zonePowerStateImageButton;

    @Bindable
    protected Gateway.GatewayType mGatewayType;

    /**
     * Nullable, as the setter and getter annotations show. A null room passes the setter
     * signature, so any code that reads getRoom must handle null.
     */
    @Bindable
    protected Room mRoom;

    @Bindable
    protected boolean mReorderMode;

    @Bindable
    protected boolean mOpenWindow;

    @Bindable
    protected boolean mBoosterEnabled;

    @Bindable
    protected boolean mShowAbsentLabel;

    /**
     * Held as a nullable String rather than a number, so no duration arithmetic can be done on it
     * here. It is null until set.
     */
    @Bindable
    protected String mBoosterDuration;

    /**
     * Click handlers are stored as TypedClickHandler references and may be null. Storing one here
     * does not by itself attach it to any view field of this class.
     */
    @Bindable
    protected TypedClickHandler mIncreaseTempHandler;

    @Bindable
    protected TypedClickHandler mDecreaseTempHandler;

    @Bindable
    protected TypedClickHandler mRoomClickHandler;

    @Bindable
    protected TypedClickHandler mCancelAbsentHandler;

    @Bindable
    protected TypedClickHandler mBoosterClickHandler;

    @Bindable
    protected TypedClickHandler mCancelOverrideClickHandler;

    @Bindable
    protected boolean mShowBoosterButton;

    @Bindable
    protected boolean mErrorRadiatorWarning;

    @Bindable
    protected boolean mErrorRadiatorConnectionLost;

    @Bindable
    protected boolean mErrorRadiatorLowBattery;

    /**
     * Because this is a primitive long, an end date that was never set reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    @Bindable
    protected long mOverrideEndDate;

    /**
     * A Context held as a bindable property so layout expressions can use it. Holding it here
     * keeps that Context reachable for as long as the binding itself is reachable.
     */
    @Bindable
    protected Context mContext;

    @Bindable
    protected TypedClickHandler mCancelBoostClickHandler;

    @Bindable
    protected TypedClickHandler mCancelOpenWindowClickHandler;

    @Bindable
    protected boolean mHasTemperatureSensors;

    @Bindable
    protected boolean mHasActuators;

    /**
     * Both heights are floats that read 0f until a setter runs. The field, setter and getter share
     * one spelling, so a rename must change all three together.
     */
    @Bindable
    protected float mLayoutHeight;

    @Bindable
    protected float mContainterLayoutHeight;

    @Bindable
    protected boolean mPilotWireActive;

    @Bindable
    protected TypedClickHandler mPilotWireClicked;

    @Bindable
    protected boolean mZonePowerState;

    @Bindable
    protected TypedClickHandler mZonePowerStateClicked;

    @Bindable
    protected boolean mLinkedTemperature;

    /**
     * Enum from the shared model package. It is nullable and stays null until setTempMode stores a
     * value.
     */
    @Bindable
    protected TempMode mTempMode;

    @Bindable
    protected boolean mHasTemperatureActuator;

    @Bindable
    protected boolean mHasVentilationActuator;

    @Bindable
    protected TypedClickHandler mVentilationBoosterClickHandler;

    @Bindable
    protected boolean mVentilationBoosterAvailable;

    @Bindable
    protected boolean mVentilationBoosterEnabled;

    @Bindable
    protected boolean mVentilationBoosterRunning;

    /**
     * A nullable String like mBoosterDuration, but for the ventilation side. Its setter and getter
     * carry the same spelling as the field.
     */
    @Bindable
    protected String mVentilationBooterDuration;

    @Bindable
    protected String mVentilationOverrideLevel;

    @Bindable
    protected long mVentilationOverrideEndDate;

    @Bindable
    protected TypedClickHandler mVentilationOverrideCancelClickHandler;

    @Bindable
    protected boolean mErrorVentilationWarning;

    @Bindable
    protected boolean mErrorVentilationConnectionLost;

    @Bindable
    protected boolean mErrorVentilationLowBattery;

    @Bindable
    protected boolean mErrorVentilationFilterreplace;

    @Bindable
    protected boolean mVentilationBoostEnabled;

    @Bindable
    protected boolean mVentilationStandby;

    @Bindable
    protected TypedClickHandler mVentilationStandbyCancel;

    @Bindable
    protected boolean mNoRadiatorRooms;

    @Bindable
    protected boolean mVentilationAntifreeze;

    /**
     * A Drawable property rather than a resource id, so the caller resolves the icon before
     * passing it in. It is null until set.
     */
    @Bindable
    protected Drawable mVentilationModeIcon;

    @Bindable
    protected boolean mVentilationAndRadiatorRoomsAvailable;

    /**
     * Two int scroll values for the boost picker, both 0 until set, with the nullable option list
     * below. This class does not check that the next value is one of the options.
     */
    @Bindable
    protected int mRfKitBoostScrollState;

    @Bindable
    protected int mRfKitBoostScrollNextValue;

    @Bindable
    protected List<Integer> mRfKitBoostOptions;

    @Bindable
    protected boolean mLinkedTemperatureAndAwayMode;

    @Bindable
    protected boolean mIsRfKit;

    /**
     * Takes every view of the layout positionally, in ascending name order with the capitalised
     * OpenWindow first, and stores each one in its final field. The calling subclass must pass the
     * views in exactly this order, because many neighbouring parameters share a type and a swap
     * would not be caught.
     */
    protected RowRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView OpenWindow, ImageButton absenceImageButton, TextView actText, TextView actValue,
            ImageView boostIcon, LinearLayout boosterRunningWrapper, RelativeLayout boosterStartWrapper,
            RecyclerView deviceContainerRecyclerView, TextView filterReplaceAlarm,
            View gradientBelowTemperature, View gradientBelowVentilation, View gradientTopTemperature,
            View gradientTopVentilation, ImageView icBooster, ImageView icVentilationBooster,
            TextView override, TextView overrideUntil, ImageButton pilotWireImageButton,
            ImageView reorderIcon, RelativeLayout rfKitBoostDurationPicker,
            ImageView roomErrorBatteryLow, ImageView roomErrorConnectionLost,
            ImageView roomErrorVentilationBatteryLow, ImageView roomErrorVentilationConnectionLost,
            ImageView roomErrorVentilationWarning, ImageView roomErrorWarning, AutofitTextView roomName,
            ImageView roomTypeIcon, DelayedNumberPicker spinnerRfkitBoostRecyclerview,
            RecyclerViewSpinner spinnerTemperatureRecyclerview,
            RecyclerViewSpinner spinnerVentilationRecyclerview, TextView targetTemp,
            LinearLayout targetTempLayout, RelativeLayout temperaturePicker,
            RelativeLayout temperatureWrapper, ImageView ventilationAntifreezeLabel,
            ImageView ventilationBoostButton, TextView ventilationBoostLabel,
            TextView ventilationOverrideLabel, TextView ventilationOverrideLevelLabel,
            RelativeLayout ventilationPickerLevel, ImageButton ventilationStandbyImageButton,
            RelativeLayout ventilationWrapper, ImageButton zonePowerStateImageButton) {
        // Must run first, as Java requires. The base class receives the binding component, the
        // row's root view and the count of local observable fields it should track.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment below copies one constructor argument into its final field. Nothing is
        // null-checked here, so the @NonNull contract rests entirely on the caller.
        this.OpenWindow = OpenWindow;
        this.absenceImageButton = absenceImageButton;
        this.actText = actText;
        this.actValue = actValue;
        this.boostIcon = boostIcon;
        this.boosterRunningWrapper = boosterRunningWrapper;
        this.boosterStartWrapper = boosterStartWrapper;
        this.deviceContainerRecyclerView = deviceContainerRecyclerView;
        this.filterReplaceAlarm = filterReplaceAlarm;
        this.gradientBelowTemperature = gradientBelowTemperature;
        this.gradientBelowVentilation = gradientBelowVentilation;
        this.gradientTopTemperature = gradientTopTemperature;
        this.gradientTopVentilation = gradientTopVentilation;
        this.icBooster = icBooster;
        this.icVentilationBooster = icVentilationBooster;
        this.override = override;
        this.overrideUntil = overrideUntil;
        this.pilotWireImageButton = pilotWireImageButton;
        this.reorderIcon = reorderIcon;
        this.rfKitBoostDurationPicker = rfKitBoostDurationPicker;
        this.roomErrorBatteryLow = roomErrorBatteryLow;
        this.roomErrorConnectionLost = roomErrorConnectionLost;
        this.roomErrorVentilationBatteryLow = roomErrorVentilationBatteryLow;
        this.roomErrorVentilationConnectionLost = roomErrorVentilationConnectionLost;
        this.roomErrorVentilationWarning = roomErrorVentilationWarning;
        this.roomErrorWarning = roomErrorWarning;
        this.roomName = roomName;
        this.roomTypeIcon = roomTypeIcon;
        this.spinnerRfkitBoostRecyclerview = spinnerRfkitBoostRecyclerview;
        this.spinnerTemperatureRecyclerview = spinnerTemperatureRecyclerview;
        this.spinnerVentilationRecyclerview = spinnerVentilationRecyclerview;
        this.targetTemp = targetTemp;
        this.targetTempLayout = targetTempLayout;
        this.temperaturePicker = temperaturePicker;
        this.temperatureWrapper = temperatureWrapper;
        this.ventilationAntifreezeLabel = ventilationAntifreezeLabel;
        this.ventilationBoostButton = ventilationBoostButton;
        this.ventilationBoostLabel = ventilationBoostLabel;
        this.ventilationOverrideLabel = ventilationOverrideLabel;
        this.ventilationOverrideLevelLabel = ventilationOverrideLevelLabel;
        this.ventilationPickerLevel = ventilationPickerLevel;
        this.ventilationStandbyImageButton = ventilationStandbyImageButton;
        this.ventilationWrapper = ventilationWrapper;
        this.zonePowerStateImageButton = zonePowerStateImageButton;
    }

    /**
     * Every property follows this shape: an abstract setter declared here and a concrete getter
     * that returns the protected field. The getter sees a value only if the subclass setter stored
     * it in that field.
     */
    public abstract void setGatewayType(@Nullable Gateway.GatewayType gatewayType);

    @Nullable
    public Gateway.GatewayType getGatewayType() {
        // Returns the field as a subclass last wrote it, or null if no gateway type has been set.
        return mGatewayType;
    }

    public abstract void setRoom(@Nullable Room room);

    @Nullable
    public Room getRoom() {
        return mRoom;
    }

    public abstract void setReorderMode(boolean reorderMode);

    /**
     * Boolean getters here use the get prefix rather than is, so callers write getReorderMode().
     * It returns false until a setter stores otherwise.
     */
    public boolean getReorderMode() {
        return mReorderMode;
    }

    public abstract void setOpenWindow(boolean openWindow);

    public boolean getOpenWindow() {
        return mOpenWindow;
    }

    public abstract void setBoosterEnabled(boolean boosterEnabled);

    public boolean getBoosterEnabled() {
        return mBoosterEnabled;
    }

    public abstract void setShowAbsentLabel(boolean showAbsentLabel);

    public boolean getShowAbsentLabel() {
        return mShowAbsentLabel;
    }

    public abstract void setBoosterDuration(@Nullable String boosterDuration);

    @Nullable
    public String getBoosterDuration() {
        return mBoosterDuration;
    }

    public abstract void setIncreaseTempHandler(@Nullable TypedClickHandler increaseTempHandler);

    @Nullable
    public TypedClickHandler getIncreaseTempHandler() {
        return mIncreaseTempHandler;
    }

    public abstract void setDecreaseTempHandler(@Nullable TypedClickHandler decreaseTempHandler);

    @Nullable
    public TypedClickHandler getDecreaseTempHandler() {
        return mDecreaseTempHandler;
    }

    public abstract void setRoomClickHandler(@Nullable TypedClickHandler roomClickHandler);

    @Nullable
    public TypedClickHandler getRoomClickHandler() {
        return mRoomClickHandler;
    }

    public abstract void setCancelAbsentHandler(@Nullable TypedClickHandler cancelAbsentHandler);

    @Nullable
    public TypedClickHandler getCancelAbsentHandler() {
        return mCancelAbsentHandler;
    }

    public abstract void setBoosterClickHandler(@Nullable TypedClickHandler boosterClickHandler);

    @Nullable
    public TypedClickHandler getBoosterClickHandler() {
        return mBoosterClickHandler;
    }

    public abstract void setCancelOverrideClickHandler(@Nullable TypedClickHandler cancelOverrideClickHandler);

    @Nullable
    public TypedClickHandler getCancelOverrideClickHandler() {
        return mCancelOverrideClickHandler;
    }

    public abstract void setShowBoosterButton(boolean showBoosterButton);

    public boolean getShowBoosterButton() {
        return mShowBoosterButton;
    }

    public abstract void setErrorRadiatorWarning(boolean errorRadiatorWarning);

    public boolean getErrorRadiatorWarning() {
        return mErrorRadiatorWarning;
    }

    public abstract void setErrorRadiatorConnectionLost(boolean errorRadiatorConnectionLost);

    public boolean getErrorRadiatorConnectionLost() {
        return mErrorRadiatorConnectionLost;
    }

    public abstract void setErrorRadiatorLowBattery(boolean errorRadiatorLowBattery);

    public boolean getErrorRadiatorLowBattery() {
        return mErrorRadiatorLowBattery;
    }

    /**
     * Takes a primitive long, so there is no null to mark a missing end date. An unset value reads
     * back as 0 from getOverrideEndDate.
     */
    public abstract void setOverrideEndDate(long overrideEndDate);

    public long getOverrideEndDate() {
        return mOverrideEndDate;
    }

    public abstract void setContext(@Nullable Context context);

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public abstract void setCancelBoostClickHandler(@Nullable TypedClickHandler cancelBoostClickHandler);

    @Nullable
    public TypedClickHandler getCancelBoostClickHandler() {
        return mCancelBoostClickHandler;
    }

    public abstract void setCancelOpenWindowClickHandler(@Nullable TypedClickHandler cancelOpenWindowClickHandler);

    @Nullable
    public TypedClickHandler getCancelOpenWindowClickHandler() {
        return mCancelOpenWindowClickHandler;
    }

    public abstract void setHasTemperatureSensors(boolean hasTemperatureSensors);

    public boolean getHasTemperatureSensors() {
        return mHasTemperatureSensors;
    }

    public abstract void setHasActuators(boolean hasActuators);

    public boolean getHasActuators() {
        return mHasActuators;
    }

    /**
     * Takes a float whose unit this class does not fix. setContainterLayoutHeight has the same
     * parameter type, so the two are easy to swap at a call site without any compile error.
     */
    public abstract void setLayoutHeight(float layoutHeight);

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public abstract void setContainterLayoutHeight(float containterLayoutHeight);

    public float getContainterLayoutHeight() {
        return mContainterLayoutHeight;
    }

    public abstract void setPilotWireActive(boolean pilotWireActive);

    public boolean getPilotWireActive() {
        return mPilotWireActive;
    }

    public abstract void setPilotWireClicked(@Nullable TypedClickHandler pilotWireClicked);

    @Nullable
    public TypedClickHandler getPilotWireClicked() {
        return mPilotWireClicked;
    }

    public abstract void setZonePowerState(boolean zonePowerState);

    public boolean getZonePowerState() {
        return mZonePowerState;
    }

    public abstract void setZonePowerStateClicked(@Nullable TypedClickHandler zonePowerStateClicked);

    @Nullable
    public TypedClickHandler getZonePowerStateClicked() {
        return mZonePowerStateClicked;
    }

    public abstract void setLinkedTemperature(boolean linkedTemperature);

    public boolean getLinkedTemperature() {
        return mLinkedTemperature;
    }

    public abstract void setTempMode(@Nullable TempMode tempMode);

    @Nullable
    public TempMode getTempMode() {
        return mTempMode;
    }

    public abstract void setHasTemperatureActuator(boolean hasTemperatureActuator);

    public boolean getHasTemperatureActuator() {
        return mHasTemperatureActuator;
    }

    public abstract void setHasVentilationActuator(boolean hasVentilationActuator);

    public boolean getHasVentilationActuator() {
        return mHasVentilationActuator;
    }

    public abstract void setVentilationBoosterClickHandler(@Nullable TypedClickHandler ventilationBoosterClickHandler);

    @Nullable
    public TypedClickHandler getVentilationBoosterClickHandler() {
        return mVentilationBoosterClickHandler;
    }

    public abstract void setVentilationBoosterAvailable(boolean ventilationBoosterAvailable);

    public boolean getVentilationBoosterAvailable() {
        return mVentilationBoosterAvailable;
    }

    public abstract void setVentilationBoosterEnabled(boolean ventilationBoosterEnabled);

    public boolean getVentilationBoosterEnabled() {
        return mVentilationBoosterEnabled;
    }

    public abstract void setVentilationBoosterRunning(boolean ventilationBoosterRunning);

    public boolean getVentilationBoosterRunning() {
        return mVentilationBoosterRunning;
    }

    public abstract void setVentilationBooterDuration(@Nullable String ventilationBooterDuration);

    @Nullable
    public String getVentilationBooterDuration() {
        return mVentilationBooterDuration;
    }

    public abstract void setVentilationOverrideLevel(@Nullable String ventilationOverrideLevel);

    @Nullable
    public String getVentilationOverrideLevel() {
        return mVentilationOverrideLevel;
    }

    public abstract void setVentilationOverrideEndDate(long ventilationOverrideEndDate);

    public long getVentilationOverrideEndDate() {
        return mVentilationOverrideEndDate;
    }

    public abstract void setVentilationOverrideCancelClickHandler(@Nullable TypedClickHandler ventilationOverrideCancelClickHandler);

    @Nullable
    public TypedClickHandler getVentilationOverrideCancelClickHandler() {
        return mVentilationOverrideCancelClickHandler;
    }

    public abstract void setErrorVentilationWarning(boolean errorVentilationWarning);

    public boolean getErrorVentilationWarning() {
        return mErrorVentilationWarning;
    }

    public abstract void setErrorVentilationConnectionLost(boolean errorVentilationConnectionLost);

    public boolean getErrorVentilationConnectionLost() {
        return mErrorVentilationConnectionLost;
    }

    public abstract void setErrorVentilationLowBattery(boolean errorVentilationLowBattery);

    public boolean getErrorVentilationLowBattery() {
        return mErrorVentilationLowBattery;
    }

    public abstract void setErrorVentilationFilterreplace(boolean errorVentilationFilterreplace);

    public boolean getErrorVentilationFilterreplace() {
        return mErrorVentilationFilterreplace;
    }

    public abstract void setVentilationBoostEnabled(boolean ventilationBoostEnabled);

    public boolean getVentilationBoostEnabled() {
        return mVentilationBoostEnabled;
    }

    public abstract void setVentilationStandby(boolean ventilationStandby);

    public boolean getVentilationStandby() {
        return mVentilationStandby;
    }

    public abstract void setVentilationStandbyCancel(@Nullable TypedClickHandler ventilationStandbyCancel);

    @Nullable
    public TypedClickHandler getVentilationStandbyCancel() {
        return mVentilationStandbyCancel;
    }

    public abstract void setNoRadiatorRooms(boolean noRadiatorRooms);

    public boolean getNoRadiatorRooms() {
        return mNoRadiatorRooms;
    }

    public abstract void setVentilationAntifreeze(boolean ventilationAntifreeze);

    public boolean getVentilationAntifreeze() {
        return mVentilationAntifreeze;
    }

    public abstract void setVentilationModeIcon(@Nullable Drawable ventilationModeIcon);

    @Nullable
    public Drawable getVentilationModeIcon() {
        return mVentilationModeIcon;
    }

    public abstract void setVentilationAndRadiatorRoomsAvailable(boolean ventilationAndRadiatorRoomsAvailable);

    public boolean getVentilationAndRadiatorRoomsAvailable() {
        return mVentilationAndRadiatorRoomsAvailable;
    }

    public abstract void setRfKitBoostScrollState(int rfKitBoostScrollState);

    public int getRfKitBoostScrollState() {
        return mRfKitBoostScrollState;
    }

    public abstract void setRfKitBoostScrollNextValue(int rfKitBoostScrollNextValue);

    public int getRfKitBoostScrollNextValue() {
        return mRfKitBoostScrollNextValue;
    }

    /**
     * Accepts null, and the getter then returns null. Consumers of getRfKitBoostOptions must
     * handle a missing list as well as an empty one.
     */
    public abstract void setRfKitBoostOptions(@Nullable List<Integer> rfKitBoostOptions);

    @Nullable
    public List<Integer> getRfKitBoostOptions() {
        return mRfKitBoostOptions;
    }

    public abstract void setLinkedTemperatureAndAwayMode(boolean linkedTemperatureAndAwayMode);

    public boolean getLinkedTemperatureAndAwayMode() {
        return mLinkedTemperatureAndAwayMode;
    }

    /**
     * The property is exposed as setIsRfKit and getIsRfKit, keeping Is inside the name instead of
     * using an is-prefixed getter.
     */
    public abstract void setIsRfKit(boolean isRfKit);

    public boolean getIsRfKit() {
        return mIsRfKit;
    }

    /**
     * Everyday factory. It inflates row_room with the library's default binding component by
     * forwarding to the four-argument overload.
     */
    @NonNull
    public static RowRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes an explicit binding component. inflateInternal inflates
     * R.layout.row_room and returns the binding for the new views. If attachToRoot is true the
     * views are added into root; if false, root only supplies layout parameters.
     */
    @Deprecated
    @NonNull
    public static RowRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        return inflateInternal(inflater, R.layout.row_room, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, so the new row is not attached anywhere and its root element's
     * layout_ attributes are not resolved against a parent. The caller adds the root view later.
     */
    @NonNull
    public static RowRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing null and false is what makes this the parentless case. For a row inside a
        // RecyclerView, the three-argument overload with the parent and false keeps the layout_
        // parameters that this path drops.
        return inflateInternal(inflater, R.layout.row_room, null, false, bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from row_room, using the default binding component,
     * instead of inflating a new one.
     */
    @NonNull
    public static RowRoomBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RowRoomBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The base bind looks up the binding for this view against R.layout.row_room and returns a
        // ViewDataBinding, which is cast here. A view inflated from some other layout does not
        // yield a RowRoomBinding.
        return (RowRoomBinding)bind(bindingComponent, view, R.layout.row_room);
    }
}
