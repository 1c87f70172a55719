/*
 * Connects PairingActivity's toolbar field to the Toolbar with id toolbar inside the given source
 * view, and detaches it again in unbind. The lookup fails when that view is absent or is not a
 * Toolbar.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PairingActivity_ViewBinding implements Unbinder {
    private PairingActivity target;

    @UiThread
    public PairingActivity_ViewBinding(PairingActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PairingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call throw.
        this.target = null;

        target.toolbar = null;
    }
}
