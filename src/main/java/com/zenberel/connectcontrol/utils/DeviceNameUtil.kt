/*
 * Turns a device into a display name and an image for the UI, both read from Android resources.
 * The name lookup first tries a name for the product variant. That step needs a current gateway
 * from Model and an integer productVariant property on the device, and single vent units,
 * radiators and RF kits each map the number through their own variant enum. Radiators are then
 * given a generic electric radiator name. If no name has been chosen by then, a name based on the
 * device type alone is used. The drawable lookup uses the device type alone.
 */
package com.zenberel.connectcontrol.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.model.Model

import kotlin.jvm.JvmStatic

object DeviceNameUtil {
    /**
     * Returns null only for DeviceType.UNKNOWN. A null device skips every step until the last one,
     * where its null type reaches else and gets the generic unknown-device string.
     */
    @JvmStatic
    fun getDeviceTypeName(context: Context, device: Device?): String? {
        // Stays null until a step below picks a name. Later steps overwrite earlier ones, so the
        // last match wins.
        var deviceTypeName: String? = null
        val gateway = Model.getInstance()?.currentGateway?.value

        // Without a current gateway or a device, the whole variant lookup is skipped and only the
        // steps from the radiator check onward apply.
        gateway?.let { theGateway ->
            device?.let { theDevice ->
                val optProductVariantValue =
                    theDevice.firstPropertyValue(
                        DevicePropertyItem.productVariant,
                        DevicePropertyType.intValue
                    )
                // The property can be missing in three ways: no result, a holder that is not
                // present, or a holder whose intValue is null. Any of these leaves the name unset
                // for the fallback.
                if (optProductVariantValue != null) {
                    if (optProductVariantValue.isPresent && optProductVariantValue.get().intValue() != null) {
                        val productVariantNumber = optProductVariantValue.get().intValue().toInt()

                        //Single Vent Unit
                        val variant =
                            if (theDevice.type === DeviceType.PRID_SINGLE_VENT_UNIT) {
                                // fromRaw returns null for numbers it does not recognise, which
                                // leaves the name unset for the fallback.
                                eSingleVentUnitVariant.Companion.fromRaw(
                                    productVariantNumber
                                )
                            } else null
                        if (variant != null) {
                            val deviceNameResId =
                                when (variant) {
                                    eSingleVentUnitVariant.CS50 -> R.string.eSingleVentUnitVariant_CS50
                                    eSingleVentUnitVariant.CA70 -> R.string.eSingleVentUnitVariant_CA70
                                }
                            deviceTypeName = context.getString(deviceNameResId)
                        }

                        //Taiga Premium
                        if (theDevice.type === DeviceType.PRID_ERAD || theDevice.type === DeviceType.PRID_TOWELRAD) {
                            val v = eRadVariant.Companion.fromRaw(productVariantNumber)
                            if (v != null) {
                                val nameResId =
                                    when (v) {
                                        eRadVariant.SOYA -> R.string.eRadVariant_SOYA
                                        eRadVariant.DENIM -> R.string.eRadVariant_DENIM
                                        eRadVariant.ALCANTARE -> R.string.eRadVariant_ALCANTAR
                                        eRadVariant.MOHAIR -> R.string.eRadVariant_MOHAIR
                                        eRadVariant.COTONA -> R.string.eRadVariant_COTONA
                                        eRadVariant.VOLGA -> R.string.eRadVariant_VOLGA
                                        eRadVariant.VOLGA_PLUS -> R.string.eRadVariant_VOLGA_PLUS
                                        eRadVariant.TAFFETAS -> R.string.eRadVariant_TAFFETAS
                                        eRadVariant.TAIGA_ACCESS -> R.string.eRadVariant_TAIGA_ACCESS
                                        eRadVariant.TAIGA_ACCESS_COULEUR -> R.string.eRadVariant_TAIGA_ACCESS_COULEUR
                                        eRadVariant.FARE_TECH_TAIGA_PREMIUM -> R.string.eRadVariant_FARE_TECH_TAIGA_PREMIUM
                                        eRadVariant.ATOLL -> R.string.eRadVariant_ATOLL
                                        eRadVariant.FASSANE_RAD -> R.string.eRadVariant_FASSANE_RAD
                                        eRadVariant.ALTIMA -> R.string.eRadVariant_ALTIMA
                                        eRadVariant.BISQUE -> R.string.eRadVariant_BISQUE
                                        eRadVariant.VUELTA -> R.string.eRadVariant_VUELTA
                                    }
                                deviceTypeName = context.getString(nameResId)
                            }
                        }

                        //RF Kit
                        if (theDevice.type === DeviceType.PRID_RF_KIT) {
                            val kitVariant = eRFKitVariant.Companion.fromRaw(productVariantNumber)
                            if (kitVariant != null) {
                                val nameResId = when (kitVariant) {
                                    eRFKitVariant.RF_KIT -> R.string.eRFKitVariant_RF_KIT
                                    eRFKitVariant.IHD -> R.string.eRFKitVariant_IHD
                                }
                                deviceTypeName = context.getString(nameResId)
                            }

                            //handle RFKit Lite, where RFKit is an IHD
                            if (theGateway.gatewayType == Gateway.GatewayType.RF_KIT_LITE_IHD) {
                                deviceTypeName = context.getString(R.string.eRFKitVariant_IHD)
                            }
                        }
                    }
                }
            }
        }

        // Depends only on the device, so it applies even when no gateway is current or the variant
        // property is missing.
        if (device != null && (device.type === DeviceType.PRID_TOWELRAD || device.type === DeviceType.PRID_ERAD)) {
            deviceTypeName = context.getString(R.string.Electric_radiator)
        }

        if (deviceTypeName == null) {
            //try fallback to getting primitive name
            val gatewayType = Model.getInstance()?.currentGateway?.value?.gatewayType
            val resId = when (device?.type) {
                // UNKNOWN maps to null, so the method returns null for it. Types not listed here,
                // and a null device, get the generic unknown string through else.
                DeviceType.UNKNOWN -> null
                DeviceType.PRID_CONNECT_BOX -> R.string.RoomDetails_deviceTypeAgent
                DeviceType.PRID_EVALVE_RAD_CONTROL -> R.string.RoomDetails_deviceWithoutUI
                DeviceType.PRID_EVALVE_RAD_PANEL -> R.string.RoomDetails_deviceWithUI
                DeviceType.PRID_EVALVE_HOME_PANEL -> R.string.RoomDetails_deviceHomePanel
                DeviceType.PRID_EVALVE_ROOM_PANEL -> R.string.RoomDetails_deviceRoomPanel
                DeviceType.PRID_ZENIA -> R.string.RoomDetails_t400
                DeviceType.PRID_WIVAR_ECO -> R.string.RoomDetails_wivar
                DeviceType.PRID_EVALVE_KIT -> R.string.RoomDetails_repeater
                DeviceType.PRID_BASIC_RF -> R.string.RoomDetails_pridBasicRf
                DeviceType.PRID_BASIC_RFP -> R.string.RoomDetails_pridBasicRfp
                DeviceType.PRID_SINGLE_VENT_UNIT -> R.string.RoomDetails_pridSingleVentUnit
                DeviceType.PRID_TOWELRAD -> R.string.RoomDetails_pridTowelRad
                DeviceType.PRID_ERAD -> R.string.RoomDetails_pridERad
                // Repeats the IHD rule above, so an RF kit on an RF_KIT_LITE_IHD gateway reads as
                // an IHD even when its variant was not recognised or no variant property exists.
                DeviceType.PRID_RF_KIT -> if (gatewayType == Gateway.GatewayType.RF_KIT_LITE_IHD) R.string.eRFKitVariant_IHD else R.string.RoomDetails_rfKit
                DeviceType.PRID_IHD -> R.string.eRFKitVariant_IHD
                DeviceType.PRID_BASIC_RC -> R.string.RoomDetails_pridBasicRc
                DeviceType.PRID_PREMIUM_RC -> R.string.RoomDetails_pridPremiunRc
                else -> R.string.RoomDetails_unkonwn
            }

            deviceTypeName = resId?.let { context.getString(it) }
        }
        return deviceTypeName
    }

    /**
     * Only these seven device types have images, and any other type returns null. Both radiator
     * types share one image, and RF kit and IHD share another.
     */
    @JvmStatic
    fun getDeviceTypeDrawable(context: Context, device: Device): Drawable? {
        val resId = when (device.type) {
            DeviceType.PRID_ZENIA -> R.drawable.t400device
            DeviceType.PRID_WIVAR_ECO -> R.drawable.device_wivar
            DeviceType.PRID_SINGLE_VENT_UNIT -> R.drawable.device_singleventunit
            DeviceType.PRID_TOWELRAD -> R.drawable.device_taiga_premium
            DeviceType.PRID_ERAD -> R.drawable.device_taiga_premium
            DeviceType.PRID_RF_KIT -> R.drawable.device_rfkit
            DeviceType.PRID_IHD -> R.drawable.device_rfkit
            else -> null
        }

        // getDrawable runs only when a resource was chosen, so unmapped types return null without
        // a resource lookup.
        return resId?.let { ContextCompat.getDrawable(context, it) }
    }
}
