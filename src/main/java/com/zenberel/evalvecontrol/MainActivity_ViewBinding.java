/*
 * Connects MainActivity to its layout: the constructor looks up the main container, the bottom
 * navigation bar and the discovery fragment container in the given root view and stores them in
 * the activity's fields. unbind clears those fields and can run only once.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_activity_container, "field 'mainContainer'", FrameLayout.class);
        target.bottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationBar'", AHBottomNavigation.class);
        // The discovery container is bound as a plain View, so no type check is made.
        target.discoveryFragmentContainer = Utils.findRequiredView(source, R.id.discovery_fragment, "field 'discoveryFragmentContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.bottomNavigationBar = null;
        target.discoveryFragmentContainer = null;
    }
}
