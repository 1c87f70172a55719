/*
 * Sets up process-wide services when the app starts and tracks which activity is currently in the
 * foreground. MultiDex is installed in attachBaseContext. onCreate then registers a global RxJava
 * error handler, registers this object for its own activity lifecycle callbacks, initialises
 * Foreground and AlertDialogs, builds the AgentHolder and logs reachability changes. The lifecycle
 * callbacks mostly log. Resume and pause also keep a weak reference to the resumed activity, which
 * getCurrentActivity exposes to callers.
 */
package com.zenberel.evalvecontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.sjl.foreground.Foreground;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {

    private static final Logger logger = LoggerFactory.getLogger(Application.class);

    /**
     * Assigned in onCreate, so getAppComponent returns null if called before the application has
     * been created.
     */
    private AgentHolder appComponent;
    public AgentHolder getAppComponent() {
        return appComponent;
    }

    /**
     * A weak reference keeps a finished activity from being held alive by the application. It
     * starts empty, so get() returns null until the first resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded by
        // the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // RxJava 1 accepts only one registered error handler per process and throws
            // IllegalStateException on a second registration, which the surrounding try absorbs.
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable e) {
                    logger.error("Error message: " + e.getMessage());
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
        }

        logger.error("Connect onCreate");

        registerActivityLifecycleCallbacks(this);
        Foreground.init(this, 1000L);

        AlertDialogs.init(this);

        // Stored so that other code can reach the same AgentHolder through getAppComponent.
        appComponent = AgentHolder.Companion.getInstance(this);

        // For logging purpose
        com.zenberel.evalvecontrol.services.connectivity.ConnectionMonitor.getInstance().reachability.subscribe((reachable) -> {
            // Each emitted reachability value is written at debug level.
            logReachable(reachable);
        });

    }

    private static void logReachable(Boolean reachable) {
        logger.debug("Reachable: " + reachable);
    }

    public BaseActivity getCurrentActivity() {
        // Returns null in three cases: nothing has resumed yet, the last resumed activity has
        // paused, or the resumed activity is not a BaseActivity. For example, a plain Activity
        // that is resumed yields null.
        if (currentActivity != null && currentActivity.get() instanceof BaseActivity) {
            return (BaseActivity) currentActivity.get();
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        logger.debug("=====> CREATED: " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logger.debug("=====> STARTED: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logger.debug("=====> RESUMED, SET!: " + activity);
        // Each resume replaces the reference, so it always points at the most recently resumed
        // activity.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logger.debug("=====> PAUSED: " + activity);
        // The reference is cleared only when the paused activity is the one recorded. A pause
        // arriving from any other activity leaves the current reference in place.
        if(activity == currentActivity.get()) {
            logger.debug("=====> CLEAR!: " + activity);
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logger.debug("=====> STOPPED: " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        logger.debug("=====> DESTROYED: " + activity);
    }
}
