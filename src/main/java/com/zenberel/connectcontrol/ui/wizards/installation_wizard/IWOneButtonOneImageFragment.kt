/*
 * Shows one wizard step with a title, description, image and a single button, and lets the item's
 * type decide what the button does. The item is supplied through newInstance or setItem, then
 * onViewCreated copies it into the views and passes its visibility flags to HelpWizardActivity. A
 * tap either opens the system Bluetooth or Wi-Fi settings screen or returns to the main activity.
 * When a settings screen opened here finishes, onActivityResult also returns to the main activity.
 */
package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.zenberel.connectcontrol.HelpWizardActivity
import com.zenberel.connectcontrol.databinding.FragmentIwOneButtonOneImageBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWOneButtonOneImage
import com.zenberel.connectcontrol.model.installation_wizards.types.IWOneButtonOneImageType
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment

class IWOneButtonOneImageFragment : BaseBindingFragment<FragmentIwOneButtonOneImageBinding>(FragmentIwOneButtonOneImageBinding::inflate) {

    private var item: IWOneButtonOneImage? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity != null) {
            item?.let {
                val helpWizardActivity = activity as? HelpWizardActivity
                helpWizardActivity?.setButtonsVisibility(
                    it.skipButtonVisible,
                    it.nextButtonVisible,
                    it.deleteBySwipeBack
                )

                binding.titleTextView.text = it.title
                binding.descriptionTextView.text = it.description
                // A null image clears the ImageView.
                binding.imageView.setImageDrawable(it.image)
                binding.button.text = it.topButtonText
            }
        }

        binding.button.setOnClickListener {

            buttonClicked()
        }
    }

    private fun buttonClicked() {
        // If the item or its type is missing, the null branch is taken and the wizard is left. The
        // else branch leaves any other type without any action.
        when (item?.type) {
            null -> {
                goToMainActivity()
            }

            IWOneButtonOneImageType.t400_bluetooth,
            IWOneButtonOneImageType.wivar_bluetooth -> {
                openBluetoothSettings()
            }

            IWOneButtonOneImageType.eValve_open_wifi_settings -> {
                val intent = Intent()
                intent.action = Settings.ACTION_WIFI_SETTINGS
                // The Wi-Fi request code lets onActivityResult recognise this launch when the
                // settings screen closes.
                startActivityForResult(intent, ACTIVITY_WIFI_RESULT_CODE)
            }

            IWOneButtonOneImageType.eValve_connected_properly_to_the_router -> {
                goToMainActivity()
            }

            else -> {}
        }
    }

    private fun openBluetoothSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
        startActivityForResult(intent, ACTIVITY_BLUETOOTH_RESULT_CODE)
    }

    /**
     * Only the request code is checked, so any result, including a cancelled one, leads to the
     * main activity. Results from other requests are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ACTIVITY_WIFI_RESULT_CODE ||
            requestCode == ACTIVITY_BLUETOOTH_RESULT_CODE) {
            goToMainActivity()
        }
    }

    /**
     * Does nothing when the host is not a HelpWizardActivity.
     */
    private fun goToMainActivity() {
        val helpWizardActivity = activity as? HelpWizardActivity
        if (helpWizardActivity != null) {
            helpWizardActivity.goToMainActivity()
        }
    }

    fun setItem(item: IWOneButtonOneImage?) {
        this.item = item
    }

    companion object {

        /**
         * The two distinct codes tell the settings launches apart. Both fit within the lower 16
         * bits that fragment request codes are limited to.
         */
        private const val ACTIVITY_WIFI_RESULT_CODE = 12345
        private const val ACTIVITY_BLUETOOTH_RESULT_CODE = 54321

        fun newInstance(item: IWOneButtonOneImage?) =
            IWOneButtonOneImageFragment().apply {
                setItem(item)
            }
    }
}
