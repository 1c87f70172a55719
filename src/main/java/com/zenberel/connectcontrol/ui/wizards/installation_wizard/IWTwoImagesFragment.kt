/*
 * Shows one installation-wizard step made of a title and two images, each with its own caption,
 * taken from an IWTwoImages passed in through newInstance or setItem. When the view is created,
 * the step's skip, next and swipe-back flags go to the host HelpWizardActivity, and the item's
 * texts and drawables go into the layout. The page has no buttons of its own.
 */
package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.os.Bundle
import android.view.View
import com.zenberel.connectcontrol.HelpWizardActivity
import com.zenberel.connectcontrol.databinding.FragmentIwTwoImagesBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoImages
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment

class IWTwoImagesFragment : BaseBindingFragment<FragmentIwTwoImagesBinding>(
    FragmentIwTwoImagesBinding::inflate
) {
    private var item: IWTwoImages? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity or no item, no views are bound and no flags are sent.
        activity?.let { activity ->
            item?.let { item ->
                (activity as? HelpWizardActivity)?.setButtonsVisibility(
                    skipButtonVisible = item.skipButtonVisible,
                    nextButtonVisible = item.nextButtonVisible,
                    deleteBySwipeBack = item.deleteBySwipeBack
                )
                binding.titleTextView.text = item.title
                binding.topDescriptionTextView.text = item.topImageDescription
                binding.bottomDescriptionTextView.text = item.bottomImageDescription
                binding.topImageView.setImageDrawable(item.topImage)
                binding.bottomImageView.setImageDrawable(item.bottomImage)
            }
        }
    }

    fun setItem(item: IWTwoImages?) {
        this.item = item
    }

    companion object {
        fun newInstance(item: IWTwoImages?) = IWTwoImagesFragment().apply {
            setItem(item)
        }
    }
}
