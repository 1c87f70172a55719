/*
 * Fragment helpers that resolve string ids and hand an alert to the shared AlertFactory with an
 * empty callback.
 */
package com.zenberel.connectcontrol.extensions

import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.alert.AlertFactory

fun Fragment.showAlert(title: Int, message: Int) {
    AlertFactory.getInstance()
        .showAlert(
            getString(title),
            getString(message),
            {},
            null,
            null
        )
}

/**
 * Same as above, but the message is used as given rather than looked up.
 */
fun Fragment.showAlert(title: Int, message: String) {
    AlertFactory.getInstance().showAlert(getString(title), message, {}, null, null)
}
