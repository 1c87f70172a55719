/*
 * Fills BaseTabFragment's appBarLayout and customStatusToolbar fields from the source view by id,
 * requiring each view to exist with the expected type. unbind nulls both fields, so the fragment's
 * null checks on customStatusToolbar then treat the view as gone.
 */
package com.zenberel.evalvecontrol.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class BaseTabFragment_ViewBinding implements Unbinder {
    private BaseTabFragment target;

    @UiThread
    public BaseTabFragment_ViewBinding(BaseTabFragment target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.customStatusToolbar = Utils.findRequiredViewAsType(source, R.id.customStatusToolbar, "field 'customStatusToolbar'", CustomStatusToolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind throws instead of repeating.
        this.target = null;

        target.appBarLayout = null;
        target.customStatusToolbar = null;
    }
}
