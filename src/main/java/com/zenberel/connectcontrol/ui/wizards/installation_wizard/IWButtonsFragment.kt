/*
 * Shows one step of an installation help wizard that offers five choices and turns each tap into
 * the next step. A host supplies an IWButtons item through newInstance or setItem before the view
 * is created. onViewCreated copies the item's title, description and five button labels into the
 * bound views, and passes its three visibility flags to the hosting HelpWizardActivity. Each
 * button handler builds a new wizard item from string and drawable resources and hands it to
 * HelpWizardActivity.addIWItem. The activity therefore controls which step comes next, and this
 * fragment keeps no state beyond the item it was given.
 */
package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.HelpWizardActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentIwButtonsBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWButtons
import com.zenberel.connectcontrol.model.installation_wizards.IWOneButtonOneImage
import com.zenberel.connectcontrol.model.installation_wizards.IWTwoButtonsTwoImages
import com.zenberel.connectcontrol.model.installation_wizards.types.IWOneButtonOneImageType
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils

/**
 * The inflate reference is what BaseBindingFragment uses to create the FragmentIwButtonsBinding
 * that onViewCreated reads through binding.
 */
class IWButtonsFragment : BaseBindingFragment<FragmentIwButtonsBinding>(FragmentIwButtonsBinding::inflate) {

