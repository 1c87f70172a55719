/*
 * Runs delayed work on the main looper for the shared Timer abstraction. Like Reachability,
 * getInstance(Application) replaces the shared instance on each call and getInstance() returns the
 * latest. Scheduling is allowed only from the main thread unless the caller opts out.
 */
package com.zenberel.connectcontrol.timer;

import android.os.Handler;
import android.os.Looper;

import com.minelix.connectcommon.platform.Timer;
import com.zenberel.connectcontrol.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimerFactory implements Timer.ITimerFactory{

    private static final Logger Log = LoggerFactory.getLogger(TimerFactory.class);

    private static TimerFactory ourInstance;

    private Application application;

    private Handler handler;

    public static TimerFactory getInstance(Application application){
        ourInstance = new TimerFactory(application);
        return ourInstance;
    }

    public static TimerFactory getInstance(){
        return ourInstance;
    }

    private TimerFactory(Application application){
        this.application = application;

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void runAfterDelay(Runnable runnable, long delay) {
        runAfterDelay(runnable, delay, false);
    }

    @Override
    public void runAfterDelay(Runnable runnable, long delay, boolean ignoreThreadIssue) {
        // From any thread other than main, without ignoreThreadIssue, the runnable is logged and
        // dropped and never runs. Background callers must pass true to have it posted.
        if(Thread.currentThread() != handler.getLooper().getThread() && !ignoreThreadIssue){
            Log.error("INVALID THREAD!");
            return;
        }

        // The delay is in milliseconds, as postDelayed expects.
        handler.postDelayed(runnable, delay);
    }
}
