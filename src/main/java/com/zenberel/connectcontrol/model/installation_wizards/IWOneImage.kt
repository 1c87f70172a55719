/*
 * Describes a wizard page with a description and one image, passed as a whole to
 * IWOneImageFragment.newInstance.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWOneImageFragment

/**
 * Unlike the other image pages, image here is non-null, so a Drawable must always be supplied.
 */
class IWOneImage(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var description: String,
    var image: Drawable
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    override fun getFragment(): Fragment = IWOneImageFragment.newInstance(this)
}
