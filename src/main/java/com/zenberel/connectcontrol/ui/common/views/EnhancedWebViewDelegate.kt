/*
 * Callback that receives EnhancedWebView's bottom-reached state whenever it changes.
 */
package com.zenberel.connectcontrol.ui.common.views

interface EnhancedWebViewDelegate {
    fun bottomReached(reached: Boolean)
}
