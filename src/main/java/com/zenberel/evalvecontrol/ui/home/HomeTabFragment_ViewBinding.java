/*
 * Binds HomeTabFragment's views by id into its fields, and sends clicks on the power toggle and on
 * the toolbar to togglePowerState and onDownArrowClicked through debouncing listeners. unbind
 * reverses this: it nulls the fields, removes both listeners and then runs the superclass unbind.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.BaseTabFragment_ViewBinding;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class HomeTabFragment_ViewBinding extends BaseTabFragment_ViewBinding {
    private HomeTabFragment target;

    /**
     * Kept so unbind can remove the click listeners from these views.
     */
    private View powerToggleView;
    private View toolbarView;

    @UiThread
    public HomeTabFragment_ViewBinding(final HomeTabFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws when the id is missing or the view has the wrong type.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.siteIcon, "field 'iconImageView'", ImageView.class);
        target.downArrowButton = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrowButton'", ImageView.class);
        target.customStatusToolbar = Utils.findRequiredViewAsType(source, R.id.customStatusToolbar, "field 'customStatusToolbar'", CustomStatusToolbar.class);

        View view;

        // One lookup serves both the powerToggle field and its click handler.
        view = Utils.findRequiredView(source, R.id.powerToggle, "field 'powerToggle' and method 'togglePowerState'");
        target.powerToggle = Utils.castView(view, R.id.powerToggle, "field 'powerToggle'", ImageView.class);
        powerToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.togglePowerState();
            }
        });

        // The toolbar is bound only for its click and gets no field.
        view = Utils.findRequiredView(source, R.id.toolbar, "method 'onDownArrowClicked'");
        toolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownArrowClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HomeTabFragment target = this.target;
        // A second unbind fails here, since the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.appBarLayout = null;
        target.titleTextView = null;
        target.iconImageView = null;
        target.downArrowButton = null;
        target.customStatusToolbar = null;
        target.powerToggle = null;

        powerToggleView.setOnClickListener(null);
        powerToggleView = null;

        toolbarView.setOnClickListener(null);
        toolbarView = null;

        // The superclass unbinds only after this class has cleared its own bindings.
        super.unbind();
    }
}
