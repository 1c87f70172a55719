/*
 * Describes a wizard page with a description, top and bottom button labels and an optional image,
 * passed whole to IWTwoButtonsOneImageFragment.newInstance.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWTwoButtonsOneImageFragment

class IWTwoButtonsOneImage(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var description: String,
    var topButtonText: String,
    var bottomButtonText: String,
    var image: Drawable?
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    /**
     * The fields are var, so they can still be changed on this object after the fragment is
     * requested.
     */
    override fun getFragment(): Fragment = IWTwoButtonsOneImageFragment.newInstance(this)
}
