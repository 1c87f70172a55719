/*
 * Assigns the ImageView with id splashImageView from the source view to SplashActivity's
 * splashImageView field, and unbind sets that field back to null. A missing or wrongly typed view
 * makes the constructor fail.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.splashImageView = Utils.findRequiredViewAsType(source, R.id.splashImageView, "field 'splashImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, a second unbind hits the null check and throws.
        this.target = null;

        target.splashImageView = null;
    }
}
