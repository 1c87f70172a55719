/*
 * WebView that reports to its delegate whether scrolling has come within paddingOffset (200) of
 * the content bottom, and calls it only when that state flips.
 */
package com.zenberel.connectcontrol.ui.common.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class EnhancedWebView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): WebView(context, attrs, defStyleAttr) {
    private val paddingOffset = 200
    private var bottomReached: Boolean = false
        private set(value) {
            if (field != value) {
                field = value
                delegate?.bottomReached(value)
            }
        }
    var delegate: EnhancedWebViewDelegate? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Example: range 3000, extent 1000, offset 1800 gives 3000 <= 3000, so the bottom counts
        // as reached; offset 1799 gives 2999 and does not.
        if (computeVerticalScrollRange() <= computeVerticalScrollOffset() + computeVerticalScrollExtent() + paddingOffset) {
            bottomReached = true
        } else {
            bottomReached = false
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
