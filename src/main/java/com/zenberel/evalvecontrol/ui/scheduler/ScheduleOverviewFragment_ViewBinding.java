/*
 * Connects the fragment's three view fields to views in the inflated layout by id and clears them
 * again. Each lookup requires a view of the declared type. unbind works once; the second call
 * throws because the first drops the fragment reference.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class ScheduleOverviewFragment_ViewBinding implements Unbinder {
    private ScheduleOverviewFragment fragment;

    @UiThread
    public ScheduleOverviewFragment_ViewBinding(ScheduleOverviewFragment fragment, View source) {
        this.fragment = fragment;

        // Throws when the id is missing or the view has another type; the message names the field.
        fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.schedule_tablayout, "field 'tabLayout'", TabLayout.class);
        fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.schedule_viewpager, "field 'viewPager'", ViewPager.class);
        fragment.customStateToolbar = Utils.findRequiredViewAsType(source, R.id.customStateToolbar, "field 'customStateToolbar'", CustomStatusToolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleOverviewFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first makes any later unbind fail at the check above.
        this.fragment = null;

        // Nullify the view bindings
        target.tabLayout = null;
        target.viewPager = null;
        target.customStateToolbar = null;
    }
}
