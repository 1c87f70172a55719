/*
 * Connects a RemoteSupportSettingsFragment's login, logout and enter-PIN buttons to its
 * loginClicked, logoutClicked and enterPinClicked handlers through debouncing click listeners. The
 * constructor needs all three views in the given layout, and the fields hold them only so that
 * unbind can remove each listener.
 */
package com.zenberel.evalvecontrol.ui.settings.remote_support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class RemoteSupportSettingsFragment_ViewBinding implements Unbinder
{
    private RemoteSupportSettingsFragment target;

    private View viewLoginButton;
    private View viewLogoutButton;
    private View viewEnterPinButton;

    @UiThread
    public RemoteSupportSettingsFragment_ViewBinding(final RemoteSupportSettingsFragment target, View source)
    {
        this.target = target;

        View view;
        // If the id is missing from source, findRequiredView throws, so a layout without the login
        // button fails at bind time and not on the first click.
        view = Utils.findRequiredView(source, R.id.login_button, "method 'loginClicked'");
        viewLoginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                target.loginClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout_button, "method 'logoutClicked'");
        viewLogoutButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                target.logoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_pin_button, "method 'enterPinClicked'");
        viewEnterPinButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                target.enterPinClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before releasing the views makes any repeated unbind call fail at the
        // check above.
        target = null;

        viewLoginButton.setOnClickListener(null);
        viewLoginButton = null;
        viewLogoutButton.setOnClickListener(null);
        viewLogoutButton = null;
        viewEnterPinButton.setOnClickListener(null);
        viewEnterPinButton = null;
    }
}
