/*
 * Binds one row of a room's temperature-mode list. The row shows a temperature mode's icon,
 * description and color, the room temperature text and the ventilation level text. It also decides
 * which of a compact temperature row, a compact ventilation row and their two pickers are visible.
 * Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the lock, derives view values from the fields, and
 * writes only the views whose input bits are set.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.room.TempModeTemperatureRecyclerViewAdapter;
import com.zenberel.connectcontrol.ui.utils.StaticBindingHelper;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomerFeatures;
import com.zenberel.connectcontrol.utils.StringResolver;

public class RowTempmodeTemperatureBindingImpl extends RowTempmodeTemperatureBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding expression are looked up by id into fixed slots 12 to 17 of the
        // bindings array; slots 0 to 11 are filled from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinner_temperature_recyclerview, 12);
        sViewsWithIds.put(R.id.gradient_top_temperature, 13);
        sViewsWithIds.put(R.id.gradient_below_temperature, 14);
        sViewsWithIds.put(R.id.spinner_ventilation_recyclerview, 15);
        sViewsWithIds.put(R.id.gradient_top_ventilation, 16);
        sViewsWithIds.put(R.id.gradient_below_ventilation, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.view.View mboundView11;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Input bits: 0x1 lastRowRow, 0x2 disabledState, 0x4 linkedTemperature, 0x8 selected, 0x10
     * temperature, 0x20 temperatureModeAvailable, 0x40 firstRow, 0x80 ventilationLevelAvailable,
     * 0x100 ventilationLevel, 0x200 tempMode, 0x400 full rebind. Higher bits are set only inside
     * executeBindings to record which branch of a condition was taken. Starting at -1 keeps the
     * binding pending until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public RowTempmodeTemperatureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array, one slot per indexed view up to the highest slot
        // 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RowTempmodeTemperatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; none are observed, which is why
        // onFieldChange has no cases. The slot indices cast here must match sViewsWithIds and the
        // layout's tags.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[7]
            , (com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner) bindings[12]
            , (com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner) bindings[15]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.view.View) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.temperaturePickerTemperature.setTag(null);
        this.textView5.setTag(null);
        this.ventilationPickerLevel.setTag(null);
        setRootTag(root);
        // Schedules the first full bind so every view is filled before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x400 alone passes every input test in
                // executeBindings.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, input or full-rebind, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false. The boolean casts unbox, so passing null or a non-Boolean for
        // a boolean variable throws.
        boolean variableSet = true;
        if (BR.lastRowRow == variableId) {
            setLastRowRow((boolean) variable);
        }
        else if (BR.disabledState == variableId) {
            setDisabledState((boolean) variable);
        }
        else if (BR.linkedTemperature == variableId) {
            setLinkedTemperature((boolean) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((boolean) variable);
        }
        else if (BR.temperature == variableId) {
            setTemperature((com.minelix.connectcommon.model.agent.RoomTemperature) variable);
        }
        else if (BR.temperatureModeAvailable == variableId) {
            setTemperatureModeAvailable((boolean) variable);
        }
        else if (BR.firstRow == variableId) {
            setFirstRow((boolean) variable);
        }
        else if (BR.ventilationLevelAvailable == variableId) {
            setVentilationLevelAvailable((boolean) variable);
        }
        else if (BR.ventilationLevel == variableId) {
            setVentilationLevel((java.lang.String) variable);
        }
        else if (BR.tempMode == variableId) {
            setTempMode((com.minelix.connectcommon.model.agent.enums.TempMode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLastRowRow(boolean LastRowRow) {
        // Pattern shared by all ten setters: store the field, set its own dirty bit under the
        // lock, notify observers of the bindable property, then request a rebind that runs
        // executeBindings later rather than immediately.
        this.mLastRowRow = LastRowRow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.lastRowRow);
        super.requestRebind();
    }
    @Override
    public void setDisabledState(boolean DisabledState) {
        this.mDisabledState = DisabledState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.disabledState);
        super.requestRebind();
    }
    @Override
    public void setLinkedTemperature(boolean LinkedTemperature) {
        this.mLinkedTemperature = LinkedTemperature;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.linkedTemperature);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public void setTemperature(@Nullable com.minelix.connectcommon.model.agent.RoomTemperature Temperature) {
        this.mTemperature = Temperature;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.temperature);
        super.requestRebind();
    }
    @Override
    public void setTemperatureModeAvailable(boolean TemperatureModeAvailable) {
        this.mTemperatureModeAvailable = TemperatureModeAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.temperatureModeAvailable);
        super.requestRebind();
    }
    @Override
    public void setFirstRow(boolean FirstRow) {
        this.mFirstRow = FirstRow;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.firstRow);
        super.requestRebind();
    }
    @Override
    public void setVentilationLevelAvailable(boolean VentilationLevelAvailable) {
        this.mVentilationLevelAvailable = VentilationLevelAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.ventilationLevelAvailable);
        super.requestRebind();
    }
    @Override
    public void setVentilationLevel(@Nullable java.lang.String VentilationLevel) {
        this.mVentilationLevel = VentilationLevel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.ventilationLevel);
        super.requestRebind();
    }
    @Override
    public void setTempMode(@Nullable com.minelix.connectcommon.model.agent.enums.TempMode TempMode) {
        this.mTempMode = TempMode;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.tempMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change can be reported here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step. A setter called during the bind then sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String roomTemperatureValueText1 = null;
        Drawable tempModeIcon = null;
        int roomTemperatureValue = 0;
        float selectedFloatFloat1User150Selected = 0f;
        float disabledStateFloatFloat1DisabledState = 0f;
        com.minelix.connectcommon.model.agent.RoomTemperature temperature = mTemperature;
        java.lang.String VentilationLevel = mVentilationLevel;
        boolean temperatureModeAvailable = mTemperatureModeAvailable;
        com.minelix.connectcommon.model.agent.enums.TempMode tempMode = mTempMode;
        boolean firstRow = mFirstRow;
        boolean lastRowRow = mLastRowRow;
        boolean ventilationLevelAvailable = mVentilationLevelAvailable;
        int viewGONEViewVISIBLELastRowRow = 0;
        boolean selected = mSelected;
        boolean disabledState = mDisabledState;
        boolean linkedTemperature = mLinkedTemperature;
        int tempModeColor = 0;
        LocalizedString tempModeDescription = null;
        java.lang.String tempModeDescriptionText = null;
        boolean notLinkedTemperature = false;
        int temperatureColor = 0;
        boolean temperatureModeUnavailable = false;
        boolean ventilationLevelUnavailable = false;
        int firstRowDividerVisibility = 0;
        int temperatureRowVisibility = 0;
        int temperaturePickerVisibility = 0;
        int ventilationRowVisibility = 0;
        int ventilationPickerVisibility = 0;

        // 0x610 covers tempMode, temperature and a full rebind. The eco-color flag picks 0x10000
        // (color computed from the temperature value) or 0x8000 (color taken from the temp mode).
        if ((dirtyFlags & 0x610L) != 0) {
            if (CustomerFeatures.showTemperatureEcoColor()) {
                dirtyFlags |= 0x10000L;
            } else {
                dirtyFlags |= 0x8000L;
            }
        }
        if ((dirtyFlags & 0x401L) != 0) {
            // A last row hides the bottom divider mboundView11; any other row shows it.
            dirtyFlags |= ((lastRowRow) ? 0x4000L : 0x2000L);
            viewGONEViewVISIBLELastRowRow = ((lastRowRow) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            dirtyFlags |= ((disabledState) ? 0x1000000000L : 0x800000000L);
            // Disabled rows are drawn at half opacity: disabledState true gives alpha 0.5 on both
            // compact rows and the temperature picker, false gives 1.0.
            disabledStateFloatFloat1DisabledState = (float) ((disabledState) ? 0.5f : 1.0f);
        }
        // Each input set that depends on selected records its own branch bits. The unselected
        // branch sets 0x400000 and 0x2000000, which later gate the availability checks of the
        // temperature and ventilation rows.
        if ((dirtyFlags & 0x4a8L) != 0) {
            if ((dirtyFlags & 0x428L) != 0) {
                dirtyFlags |= ((selected) ? 0x4000800000L : 0x2000400000L);
            }
            if ((dirtyFlags & 0x488L) != 0) {
                dirtyFlags |= ((selected) ? 0x14000000L : 0xa000000L);
            }
            if ((dirtyFlags & 0x408L) != 0) {
                dirtyFlags |= ((selected) ? 0x400000000L : 0x200000000L);
            }
            if ((dirtyFlags & 0x408L) != 0) {
                // A selected row expands to 150dp, otherwise it is 60dp, converted to pixels for
                // the current display.
                selectedFloatFloat1User150Selected = ((selected) ? UIUtils.convertDpToPixel(150f, getRoot().getContext()) : UIUtils.convertDpToPixel(60f, getRoot().getContext()));
            }
        }
        if ((dirtyFlags & 0x410L) != 0) {
                    // A null temperature leaves the value at 0, so the text shows the localized
                    // form of 0.
                    if(temperature != null) {
                        // read temperature.value
                        roomTemperatureValue = temperature.value;
                    }

                            roomTemperatureValueText1 = (com.zenberel.connectcontrol.ui.utils.LocaleUnitString.getLocalizedTemperature(getRoot().getContext(),(roomTemperatureValue),true));
        }
        if ((dirtyFlags & 0x444L) != 0) {
            // 0x100000 marks a first row, the only case in which the linked state is negated
            // below.
            dirtyFlags |= ((firstRow) ? 0x100000L : 0x80000L);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // Color, icon and description are resolved even for a null tempMode; the description
            // then stays null before string resolution.
            tempModeColor = ColorZehnder.zehnderTempModeColor(tempMode, getRoot().getContext());
            tempModeIcon = TempModeTemperatureRecyclerViewAdapter.tempModeIcon(getRoot().getContext(), tempMode);
            if (tempMode != null) {
                // read tempMode.getDescription()
                tempModeDescription = tempMode.getDescription();
            }
            tempModeDescriptionText = StringResolver.getString(tempModeDescription, getRoot().getContext());
        }
        if ((dirtyFlags & 0x100000L) != 0) {
            notLinkedTemperature = !linkedTemperature;
        }
        if ((dirtyFlags & 0x10000L) != 0) {
            // With eco coloring the raw temperature value is mapped to a color.
            temperatureColor = ColorZehnder.getTemperatureColor(getRoot().getContext(), (temperature != null) ? temperature.value : roomTemperatureValue);
        }
        // The 0x400000 test limits this to unselected rows (see the branch bits set for selected).
        if (((dirtyFlags & 0x4000400000L) != 0) && ((dirtyFlags & 0x400000L) != 0)) {
            temperatureModeUnavailable = !temperatureModeAvailable;
        }
        // Only unselected rows, marked by 0x2000000, read ventilation availability here.
        if (((dirtyFlags & 0x12000000L) != 0) && ((dirtyFlags & 0x2000000L) != 0)) {
            ventilationLevelUnavailable = !ventilationLevelAvailable;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            tempModeColor = ColorZehnder.zehnderTempModeColor(tempMode, getRoot().getContext());
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // without the eco color the temperature takes the temp mode color
            if (!CustomerFeatures.showTemperatureEcoColor()) {
                temperatureColor = tempModeColor;
            }
        } else {
            temperatureColor = 0;
        }
        if ((dirtyFlags & 0x444L) != 0) {
            // Only a first row keeps the negated link state; any other row counts as linked. The
            // first-row divider is the only view this input set writes.
            if (!firstRow) {
                notLinkedTemperature = false;
            }
            dirtyFlags |= ((notLinkedTemperature) ? 0x400000L : 0x200000L);
            // the divider of the first row is hidden either way
            firstRowDividerVisibility = View.GONE;
        }
        if ((dirtyFlags & 0x428L) != 0) {
            // A selected row swaps the compact temperature row for its picker: the row is forced
            // hidden and the picker follows temperatureModeAvailable. An unselected row forces the
            // picker hidden and shows the row only when the mode is available. For example,
            // selected and available gives row GONE and picker VISIBLE; unselected and unavailable
            // gives both GONE.
            if (selected) {
                temperatureModeUnavailable = true;
            }
            if (!selected) {
                temperatureModeAvailable = false;
            }
            dirtyFlags |= ((temperatureModeUnavailable) ? 0x100000000L : 0x80000000L);
            dirtyFlags |= ((temperatureModeAvailable) ? 0x1000L : 0x800L);
            temperatureRowVisibility = ((temperatureModeUnavailable) ? View.GONE : View.VISIBLE);
            temperaturePickerVisibility = ((temperatureModeAvailable) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x488L) != 0) {
            // The same swap applies to ventilation: a selected row shows only the level picker
            // when available, and an unselected row shows only the compact row when available.
            if (selected) {
                ventilationLevelUnavailable = true;
            }
            if (!selected) {
                ventilationLevelAvailable = false;
            }
            dirtyFlags |= ((ventilationLevelUnavailable) ? 0x40000L : 0x20000L);
            dirtyFlags |= ((ventilationLevelAvailable) ? 0x40000000L : 0x20000000L);
            ventilationRowVisibility = ((ventilationLevelUnavailable) ? View.GONE : View.VISIBLE);
            ventilationPickerVisibility = ((ventilationLevelAvailable) ? View.VISIBLE : View.GONE);
        }
        // batch finished
        if ((dirtyFlags & 0x600L) != 0) {
            // 0x600 means tempMode changed or a full rebind. The icon is tinted with the same
            // color as the description text.
            ImageViewBindingAdapter.setImageDrawable(this.icon, tempModeIcon);
            TextViewBindingAdapter.setText(this.textView5, tempModeDescriptionText);
            this.textView5.setTextColor(tempModeColor);
            // Image tint lists exist from API 21 on, so older devices keep the drawable's own
            // colors.
            if (getBuildSdkInt() >= 21) {

                this.icon.setImageTintList(Converters.convertColorToColorStateList(tempModeColor));
            }
        }
        if ((dirtyFlags & 0x408L) != 0) {
            // The height depends only on selected; the value computed above is already in pixels.
            StaticBindingHelper.setLayoutHeight(this.mboundView0, selectedFloatFloat1User150Selected);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The compact rows keep a fixed 60dp height, set once per full rebind.
            StaticBindingHelper.setLayoutHeight(this.mboundView1, UIUtils.convertDpToPixel(60f, getRoot().getContext()));
            StaticBindingHelper.setLayoutHeight(this.mboundView3, UIUtils.convertDpToPixel(60f, getRoot().getContext()));
        }
        if ((dirtyFlags & 0x428L) != 0) {
            this.mboundView1.setVisibility(temperatureRowVisibility);
            this.temperaturePickerTemperature.setVisibility(temperaturePickerVisibility);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            // View alpha needs API 11.
            if (getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(disabledStateFloatFloat1DisabledState);
                this.mboundView3.setAlpha(disabledStateFloatFloat1DisabledState);
                this.temperaturePickerTemperature.setAlpha(disabledStateFloatFloat1DisabledState);
            }
        }
        if ((dirtyFlags & 0x444L) != 0) {
            this.mboundView10.setVisibility(firstRowDividerVisibility);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            this.mboundView11.setVisibility(viewGONEViewVISIBLELastRowRow);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            // The same temperature text goes to both mboundView2 and mboundView9.
            TextViewBindingAdapter.setText(this.mboundView2, roomTemperatureValueText1);
            TextViewBindingAdapter.setText(this.mboundView9, roomTemperatureValueText1);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // Written under the same 0x610 test that computed temperatureColor above.
            this.mboundView2.setTextColor(temperatureColor);
            this.mboundView9.setTextColor(temperatureColor);
        }
        if ((dirtyFlags & 0x488L) != 0) {
            this.mboundView3.setVisibility(ventilationRowVisibility);
            this.ventilationPickerLevel.setVisibility(ventilationPickerVisibility);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // 0x500 means ventilationLevel changed or a full rebind; a null level is passed to the
            // adapter unchanged.
            TextViewBindingAdapter.setText(this.mboundView4, VentilationLevel);
        }
    }
}
