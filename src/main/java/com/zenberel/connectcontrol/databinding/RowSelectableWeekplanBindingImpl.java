/*
 * Binds one selectable weekplan row: a click handler, a selected flag and a Weekplan are pushed
 * into a radio button, a title label and a WeekplanView. Each setter stores its value, sets one
 * bit in mDirtyFlags under the instance lock and requests a rebind. executeBindings later takes
 * and clears those bits and updates only the views whose bits are set. A click on the row layout
 * reaches _internalCallbackOnClick, which hands the current Weekplan to the click handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

public class RowSelectableWeekplanBindingImpl extends RowSelectableWeekplanBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout rowLayout;
    @NonNull
    private final android.widget.RadioButton selectedRadio;
    @NonNull
    private final android.widget.TextView titleLabel;
    // listeners
    private final android.view.View.OnClickListener rowClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x8, a bit
     * that every view mask in executeBindings includes, so the first pass binds all views.
     */
    private long mDirtyFlags = -1L;
    public RowSelectableWeekplanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the four views of the row into an array indexed 0 root layout, 1
        // radio button, 2 title label, 3 WeekplanView, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowSelectableWeekplanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zenberel.connectcontrol.ui.views.WeekplanView) bindings[3]
            );
        this.rowLayout = (android.widget.RelativeLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.selectedRadio = (android.widget.RadioButton) bindings[1];
        this.selectedRadio.setTag(null);
        this.titleLabel = (android.widget.TextView) bindings[2];
        this.titleLabel.setTag(null);
        this.weekDayPlansViewRowWeekplan.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        rowClickListener = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x8 alone is enough: every mask in
                // executeBindings includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do; it resets the flags to 0
            // each time it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a variable to its setter by BR id; an unknown id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((boolean) variable);
        }
        else if (BR.weekplan == variableId) {
            setWeekplan((com.minelix.connectcommon.model.agent.Weekplan) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        // No view is bound from the handler, because clicks read mClickHandler at the moment they
        // fire.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        // The field is written before locking; only the dirty bit is guarded by the lock.
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public void setWeekplan(@Nullable com.minelix.connectcommon.model.agent.Weekplan Weekplan) {
        this.mWeekplan = Weekplan;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.weekplan);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during this pass sets its bit
        // for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        boolean selected = mSelected;
        com.minelix.connectcommon.model.agent.Weekplan weekplan = mWeekplan;
        java.lang.String weekplanWeekplanName = null;

        // Mask 0xa is selected (0x2) plus the full-rebind bit (0x8). Example: after only
        // setSelected, dirtyFlags is 0x2, so 0x2 & 0xa is nonzero and the radio is updated, while
        // 0x2 & 0xc is 0 and the title and plan view are left alone.
        long dirtyFlagsOrSelected = dirtyFlags & 0xaL;
        long dirtyFlagsOrWeekplan = dirtyFlags & 0xcL;

        if (dirtyFlagsOrWeekplan != 0) {
            // A null Weekplan leaves the name null, so the title label gets null text.
            if (weekplan != null) {
                // read weekplan.weekplanName
                weekplanWeekplanName = weekplan.weekplanName;
            }
        }
        // The row listener is attached only on a full rebind; later passes keep the same listener
        // instance on the view.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rowLayout.setOnClickListener(this.rowClickListener);
        }
        if (dirtyFlagsOrSelected != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectedRadio, selected);
        }
        if (dirtyFlagsOrWeekplan != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, weekplanWeekplanName);
            // The whole Weekplan, or null, goes to the WeekplanView in the same pass as the title.
            this.weekDayPlansViewRowWeekplan.setWeekplan(weekplan);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // weekplan
        com.minelix.connectcommon.model.agent.Weekplan weekplan = null;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;

        // Values are read at click time, so a handler or plan set after the last bind is still
        // used.
        weekplan = mWeekplan;
        clickHandler = mClickHandler;

        // event binding
        boolean createdClickHandler = clickHandler != null;
        // With no handler set, the click is dropped.
        if (createdClickHandler) {
            clickHandler.onClick(weekplan);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered: the super constructor is
        // given a local field count of 0.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): selected
        flag 2 (0x4L): weekplan
        flag 3 (0x8L): null
    flag mapping end*/
}
