/*
 * Connects a RoomOverviewFragment to its inflated layout by finding the room overview recycler
 * view in the source view and storing it on the fragment. unbind drops that reference and may run
 * only once per binding.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class RoomOverviewFragment_ViewBinding implements Unbinder {
    private RoomOverviewFragment target;

    @UiThread
    public RoomOverviewFragment_ViewBinding(RoomOverviewFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.room_overview_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        RoomOverviewFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
    }
}
