/*
 * Describes a wizard page with two optional images, each with its own description text and no
 * button labels, passed whole to IWTwoImagesFragment.newInstance.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWTwoImagesFragment

/**
 * Parameters list both images before both descriptions, so positional calls must keep that order.
 */
class IWTwoImages(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var topImage: Drawable?,
    var bottomImage: Drawable?,
    var topImageDescription: String,
    var bottomImageDescription: String
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    override fun getFragment(): Fragment = IWTwoImagesFragment.newInstance(this)
}
