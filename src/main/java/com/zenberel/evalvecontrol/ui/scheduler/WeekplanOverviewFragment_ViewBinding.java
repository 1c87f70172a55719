/*
 * Connects WeekplanOverviewFragment's bound fields to views in its layout and routes add-button
 * clicks to newWeekplan. The constructor looks up both views and fails if either one is missing or
 * has the wrong type, and unbind reverses all of this exactly once.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class WeekplanOverviewFragment_ViewBinding implements Unbinder {
  private WeekplanOverviewFragment target;

  /**
   * Held so that unbind can remove the click listener it set.
   */
  private View view;

  @UiThread
  public WeekplanOverviewFragment_ViewBinding(final WeekplanOverviewFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.weekplan_overview_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.weekplan_new_btn, "field 'addWeekplanButton' and method 'newWeekplan'");
    target.addWeekplanButton = Utils.castView(view, R.id.weekplan_new_btn, "field 'addWeekplanButton'", FloatingActionButton.class);
    this.view = view;
    // DebouncingOnClickListener ignores rapid repeat taps before it calls newWeekplan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newWeekplan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekplanOverviewFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addWeekplanButton = null;

    view.setOnClickListener(null);
    view = null;
  }
}
