/*
 * Callback the license screen calls when the agree button is tapped.
 */
package com.zenberel.connectcontrol.ui.settings.cloud

interface CloudLicenseDelegate {
    fun licenseAgreed()
}
