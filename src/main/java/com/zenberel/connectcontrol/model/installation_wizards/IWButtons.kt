/*
 * Describes a wizard page with a description and five button labels, and hands itself to
 * IWButtonsFragment when asked for its fragment.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWButtonsFragment

class IWButtons(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var description: String,
    var firstButtonText: String,
    var secondButtonText: String,
    var thirdButtonText: String,
    var fourthButtonText: String,
    var fifthButtonText: String
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    /**
     * The whole object goes to newInstance, not its separate fields.
     */
    override fun getFragment(): Fragment = IWButtonsFragment.newInstance(this)
}
