/*
 * Shows one installation-wizard step with a title, description, image and two buttons, filled from
 * an item that must be set through newInstance or setItem before the view is created. When the
 * host is a HelpWizardActivity, the item's skip, next and swipe-back flags are passed to it. Both
 * buttons append the same follow-up page to that activity, and the bottom button first opens the
 * system Wi-Fi settings.
 */
package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.HelpWizardActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentIwTwoButtonsOneImageBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWOneButtonOneImage
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoButtonsOneImage
import com.zenberel.connectcontrol.model.installation_wizards.types.IWOneButtonOneImageType
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils

/**
 * A screen with a title, image and 2 buttons.
 * Includes actions :
 * - Go to the wifi settings
 * - Continue flow
 */
class IWTwoButtonsOneImageFragment :
    BaseBindingFragment<FragmentIwTwoButtonsOneImageBinding>(FragmentIwTwoButtonsOneImageBinding::inflate) {

    /**
     * Null leaves every view with its layout defaults, though both click listeners are still
     * attached.
     */
    private var item: IWTwoButtonsOneImage? = null

    companion object {
        fun newInstance(item: IWTwoButtonsOneImage?): IWTwoButtonsOneImageFragment {
            val fragment = IWTwoButtonsOneImageFragment()
            fragment.setItem(item)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get instance of the current activity
        val fragmentsActivity = activity
        // A local copy is needed because a mutable property cannot be smart cast to non-null
        // inside the check below.
        val item = item

        // Bind data to the UI elements
        if (fragmentsActivity != null && item != null) {
            // Any other host still gets the bound content but keeps its own button visibility.
            if (fragmentsActivity is HelpWizardActivity) {
                fragmentsActivity.setButtonsVisibility(
                    item.skipButtonVisible,
                    item.nextButtonVisible,
                    item.deleteBySwipeBack
                )
            }
            binding.titleTextView.text = item.title
            binding.descriptionTextView.text = item.description
            binding.imageView.setImageDrawable(item.image)
            binding.topButton.text = item.topButtonText
            binding.bottomButton.text = item.bottomButtonText
        }

        // Bind button clicks
        binding.topButton.setOnClickListener { topButtonClicked() }
        // Listeners are set outside the null check, so the buttons work even without an item.
        binding.bottomButton.setOnClickListener { bottomButtonClicked() }
    }

    private fun topButtonClicked() {
        insertNextPage()
    }

    private fun bottomButtonClicked() {
        val intent = Intent().apply {
            action = Settings.ACTION_WIFI_SETTINGS
        }
        // The follow-up page is added right after the settings screen is launched, so it is
        // already in the wizard when the user comes back.
        startActivity(intent)
        insertNextPage()
    }

    /**
     * Builds a one-button LAN cable page whose description takes the ConnectBox solution name;
     * nothing happens when the host is not a HelpWizardActivity.
     */
    private fun insertNextPage() {
        // Insert the next page
        (activity as? HelpWizardActivity)?.let { activity ->
            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(
                R.string.IW_description_top_image_nothing_found_one_button_two_images_type_eValve_connected_properly_to_the_router,
                DeviceNameUtils.getSolutionName(context, Gateway.GatewayType.ConnectBox)
            )
            val buttonText =
                getString(R.string.IW_top_button_text_nothing_found_one_button_two_images_type_eValve_connected_properly_to_the_router)

            val item = IWOneButtonOneImage(
                title,
                false,
                false,
                true,
                description,
                buttonText,
                IWOneButtonOneImageType.eValve_connected_properly_to_the_router,
                ResourcesCompat.getDrawable(resources, R.drawable.rt_lan_cable, null),
            )
            activity.addIWItem(item)
        }
    }

    /**
     * Only stores the reference, so it affects the screen only if called before onViewCreated
     * runs.
     */
    fun setItem(item: IWTwoButtonsOneImage?) {
        this.item = item
    }
}
