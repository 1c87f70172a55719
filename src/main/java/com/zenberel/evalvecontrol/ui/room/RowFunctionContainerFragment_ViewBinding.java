/*
 * Finds the device functions recycler view in the source view and assigns it to the
 * RowFunctionContainerFragment field. unbind clears that field once and throws if called again.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class RowFunctionContainerFragment_ViewBinding implements Unbinder {
    private RowFunctionContainerFragment target;

    @UiThread
    public RowFunctionContainerFragment_ViewBinding(RowFunctionContainerFragment target, View source) {
        this.target = target;
        // The view must exist in the layout and be a RecyclerView. Otherwise the lookup fails with
        // an error that names the deviceFunctionsRecyclerView field.
        target.deviceFunctionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.deviceFunctionsRecyclerView, "field 'deviceFunctionsRecyclerView'", RecyclerView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        RowFunctionContainerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.deviceFunctionsRecyclerView = null;
    }
}
