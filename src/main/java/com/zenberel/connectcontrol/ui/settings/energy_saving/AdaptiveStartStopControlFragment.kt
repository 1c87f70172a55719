/*
 * Shows one device's adaptive start and stop control settings, lets the user switch each one on or
 * off, and resets the calculated values. On every resume, retrievePropertyValues finds the device
 * by id in the current gateway's rooms and requests its adaptive start/stop properties. After a
 * successful request, subscribeToPropertyValues binds the run state and the device's property list
 * to the switches and time descriptions. Toggling a switch goes through changeToggleProperty. Both
 * a successful toggle and a successful reset call retrievePropertyValues again, so the screen
 * reflects what the device reports.
 */
package com.zenberel.connectcontrol.ui.settings.energy_saving

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.RunState
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodType
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.requests.SiteOperations
import com.minelix.connectcommon.rx.ObservableList
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentAdaptiveStartStopControlBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseActivity
import com.zenberel.connectcontrol.ui.common.BasePageFragment

/**
 * The gateway and device id exist only in fields set by the constructor, because newInstance
 * attaches an empty arguments bundle.
 */
class AdaptiveStartStopControlFragment : BasePageFragment {
    companion object {
        fun newInstance(gateway: Gateway, deviceId: Int): AdaptiveStartStopControlFragment {
            val fragment = AdaptiveStartStopControlFragment(gateway, deviceId)
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Null outside the view's lifetime, since clearBinding sets it to null. Every access is
     * null-safe, so late callbacks do nothing once the view is gone.
     */
    private var binding: FragmentAdaptiveStartStopControlBinding? = null

    /**
     * Read only by the run state subscription. The other methods look up the current gateway from
     * Model each time they run.
     */
    var gateway: Gateway
        private set

    private val deviceId: Int
    /**
     * Set by retrievePropertyValues and null when no device in any room has deviceId.
     * changeToggleProperty and resetASCValues return early while it is null.
     */
    private var device: Device? = null

    constructor(gateway: Gateway, deviceId: Int) {
        this.gateway = gateway
        this.deviceId = deviceId
    }

    override fun getTitle(context: Context?): String {
        // Returns an empty title when the fragment is not attached to an activity.
        return activity?.getString(R.string.DeviceProperty_ASCAdaptiveStartStopControl) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAdaptiveStartStopControlBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.resetAscValuesButton?.setOnClickListener {
            resetASCValues()
        }
    }

    override fun currentGatewayChanged(gateway: Gateway) {
        this.gateway = gateway
    }

    /**
     * Reloads the properties with a progress dialog each time the page becomes visible, which also
     * rebuilds the subscriptions.
     */
    override fun onResume() {
        super.onResume()
        retrievePropertyValues()
    }

    override fun clearBinding() {
        binding = null
    }

    /**
     * Writes 1 or 0 into the enabled value of the first property for propertyItem. If there is no
     * such property, nothing is set, but the device's changed values are still sent.
     */
    private fun changeToggleProperty(button: CompoundButton, propertyItem: DevicePropertyItem, enable: Boolean) {
        val gateway = Model.requireInstance().currentGateway.value
        val device = this.device

        if (gateway == null || device == null) {
            return
        }

        val property = device.firstPropertyValue(propertyItem, DevicePropertyType.enabled).orElse(null)
        property?.setIntValue(if (enable) {1L} else {0L})

        device.sendChangedPropertyValues(gateway) { succeeded ->
            if (!succeeded) {
                // The listener is removed before reverting so that setting isChecked does not call
                // this method again and send the reverted value. For example, the user switches
                // on, the send fails, and the switch goes back to off silently.
                button.setOnCheckedChangeListener(null)
                button.isChecked = !enable
                button.setOnCheckedChangeListener { compoundButton: CompoundButton ?, b: Boolean ->
                    changeToggleProperty(compoundButton!!, propertyItem, b)
                }
            } else {
                // On success, reloads so the calculated start or stop minutes shown match the new
                // setting. The reload uses the default progress dialog.
                retrievePropertyValues()
            }
        }
    }

    private fun subscribeToPropertyValues(device: Device) {
        // Cleared first because this runs after every successful retrieve, and old subscriptions
        // would otherwise keep updating the same views.
        topSubscriptionBag.clear()

        topSubscriptionBag.add(gateway.model.runstate
            .subscribe(
                { runState: RunState ->
                    val runMode = runState.runMode != RunMode.Automatic
                    binding?.startControlSwitch?.isEnabled = runMode.not()
                    binding?.stopControlSwitch?.isEnabled = runMode.not()
                    binding?.resetAscValuesButton?.isEnabled = runMode.not()
                },
                { error: Throwable? -> }
            )
        )

        topSubscriptionBag.add(device.propertyValues.observable
            .subscribe(
                { changeEvent: ObservableList<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>?>.ChangeEvent<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>?> ->
                    val properties = changeEvent.list

                    // The listener is detached while the switch is set from device data, so this
                    // update is not sent back as a user change. It is reattached below even when
                    // the property is missing.
                    binding?.startControlSwitch?.setOnCheckedChangeListener(null)
                    val ascAdaptiveStartEnable = properties.firstOrNull { it!!.definition.propertyItem == DevicePropertyItem.ASCAdaptiveStartEnable}
                    ascAdaptiveStartEnable?.let {
                        // If the enable property is absent, the switch state and description stay
                        // as they were.
                        val isChecked = ascAdaptiveStartEnable.boolValue()
                        binding?.startControlSwitch?.isChecked = isChecked
                        // Minutes are shown only when the feature is on and a calculated time
                        // exists. For example, a uintValue of 12 is formatted through
                        // format_amount_minutes and the description becomes visible.
                        if (isChecked) {
                            val ascCalculatedStartTime = properties.firstOrNull { it!!.definition.propertyItem == DevicePropertyItem.ASCCalculatedStartTime}
                            ascCalculatedStartTime?.let {
                                val minutes = ascCalculatedStartTime.uintValue()
                                binding?.startControlDescriptionTime?.text = getString(R.string.format_amount_minutes, minutes)
                                binding?.startControlDescription?.visibility = View.VISIBLE
                            } ?: run {
                                binding?.startControlDescription?.visibility = View.GONE
                            }
                        } else {
                            binding?.startControlDescription?.visibility = View.GONE
                        }
                    }

                    binding?.startControlSwitch?.setOnCheckedChangeListener { compoundButton: CompoundButton ?, b: Boolean ->
                        changeToggleProperty(compoundButton!!, DevicePropertyItem.ASCAdaptiveStartEnable, b)
                    }

                    // Same pattern for the stop switch, using the stop enable and calculated stop
                    // time properties.
                    binding?.stopControlSwitch?.setOnCheckedChangeListener(null)
                    val ascAdaptiveStopEnable = properties.firstOrNull { it!!.definition.propertyItem == DevicePropertyItem.ASCAdaptiveStopEnable}
                    ascAdaptiveStopEnable?.let {
                        val isChecked = ascAdaptiveStopEnable.boolValue()
                        binding?.stopControlSwitch?.isChecked = isChecked
                        if (isChecked) {
                            val ascCalculatedStopTime = properties.firstOrNull { it!!.definition.propertyItem == DevicePropertyItem.ASCCalculatedStopTime}
                            ascCalculatedStopTime?.let {
                            val minutes = ascCalculatedStopTime.uintValue()
                                binding?.stopControlDescriptionTime?.text = getString(R.string.format_amount_minutes, minutes)
                                binding?.stopControlDescription?.visibility = View.VISIBLE
                            } ?: run {
                                binding?.stopControlDescription?.visibility = View.GONE
                            }
                        } else {
                            binding?.stopControlDescription?.visibility = View.GONE
                        }
                    }
                    binding?.stopControlSwitch?.setOnCheckedChangeListener { compoundButton: CompoundButton ?, b: Boolean ->
                        changeToggleProperty(compoundButton!!, DevicePropertyItem.ASCAdaptiveStopEnable, b)
                    }

                },
                {
                    error: Throwable? -> }
            ))
    }

    /**
     * withProgressDialog is false only on the reload after a reset.
     */
    private fun retrievePropertyValues(withProgressDialog: Boolean = true) {
        val gateway = Model.requireInstance().currentGateway.value

        gateway?.let {
            val model: Model = Model.requireInstance()
            val g = model.currentGateway.value as Gateway
            val rooms = g.model.rooms
            val devices = ArrayList<Device>()
            // Collects the devices from every room and takes the first whose id equals deviceId.
            for (room in rooms) {
                devices.addAll(room.devices)
            }
            device = devices.firstOrNull { it.id == deviceId }
            device?.let {

            // Of these four items, only those whose definitions are marked onRequest become keys
            // in the request.
            val requestPropertiesTypes = arrayListOf<DevicePropertyItem?>()
            requestPropertiesTypes.add(DevicePropertyItem.ASCAdaptiveStartEnable)
            requestPropertiesTypes.add(DevicePropertyItem.ASCAdaptiveStopEnable)
            requestPropertiesTypes.add(DevicePropertyItem.ASCCalculatedStartTime)
            requestPropertiesTypes.add(DevicePropertyItem.ASCCalculatedStopTime)

            val definitions = device?.devicePropertyDefinitions(g)
            val requestablePropertyKeys = definitions!!
                .filter { d -> d.onRequest }
                .filter {d -> requestPropertiesTypes.contains(d.propertyItem) }
                .map { e -> e!!.propertyKey }
                .toList()
            // The dialog is hidden in the request callback, whether the request succeeds or fails.
            if (withProgressDialog) {
                (activity as BaseActivity).showProgressDialog(
                    null,
                    activity?.getString(R.string.DynamicFunctions_retrievingSettings),
                    true, {})
            }

            // On success the observers are bound to this device. On failure an error alert is
            // shown, and dismissing it leaves the page.
            SiteOperations.getDeviceSpecificProperty(g, it, requestablePropertyKeys) { succeeded: Boolean ->
                if (succeeded) {
                    subscribeToPropertyValues(it)
                } else {
                    AlertFactory.getInstance().showError(R.string.adaptive_start_stop_control_loading_failed, {
                        baseFragmentGoBack()
                    })
                }

                (activity as? BaseActivity)?.hideProgressDialog()
            }
           }
        }
    }


    /**
     * Runs only when a gateway and device are known and a matching RESET method is defined.
     * Otherwise it does nothing and shows no alert.
     */
    private fun resetASCValues() {
        val gateway = Model.requireInstance().currentGateway.value
        val device = this.device
        if (gateway == null || device == null) {
            return
        }

        val deviceMethodDefinitions = gateway.platformDelegate.deviceMethodDefinitions() ?: return
        // Matches a RESET method for ASCCalculatedStartTime whose product id equals the device's
        // typeRaw. If the method names a product variant, the device's variant must be set and
        // equal it. For example, method variant 3 matches device variant 3, but not a device with
        // no variant value.
        val deviceMethodDefinition = deviceMethodDefinitions.firstOrNull {
            dm -> dm.methodType == DeviceMethodType.RESET
                && dm.propertyItem == DevicePropertyItem.ASCCalculatedStartTime
                && dm.methodKey.productId == device.typeRaw
                && (dm.productVariant == null
                    || device.productVariant.hasValue()
                    && (device.productVariant.value as Number).toInt() == dm.productVariant.toInt()) }

        deviceMethodDefinition?.let {
            // The method is sent with a single zero byte as its argument.
            SiteOperations.performDeviceMethod(gateway, device, it, byteArrayOf(0)) { succeeded ->
                if (!succeeded) {
                    AlertFactory.getInstance().showError(R.string.adaptive_start_stop_control_reset_calculated_asc_values_failed, { })
                } else {
                    AlertFactory.getInstance().showSuccess(R.string.adaptive_start_stop_control_reset_calculated_asc_values_success, { })
                    // Reloads without a dialog so the reset calculated times show up quietly.
                    retrievePropertyValues(false)
                }
            }
        }
    }
}
