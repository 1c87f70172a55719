/*
 * Shows one installation-wizard step with a title, a description, two images and two buttons,
 * filled from an IWTwoButtonsTwoImages that newInstance or setItem hands in before the view is
 * built. When the view is created, the fragment sends the step's skip, next and swipe-back flags
 * to the hosting HelpWizardActivity and binds the item's texts and drawables. Each button builds
 * more wizard steps from fixed resources and appends them to the activity: the top button adds one
 * step and the bottom button adds two in a fixed order.
 */
package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.HelpWizardActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentIwTwoButtonsTwoImagesBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWBase
import com.zenberel.connectcontrol.model.installation_wizards.IWOneButtonOneImage
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoButtonsOneImage
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoButtonsTwoImages
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoImages
import com.zenberel.connectcontrol.model.installation_wizards.types.IWOneButtonOneImageType
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils

class IWTwoButtonsTwoImagesFragment : BaseBindingFragment<FragmentIwTwoButtonsTwoImagesBinding>(
    FragmentIwTwoButtonsTwoImagesBinding::inflate
) {
    /**
     * Only setItem assigns this, and only onViewCreated reads it, so it must be set before the
     * view is created to have any effect.
     */
    private var item: IWTwoButtonsTwoImages? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity or no item, nothing is bound and the layout's defaults stay. If the
        // host is not a HelpWizardActivity, the texts and images are still bound and only the
        // button flags are skipped.
        activity?.let { activity ->
            item?.let { item ->
                (activity as? HelpWizardActivity)?.setButtonsVisibility(
                    skipButtonVisible = item.skipButtonVisible,
                    nextButtonVisible = item.nextButtonVisible,
                    deleteBySwipeBack = item.deleteBySwipeBack
                )
                binding.titleTextView.text = item.title
                binding.descriptionTextView.text = item.description
                binding.topImageView.setImageDrawable(item.topImage)
                binding.bottomImageView.setImageDrawable(item.bottomImage)
                binding.topButton.text = item.topButtonText
                binding.bottomButton.text = item.bottomButtonText
            }
        }

        // The listeners are attached outside the item check, so the buttons react even when no
        // item was set. Both handlers do nothing unless the host is a HelpWizardActivity.
        binding.topButton.setOnClickListener {
            topButtonClicked()
        }
        binding.bottomButton.setOnClickListener {
            bottomButtonClicked()
        }
    }

    /**
     * Builds one follow-up step from fixed resources only, with nothing taken from item, and
     * appends it through addIWItem. The three booleans are passed by position, in the order the
     * IWTwoButtonsOneImage constructor declares them.
     */
    private fun topButtonClicked() {
        (activity as? HelpWizardActivity)?.let { activity ->
            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(R.string.IW_description_nothing_found_two_buttons_one_image)
            val topButtonsTitle = getString(R.string.IW_top_button_text_nothing_found_two_buttons_one_image)
            val bottomButtonTitle = getString(R.string.IW_bottom_buton_text_nothing_found_two_buttons_one_image)
            // ResourcesCompat.getDrawable returns a nullable Drawable. Passing null as the theme
            // loads it without theme attributes.
            val image = ResourcesCompat.getDrawable(resources, R.drawable.agent_wlan, null)
            activity.addIWItem(IWTwoButtonsOneImage(title, true, false, true, description, topButtonsTitle, bottomButtonTitle, image))
        }
    }

    /**
     * Appends two steps together. The first is an IWTwoImages page that can be skipped or removed
     * by swiping back. The second is an eValve_open_wifi_settings page with skip hidden and swipe
     * removal off. Device names for the ConnectBox gateway type come from DeviceNameUtils and fill
     * in the descriptions' format arguments.
     */
    private fun bottomButtonClicked() {
        (activity as? HelpWizardActivity)?.let { activity ->
            val items = arrayOf<IWBase>(
                IWTwoImages(
                    title = getString(R.string.Tel_4D_0Dc_normalTitle),
                    skipButtonVisible = true,
                    nextButtonVisible = true,
                    deleteBySwipeBack = true,
                    topImage = ResourcesCompat.getDrawable(resources, R.drawable.agent_power, null),
                    bottomImage = ResourcesCompat.getDrawable(resources, R.drawable.switch_ap, null),
                    topImageDescription = getString(R.string.IW_description_top_image_nothing_found_two_images, DeviceNameUtils.getSolutionName(activity, Gateway.GatewayType.ConnectBox)),
                    bottomImageDescription = getString(R.string.IW_description_bottom_image_nothing_found_two_images)
                ),
                IWOneButtonOneImage(
                    title = getString(R.string.Tel_4D_0Dc_normalTitle),
                    skipButtonVisible = false,
                    nextButtonVisible = true,
                    deleteBySwipeBack = false,
                    description = getString(R.string.IW_description_nothing_found_one_button_one_image, DeviceNameUtils.getConnectDeviceName(activity, Gateway.GatewayType.ConnectBox)),
                    topButtonText = getString(R.string.IW_top_button_text_nothing_found_one_button_one_image),
                    type = IWOneButtonOneImageType.eValve_open_wifi_settings,
                    image = ResourcesCompat.getDrawable(resources, R.drawable.iw_wifi, null)
                )
            )
            // The spread copies the array into a new ArrayList in the same order, so the
            // two-images page comes before the wifi page.
            activity.addIWItems(arrayListOf(*items))
        }
    }

    /**
     * Only stores the reference. Calling it after onViewCreated does not refresh the views.
     */
    fun setItem(item: IWTwoButtonsTwoImages?) {
        this.item = item
    }

    companion object {
        /**
         * Creates the fragment and assigns the item in one expression. A null item gives a
         * fragment that binds no content.
         */
        fun newInstance(item: IWTwoButtonsTwoImages?) = IWTwoButtonsTwoImagesFragment().apply {
            setItem(item)
        }
    }
}
