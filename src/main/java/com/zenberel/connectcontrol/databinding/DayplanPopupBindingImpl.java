/*
 * Binds a popup of a RelativeLayout and eight buttons to six click handlers, three booleans and a
 * DayplanItem. Each setter marks one dirty bit and requests a rebind; executeBindings later turns
 * the accumulated bits into button visibilities and, on a full rebind, click listeners. Mode
 * buttons show according to isT400, and only when the item's tempMode differs from that button's
 * mode, while canSplit and isOnly drive the split and delete buttons. Clicks come back through
 * _internalCallbackOnClick, which reads the handler field at click time. mDirtyFlags is shared by
 * the setters and the binding pass and is touched only under the instance lock.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.BR;

/**
 * Serves as the target of all eight button listeners: each listener forwards its click, tagged
 * with its own id, to _internalCallbackOnClick.
 */
public class DayplanPopupBindingImpl extends DayplanPopupBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because the layout includes no other layouts and maps no id-only views, so
     * mapBindings yields a nine-slot array holding just the root and the eight buttons.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * By the handler and visibility each gets below, mboundView1 to mboundView5 are the asleep,
     * awakeT400, awake, awayT400 and away buttons, mboundView6 calls the split handler,
     * mboundView7 the delete handler and mboundView8 the cancel handler.
     */
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.Button mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    @NonNull
    private final android.widget.Button mboundView7;
    @NonNull
    private final android.widget.Button mboundView8;
    // listeners
    private final android.view.View.OnClickListener mCallback47;
    /**
     * The number in a field name is not the listener's id: mCallback46 carries id 1 and goes on
     * mboundView1, and so on up to mCallback53 with id 8 on mboundView8.
     */
    private final android.view.View.OnClickListener mCallback50;
    private final android.view.View.OnClickListener mCallback48;
    private final android.view.View.OnClickListener mCallback51;
    private final android.view.View.OnClickListener mCallback49;
    private final android.view.View.OnClickListener mCallback52;
    private final android.view.View.OnClickListener mCallback46;
    private final android.view.View.OnClickListener mCallback53;
    // one bit per variable (0x1 .. 0x200), 0x400 forces a full rebind
    private long mDirtyFlags = -1L;

    /**
     * The view count 9 must match the indices 0 to 8 that the private constructor reads from the
     * array.
     */
    public DayplanPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DayplanPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers 0 observable local fields with the superclass, which is why onFieldChange
        // never has anything to react to.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each view's tag is cleared as soon as the view is taken from bindings; setRootTag below
        // then sets the root's own tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback47 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        mCallback50 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 5);
        mCallback48 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mCallback51 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 6);
        mCallback49 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 4);
        mCallback52 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 7);
        mCallback46 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        mCallback53 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 8);
        // Replaces the -1 initial flags with the full-rebind bit, so the first pass sets every
        // visibility and attaches all eight listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x400 alone reaches every block of executeBindings,
                // either through its own mask or through bits that an earlier block sets.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first binding pass, and again after any setter
            // until the next pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare. The three boolean variables are
        // cast from Object, so passing null for one of them throws NullPointerException on
        // unboxing, and a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (BR.awakeHandler == variableId) {
            setAwakeHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.splitHandler == variableId) {
            setSplitHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.isOnly == variableId) {
            setIsOnly((boolean) variable);
        }
        else if (BR.cancelHandler == variableId) {
            setCancelHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.isT400 == variableId) {
            setIsT400((boolean) variable);
        }
        else if (BR.deleteHandler == variableId) {
            setDeleteHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.dayplanItem == variableId) {
            setDayplanItem((com.minelix.connectcommon.model.agent.DayplanItem) variable);
        }
        else if (BR.asleepHandler == variableId) {
            setAsleepHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.awayHandler == variableId) {
            setAwayHandler((com.zenberel.connectcontrol.ui.common.ClickHandler) variable);
        }
        else if (BR.canSplit == variableId) {
            setCanSplit((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAwakeHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler AwakeHandler) {
        // The handler is stored before the bit is set. Bit 0x1 is in none of executeBindings'
        // masks, so the rebind changes no view; the listener on mboundView2 and mboundView3 reads
        // this field on each click, so the new handler takes effect at once.
        this.mAwakeHandler = AwakeHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.awakeHandler);
        super.requestRebind();
    }
    @Override
    public void setSplitHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler SplitHandler) {
        // Like the other handler setters, bit 0x2 only records the change; mboundView6's listener
        // reads mSplitHandler on each click.
        this.mSplitHandler = SplitHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.splitHandler);
        super.requestRebind();
    }
    @Override
    public void setIsOnly(boolean IsOnly) {
        // Bit 0x4 drives the 0x404 block, which hides mboundView7 when isOnly is true.
        this.mIsOnly = IsOnly;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isOnly);
        super.requestRebind();
    }
    @Override
    public void setCancelHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler CancelHandler) {
        this.mCancelHandler = CancelHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.cancelHandler);
        super.requestRebind();
    }
    @Override
    public void setIsT400(boolean IsT400) {
        // Bit 0x10 lies in mask 0x450, so changing isT400 recomputes all five mode-button
        // visibilities.
        this.mIsT400 = IsT400;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isT400);
        super.requestRebind();
    }
    @Override
    public void setDeleteHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler DeleteHandler) {
        this.mDeleteHandler = DeleteHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.deleteHandler);
        super.requestRebind();
    }
    @Override
    public void setDayplanItem(@Nullable com.minelix.connectcommon.model.agent.DayplanItem DayplanItem) {
        // Bit 0x40 also lies in mask 0x450. A null item leaves tempMode null, so every mode button
        // allowed for the unit type shows.
        this.mDayplanItem = DayplanItem;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.dayplanItem);
        super.requestRebind();
    }
    @Override
    public void setAsleepHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler AsleepHandler) {
        this.mAsleepHandler = AsleepHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.asleepHandler);
        super.requestRebind();
    }
    @Override
    public void setAwayHandler(@Nullable com.zenberel.connectcontrol.ui.common.ClickHandler AwayHandler) {
        this.mAwayHandler = AwayHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.awayHandler);
        super.requestRebind();
    }
    @Override
    public void setCanSplit(boolean CanSplit) {
        this.mCanSplit = CanSplit;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.canSplit);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so a setter that runs during this
        // pass sets fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals once, so the whole pass works from one set of values.
        com.zenberel.connectcontrol.ui.common.ClickHandler awakeHandler = mAwakeHandler;
        com.zenberel.connectcontrol.ui.common.ClickHandler splitHandler = mSplitHandler;
        boolean isOnly = mIsOnly;
        com.zenberel.connectcontrol.ui.common.ClickHandler cancelHandler = mCancelHandler;
        boolean isT400 = mIsT400;
        com.zenberel.connectcontrol.ui.common.ClickHandler deleteHandler = mDeleteHandler;
        com.minelix.connectcommon.model.agent.DayplanItem dayplanItem = mDayplanItem;
        com.zenberel.connectcontrol.ui.common.ClickHandler asleepHandler = mAsleepHandler;
        com.zenberel.connectcontrol.ui.common.ClickHandler awayHandler = mAwayHandler;
        boolean canSplit = mCanSplit;
        int isOnlyViewGONEViewVISIBLE = 0;
        int canSplitViewVISIBLEViewGONE = 0;
        boolean notIsT400 = false;
        TempMode dayplanItemTempMode = null;
        boolean dayplanItemTempModeNotAsleep = false;
        boolean dayplanItemTempModeNotAwake = false;
        boolean dayplanItemTempModeNotAway = false;
        boolean showAsleep = false;
        boolean showAwake = false;
        boolean showAwakeT400 = false;
        boolean showAway = false;
        boolean showAwayT400 = false;
        int asleepVisibility = 0;
        int awakeVisibility = 0;
        int awakeT400Visibility = 0;
        int awayVisibility = 0;
        int awayT400Visibility = 0;

        // Entered when isOnly changed or on a full rebind; the result is applied to mboundView7 at
        // the end.
        if ((dirtyFlags & 0x404L) != 0) {
            if((dirtyFlags & 0x404L) != 0) {
                if(isOnly) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read isOnly ? View.GONE : View.VISIBLE
                isOnlyViewGONEViewVISIBLE = ((isOnly) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Entered when isT400 (0x10), dayplanItem (0x40) or a full rebind (0x400) is dirty. The
        // high bits chosen below decide which tempMode comparisons the 0x444410000 block
        // evaluates.
        if ((dirtyFlags & 0x450L) != 0) {

                    // read !isT400
                    notIsT400 = !isT400;
            if((dirtyFlags & 0x450L) != 0) {
                if(isT400) {
                        // Example: isT400 true adds 0x440000000 here and 0x2208000 below. Only
                        // 0x400000000 and 0x40000000 fall in mask 0x444410000, which enables the
                        // awake and away checks but not the asleep check.
                        dirtyFlags |= 0x440000000L;
                }
                else {
                        dirtyFlags |= 0x220000000L;
                }
            }
            if((dirtyFlags & 0x450L) != 0) {
                // With isT400 false, notIsT400 adds 0x4410000, whose bits 0x4000000, 0x400000 and
                // 0x10000 enable the away, asleep and awake checks.
                if(notIsT400) {
                        dirtyFlags |= 0x4410000L;
                }
                else {
                        dirtyFlags |= 0x2208000L;
                }
            }
        }
        // Entered when canSplit (0x200) changed or on a full rebind; the result goes to
        // mboundView6.
        if ((dirtyFlags & 0x600L) != 0) {
            if((dirtyFlags & 0x600L) != 0) {
                if(canSplit) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }

                // read canSplit ? View.VISIBLE : View.GONE
                canSplitViewVISIBLEViewGONE = ((canSplit) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Its mask is reached only through the bits that the 0x450 block sets, so it runs exactly
        // when that block ran.
        if ((dirtyFlags & 0x444410000L) != 0) {

                // A null item leaves dayplanItemTempMode null, and null differs from every
                // TempMode constant, so each comparison that is evaluated comes out true.
                if (dayplanItem != null) {
                    // read dayplanItem.tempMode
                    dayplanItemTempMode = dayplanItem.tempMode;
                }
            if((dirtyFlags & 0x400000L) != 0) {
                    // read dayplanItem.tempMode != TempMode.ModeHomeAsleep
                    dayplanItemTempModeNotAsleep = dayplanItemTempMode != TempMode.ModeHomeAsleep;
            }
            if((dirtyFlags & 0x400010000L) != 0) {
                    // read dayplanItem.tempMode != TempMode.ModeHomeAwake
                    dayplanItemTempModeNotAwake = dayplanItemTempMode != TempMode.ModeHomeAwake;
            }
            if((dirtyFlags & 0x44000000L) != 0) {
                    // read dayplanItem.tempMode != TempMode.ModeAway
                    dayplanItemTempModeNotAway = dayplanItemTempMode != TempMode.ModeAway;
            }
        }
        // A comparison that was skipped leaves its flag false, but each flag is used only under
        // the unit type for which it was computed. For example, showAsleep needs notIsT400, which
        // is exactly when the asleep check ran.
        if ((dirtyFlags & 0x450L) != 0) {

                // non-T400 units use the buttons 1, 3 and 5, T400 units the buttons 2 and 4
                showAwake = ((notIsT400) ? (dayplanItemTempModeNotAwake) : (false));
                showAsleep = ((notIsT400) ? (dayplanItemTempModeNotAsleep) : (false));
                showAway = ((notIsT400) ? (dayplanItemTempModeNotAway) : (false));
                showAwayT400 = ((isT400) ? (dayplanItemTempModeNotAway) : (false));
                showAwakeT400 = ((isT400) ? (dayplanItemTempModeNotAwake) : (false));
            if((dirtyFlags & 0x450L) != 0) {
                if(showAwake) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x450L) != 0) {
                if(showAsleep) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x450L) != 0) {
                if(showAway) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x450L) != 0) {
                if(showAwayT400) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            if((dirtyFlags & 0x450L) != 0) {
                if(showAwakeT400) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

                // Example: isT400 false with tempMode ModeHomeAwake gives showAwake false and
                // showAsleep and showAway true. So mboundView3 is GONE, mboundView1 and
                // mboundView5 are VISIBLE, and both T400 buttons are GONE.
                awakeVisibility = ((showAwake) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                awayVisibility = ((showAway) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                awayT400Visibility = ((showAwayT400) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                awakeT400Visibility = ((showAwakeT400) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                asleepVisibility = ((showAsleep) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Each visibility is applied under the same mask that computed it. Outside that mask the
        // locals keep their default 0, which is View.VISIBLE and would wrongly show the buttons.
        if ((dirtyFlags & 0x450L) != 0) {
            this.mboundView1.setVisibility(asleepVisibility);
            this.mboundView2.setVisibility(awakeT400Visibility);
            this.mboundView3.setVisibility(awakeVisibility);
            this.mboundView4.setVisibility(awayT400Visibility);
            this.mboundView5.setVisibility(awayVisibility);
        }
        // Listeners are attached only on a full rebind. They never need refreshing, because each
        // one looks up its handler when clicked.
        if ((dirtyFlags & 0x400L) != 0) {
            this.mboundView1.setOnClickListener(mCallback46);
            this.mboundView2.setOnClickListener(mCallback47);
            this.mboundView3.setOnClickListener(mCallback48);
            this.mboundView4.setOnClickListener(mCallback49);
            this.mboundView5.setOnClickListener(mCallback50);
            this.mboundView6.setOnClickListener(mCallback51);
            this.mboundView7.setOnClickListener(mCallback52);
            this.mboundView8.setOnClickListener(mCallback53);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.mboundView6.setVisibility(canSplitViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x404L) != 0) {
            this.mboundView7.setVisibility(isOnlyViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor. Ids 2 and 3 both call the
        // awake handler and ids 4 and 5 the away handler, one button per unit type. A null
        // handler, or an id outside 1 to 8, makes the click do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // asleepHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler asleepHandler = mAsleepHandler;

                    // AsleepHandler (asleepHandler != null)
                    if ((asleepHandler) != (null)) {
                        asleepHandler.onClick();
                    }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // awakeHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler awakeHandler = mAwakeHandler;

                    // AwakeHandler (awakeHandler != null)
                    if ((awakeHandler) != (null)) {
                        awakeHandler.onClick();
                    }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // awakeHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler awakeHandler = mAwakeHandler;

                    // AwakeHandler (awakeHandler != null)
                    if ((awakeHandler) != (null)) {
                        awakeHandler.onClick();
                    }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // awayHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler awayHandler = mAwayHandler;

                    // AwayHandler (awayHandler != null)
                    if ((awayHandler) != (null)) {
                        awayHandler.onClick();
                    }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // awayHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler awayHandler = mAwayHandler;

                    // AwayHandler (awayHandler != null)
                    if ((awayHandler) != (null)) {
                        awayHandler.onClick();
                    }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // splitHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler splitHandler = mSplitHandler;

                    // SplitHandler (splitHandler != null)
                    if ((splitHandler) != (null)) {
                        splitHandler.onClick();
                    }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // deleteHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler deleteHandler = mDeleteHandler;

                    // DeleteHandler (deleteHandler != null)
                    if ((deleteHandler) != (null)) {
                        deleteHandler.onClick();
                    }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // cancelHandler
                com.zenberel.connectcontrol.ui.common.ClickHandler cancelHandler = mCancelHandler;

                    // CancelHandler (cancelHandler != null)
                    if ((cancelHandler) != (null)) {
                        cancelHandler.onClick();
                    }
                break;
            }
        }
    }

    /**
     * Always false, because the constructor registered no observable local fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
