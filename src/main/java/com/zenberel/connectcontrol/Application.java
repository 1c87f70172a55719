package com.zenberel.connectcontrol;

import android.app.Activity;
import android.os.Bundle;

import com.sjl.foreground.Foreground;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseActivity;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.plugins.RxJavaHooks;

/**
 * Application subclass that creates the Model at start and registers itself for activity
 * lifecycle callbacks, so it always knows which activity is resumed: dialogs and progress
 * dialogs are shown on that one.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {

    private static final Logger logger = LoggerFactory.getLogger(Application.class);

    /**
     * Starts as an empty weak reference rather than null, so get() can always be called. Being
     * weak, it does not keep a finished activity in memory.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();

        // An error RxJava cannot deliver (no onError, or after unsubscribe) is logged instead of
        // being passed to the thread's uncaught exception handler, which would end the process.
        RxJavaHooks.setOnError(e -> logger.error("Undeliverable RxJava error", e));

        registerActivityLifecycleCallbacks(this);

        // Before the Model: Model, Discovery, BTDiscovery and MainActivity call Foreground.get().
        Foreground.init(this);

        // AlertFactory.getInstance() without arguments, used all over the UI, returns this one.
        AlertFactory.getInstance(this);

        // Created here so Model.Static.getInstance() is set before the first activity starts.
        Model.Static.getInstance(this);
    }

    public Model getModel() {
        return Model.Static.getInstance(this);
    }

    /**
     * The resumed activity, for showing dialogs. Returns null when no activity is resumed, or
     * when the resumed one is not a BaseActivity.
     */
    public BaseActivity getDialogContext() {
        Activity activity = currentActivity.get();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resume replaces the reference, so the most recently resumed activity wins.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the pausing activity is the tracked one. A pause of any other activity
        // leaves the current reference in place.
        if (activity == currentActivity.get()) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
