/*
 * Abstract base for one wizard page: shared title and button and swipe flags, with each subclass
 * supplying its fragment.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import androidx.fragment.app.Fragment

abstract class IWBase(
    var title: String?,
    var skipButtonVisible: Boolean,
    var nextButtonVisible: Boolean,
    var deleteBySwipeBack: Boolean
) {

    /**
     * Each subclass shown builds its fragment by passing itself to that fragment's newInstance.
     */
    abstract fun getFragment(): Fragment
}
