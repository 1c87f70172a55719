/*
 * Lists four constant cases; the enum holds no data or behaviour.
 */
package com.zenberel.connectcontrol.model.installation_wizards.types

enum class IWOneButtonOneImageType {
    t400_bluetooth,
    wivar_bluetooth,
    eValve_open_wifi_settings,
    eValve_connected_properly_to_the_router
}
