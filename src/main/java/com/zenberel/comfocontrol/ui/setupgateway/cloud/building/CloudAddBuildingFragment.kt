package com.zenberel.comfocontrol.ui.setupgateway.cloud.building

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.minelix.connectcommon.Gateway
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentCloudbuildingAddBinding
import com.zenberel.connectcontrol.model.Cloud
import com.zenberel.connectcontrol.ui.common.BasePageFragment

/**
 * Form for a new cloud building: name, address and country. Done hands the building (without id,
 * the cloud assigns one) to the listener; nothing is sent from here.
 */
class CloudAddBuildingFragment(val listener: Listener) : BasePageFragment() {
    private var binding: FragmentCloudbuildingAddBinding? = null

    interface Listener {
        fun buildingCreated(building: Cloud.CloudBuilding)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = FragmentCloudbuildingAddBinding.inflate(inflater, container, false)

        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding?.doneButton?.setOnClickListener {
            doneClicked()
        }
    }

    /**
     * Every field is required: the first empty one gets the focus, a missing country opens the
     * picker. The country goes as its ISO alpha-3 code, the form Cloud sends the server for the
     * site's country.
     */
    private fun doneClicked() {
        val binding = this.binding ?: return

        val fields = listOf(binding.nameTextField, binding.streetTextField, binding.houseNumberTextField,
            binding.zipCodeTextField, binding.cityTextField)
        fields.firstOrNull { text(it).isEmpty() }?.let {
            it.requestFocus()
            return
        }

        val country = binding.countryPicker.selectedCountry
        if (country == null) {
            binding.countryPicker.performClick()
            return
        }

        this.listener.buildingCreated(
            Cloud.CloudBuilding(
                null,
                text(binding.nameTextField),
                text(binding.streetTextField),
                text(binding.houseNumberTextField),
                text(binding.zipCodeTextField),
                text(binding.cityTextField),
                country.alpha3
            )
        )
    }

    private fun text(field: EditText): String = field.text?.toString()?.trim() ?: ""

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.tabbarHidden(true)
    }

    override fun onPause() {
        super.onPause()

        (activity as? MainActivity)?.tabbarHidden(false)
    }

    override fun clearBinding() {
        this.binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {

    }

    override fun getTitle(context: Context?): String {
        return context?.getString(R.string.Cloud_buildingTitle) ?: ""
    }
}