    /**
     * The item lives only in this field and is not stored in the fragment arguments. When it is
     * null, the whole copy block below is skipped and the views keep their layout contents, but
     * the click listeners are still attached.
     */
    private var item: IWButtons? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity != null) {
            item?.let {
                // This is a safe cast, so a host that is not a HelpWizardActivity still gets the
                // texts filled in; only the visibility call is skipped.
                val helpWizardActivity = activity as? HelpWizardActivity
                // The flags are passed in the order skip, next, delete-by-swipe-back, matching the
                // parameter order of setButtonsVisibility.
                helpWizardActivity?.setButtonsVisibility(
                    it.skipButtonVisible,
                    it.nextButtonVisible,
                    it.deleteBySwipeBack
                )

                binding.titleTextView.text = it.title
                binding.descriptionTextView.text = it.description
                binding.firstButton.text = it.firstButtonText
                binding.secondButton.text = it.secondButtonText
                binding.thirdButton.text = it.thirdButtonText
                binding.fourthButton.text = it.fourthButtonText
                binding.fifthButton.text = it.fifthButtonText
            }
        }

        // The listeners are attached whether or not item is set. Each handler does nothing when
        // the host is not a HelpWizardActivity.
        binding.firstButton.setOnClickListener {
            firstButtonClicked()
        }

        binding.secondButton.setOnClickListener {
            secondButtonClicked()
        }

        binding.thirdButton.setOnClickListener {
            thirdButtonClicked()
        }

        binding.fourthButton.setOnClickListener {
            fourthButtonClicked()
        }

        binding.fifthButton.setOnClickListener {
            fifthButtonClicked()
        }
    }

    /**
     * Builds a two-button, two-image step. The description embeds a solution name, and the two
     * images come from the agent_router and agent_no_rt drawables.
     */
    private fun firstButtonClicked() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {

            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            // The format argument is the solution name that DeviceNameUtils returns for
            // Gateway.GatewayType.ConnectBox, resolved with the host activity as Context.
            val description = getString(R.string.IW_description_nothing_found_two_buttons_two_images_two_texts, DeviceNameUtils.getSolutionName(activity as Context, Gateway.GatewayType.ConnectBox))
            val topButtonText = getString(R.string.IW_top_button_text_nothing_found_two_buttons_two_images_two_texts)
            val bottomButtonText = getString(R.string.IW_bottom_buton_text_nothing_found_two_buttons_two_images_two_texts)
            // Passing a null theme loads the drawable without resolving any theme attributes.
            // ResourcesCompat.getDrawable returns a nullable Drawable, so the item may receive
            // null.
            val topImage = ResourcesCompat.getDrawable(
                resources,
                R.drawable.agent_router,
                null
            )
            val bottomImage = ResourcesCompat.getDrawable(
                resources,
                R.drawable.agent_no_rt,
                null
            )

            // The values true, false, true are passed by position, so their meaning follows the
            // parameter order of IWTwoButtonsTwoImages. The one-image steps below pass false,
            // true, true instead.
            val twoButtonsTwoImages = IWTwoButtonsTwoImages(
                title,
                true,
                false,
                true,
                description,
                topButtonText,
                bottomButtonText,
                topImage,
                bottomImage
            )

            // addIWItem hands the new step to the activity, which decides how it is shown. This
            // fragment does nothing further after the call.
            helpWizardActivity.addIWItem(twoButtonsTwoImages)
        }
    }

    /**
     * Builds a one-button step of type t400_bluetooth. IWOneButtonOneImageFragment routes this
     * type to the system Bluetooth settings screen when its button is tapped.
     */
    private fun secondButtonClicked() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {

            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400)
            val buttonText = getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400)
            val type = IWOneButtonOneImageType.t400_bluetooth

            val image = ResourcesCompat.getDrawable(
                resources,
                R.drawable.iw_bluetooth,
                null
            )


            val twoButtonsTwoImages = IWOneButtonOneImage(
                title,
                false,
                true,
                true,
                description,
                buttonText,
                type,
                image
            )

            helpWizardActivity.addIWItem(twoButtonsTwoImages)
        }
    }

    /**
     * Builds the same step as secondButtonClicked, with the same T400 strings and Bluetooth image,
     * except that its type is wivar_bluetooth. Both types reach the same Bluetooth settings branch
     * in IWOneButtonOneImageFragment.
     */
    private fun thirdButtonClicked() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {

            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400)
            val buttonText = getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400)
            val type = IWOneButtonOneImageType.wivar_bluetooth

            val image = ResourcesCompat.getDrawable(
                resources,
                R.drawable.iw_bluetooth,
                null
            )


            val twoButtonsTwoImages = IWOneButtonOneImage(
                title,
                false,
                true,
                true,
                description,
                buttonText,
                type,
                image
            )

            helpWizardActivity.addIWItem(twoButtonsTwoImages)
        }
    }

    /**
     * Builds a wivar_bluetooth step identical to the one from thirdButtonClicked.
     */
    private fun fourthButtonClicked() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {

            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400)
            val buttonText = getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400)
            val type = IWOneButtonOneImageType.wivar_bluetooth

            val image = ResourcesCompat.getDrawable(
                resources,
                R.drawable.iw_bluetooth,
                null
            )


            val twoButtonsTwoImages = IWOneButtonOneImage(
                title,
                false,
                true,
                true,
                description,
                buttonText,
                type,
                image
            )

            helpWizardActivity.addIWItem(twoButtonsTwoImages)
        }
    }

    /**
     * Also builds a wivar_bluetooth step with the T400 strings and the iw_bluetooth image.
     */
    private fun fifthButtonClicked() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {

            val title = getString(R.string.Tel_4D_0Dc_normalTitle)
            val description = getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400)
            val buttonText = getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400)
            val type = IWOneButtonOneImageType.wivar_bluetooth

            val image = ResourcesCompat.getDrawable(
                resources,
                R.drawable.iw_bluetooth,
                null
            )


            val twoButtonsTwoImages = IWOneButtonOneImage(
                title,
                false,
                true,
                true,
                description,
                buttonText,
                type,
                image
            )

            helpWizardActivity.addIWItem(twoButtonsTwoImages)
        }
    }

    /**
     * The item is read only in onViewCreated, so setting it after the view exists changes nothing
     * on screen.
     */
    fun setItem(item: IWButtons?) {
        this.item = item
    }

    companion object {

        /**
         * Creates the fragment and stores the item directly in the field; a null item gives a step
         * with layout-default texts.
         */
        fun newInstance(item: IWButtons?) =
            IWButtonsFragment().apply {
                setItem(item)
            }
    }

}
