/*
 * Callbacks a host receives when the user taps either wizard button.
 */
package com.zenberel.comfocontrol.ui.setupgateway.cloud.wizard

interface WhatNewDelegate {
    fun goToCloud()
    fun notNow()
}
