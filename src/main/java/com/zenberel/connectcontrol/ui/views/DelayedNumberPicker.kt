/*
 * NumberPicker that reports value changes only after a scroll settles instead of on every step.
 * The value-change listener is kept in a field rather than handed to NumberPicker. A wrapping
 * scroll listener schedules it callbackDelay milliseconds after each idle state, and
 * forceDelayedChangedCallback delivers a pending report at once.
 */
package com.zenberel.connectcontrol.ui.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.NumberPicker

class DelayedNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {
    var callbackDelay = 0
    var delayedChangedHandler = Handler(Looper.getMainLooper())
    var delayedChangedRunnable: Runnable? = null
    var originalOnValueChangedListener: OnValueChangeListener? = null
    var originalScrollListener: OnScrollListener? = null

    /**
     * True from the first non-idle scroll state until the delayed report has run.
     */
    val valueChanging: Boolean
        get() = valueChanged

    var valueChanged = false

    fun setOnValueChangedListener(delay: Int, onValueChangedListener: OnValueChangeListener) {
        callbackDelay = delay
        setOnValueChangedListener(onValueChangedListener)
    }

    /**
     * Runs a pending report now and clears it; does nothing if none is pending.
     */
    fun forceDelayedChangedCallback() {
        delayedChangedHandler.removeCallbacksAndMessages(null)
        delayedChangedRunnable?.apply {
            run()
            delayedChangedRunnable = null
        }
    }

    // The value change is reported only after scrolling has stopped for callbackDelay milliseconds.
    override fun setOnScrollListener(onScrollListener: OnScrollListener?) {
        this.originalScrollListener = onScrollListener
        super.setOnScrollListener(OnScrollListener { picker: NumberPicker?, scrollState: Int ->
            originalScrollListener?.onScrollStateChange(picker, scrollState)
            valueChanged = valueChanged || scrollState != OnScrollListener.SCROLL_STATE_IDLE
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // Each idle state cancels any pending report and schedules a fresh one; with a 500
                // ms delay, idle at t=0 and again at t=300 yields one report near t=800.
                delayedChangedHandler.removeCallbacksAndMessages(null)
                delayedChangedRunnable =
                    Runnable {
                        // The old value is always passed as -1; only the current value is
                        // supplied.
                        originalOnValueChangedListener?.onValueChange(this, -1, value)
                        delayedChangedHandler.removeCallbacksAndMessages(null)
                        delayedChangedRunnable = null
                        valueChanged = false
                    }
                delayedChangedHandler.postDelayed(
                    delayedChangedRunnable!!,
                    callbackDelay.toLong()
                )
            }
        })
    }

    override fun setOnValueChangedListener(onValueChangedListener: OnValueChangeListener?) {
        // Re-wraps the stored scroll listener so delayed reporting is installed even if
        // setOnScrollListener was never called.
        setOnScrollListener(originalScrollListener)
        originalOnValueChangedListener = onValueChangedListener
    }
}
