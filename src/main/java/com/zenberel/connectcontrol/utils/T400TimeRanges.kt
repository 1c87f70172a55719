/*
 * Maps a function mode's duration settings on a gateway to zero-based picker indices and back.
 * Every public method first gets Limits from limitsForFunction, which reads that mode's
 * FunctionTimes from the gateway parameters. Index i always stands for min + i * step.
 */
package com.zenberel.connectcontrol.utils

import android.content.Context
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.gatewayconfiguration.FunctionTimes
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.zenberel.connectcontrol.R

object T400TimeRanges {
    @JvmStatic
    fun numberOfItemsFor(functionMode: FunctionMode, gateway: Gateway): Int {
        val limits = limitsForFunction(functionMode, gateway)
        // A zero step marks a mode without duration settings and also avoids dividing by zero.
        // Example: min 10, max 60, step 10 gives 50 / 10 + 1 = 6 items, indices 0 to 5.
        if (limits.step == 0) return 0
        return (limits.max - limits.min) / limits.step + 1
    }

    @JvmStatic
    fun titleForDurationIndex(context: Context, functionMode: FunctionMode, index: Int, gateway: Gateway): String {
        return String.format(context.getString(R.string.Format_timerRemaining), valueForIndex(functionMode, index, gateway))
    }

    @JvmStatic
    fun defaultIndexFor(functionMode: FunctionMode, gateway: Gateway): Int {
        val limits = limitsForFunction(functionMode, gateway)
        if (limits.step == 0) return 0
        // Integer division truncates, so min 10, step 10, default 35 gives index 2.
        return (limits.defaultValue - limits.min) / limits.step
    }

    @JvmStatic
    fun valueForIndex(functionMode: FunctionMode, index: Int, gateway: Gateway) = limitsForFunction(functionMode, gateway).run {
        // The index is not checked against numberOfItemsFor, and zeroed limits give 0 for any
        // index.
        min + index * step
    }

    @JvmStatic
    fun indexForValue(functionMode: FunctionMode, value: Int, gateway: Gateway) = limitsForFunction(functionMode, gateway).run {
        if (step == 0) 0 else (value - min) / step
    }

    data class Limits(val min: Int, val max: Int, val step: Int, val defaultValue: Int)

    @JvmStatic
    fun indexForValue(functionMode: FunctionMode, gateway: Gateway) = defaultIndexFor(functionMode, gateway)

    private fun limitsForFunction(functionMode: FunctionMode, gateway: Gateway): Limits {
        val times: FunctionTimes? = when (functionMode) {
            FunctionMode.Radiator -> gateway.gatewayParameters.radiatorFunctionTimes
            FunctionMode.TemperatureBoost -> gateway.gatewayParameters.boosterFunctionTimes
            FunctionMode.TowelDry -> gateway.gatewayParameters.towelDryFunctionTimes
            FunctionMode.TowelPreheat -> gateway.gatewayParameters.towelPreheatFunctionTimes
            // Both ventilation modes read the same times, so they share one index range.
            FunctionMode.SummerVentilation, FunctionMode.VentilationBoost -> gateway.gatewayParameters.ventilationBoosterFunctionTimes
            else -> null
        }
        return when (times != null) {
            true -> times.let { Limits(it.durationMin, it.durationMax, it.durationStep, it.durationDefault) }
            // Unlisted modes, or missing times, give zeroed limits, which the step checks above
            // turn into 0.
            false -> Limits(0, 0, 0, 0)
        }
    }
}
