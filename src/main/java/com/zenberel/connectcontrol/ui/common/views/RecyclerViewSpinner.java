/*
 * RecyclerView used as a one-item selector: a PagerSnapHelper snaps scrolling to a single item.
 * One second after a drag or fling comes to rest, the snapped adapter position is pushed to a
 * BehaviorSubject if it changed. The subscriber hands that position to the OnItemSelectedListener,
 * either at once or, with a callback delay, through a main-thread Handler. That delayed call is
 * rescheduled on each new position and cancelled when a new drag begins. dragSession and dragging
 * tie the scroll states together, so stale idle checks are dropped and code-driven selection is
 * skipped during a drag.
 */
package com.zenberel.connectcontrol.ui.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import rx.subjects.BehaviorSubject;

public class RecyclerViewSpinner extends RecyclerView {
    private SnapHelper snapHelper;
    private boolean doMeasurePosition;
    private int currentlySelected;
    OnItemSelectedListener onItemSelectedListener;
    boolean waitForIdle = false;
    /**
     * Holds at most the latest delayed selection; removeCallbacksAndMessages(null) clears every
     * message on it.
     */
    Handler delayedTemperatureChangedHandler = new Handler(Looper.getMainLooper());
    int callbackDelay = 0;
    Runnable delayedTemperatureChangedRunnable = null;
    /**
     * Seeded with -1 so the first real position always differs; negative values are filtered out
     * before the listener.
     */
    BehaviorSubject<Integer> currentPositionSubject;
    boolean dragging = false;
    /**
     * Incremented on each drag start so that idle checks posted for an earlier gesture can tell
     * they are stale.
     */
    private int dragSession = 0;


    public RecyclerViewSpinner(Context context) {
        super(context);
        init();
    }

    public RecyclerViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Force any pending calls to temperature changed callback now, rather than waiting for the delay.
     */
    public void forceDelayedTemperatureChangedCallback() {
        if (delayedTemperatureChangedRunnable != null) {
            // The posted copy is cancelled first so the listener is not called twice; running the
            // runnable directly still applies its isShown check.
            delayedTemperatureChangedHandler.removeCallbacksAndMessages(null);
            delayedTemperatureChangedRunnable.run();
            delayedTemperatureChangedRunnable = null;
        }
    }

    private void init() {
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);

        currentPositionSubject = BehaviorSubject.create(-1);
        currentPositionSubject.filter(position -> position >= 0).subscribe(position -> {
            if (onItemSelectedListener != null && position > -1) {
                if (callbackDelay == 0) {
                    onItemSelectedListener.onItemSelected(position);
                } else {
                    // With callbackDelay 300, positions 4 and then 5 arriving 100 ms apart cancel
                    // the call for 4 and report only 5, 300 ms after it arrived; the call is
                    // dropped if the root view is no longer shown when it runs.
                    delayedTemperatureChangedHandler.removeCallbacksAndMessages(null);
                    delayedTemperatureChangedRunnable = new Runnable() {
                        public void run() {
                            if(getRootView().isShown()) {
                                onItemSelectedListener.onItemSelected(position);
                            }
                            delayedTemperatureChangedRunnable = null;
                        }
                    };
                    delayedTemperatureChangedHandler.postDelayed(delayedTemperatureChangedRunnable, callbackDelay);
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // A delay of 0 makes the listener run synchronously within the subject emission.
        setOnItemSelectedListener(0, onItemSelectedListener);
    }

    public void setOnItemSelectedListener(int callbackDelay, OnItemSelectedListener onItemSelectedListener) {
        this.callbackDelay = callbackDelay;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        switch (state) {
            case SCROLL_STATE_IDLE :
                // Only an idle that follows dragging or settling schedules a check, so repeated
                // idle states do nothing.
                if (waitForIdle){
                    waitForIdle = false;
                    Handler handler = new Handler(Looper.getMainLooper());
                    final int session = dragSession;
                    handler.postDelayed(() -> {
                                // If a new drag started within the second, dragSession has moved
                                // on, and this check and the clearing of dragging are left to the
                                // later gesture.
                                if (session != dragSession) return;
                                int pos = currentIndex();
                                // Emits only on change, so settling back on the same item reports
                                // nothing.
                                if (pos != currentPositionSubject.getValue()) currentPositionSubject.onNext(pos);

                                dragging = false;
                            },
                            1000);
                }
                break;
            case SCROLL_STATE_DRAGGING :
                dragging = true;
                dragSession++;
                // A new drag cancels any selection still waiting on its delay.
                delayedTemperatureChangedRunnable = null;
                delayedTemperatureChangedHandler.removeCallbacksAndMessages(null);
            // Dragging falls through, so both dragging and settling arm the idle check.
            case SCROLL_STATE_SETTLING :
                waitForIdle = true;
                break;
            default:
                break;
        }
    }

    private int currentIndex() {
        int currentPosition = 0;
        int position = -1;
        // Scans every adapter position for the one whose view is the snap view, returning -1 when
        // nothing is snapped; the subject's filter ignores that value.
        View snapView = snapHelper.findSnapView(getLayoutManager());

        while (currentPosition < getLayoutManager().getItemCount()) {
            if (snapView != null && getLayoutManager().findViewByPosition(currentPosition) == snapView) {
                position = currentPosition;
            }
            currentPosition ++;
        }

        return position;
    }

    public void setCurrentlySelected(int position) {
        //Avoid scrolling if already at the correct position
        if (!dragging && (currentIndex() != position || position == getLayoutManager().getItemCount() - 1)) {
            // Skipped from drag start until one second after the scroll comes to rest, so
            // code-driven selection does not fight the gesture; the last position is scrolled to
            // even when it already appears current.
            getLayoutManager().scrollToPosition(position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
