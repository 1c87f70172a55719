/*
 * Binds SupportActivity's toolbar field to the Toolbar with id toolbar in the source view and
 * releases it in unbind, which may run only once per binding.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SupportActivity_ViewBinding implements Unbinder {
    private SupportActivity target;

    @UiThread
    public SupportActivity_ViewBinding(SupportActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SupportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before clearing the field is what makes the once-only rule hold.
        this.target = null;

        target.toolbar = null;
    }
}
