/*
 * Keeps one hour row of a day plan in step with four bound variables: a day plan item, the detail
 * fragment, a context and a visibility flag. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the views whose inputs changed. The fragment rounds the item's start time and the context
 * formats it for the time label. The item's temperature mode sets the row background colour, the
 * icon and the description text, and the visibility flag switches the root between VISIBLE and
 * GONE.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.ui.utils.ColorUtil;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.utils.ResourceUtils;
import com.zenberel.connectcontrol.utils.StringResolver;

public class LayoutDayplanHourlabelBindingImpl extends LayoutDayplanHourlabelBinding  {

    /**
     * No included layouts and no id-only views are declared, so mapBindings gets null for both
     * tables.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The root row and the description text are not passed to the superclass constructor, so they
     * are held here for executeBindings to write.
     */
    @NonNull
    private final android.widget.TextView mboundView3;

    /**
     * mapBindings walks root and fills an array of four views: index 0 is the root RelativeLayout,
     * 1 the time label, 2 the mode icon and 3 the description text.
     */
    public LayoutDayplanHourlabelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutDayplanHourlabelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which matches onFieldChange returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // All bits are set until invalidateAll below narrows them to the full-refresh bit.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tempModeIcon.setTag(null);
        this.timeLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x10 is part of every mask tested in executeBindings (0x17, 0x15, 0x18), so the next
        // pass rewrites every view.
        synchronized(this) {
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

    /**
     * Dispatches by BR id and returns false for ids this layout does not bind, so the caller can
     * tell the variable was ignored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dayplanItem == variableId) {
            setDayplanItem((com.minelix.connectcommon.model.agent.DayplanItem) variable);
        }
        else if (BR.dayplanDetailFragment == variableId) {
            setDayplanDetailFragment((com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.visible == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows one pattern: store the field, set its own bit (item 0x1, fragment 0x2,
     * context 0x4, visible 0x8), notify observers of the property, then schedule a rebind. The
     * views read the field later, in executeBindings.
     */
    public void setDayplanItem(@Nullable com.minelix.connectcommon.model.agent.DayplanItem DayplanItem) {
        this.mDayplanItem = DayplanItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dayplanItem);
        super.requestRebind();
    }
    public void setDayplanDetailFragment(@Nullable com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment DayplanDetailFragment) {
        this.mDayplanDetailFragment = DayplanDetailFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dayplanDetailFragment);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // marks its bit for the next pass and the change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.minelix.connectcommon.model.agent.DayplanItem dayplanItem = mDayplanItem;
        com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment dayplanDetailFragment = mDayplanDetailFragment;
        android.content.Context context = mContext;
        boolean visible = mVisible;
        long viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTime = 0;
        android.graphics.drawable.Drawable viewModelDayplanItemTempModeResourceForTempModeView = null;
        java.lang.String viewModelDayplanItemTempModeStringStringViewModel = null;
        long viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTimeViewModel = 0;
        int viewModelDayplanItemTempModeColorForTempModeView = 0;
        com.minelix.connectcommon.model.agent.enums.TempMode viewModelDayplanItemTempModeStringViewModel = null;
        java.lang.String timeLabelString = null;

        // 0x17 covers item, fragment, context and invalidateAll, which are all the inputs of the
        // time label. Example: calling only setContext gives 0x4, and 0x4 & 0x17 = 0x4, so the
        // label is reformatted.
        if ((dirtyFlags & 0x17L) != 0) {



                // With a null item the start time stays 0 but is still rounded and formatted. With
                // a null fragment the rounded value stays 0.
                if (dayplanItem != null) {
                    // read dayplanItem.startTime
                    viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTime = dayplanItem.startTime;
                }
                if (dayplanDetailFragment != null) {
                    // read dayplanDetailFragment.roundedStartTime(dayplanItem.startTime)
                    viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTimeViewModel = dayplanDetailFragment.roundedStartTime(viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTime);
                }


                // read LocaleUnitString.getLocalizedTimeString(context, dayplanDetailFragment.roundedStartTime(dayplanItem.startTime))
                timeLabelString = LocaleUnitString.getLocalizedTimeString(context, viewModelDayplanItemStartTimeItemViewModelStartTimeGetStartTimeViewModel);
            // 0x15 leaves out the fragment bit because colour, icon and text depend only on the
            // item and the context. A lone setDayplanDetailFragment (0x2) skips this block.
            if ((dirtyFlags & 0x15L) != 0) {


                // A null item leaves tempMode null, which reaches ResourceUtils and ColorUtil, and
                // reaches StringResolver as a null description.
                if (dayplanItem != null) {
                    // read dayplanItem.tempMode
                    viewModelDayplanItemTempModeStringViewModel = dayplanItem.tempMode;
                }


                // read ResourceUtils.getResourceForTempMode(context, dayplanItem.tempMode)
                viewModelDayplanItemTempModeResourceForTempModeView = ResourceUtils.getResourceForTempMode(context, viewModelDayplanItemTempModeStringViewModel);
                // read ColorUtil.getColorForTempMode(context, dayplanItem.tempMode)
                viewModelDayplanItemTempModeColorForTempModeView = ColorUtil.getColorForTempMode(context, viewModelDayplanItemTempModeStringViewModel);


                // read StringResolver.getString(dayplanItem.tempMode.getDescription(), context)
                viewModelDayplanItemTempModeStringStringViewModel = StringResolver.getString((((viewModelDayplanItemTempModeStringViewModel) != null) ? (viewModelDayplanItemTempModeStringViewModel).getDescription() : null), context);
            }
        }
        // visible
        boolean visibleBoolean = visible;
        // visible ? View.VISIBLE : View.GONE
        int visibleViewVISIBLEViewGONE = 0;

        // 0x18 means visible or invalidateAll. Example: setVisible(false) yields 0x8, which passes
        // here but fails 0x17 and 0x15, so only the root visibility changes, to GONE.
        if ((dirtyFlags & 0x18L) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                if(visibleBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // GONE rather than INVISIBLE, so a hidden row takes up no space in its parent.
                visibleViewVISIBLEViewGONE = ((visibleBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.mboundView0.setVisibility(visibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The mode colour is wrapped as a drawable and set as the background of the whole row.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(viewModelDayplanItemTempModeColorForTempModeView));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelDayplanItemTempModeStringStringViewModel);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.tempModeIcon, viewModelDayplanItemTempModeResourceForTempModeView);
        }
        // Uses the same 0x17 mask as the computation above, so timeLabelString is only written on
        // a pass that computed it.
        if ((dirtyFlags & 0x17L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeLabel, timeLabelString);
        }
    }
    // dirty flag
    private long mDirtyFlags;
    /* flag mapping
        flag 0 (0x1L): dayplanItem
        flag 1 (0x2L): dayplanDetailFragment
        flag 2 (0x4L): context
        flag 3 (0x8L): visible
        flag 4 (0x10L): invalidateAll
        flag 5 (0x20L): visible ? View.VISIBLE : View.GONE
        flag 6 (0x40L): visible ? View.VISIBLE : View.GONE
    flag mapping end*/
}
