/*
 * Connects HelpWizardActivity to its layout: the constructor looks up the pager, indicator and
 * both buttons in the given root view, stores them in the activity's fields and routes button
 * clicks to skipButtonClicked and nextButtonClicked. unbind reverses this once, clearing the
 * fields and the click listeners.
 */
package com.zenberel.evalvecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public class HelpWizardActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind call fail.
     */
    private HelpWizardActivity target;

    /**
     * The button views are kept so unbind can remove their listeners after the activity's fields
     * are cleared.
     */
    private View skipButtonView;
    private View nextButtonView;

    @UiThread
    public HelpWizardActivity_ViewBinding(final HelpWizardActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup raises an error naming the field in the quoted text when the view is absent
        // from the layout or has the wrong type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerIndicator, "field 'viewPagerIndicator'", CirclePageIndicator.class);
        view = Utils.findRequiredView(source, R.id.skipButton, "field 'skipButton' and method 'skipButtonClicked'");
        target.skipButton = Utils.castView(view, R.id.skipButton, "field 'skipButton'", Button.class);
        skipButtonView = view;
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap
        // does not run skipButtonClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'nextButtonClicked'");
        target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpWizardActivity target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.viewPagerIndicator = null;
        target.skipButton = null;
        target.nextButton = null;

        skipButtonView.setOnClickListener(null);
        skipButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
