/*
 * Holds RemoteSupportActivity's toolbar field bound to the Toolbar with id toolbar from the source
 * view, from construction until unbind. The lookup fails if that view is missing or has another
 * type.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RemoteSupportActivity_ViewBinding implements Unbinder {
    private RemoteSupportActivity target;

    @UiThread
    public RemoteSupportActivity_ViewBinding(RemoteSupportActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteSupportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here means a repeated unbind throws rather than clearing the field
        // twice.
        this.target = null;

        target.toolbar = null;
    }
}
