/*
 * Concrete data binding for fragment_home_rfkit that drives one derived value, an end margin, onto
 * two views. Setting dayplanVisible or context records a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits, picks 32 dp when the day plan is visible and 0
 * dp otherwise, converts the value to pixels with the context, and applies it to the function
 * wrapper and the top bar. mDirtyFlags is the state shared between the setters and the binding
 * pass, and every access after construction holds the object's lock.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentHomeRfkitBindingImpl extends FragmentHomeRfkitBinding {

    /**
     * Null because this layout declares no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 0, 1 and 2 have
        // no entry here, and the constructor reads them as the root FrameLayout, topBar and a
        // separate ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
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
        sViewsWithIds.put(R.id.homeAway_imageview2, 14);
        sViewsWithIds.put(R.id.openWindowLayout, 15);
        sViewsWithIds.put(R.id.openWindowIcon, 16);
        sViewsWithIds.put(R.id.openWindowLabel, 17);
        sViewsWithIds.put(R.id.homeAway_text_view, 18);
        sViewsWithIds.put(R.id.homeAwaySpinner, 19);
        sViewsWithIds.put(R.id.functionWrapper, 20);
        sViewsWithIds.put(R.id.boost_heating_function_container, 21);
        sViewsWithIds.put(R.id.boost_heating_function, 22);
        sViewsWithIds.put(R.id.boost_heating_function_label, 23);
        sViewsWithIds.put(R.id.boost_heating_function_spinner, 24);
        sViewsWithIds.put(R.id.timeline_bar, 25);
        sViewsWithIds.put(R.id.arrowNowImageView, 26);
        sViewsWithIds.put(R.id.arrowNowTextView, 27);
    }
    // views
    @NonNull
    private final FrameLayout boundRootView;
    /**
     * Array slot 2, a different view from the inherited functionWrapper in slot 20. This is the
     * view that receives the end margin.
     */
    @NonNull
    private final ConstraintLayout boundFunctionWrapper;

    public FragmentHomeRfkitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the array length: the highest slot used, 27, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentHomeRfkitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count. This binding observes no fields, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (com.zenberel.connectcontrol.ui.views.DelayedNumberPicker) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (com.zenberel.connectcontrol.ui.views.WeekplanView) bindings[9]
            );
        this.boundRootView = (android.widget.FrameLayout) bindings[0];
        // Clears the tags on the three views filled without an id, so they hold no value once the
        // bindings are set up.
        this.boundRootView.setTag(null);
        this.boundFunctionWrapper = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.boundFunctionWrapper.setTag(null);
        this.topBar.setTag(null);
        // Stores this binding on the root, so a later bind on the same root can return this
        // instance.
        setRootTag(root);
        // Marks everything dirty so the first pass applies the margin even if neither setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit that only invalidateAll sets. Replacing the flags instead of
                // ORing loses nothing, because the 0x7 mask in executeBindings covers all three
                // bits.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter or invalidateAll has recorded a change that no binding pass
            // has applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unboxing with (boolean) throws NullPointerException if variable is null. An unrecognised
        // id returns false and leaves the state unchanged.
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

    @Override
    public void setDayplanVisible(boolean DayplanVisible) {
        this.mDayplanVisible = DayplanVisible;
        synchronized(this) {
            // Bit 0x1 belongs to dayplanVisible. setContext uses 0x2.
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified first. requestRebind then schedules executeBindings, which makes
        // the visible change.
        notifyPropertyChanged(BR.dayplanVisible);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no field change can require a rebind through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a setter that runs after this point sets a
        // fresh bit and gets its own pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dayplanVisible = mDayplanVisible;
        android.content.Context context = mContext;
        float endMargin = 0;

        // All three bits feed the same margin, so any one of them triggers recomputation. For
        // example, calling only setContext (0x2) recomputes with the current dayplanVisible.
        if ((dirtyFlags & 0x7L) != 0) {


                if (((dirtyFlags & 0x7L) != 0)) {

                        if(dayplanVisible) {
                                dirtyFlags |= 0x10L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                        }
                }


                // end margin in dp: 32 while the day plan is shown, otherwise none
                endMargin = (dayplanVisible) ? (32f) : (0f);
            // With dayplanVisible true, 32f dp is converted using mContext. With it false, 0f is
            // converted. Both inputs must be set before the result reflects real values.
            endMargin = com.zenberel.connectcontrol.ui.utils.UIUtils.convertDpToPixel(endMargin, context);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Both views receive the same pixel value from this pass.
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(boundFunctionWrapper, endMargin);
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(topBar, endMargin);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
