// Stand-in for com.sjl:foreground, which no registry serves: tells listeners when the app as a
// whole goes to the foreground or the background.
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities of the application: the app is in the foreground while at least
 * one is started. An activity that stops only to be recreated (rotation, other configuration
 * change) does not count as leaving, so listeners hear no background/foreground pair for it.
 * Listeners are called on the main thread, from the activity lifecycle callbacks.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /** Returned by addListener; unbind() removes the listener again. */
    public interface Binding {
        void unbind();
    }

    private static Foreground instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private int startedActivities;

    private Application application;

    private boolean changingConfiguration;

    private Foreground() {
    }

    /**
     * Starts tracking the activities of application; later calls return the same instance. A new
     * Application (a new process; tests share one JVM) gets a new instance that tracks it.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new Foreground();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The instance made by init; throws IllegalStateException before init. */
    public static synchronized Foreground get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised: call Foreground.init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    public Binding addListener(final Listener listener) {
        listeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !changingConfiguration) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        changingConfiguration = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfiguration) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
