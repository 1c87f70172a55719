/*
 * Lists two configuration screens as plain constants with no attached data.
 */
package com.minelix.connectcommon.gatewayconfiguration.enums

enum class ConfigurationScreen {
    SiteSettings, RoomsAndDevices
}
