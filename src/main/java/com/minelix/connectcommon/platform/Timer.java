/*
 * Holds the factory contract through which shared code schedules callbacks after a delay.
 */
package com.minelix.connectcommon.platform;

public class Timer {

    public interface ITimerFactory {
        /**
         * The overload without a flag leaves the choice of thread to the platform.
         */
        void runAfterDelay(Runnable callback, long milliseconds);
        void runAfterDelay(Runnable callback, long milliseconds, boolean onMainThread);
    }

}
