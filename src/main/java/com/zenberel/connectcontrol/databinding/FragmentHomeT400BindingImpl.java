/*
 * Concrete binding for the T400 home layout: it locates its views once and then keeps two end
 * margins in step with the dayplanVisible and context variables. Each setter stores its value, ORs
 * its own bit into mDirtyFlags under the object lock, notifies observers and requests a rebind.
 * executeBindings later takes and clears those bits; if any of the three low bits is set, it
 * computes a margin of 32 dp or 0 dp, converts it to pixels with the context, and applies it to
 * topBar and to the LinearLayout in mboundView2. The constructor calls invalidateAll, so the first
 * pass applies the margins even if no variable was set.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentHomeT400BindingImpl extends FragmentHomeT400Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills. Slots 0, 1
     * and 2 have no entry here; the constructor reads them as the root FrameLayout, topBar and
     * mboundView2.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_container, 3);
        sViewsWithIds.put(R.id.mode_bar, 4);
        sViewsWithIds.put(R.id.mode_text, 5);
        sViewsWithIds.put(R.id.mode_value, 6);
        sViewsWithIds.put(R.id.plan_text, 7);
        sViewsWithIds.put(R.id.plan_value, 8);
        sViewsWithIds.put(R.id.weekDayPlansView, 9);
        sViewsWithIds.put(R.id.home_content, 10);
        sViewsWithIds.put(R.id.currentTemperature, 11);
        sViewsWithIds.put(R.id.currentHumidity, 12);
        sViewsWithIds.put(R.id.homeAwayRelativeLayout, 13);
        sViewsWithIds.put(R.id.homeAway_imageview, 14);
        sViewsWithIds.put(R.id.t400StandbyLabel, 15);
        sViewsWithIds.put(R.id.t400_running_functions, 16);
        sViewsWithIds.put(R.id.homeAway_text_view, 17);
        sViewsWithIds.put(R.id.functionWrapper, 18);
        sViewsWithIds.put(R.id.glasspanel_function, 19);
        sViewsWithIds.put(R.id.glasspanel_function_label, 20);
        sViewsWithIds.put(R.id.booster_function, 21);
        sViewsWithIds.put(R.id.booster_function_label, 22);
        sViewsWithIds.put(R.id.warmtowel_function, 23);
        sViewsWithIds.put(R.id.warmtowel_function_label, 24);
        sViewsWithIds.put(R.id.drytowel_function, 25);
        sViewsWithIds.put(R.id.drytowel_function_label, 26);
        sViewsWithIds.put(R.id.timeline_bar, 27);
        sViewsWithIds.put(R.id.arrowNowImageView, 28);
        sViewsWithIds.put(R.id.arrowNowTextView, 29);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    /**
     * The array from mapBindings has 30 slots, matching the indexes 0 through 29 read in the
     * constructor below.
     */
    public FragmentHomeT400BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type the parent constructor expects, in the parent's parameter
     * order. For example, slot 28 becomes arrowNowImageView and slot 1 becomes topBar. The local
     * field count is 0 because no observable objects are tracked, which matches onFieldChange
     * always returning false.
     */
    private FragmentHomeT400BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView) bindings[27]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (com.zenberel.connectcontrol.ui.views.WeekplanView) bindings[9]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared on the root FrameLayout, mboundView2 and topBar once they are captured;
        // setRootTag then ties root to this binding.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.topBar.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings computes and applies the margins.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value with the single
                // 0x4 bit. Because executeBindings tests against 0x7, this bit alone triggers a
                // recompute.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether it comes from a setter or from invalidateAll, counts as pending
        // until executeBindings resets the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its BR id to the matching setter. Returns false for ids this layout
        // does not declare, so the caller can tell the variable was ignored.
        boolean variableSet = true;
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
        // The field is written before bit 0x1 is set and the rebind is requested, so the next pass
        // reads the new value.
        this.mDayplanVisible = DayplanVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dayplanVisible);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        // Bit 0x2 records a context change. A null context is stored as is and is handed to the
        // pixel conversion on the next pass.
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes mDirtyFlags under the lock. A setter that runs during this pass sets a
        // fresh bit and is picked up by the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dayplanVisible = mDayplanVisible;
        android.content.Context context = mContext;
        // Both stay 0 when no relevant bit is set, but then the same mask also skips the
        // setEndMargin calls below, so the zeros are never applied.
        float rightEdgeMarginPixels = 0;
        float rightEdgeMarginDp = 0;

        // Mask 0x7 covers dayplanVisible (0x1), context (0x2) and invalidateAll (0x4); a change to
        // any one recomputes from both current values. For example, dayplanVisible true gives 32
        // dp and false gives 0 dp, and UIUtils.convertDpToPixel then turns that into pixels using
        // the current context.
        if ((dirtyFlags & 0x7L) != 0) {



                if ((dirtyFlags & 0x7L) != 0) {
                    if(dayplanVisible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read dayplanVisible ? 32.0f : 0.0f
                rightEdgeMarginDp = ((dayplanVisible) ? (32.0f) : (0.0f));
                // read UIUtils.convertDpToPixel(dayplanVisible ? 32.0f : 0.0f, context)
                rightEdgeMarginPixels = com.zenberel.connectcontrol.ui.utils.UIUtils.convertDpToPixel(rightEdgeMarginDp, context);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The same pixel value is set as the end margin on both mboundView2 and topBar through
            // the static VerticalDayplanHomeView.setEndMargin, so the two bars shift together when
            // the day plan is shown or hidden.
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(this.mboundView2, rightEdgeMarginPixels);
            com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView.setEndMargin(this.topBar, rightEdgeMarginPixels);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
