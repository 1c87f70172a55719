/*
 * Shows and saves the settings of the gateway's RF kit room and its device: fluid temperature,
 * open-window detection, boost duration, LED brightness and temperature offset. onCreateView must
 * run first, because every other path writes into the binding. currentGatewayChanged derives
 * rfKitRoom and rfKitDevice from the gateway and fills the pickers, the switch and the offset
 * spinner from them. save reads the widgets back into that room and device, sends the room request
 * and changed device properties, and on success copies the confirmed values into gateway.rfKitRoom
 * before closing the page or running the caller's callback.
 */
package com.zenberel.connectcontrol.ui.settings.rfkit_settings

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.recyclerview.widget.LinearLayoutManager

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.Room
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.minelix.connectcommon.requests.SiteOperations
import com.minelix.connectcommon.requests.mappers.SiteMappers
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentRfkitSettingsBinding
import com.zenberel.connectcontrol.extensions.valueOrDefault
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseActivity
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner
import com.zenberel.connectcontrol.ui.room.TemperatureRecyclerViewAdapter
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.IRecyclerViewAdapterValues
import com.zenberel.connectcontrol.ui.utils.HelperUtils
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString
import com.zenberel.connectcontrol.utils.T400TimeRanges

import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers

/**
 * A simple [Fragment] subclass.
 * Use the [RFKITSettingsFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class RFKITSettingsFragment : BasePageFragment() {

    /**
     * Inflated in onCreateView; later gateway callbacks and the delayed spinner selection write
     * into it, and the delayed post checks isInitialized first.
     */
    private lateinit var binding: FragmentRfkitSettingsBinding

    /**
     * Set only by currentGatewayChanged; while either field is null, save does nothing beyond
     * showing and then hiding the progress dialog.
     */
    private var rfKitDevice: Device? = null
    private var rfKitRoom: Room? = null

    /**
     * Maps fluid temperature picker positions to stored temperatures; index follows declaration
     * order, so position i of values() has index i.
     */
    private enum class TemperatureValues(val value: Int, val index: Int) {

        LOW(45, 0),
        MEDIUM(55, 1),
        HIGH(65, 2),
        VERY_HIGH(80, 3);

        companion object {
            @JvmStatic
            fun getIndexForValue(value: Int): Int {
                return values().firstOrNull { it.value == value }?.index ?: HIGH.index
            }

            @JvmStatic
            fun getValueForIndex(index: Int): Int {
                return values().firstOrNull { it.index == index }?.value ?: HIGH.value
            }
        }

    }

    /**
     * A brightness picker position is the entry's ordinal, so a stored 30 maps to position 3 and
     * position 5 saves 50.
     */
    private enum class LedBrightnessValues(val value: Int) {

        ZERO(0),
        TEN(10),
        TWENTY(20),
        THIRTY(30),
        FORTY(40),
        FIFTY(50),
        SIXTY(60),
        SEVENTY(70),
        EIGHTY(80),
        NINETY(90),
        HUNDRED(100),

    }

    override fun saveDismissMode(): Boolean {
        return true
    }

    override fun clearBinding() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call Android never calls onCreateOptionsMenu, and the save item would not
        // appear.
        setHasOptionsMenu(true)

        binding = FragmentRfkitSettingsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fluidTemperaturePicker.let {
            // Labels are built in enum order, so picker position equals TemperatureValues index.
            val values = TemperatureValues.values().map { value ->
                LocaleUnitString.getLocalizedTemperature(context, value.value, false)
            }.toTypedArray()
            setupNumberPicker(it, values)
        }

        binding.ledBrightnessPicker.let { picker ->
            val values = LedBrightnessValues.values().map { "${it.value}%" }.toTypedArray()
            setupNumberPicker(picker, values)
        }

        binding.boostDurationPicker.let {
            // Does nothing while no gateway is set; currentGatewayChanged rebuilds this picker
            // once one is.
            setupNumberPicker(it, FunctionMode.TemperatureBoost)
        }

    }

    /**
     * Positions run from 0 to size - 1, one per label; the eleven brightness labels give a maximum
     * of 10.
     */
    private fun setupNumberPicker(picker: NumberPicker, values: Array<String>) {
        picker.apply {
            minValue = 0
            maxValue = values.size - 1
            displayedValues = values
            wrapSelectorWheel = true
        }

        HelperUtils.setDividerColor(picker, Color.LTGRAY)
    }

    /**
     * The item count and labels come from T400TimeRanges for the given mode and gateway, so the
     * positions only mean something for that gateway.
     */
    private fun setupNumberPicker(picker: NumberPicker, mode: FunctionMode) {
        gateway?.let { gateway ->
            picker.apply {
                minValue = 0
                maxValue = T400TimeRanges.numberOfItemsFor(mode, gateway) - 1
                val values = ArrayList<String>()
                for (i in 0..(maxValue - minValue)) {
                    values.add(T400TimeRanges.titleForDurationIndex(requireContext(), mode, i, gateway))
                }
                displayedValues = values.toTypedArray()
            }
        }
    }

    /**
     * Asking the parent not to intercept keeps an enclosing scroll container from taking the
     * spinner's drags; returning false lets the spinner still handle the touch itself.
     */
    private fun configureSpinner(spinner: RecyclerViewSpinner) {
        spinner.layoutManager = LinearLayoutManager(context)
        spinner.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    /**
     * Leaves the picker unchanged when the device has no LED brightness definition or value, or
     * when the stored value is not a multiple of ten from 0 to 100, such as 25.
     */
    private fun updateLedBrightness(gateway: Gateway, device: Device) {
        val ledBrightnessDefinition = device.devicePropertyDefinitions(gateway).firstOrNull {
            it.propertyItem == DevicePropertyItem.HMILedBrightness
        } ?: return

        if (!device.propertyValue(ledBrightnessDefinition.propertyKey).isPresent)
            return

        val selectedValue = device.propertyValue(ledBrightnessDefinition.propertyKey).get() ?: return
        val selectedValueIndex = LedBrightnessValues.values().indexOfFirst {
            it.value == selectedValue.uintValue().toInt()
        }
        if (selectedValueIndex >= 0)
            binding.ledBrightnessPicker.value = selectedValueIndex
    }

    /**
     * Needs a temperatureOffset definition of temperature type; without one the spinner gets no
     * adapter. valueMultiply defaults to 1 when the definition has none.
     */
    private fun updateTemperatureOffset(gateway: Gateway, device: Device) {
        val offsetTemperatureDefinition = device.devicePropertyDefinitions(gateway).firstOrNull {
            it.propertyItem == DevicePropertyItem.temperatureOffset
                    && it.propertyType == DevicePropertyType.temperature
        } ?: return

        val valueMultiply = offsetTemperatureDefinition.valueMultiply ?: 1
        val adapter = TemperatureRecyclerViewAdapter(context, ArrayList(), valueMultiply, false)
        binding.temperatureOffsetSpinner.adapter = adapter

        binding.temperatureOffsetSpinner.apply {
            configureSpinner(this)
            updateSpinnerValues(offsetTemperatureDefinition, device, adapter)
            setOnItemSelectedListener { position ->
                val value = adapter.values()[position] as Double
                val existingValue = device.propertyValue(offsetTemperatureDefinition.propertyKey)

                // An existing value is changed in place; otherwise a new value with an empty byte
                // array is created and added to both propertyValues and
                // unsendChangedPropertyValues.
                if (existingValue.isPresent) {
                    existingValue.get().setIntValue(value.toLong())
                } else {
                    val propertyValue = DeviceSpecificValue(
                            device, offsetTemperatureDefinition.propertyKey, offsetTemperatureDefinition, ByteArray(0))
                    propertyValue.setRawIntValue(value.toLong())

                    device.propertyValues.add(propertyValue)
                    device.unsendChangedPropertyValues.add(propertyValue)
                }
            }
        }
    }

    /**
     * Fills the adapter with every value from min to max in steps, then schedules selection of the
     * device's current value.
     */
    private fun updateSpinnerValues(definition: DevicePropertyDefinition,
                                    device: Device, adapter: IRecyclerViewAdapterValues<Double>) {

        val valuesList = mutableListOf<Double>()
        val minValue = definition.valueMin.valueOrDefault(1)
        val maxValue = definition.valueMax.valueOrDefault(100)
        val stepValue = definition.valueStep.valueOrDefault(1)
        val valuesReversed = definition.valuesReversed ?: false

        // With min -5, max 5 and step 1 this gives 11 entries, -5.0 to 5.0.
        var current = minValue
        while (current <= maxValue) {
            valuesList.add(current.toDouble())
            current += stepValue
        }

        if (valuesReversed) {
            valuesList.reverse()
        }
        adapter.setValues(valuesList)

        var selectedValue : Double? = null
        val gateway = Model.Static.requireInstance().currentGateway.value

        // When a gateway is current, the elvis to 0.0 keeps selectedValue non-null, so
        // valueDefault below is only consulted when there is no current gateway.
        if (gateway != null) {
            selectedValue = device.propertyValue(definition.propertyKey).map { value ->
                value.intValue()?.toDouble()
            }.orElse(definition.defaultValue(device).map { value ->
                value?.intValue()?.toDouble()
            }.orElse(null)) ?: 0.0
        }

        if (selectedValue == null) {
            selectedValue = definition.valueDefault?.toDouble()
        }
        // Position of the selected value within the list of values

        selectedValue = selectedValue ?: minValue.toDouble()
        // Selected 2 with min -5 and step 1 gives index 7; in a reversed list of 11 it becomes 11
        // - 1 - 7 = 3.
        var index = ((selectedValue - minValue) / stepValue).toInt()
        if (valuesReversed) {
            index = valuesList.size - 1 - index
        }

        // The selection runs on a later main-loop pass instead of immediately after setValues, and
        // is skipped if the binding was never inflated.
        val handler = Handler(Looper.getMainLooper())
        val snapToIndex = index
        handler.postDelayed({
            if (this::binding.isInitialized) {
                binding.temperatureOffsetSpinner.setCurrentlySelected(snapToIndex)
            }
        }, 0)
    }

    override fun getTitle(context: Context?): String {
        // The RF_KIT_LITE_IHD gateway type gets its own title; every other type, or no gateway,
        // uses the generic one.
        return when (Model.Static.getInstance()?.currentGateway?.value?.gatewayType) {
            Gateway.GatewayType.RF_KIT_LITE_IHD -> context?.getString(R.string.rfkitSettingsRFKitLiteIHD) ?: ""
            else ->                     context?.getString(R.string.RF_KIT_Settings) ?: ""
        }
    }

    override fun currentGatewayChanged(gateway: Gateway?) {
        // A null gateway keeps the previous room, device and widget values.
        if (gateway == null) {
            return
        }

        // The page edits the room produced by mapRooms and mapCRooms (the first element of the
        // result), not gateway.rfKitRoom directly; save writes confirmed values back into
        // gateway.rfKitRoom.
        rfKitRoom = gateway.rfKitRoom?.let { room ->
            SiteMappers.mapCRooms(gateway, SiteMappers.mapRooms(arrayListOf(room)), ArrayList())[0]
        }
        // Without a room the method returns here and leaves rfKitDevice as it was.
        with (rfKitRoom ?: return) {
            rfKitDevice = getRFKitDevice(gateway)
            rfKitDevice?.let { rfKitDevice ->
                gatewaySubscriptionBag.add(rfKitDevice.fluidTemperature.observeOn(AndroidSchedulers.mainThread()).subscribe { value ->
                    if (value != null) {
                        // A null temperature selects position 0, the 45 entry.
                        binding.fluidTemperaturePicker.value = TemperatureValues.getIndexForValue(value)
                    } else {
                        binding.fluidTemperaturePicker.value = 0
                    }
                })
                // The switch is only set and enabled once the room reports a value.
                openWindowFunctionEnabled?.value?.let {
                    binding.openWindowDetectionSwitch.isChecked = openWindowFunctionEnabled.value
                    binding.openWindowDetectionSwitch.isEnabled = true
                }

                val boostDurationMins = temperatureBoosterFunctionDurationMin.value
                // The index is computed before the picker is rebuilt for this gateway, then
                // applied after, so it matches the new ranges.
                val boostDurationIndex = T400TimeRanges.indexForValue(FunctionMode.TemperatureBoost, boostDurationMins, gateway)
                setupNumberPicker(binding.boostDurationPicker, FunctionMode.TemperatureBoost)
                binding.boostDurationPicker.value = boostDurationIndex

                updateLedBrightness(gateway, rfKitDevice)
                updateTemperatureOffset(gateway, rfKitDevice)

                // The brightness row is shown only for this gateway type, the same condition save
                // uses to write brightness.
                if (gateway.gatewayType == Gateway.GatewayType.RF_KIT_LITE_IHD) {
                    binding.ledBrightness.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // updateSaveButtonMenuItems runs after inflation so the save item exists when it adjusts
        // the menu.
        inflater.inflate(R.menu.menu_wivar_settings, menu)
        updateSaveButtonMenuItems(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle menu item selection
        return if (item.itemId == R.id.save) {
            // Passing null makes a successful save leave the page via baseFragmentGoBack.
            save(null)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * When the gateway, room or device is missing, the let chain yields null and the run block
     * hides the dialog again.
     */
    override fun save(completed: (() -> Unit)?) {
        (activity as? BaseActivity)?.showProgressDialog(null, getString(R.string.common_saving_settings), true) {}
        model.currentGateway.value?.let { gateway ->
            rfKitRoom?.let { room ->
                rfKitDevice?.let { device ->
                    device.fluidTemperature.call(TemperatureValues.getValueForIndex(binding.fluidTemperaturePicker.value))
                    room.openWindowFunctionEnabled.call(binding.openWindowDetectionSwitch.isChecked)
                    room.temperatureBoosterFunctionDurationMin.call(T400TimeRanges.valueForIndex(FunctionMode.TemperatureBoost,
                        binding.boostDurationPicker.value, gateway))
                    SiteOperations.setRoomRequest(gateway, room) { success, _ ->
                        (activity as? BaseActivity)?.hideProgressDialog()
                        // On failure only the dialog is hidden and the page stays open.
                        if (success) {
                            // Inside apply the unqualified fields are those of gateway.rfKitRoom;
                            // they are only updated when that room has an RF kit device.
                            gateway.rfKitRoom?.apply {
                                val localDevice = gateway.rfKitRoom?.getRFKitDevice(gateway)
                                if (localDevice != null) {
                                    localDevice.fluidTemperature.call(device.fluidTemperature.value)
                                    openWindowFunctionEnabled.call(room.openWindowFunctionEnabled.value)
                                    temperatureBoosterFunctionDurationMin.call(room.temperatureBoosterFunctionDurationMin.value)
                                }
                            }
                            if (completed != null) {
                                (completed)()
                            } else {
                                baseFragmentGoBack()
                            }
                        }
                    }
                    // Position to enum value to string to Long, so position 7 sets 70.
                    if (gateway.gatewayType == Gateway.GatewayType.RF_KIT_LITE_IHD) {
                        val ledBrightness: DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>? = device
                                .firstPropertyValue(DevicePropertyItem.HMILedBrightness, DevicePropertyType.intValue).orElse(null)
                        if (ledBrightness != null) {
                            ledBrightness.setuintValue(LedBrightnessValues.values()[binding.ledBrightnessPicker.value].value.toString().toLongOrNull())
                        }
                    }
                    // Sent right after the room request starts, without waiting for its result;
                    // any offset queued by the spinner listener is on this device too.
                    device.sendChangedPropertyValues(gateway) {

                    }
                }
            }
        } ?: run {
            (activity as? BaseActivity)?.hideProgressDialog()
        }
    }

    /**
     * Takes no arguments; the page's content comes entirely from the current gateway.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment RFKITSettingsFragment.
         */
        @JvmStatic
        fun newInstance() =
                RFKITSettingsFragment()
    }
}
