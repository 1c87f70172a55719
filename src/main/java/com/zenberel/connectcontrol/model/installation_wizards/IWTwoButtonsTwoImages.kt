/*
 * Describes a wizard page with a description, top and bottom button labels and top and bottom
 * images, passed whole to IWTwoButtonsTwoImagesFragment.
 */
package com.zenberel.connectcontrol.model.installation_wizards

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.zenberel.connectcontrol.ui.wizards.installation_wizard.IWTwoButtonsTwoImagesFragment

/**
 * Both images may be null while every text field is non-null; the four flags go unchanged to
 * IWBase.
 */
class IWTwoButtonsTwoImages(
    title: String?,
    skipButtonVisible: Boolean,
    nextButtonVisible: Boolean,
    deleteBySwipeBack: Boolean,
    var description: String,
    var topButtonText: String,
    var bottomButtonText: String,
    var topImage: Drawable?,
    var bottomImage: Drawable?
) : IWBase(title, skipButtonVisible, nextButtonVisible, deleteBySwipeBack) {

    /**
     * The whole page goes to newInstance.
     */
    override fun getFragment(): Fragment = IWTwoButtonsTwoImagesFragment.newInstance(this)
}
