/*
 * Describes a wizard page with a description, one button label, an IWOneButtonOneImageType value
 * and an optional image, and passes itself to IWOneButtonOneImageFragment.newInstance.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.model.installation_wizards.types.IWOneButtonOneImageType
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWOneButtonOneImageFragment

/**
 * The image may be null here, so the page need not carry a drawable; title may be null, as on
 * every page.
 */
class IWOneButtonOneImage(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var description: String,
    var topButtonText: String,
    var type: IWOneButtonOneImageType,
    var image: Drawable?
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    override fun getFragment(): Fragment = IWOneButtonOneImageFragment.newInstance(this)
}
