/*
 * Keeps the home-screen views found in one pass over the inflated layout, and reapplies one
 * computed end margin whenever either of its two variables changes. The constructor collects views
 * into a 32-slot array through ids and binding tags, passes most slots to the superclass and keeps
 * slots 0 and 2 itself. Setters store a value, set a dirty bit under the object lock and request a
 * rebind. executeBindings later takes and clears the bits, turns the margin from dp into pixels
 * and applies it to two views. Every read or write of the dirty bits holds the lock.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

/**
 * Concrete binding. Like the T400 home, its only expression sets the end margin of mboundView2 and
 * topBar from dayplanVisible and context.
 */
public class FragmentHomeWivarBindingImpl extends FragmentHomeWivarBinding {

    /**
     * No layout is pulled in through include, so mapBindings gets no table of included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array. Slots 0 to 2 are absent because those
        // views are found by binding tag instead of id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number decides where the view lands in the bindings array, and the private
        // constructor casts these same slots, so changing a number here means changing its cast
        // there too.
        sViewsWithIds.put(R.id.layout_container, 3);
        sViewsWithIds.put(R.id.mode_bar, 4);
        sViewsWithIds.put(R.id.mode_text, 5);
        sViewsWithIds.put(R.id.mode_value, 6);
        sViewsWithIds.put(R.id.plan_text, 7);
        sViewsWithIds.put(R.id.plan_value, 8);
        sViewsWithIds.put(R.id.weekDayPlansView, 9);
        sViewsWithIds.put(R.id.home_content, 10);
        sViewsWithIds.put(R.id.currentTemperature, 11);
        sViewsWithIds.put(R.id.homeAwayRelativeLayout, 12);
        sViewsWithIds.put(R.id.homeAway_imageview, 13);
        sViewsWithIds.put(R.id.wivarStandbyLabel, 14);
        sViewsWithIds.put(R.id.textView2, 15);
        sViewsWithIds.put(R.id.openWindowLayout, 16);
        sViewsWithIds.put(R.id.openWindowIcon, 17);
        sViewsWithIds.put(R.id.openWindowLabel, 18);
        sViewsWithIds.put(R.id.timeLeftLinearLayout, 19);
        sViewsWithIds.put(R.id.timeLeftImageView, 20);
        sViewsWithIds.put(R.id.timeLeftLabel, 21);
        sViewsWithIds.put(R.id.functionWrapper, 22);
        sViewsWithIds.put(R.id.oneHourImageView, 23);
        sViewsWithIds.put(R.id.oneHourLabel, 24);
        sViewsWithIds.put(R.id.twoHourImageView, 25);
        sViewsWithIds.put(R.id.twoHourLabel, 26);
        sViewsWithIds.put(R.id.fourHourImageView, 27);
        sViewsWithIds.put(R.id.fourHourLabel, 28);
        sViewsWithIds.put(R.id.timeline_bar, 29);
        sViewsWithIds.put(R.id.arrowNowImageView, 30);
        // Slot 31 is the highest one used, which is why the public constructor sizes the array at
        // 32.
        sViewsWithIds.put(R.id.arrowNowTextView, 31);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The view found by tag in slot 2; executeBindings gives it the same end margin as topBar.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public FragmentHomeWivarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the array size, covering slots 0 through 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the superclass takes, so a layout view of another type throws
     * ClassCastException here. The 0 is the count of observed local fields, which matches
     * onFieldChange returning false.
     */
    private FragmentHomeWivarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView) bindings[29]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (com.zenberel.connectcontrol.ui.views.WeekplanView) bindings[9]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.topBar.setTag(null);
        // Records this binding on the root view, so it can be found again from the root.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings applies the margin before any
        // setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment is enough here, because 0x4 alone passes the 0x7 test in
        // executeBindings.
        synchronized(this) {
                // 0x4 is the "everything" bit, inside the 0x7 mask checked in executeBindings.
                mDirtyFlags = 0x4L;
        }
        // Called outside the lock; it schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. There are no included
            // bindings to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this binding does not declare, so the caller can tell the
        // variable was not taken. A value that is not a Boolean fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        // 36 and 27 are the ids for dayplanVisible and context. A null value for id 36 throws
        // NullPointerException when unboxed.
        if (BR.dayplanVisible == variableId) {
            setDayplanVisible((boolean) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDayplanVisible(boolean DayplanVisible) {
        // Stored before the lock is taken; executeBindings reads the field only after taking and
        // clearing the bits, so it sees the latest stored value.
        this.mDayplanVisible = DayplanVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dayplanVisible);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        // Null is accepted and passed on unchanged to UIUtils.convertDpToPixel.
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step means a setter that runs after this
            // point sets a fresh bit and gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dayplanVisible = mDayplanVisible;
        android.content.Context context = mContext;
        // These stay 0 only when no bit in 0x7 is set, and in that case nothing is applied.
        float rightEdgeMarginPixels = 0;
        float rightEdgeMarginDp = 0;

        // Example: dayplanVisible true gives 32.0f dp, which convertDpToPixel turns into pixels
        // for the given context; false gives 0.0f dp before conversion.
        if ((dirtyFlags & 0x7L) != 0) {
                // read dayplanVisible ? 32.0f : 0.0f
                rightEdgeMarginDp = ((dayplanVisible) ? (32.0f) : (0.0f));
                // read UIUtils.convertDpToPixel(dayplanVisible ? 32.0f : 0.0f, context)
                rightEdgeMarginPixels = com.zenberel.connectcontrol.ui.utils.UIUtils.convertDpToPixel(rightEdgeMarginDp, context);
        }
        // The same mask as the test above, so the margin is only applied in a pass that has just
        // computed it.
        if ((dirtyFlags & 0x7L) != 0) {
            // The same margin goes to both views, leaving room for the timeline on the right.
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(this.mboundView2, rightEdgeMarginPixels);
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(this.topBar, rightEdgeMarginPixels);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dayplanVisible
        flag 1 (0x2L): context
        flag 2 (0x4L): null
    flag mapping end*/
}
