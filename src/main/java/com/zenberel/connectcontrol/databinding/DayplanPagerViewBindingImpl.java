/*
 * Implements the day-plan page binding: a clickable FrameLayout root, a DayPlanView, and a
 * TextView for the plan's name. Each setter stores its value, sets its own dirty bit (handler 0x1,
 * dayplan 0x2) and requests a rebind; invalidateAll uses 0x4. executeBindings takes and clears the
 * bits under the lock. It attaches the click listener only on a full refresh. It pushes the
 * dayplan and its name to the two child views when the dayplan changed or on a full refresh.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

@SuppressWarnings("unchecked")
public class DayplanPagerViewBindingImpl extends DayplanPagerViewBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public DayplanPagerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, which the casts below read as root 0, DayPlanView 1 and TextView 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DayplanPagerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so the first rebind has a listener to attach.
        mCallback11 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies outside both variable bits and passes both the 0x4 and 0x6 tests in
                // executeBindings, so a full refresh redoes every view update.
                mDirtyFlags = 0x4L;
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
        if (BR.dayplanClickhandler == variableId) {
            setDayplanClickhandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.dayplan == variableId) {
            setDayplan((Dayplan) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDayplanClickhandler(@Nullable TypedClickHandler DayplanClickhandler) {
        this.mDayplanClickhandler = DayplanClickhandler;
        synchronized(this) {
            // No branch of executeBindings tests bit 0x1, so a new handler changes no view; the
            // click callback picks it up when it reads mDayplanClickhandler.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dayplanClickhandler);
        super.requestRebind();
    }
    @Override
    public void setDayplan(@Nullable Dayplan Dayplan) {
        this.mDayplan = Dayplan;
        synchronized(this) {
            // Bit 0x2 matches the 0x6 mask, so the next rebind refreshes the plan view and the
            // name but not the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dayplan);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenberel.connectcontrol.ui.common.TypedClickHandler dayplanClickhandler = mDayplanClickhandler;
        com.minelix.connectcommon.model.agent.Dayplan dayplan = mDayplan;
        java.lang.String dayplanDayplanName = null;
        // Example: after only setDayplan the bits are 0x2. 0x2 & 0x6 is nonzero, so the name is
        // read; 0x2 & 0x4 is zero, so the listener is not reattached.
        if ((dirtyFlags & 0x6L) != 0) {



                if (dayplan != null) {
                    // read dayplan.dayplanName
                    dayplanDayplanName = dayplan.dayplanName;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setDayplan(dayplan);
            // dayplanDayplanName stays null when dayplan is null, so clearing the dayplan replaces
            // the previous plan's name with null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dayplanDayplanName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The handler receives the dayplan held at click time, which may be null; sourceId and the
     * clicked view are unused.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // dayplanClickhandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler dayplanClickhandler = mDayplanClickhandler;
        // dayplan
        Dayplan dayplan = mDayplan;
        // dayplanClickhandler != null
        boolean dayplanClickhandlerJavaLangObjectNull = false;



        dayplanClickhandlerJavaLangObjectNull = (dayplanClickhandler) != (null);
        if (dayplanClickhandlerJavaLangObjectNull) {



            dayplanClickhandler.onClick(dayplan);
        }
    }
}
