/*
 * Connects the weekplan detail layout to a Weekplan object: the name field shows
 * weekplan.weekplanName, and text typed into the field is written back to it. The constructor
 * takes the array of views found in the layout, passes them to the base class in parameter order,
 * and then schedules a full rebind. Setters only record what changed in mDirtyFlags under a lock
 * and ask for a rebind. executeBindings later reads and clears those flags and updates only the
 * affected parts. Flag 0 means the weekplan changed and flag 1 means a full refresh, which also
 * attaches the text watcher.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class FragmentWeekplanDetailBindingImpl extends FragmentWeekplanDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 0 and 1, the root
        // LinearLayout and the name field, are not listed here but the constructor still reads
        // them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dayplan_container, 2);
        sViewsWithIds.put(R.id.dividerTop, 3);
        sViewsWithIds.put(R.id.day0_daytext, 4);
        sViewsWithIds.put(R.id.day0_arrowup, 5);
        sViewsWithIds.put(R.id.day0_dayplan, 6);
        sViewsWithIds.put(R.id.day0_arrowdown, 7);
        sViewsWithIds.put(R.id.day1_daytext, 8);
        sViewsWithIds.put(R.id.day1_arrowup, 9);
        sViewsWithIds.put(R.id.day1_dayplan, 10);
        sViewsWithIds.put(R.id.day1_arrowdown, 11);
        sViewsWithIds.put(R.id.day2_daytext, 12);
        sViewsWithIds.put(R.id.day2_arrowup, 13);
        sViewsWithIds.put(R.id.day2_dayplan, 14);
        sViewsWithIds.put(R.id.day2_arrowdown, 15);
        sViewsWithIds.put(R.id.day3_daytext, 16);
        sViewsWithIds.put(R.id.day3_arrowup, 17);
        sViewsWithIds.put(R.id.day3_dayplan, 18);
        sViewsWithIds.put(R.id.day3_arrowdown, 19);
        sViewsWithIds.put(R.id.day4_daytext, 20);
        sViewsWithIds.put(R.id.day4_arrowup, 21);
        sViewsWithIds.put(R.id.day4_dayplan, 22);
        sViewsWithIds.put(R.id.day4_arrowdown, 23);
        sViewsWithIds.put(R.id.day5_daytext, 24);
        sViewsWithIds.put(R.id.day5_arrowup, 25);
        sViewsWithIds.put(R.id.day5_dayplan, 26);
        sViewsWithIds.put(R.id.day5_arrowdown, 27);
        sViewsWithIds.put(R.id.day6_daytext, 28);
        sViewsWithIds.put(R.id.day6_arrowup, 29);
        sViewsWithIds.put(R.id.day6_dayplan, 30);
        sViewsWithIds.put(R.id.day6_arrowdown, 31);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Writes text edited in the name field back to the bound weekplan
    private InverseBindingListener weekplanNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text as a String so it can be stored directly in the
            // model.
            java.lang.String weekplanNameandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(weekplanName);
            com.minelix.connectcommon.model.agent.Weekplan weekplan = mWeekplan;
            // With no weekplan bound, the edited text is not stored anywhere.
            if (weekplan != null) {
                weekplan.weekplanName = weekplanNameandroidTextString;
            }
        }
    };

    public FragmentWeekplanDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the size of the bindings array: slots 0 through 31, the highest slot in the id
        // table being 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentWeekplanDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes views grouped by day as arrow down, arrow up, day plan and day
        // text, so the slots are passed in that order; for day 0 these are 7, 5, 6 and 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager) bindings[30]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (com.zenberel.connectcontrol.ui.common.views.ClearableEditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags on the root and the name field are cleared once they have been used to find
        // these views.
        this.mboundView0.setTag(null);
        this.weekplanName.setTag(null);
        setRootTag(root);
        // Sets up the first binding pass so the name text is filled and the watcher is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending flags with flag 1 alone; the 0x3 mask in executeBindings
                // still matches, so the text is refreshed as well.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag, including one left from the initial value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the weekplan variable is known; any other id leaves the binding unchanged and
        // returns false.
        if (BR.weekplan == variableId) {
            setWeekplan((com.minelix.connectcommon.model.agent.Weekplan) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWeekplan(@Nullable com.minelix.connectcommon.model.agent.Weekplan Weekplan) {
        // The field is assigned before the flag is set, so the next binding pass reads the new
        // weekplan.
        this.mWeekplan = Weekplan;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of the weekplan property see the change; the rebind request then
        // schedules executeBindings.
        notifyPropertyChanged(BR.weekplan);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the local field count of 0 passed to the base
        // class, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared while the lock is held, so a setter running at the
            // same time adds its flag for the next pass and no change is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String weekplanWeekplanName = null;
        com.minelix.connectcommon.model.agent.Weekplan weekplan = mWeekplan;

        // weekplan != null ? weekplan.weekplanName : null
        if ((dirtyFlags & 0x3L) != 0) {
            // A null weekplan yields null, and setText on the next lines then applies null to the
            // field.
            weekplanWeekplanName = ((weekplan) != (null)) ? weekplan.weekplanName : null;
        }
        // Example: after setWeekplan alone, the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
        // text is updated; after invalidateAll, 0x2 also matches.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weekplanName, weekplanWeekplanName);
        }
        // Only a full refresh (flag 1) attaches the watcher, so setWeekplan, which sets only 0x1,
        // does not attach it again.
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.weekplanName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, weekplanNameandroidTextAttrChanged);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weekplan
        flag 1 (0x2L): null
    flag mapping end*/
}
