/*
 * Connects WeekplanDetailFragment's annotated fields to the views of its inflated layout and
 * disconnects them again. The constructor assigns each field from the view with the matching id,
 * and unbind sets the same fields to null. ButterKnife.bind in the fragment's onCreateView is what
 * leads to this constructor running.
 */
package com.zenberel.evalvecontrol.ui.scheduler.weekplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.ClearableEditText;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class WeekplanDetailFragment_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private WeekplanDetailFragment target;

    /**
     * Binds the annotated views of the weekplan detail fragment.
     * @param target The WeekplanDetailFragment to bind views to.
     * @param source The root view in which the bound views are looked up.
     */
    @UiThread
    public WeekplanDetailFragment_ViewBinding(WeekplanDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and the description string is used in that error message.
        target.weekplanNameEditText = Utils.findRequiredViewAsType(source, R.id.weekplan_name, "field 'weekplanNameEditText'", ClearableEditText.class);
        target.day0TextView = Utils.findRequiredViewAsType(source, R.id.day0_daytext, "field 'day0TextView'", TextView.class);
        target.day1TextView = Utils.findRequiredViewAsType(source, R.id.day1_daytext, "field 'day1TextView'", TextView.class);
        target.day2TextView = Utils.findRequiredViewAsType(source, R.id.day2_daytext, "field 'day2TextView'", TextView.class);
        target.day3TextView = Utils.findRequiredViewAsType(source, R.id.day3_daytext, "field 'day3TextView'", TextView.class);
        target.day4TextView = Utils.findRequiredViewAsType(source, R.id.day4_daytext, "field 'day4TextView'", TextView.class);
        target.day5TextView = Utils.findRequiredViewAsType(source, R.id.day5_daytext, "field 'day5TextView'", TextView.class);
        target.day6TextView = Utils.findRequiredViewAsType(source, R.id.day6_daytext, "field 'day6TextView'", TextView.class);
        // The seven day pagers must be CustomLoopRecyclerViewPager in the layout, because the
        // fragment relies on its getCurrentPosition override.
        target.day0Dayplan = Utils.findRequiredViewAsType(source, R.id.day0_dayplan, "field 'day0Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day1Dayplan = Utils.findRequiredViewAsType(source, R.id.day1_dayplan, "field 'day1Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day2Dayplan = Utils.findRequiredViewAsType(source, R.id.day2_dayplan, "field 'day2Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day3Dayplan = Utils.findRequiredViewAsType(source, R.id.day3_dayplan, "field 'day3Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day4Dayplan = Utils.findRequiredViewAsType(source, R.id.day4_dayplan, "field 'day4Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day5Dayplan = Utils.findRequiredViewAsType(source, R.id.day5_dayplan, "field 'day5Dayplan'", CustomLoopRecyclerViewPager.class);
        target.day6Dayplan = Utils.findRequiredViewAsType(source, R.id.day6_dayplan, "field 'day6Dayplan'", CustomLoopRecyclerViewPager.class);
        target.customStateToolbar = Utils.findRequiredViewAsType(source, R.id.customStateToolbar, "field 'customStateToolbar'", CustomStatusToolbar.class);
    }

    /**
     * Clears the bound views of the weekplan detail fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        WeekplanDetailFragment target = this.target;
        // A second unbind fails immediately instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so the fragment must not touch these
        // views until it is bound again.
        target.weekplanNameEditText = null;
        target.day0TextView = null;
        target.day1TextView = null;
        target.day2TextView = null;
        target.day3TextView = null;
        target.day4TextView = null;
        target.day5TextView = null;
        target.day6TextView = null;
        target.day0Dayplan = null;
        target.day1Dayplan = null;
        target.day2Dayplan = null;
        target.day3Dayplan = null;
        target.day4Dayplan = null;
        target.day5Dayplan = null;
        target.day6Dayplan = null;
        target.customStateToolbar = null;
    }
}
