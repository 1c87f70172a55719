/*
 * Toolbar that recolours its background and title from ColorScheme or fallback colours and, with
 * the custom toolbar style, also sets the status bar colour on a supplied Window. It refreshes
 * when the current installation's mode or power changes and every 3 seconds. Subscriptions and the
 * timer start in setup, stop on detach, and setup runs again on attach when the timer was stopped.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Window;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.network.connection.ConnectionState;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.util.ColorScheme;
import com.zenberel.evalvecontrol.util.DeviceHelper;

import org.javatuples.Triplet;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CustomToolbar extends Toolbar {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private Window window;
    private Handler handler;


    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    /**
     * Clearing first keeps a re-run from attaching the mode and power streams twice.
     */
    public void setup() {
        // Subscribe to changes of the current installation and handle them on the main thread.
        subscriptions.clear();

        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        if (current != null) {
            subscriptions.add(current.getAgent().getMode().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onModeChanged));
            subscriptions.add(current.getAgent().getPowerOn().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPowerChanged));
        }

        startPeriodicRefresh();
    }

    private void onModeChanged(DeviceSettings mode) {
        refreshAll();
    }

    private void onPowerChanged(Boolean mode) {
        refreshAll();
    }

    /**
     * The task re-posts itself every 3000 ms until detach nulls handler.
     */
    private void startPeriodicRefresh() {
        handler = new Handler();
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshAll();
                if (handler != null) {
                    handler.postDelayed(this, 3000);
                }
            }
        };
        handler.postDelayed(refreshTask, 3000);
    }

    private void refreshAll() {
        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        // Does nothing unless an installation is present, offline mode is off and the installation
        // is online. The fallback branch in updateBackgroundColor is therefore reached only when
        // isOnline() is true but the connection state is not CONNECTED.
        if (current != null && !AgentHolder.agentProvider.get().getOfflineMode().getValue() && current.isOnline()) {
            updateBackgroundColor();
            if (DeviceHelper.hasCustomToolbarStyle())
                updateStatusBarColor();
        }
    }

    private void updateStatusBarColor() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (window != null) {
                // Has no effect until setWindow supplies a window; UI flags are reset to 0 only
                // while online.
                window.setStatusBarColor(ContextCompat.getColor(getContext(), ColorScheme.getInstance().getStatusBarColor()));
                Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
                if (current != null && current.isOnline()) {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        }
    }

    private void updateBackgroundColor() {
        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();

        if (current != null && !AgentHolder.agentProvider.get().getOfflineMode().getValue()
                && current.getConnection().getState().getValue() == ConnectionState.CONNECTED) {
            Triplet<Integer, Integer, Integer> colors = ColorScheme.getInstance().getColors();
            // Locked colours leave the toolbar unchanged rather than switching to fallback
            // colours.
            if (current.colorsLocked.getValue() == null || !current.colorsLocked.getValue())
                setViewsWithColor(colors);
        }
        else if (AgentHolder.agentProvider.get().getFallbackColors() != null) {
            setViewsWithColor(AgentHolder.agentProvider.get().getFallbackColors());
        }

    }


    private void setViewsWithColor(Triplet<Integer, Integer, Integer> colors) {
        // value0 is the background colour resource and value1 the title text colour resource;
        // value2 is not used here.
        setBackgroundColor(ContextCompat.getColor(getContext(), colors.getValue0()));
        setTitleTextColor(ContextCompat.getColor(getContext(), colors.getValue1()));
    }

    // setter for window property to manipulate status bar
    public void setWindow(Window window) {
        this.window = window;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restart observers and the periodic refresh after a previous detach.
        if (handler == null) {
            // The constructor's setup already started the timer, so a first attach does nothing;
            // only after a detach is handler null.
            setup();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the subscriptions and removing all posts stops every refresh source until the
        // next attach.
        subscriptions.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

}
