package com.zenberel.connectcontrol.ui.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.core.content.res.ResourcesCompat

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.zenberel.connectcontrol.R

/**
 * Icons follow the ic_func_<name>_<nor|act|dis> pattern, one drawable per FunctionMode and State
 * pair.
 */
object IconUtils {

    /**
     * Returns a Drawable containing the icon for corresponding functionMode indicated by the provided `FunctionMode` and the
     * provide `boolean` to determine the Active state..
     *
     * @param resources The Resources class instance, to be used in acquiring a Drawable.
     * @param icon      The function mode.
     * @param isRunning     true if the resulting drawable should be in it's Active state, otherwise Disabled.
     * @param gateway  the current gateway.
     * @return A Drawable for the corresponding functionMode.
     */
    fun functionModeIcon(resources: Resources, icon: FunctionMode, isRunning: Boolean, gateway: Gateway?): Drawable? {
        // Running maps to Active and anything else to Disabled. The Normal state is never produced
        // by this overload.
        return functionModeIcon(resources,
            icon,
            if (isRunning) FunctionMode.State.Active else FunctionMode.State.Disabled,
            gateway)
    }

    /**
     * Returns a Drawable containing the icon for corresponding functionMode indicated by the provided `FunctionMode` and the
     * provided `FunctionMode.State` to determine the Active/Disabled/Normal state.
     *
     * @param resources The Resources class instance, to be used in acquiring a Drawable.
     * @param icon      The function mode.
     * @param state     The state the resulting drawable should be in.
     * @param gateway   the current gateway.
     * @return A Drawable for the corresponding functionMode.
     */
    fun functionModeIcon(resources: Resources, icon: FunctionMode, state: FunctionMode.State, gateway: Gateway?): Drawable? {
        // There is no else branch, so adding a FunctionMode or State value stops compilation here
        // until icons are assigned for it.
        val result = when (icon) {
            FunctionMode.TowelPreheat -> {
                when (state) {
                    FunctionMode.State.Normal -> R.drawable.ic_func_warm_towel_nor
                    FunctionMode.State.Active -> R.drawable.ic_func_warm_towel_act
                    FunctionMode.State.Disabled -> R.drawable.ic_func_warm_towel_dis
                }
            }
            FunctionMode.TowelDry -> {
                when (state) {
                    FunctionMode.State.Normal -> R.drawable.ic_func_dry_towel_nor
                    FunctionMode.State.Active -> R.drawable.ic_func_dry_towel_act
                    FunctionMode.State.Disabled -> R.drawable.ic_func_dry_towel_dis
                }
            }
            FunctionMode.TemperatureBoost -> {
                // On an RF_KIT gateway, temperature boost reuses the warm-towel icons. A null
                // gateway or any other type gets the booster icons.
                if (gateway != null && gateway.gatewayType == Gateway.GatewayType.RF_KIT) {
                    when (state) {
                        FunctionMode.State.Normal -> R.drawable.ic_func_warm_towel_nor
                        FunctionMode.State.Active -> R.drawable.ic_func_warm_towel_act
                        FunctionMode.State.Disabled -> R.drawable.ic_func_warm_towel_dis
                    }
                } else {
                    when (state) {
                        FunctionMode.State.Normal -> R.drawable.ic_func_booster_nor
                        FunctionMode.State.Active -> R.drawable.ic_func_booster_act
                        FunctionMode.State.Disabled -> R.drawable.ic_func_booster_dis
                    }
                }
            }
            // Radiator is drawn with the glass panel artwork.
            FunctionMode.Radiator -> {
                when (state) {
                    FunctionMode.State.Normal -> R.drawable.ic_func_glass_panel_nor
                    FunctionMode.State.Active -> R.drawable.ic_func_glass_panel_act
                    FunctionMode.State.Disabled -> R.drawable.ic_func_glass_panel_dis
                }
            }
            FunctionMode.VentilationBoost -> {
                when (state) {
                    FunctionMode.State.Normal -> R.drawable.ic_func_ventilation_boost_nor
                    FunctionMode.State.Active -> R.drawable.ic_func_ventilation_boost_act
                    FunctionMode.State.Disabled -> R.drawable.ic_func_ventilation_boost_dis
                }
            }
            FunctionMode.SummerVentilation -> {
                when (state) {
                    FunctionMode.State.Normal -> R.drawable.ic_func_summer_ventilation_nor
                    FunctionMode.State.Active -> R.drawable.ic_func_summer_ventilation_act
                    FunctionMode.State.Disabled -> R.drawable.ic_func_summer_ventilation_dis
                }
            }
        }
        // No theme is passed, so theme attributes referenced inside the drawables are not
        // resolved.
        return ResourcesCompat.getDrawable(resources, result, null)
    }
}
