/*
 * Connects DayplanOverviewFragment to its layout. The constructor looks up the list and the
 * new-plan button by id, throwing if either is missing or has the wrong type, and attaches a click
 * listener that calls newDayplan. unbind clears both fields and the listener; a second call
 * throws.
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

public class DayplanOverviewFragment_ViewBinding implements Unbinder {
  private DayplanOverviewFragment target;

  private View addDayplanView;

  @UiThread
  public DayplanOverviewFragment_ViewBinding(final DayplanOverviewFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dayplan_overview_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dayplan_new_btn, "field 'addDayplanButton' and method 'newDayplan'");
    target.addDayplanButton = Utils.castView(view, R.id.dayplan_new_btn, "field 'addDayplanButton'", FloatingActionButton.class);
    addDayplanView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // only one create screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newDayplan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DayplanOverviewFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addDayplanButton = null;

    addDayplanView.setOnClickListener(null);
    addDayplanView = null;

  }
}
