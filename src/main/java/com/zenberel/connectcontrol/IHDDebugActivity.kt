/*
 * Finds the first device of the PRID_IHD type in the current gateway's rooms and asks the gateway
 * for its on-request properties. It then shows the values that arrive in editable fields and in a
 * power metering text block. onCreate wires the buttons, sets the content view and calls
 * retrievePropertyValues. Only after that request succeeds does registerPropertyChanges subscribe
 * to the device's value stream, and onDestroy releases that subscription. Save writes three fields
 * back into the device's values and sends them, Reset runs a matching RESET device method, and
 * every gateway result is reported in an OK dialog.
 */
package com.zenberel.connectcontrol

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodType
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.model.agent.enums.DeviceType
import com.minelix.connectcommon.requests.SiteOperations
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import com.zenberel.connectcontrol.databinding.ActivityIhdDebugBinding
import com.zenberel.connectcontrol.model.Model
import rx.Subscription
import java.util.Date

class IHDDebugActivity : RxAppCompatActivity() {
    /**
     * Set in onCreate; the methods that read it return early while it is null.
     */
    private var binding: ActivityIhdDebugBinding? = null
    /**
     * The IHD device found by retrievePropertyValues; until it is set, Save, Reset and the
     * subscription do nothing.
     */
    private var device: Device? = null

    /**
     * Taken just before the property request so that its callback can report the elapsed
     * milliseconds.
     */
    private var requestPropertiesStartTime: Date? = null
    /**
     * Kept so that onDestroy can unsubscribe.
     */
    private var propertyValuesSubscription: Subscription? = null

    /**
     * Cutoff for the value stream: a value is handled only if its dateChanged is after this time.
     * It starts at construction time, so values last changed before the activity existed are never
     * shown in the five fields.
     */
    var lastProcessedData: Date = Date()

    /**
     * Used for success messages as well as errors. The OK listener is empty because an AlertDialog
     * button dismisses the dialog by itself.
     */
    private fun showError(error: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setTitle(this.title).setMessage(error)
        builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int -> }
        builder.create().show()
    }

    private fun registerPropertyChanges() {
        val binding = binding ?: return
        val device = device ?: return
        // Runs once per emission of the device's value list; each run updates the fields from the
        // values that changed since the previous run.
        propertyValuesSubscription = device.propertyValues.observable.subscribe {
            // Captured before processing and stored as the cutoff at the end. A value that changes
            // while this run is working is therefore newer than the cutoff and is picked up by the
            // next run.
            val now = Date()
            // Only values changed since the last processed event
            val updatedValues = Stream.of(it.list).filter { v -> v.dateChanged != null && v.dateChanged.after(lastProcessedData)}.collect(Collectors.toList())!!

            // Only the first matching value is applied if the list holds duplicates. Brightness is
            // read as unsigned, while the four ASC fields below use intValue.
            updatedValues.firstOrNull { v -> v.definition.propertyItem == DevicePropertyItem.HMILedBrightness }
                ?.let { value -> binding.hmiLedBrightness.setText(value.uintValue().toString())
                }

            updatedValues.firstOrNull { v -> v.definition.propertyItem == DevicePropertyItem.ASCAdaptiveStartEnable }
                ?.let { value -> binding.ascAdaptiveStartEnabled.setText(value.intValue().toString())
                }

            updatedValues.firstOrNull { v -> v.definition.propertyItem == DevicePropertyItem.ASCAdaptiveStopEnable }
                ?.let { value -> binding.ascAdaptiveStopEnabled.setText(value.intValue().toString())
                }

            updatedValues.firstOrNull { v -> v.definition.propertyItem == DevicePropertyItem.ASCCalculatedStartTime }
                ?.let { value -> binding.ascCalculatedStartTime.setText(value.intValue().toString())
                }

            updatedValues.firstOrNull { v -> v.definition.propertyItem == DevicePropertyItem.ASCCalculatedStopTime }
                ?.let { value -> binding.ascCalculatedStopTime.setText(value.intValue().toString())
                }

            // Unlike the fields above, this reads device.firstPropertyValue directly rather than
            // updatedValues, so the whole text is rebuilt on every emission, whether or not
            // metering values changed.
            if (Model.requireInstance().currentGateway.value != null) {
                val sb = StringBuilder()

                // The label index is the position in this list (0 to 30), not a count of values
                // found. An item with no intValue value is skipped, so the text can show gaps,
                // such as Day 0 followed by Day 2.
                listOf(DevicePropertyItem.PowerMeteringDay0,
                    DevicePropertyItem.PowerMeteringDay1,
                    DevicePropertyItem.PowerMeteringDay2,
                    DevicePropertyItem.PowerMeteringDay3,
                    DevicePropertyItem.PowerMeteringDay4,
                    DevicePropertyItem.PowerMeteringDay5,
                    DevicePropertyItem.PowerMeteringDay6,
                    DevicePropertyItem.PowerMeteringDay7,
                    DevicePropertyItem.PowerMeteringDay8,
                    DevicePropertyItem.PowerMeteringDay9,
                    DevicePropertyItem.PowerMeteringDay10,
                    DevicePropertyItem.PowerMeteringDay11,
                    DevicePropertyItem.PowerMeteringDay12,
                    DevicePropertyItem.PowerMeteringDay13,
                    DevicePropertyItem.PowerMeteringDay14,
                    DevicePropertyItem.PowerMeteringDay15,
                    DevicePropertyItem.PowerMeteringDay16,
                    DevicePropertyItem.PowerMeteringDay17,
                    DevicePropertyItem.PowerMeteringDay18,
                    DevicePropertyItem.PowerMeteringDay19,
                    DevicePropertyItem.PowerMeteringDay20,
                    DevicePropertyItem.PowerMeteringDay21,
                    DevicePropertyItem.PowerMeteringDay22,
                    DevicePropertyItem.PowerMeteringDay23,
                    DevicePropertyItem.PowerMeteringDay24,
                    DevicePropertyItem.PowerMeteringDay25,
                    DevicePropertyItem.PowerMeteringDay26,
                    DevicePropertyItem.PowerMeteringDay27,
                    DevicePropertyItem.PowerMeteringDay28,
                    DevicePropertyItem.PowerMeteringDay29,
                    DevicePropertyItem.PowerMeteringDay30
                ).forEachIndexed { index, value ->
                    val energy = device.firstPropertyValue(value, DevicePropertyType.intValue).orElse(null) ?: return@forEachIndexed
                    // For example, index 3 with an unsigned value of 1200 appends "Day 3 =
                    // 1200Wh".
                    sb.append("Day ${index} = ${energy.uintValue()}Wh\n")
                }

                listOf(
                    DevicePropertyItem.PowerMeteringMonth0,
                    DevicePropertyItem.PowerMeteringMonth1,
                    DevicePropertyItem.PowerMeteringMonth2,
                    DevicePropertyItem.PowerMeteringMonth3,
                    DevicePropertyItem.PowerMeteringMonth4,
                    DevicePropertyItem.PowerMeteringMonth5,
                    DevicePropertyItem.PowerMeteringMonth6,
                    DevicePropertyItem.PowerMeteringMonth7,
                    DevicePropertyItem.PowerMeteringMonth8,
                    DevicePropertyItem.PowerMeteringMonth9,
                    DevicePropertyItem.PowerMeteringMonth10,
                    DevicePropertyItem.PowerMeteringMonth11
                ).forEachIndexed { index, value ->
                    val energy = device.firstPropertyValue(value, DevicePropertyType.intValue).orElse(null) ?: return@forEachIndexed
                    sb.append("Month  ${index} = ${energy.uintValue()}Wh\n")
                }

                listOf(
                    DevicePropertyItem.PowerMeteringYear0,
                    DevicePropertyItem.PowerMeteringYear1,
                    DevicePropertyItem.PowerMeteringYear2,
                    DevicePropertyItem.PowerMeteringYear3,
                    DevicePropertyItem.PowerMeteringYear4
                ).forEachIndexed { index, value ->
                    val energy = device.firstPropertyValue(value, DevicePropertyType.intValue).orElse(null) ?: return@forEachIndexed
                    sb.append("Year ${index} = ${energy.uintValue()}Wh\n")
                }

                // The text is empty only when none of the 48 day, month and year items has a
                // value.
                if (sb.isEmpty()) {
                    binding.powerMetering.text = "No power metering values found"
                } else {
                    binding.powerMetering.text = sb.toString()
                }
            }

            // Moves the cutoff forward even when nothing matched, so older values are not handled
            // again.
            lastProcessedData = now
        }
    }

    /**
     * Runs once from onCreate; it returns silently if there is no current gateway or no IHD
     * device.
     */
    private fun retrievePropertyValues() {
        val gateway = Model.requireInstance().currentGateway.value ?: return
        // Flattens every room's devices and keeps the first whose raw type equals the PRID_IHD raw
        // value; any other IHD devices are ignored.
        val device = Stream.of(gateway.model.rooms)
            .flatMap { room -> Stream.of(room.devices) }
            .filter { d -> d.typeRaw == DeviceType.PRID_IHD.rawValue}
            .findFirst()
        if (!device.isPresent) {
            return
        }

        this.device = device.get()

        // Only definitions marked onRequest are asked for; their keys are sent in a single
        // request.
        this.device?.let { device ->
            val propertyKeys = Stream.of(device.devicePropertyDefinitions(gateway))
                .filter { propDef -> propDef.onRequest }
                .map { propDef -> propDef.propertyKey}
                .collect(Collectors.toList())

            requestPropertiesStartTime = Date()
            // If the request fails, the callback returns before registerPropertyChanges, so no
            // values are ever displayed for this screen.
            SiteOperations.getDeviceSpecificProperty(gateway, device, propertyKeys) { success ->
                if (!success) {
                    showError("Error during retrieval of properties")
                    return@getDeviceSpecificProperty
                } else {
                    val now = Date()
                    // If the start time is missing, the fallback to now makes the elapsed time 0
                    // ms.
                    showError("All properties requested - result data will arrive async, took: ${(now.time - (requestPropertiesStartTime?:now).time)}ms")
                }

                // The subscription starts only after a successful request.
                registerPropertyChanges()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityIhdDebugBinding.inflate(layoutInflater)
        // Local non-null copy so that the listeners below can use binding without null checks.
        val binding = binding ?: return

        binding.closeButton.setOnClickListener {
            finish()
        }

        // Save writes the brightness and the two ASC enable fields into the device's existing
        // values, then sends them.
        binding.saveButton.setOnClickListener {
            val gateway = Model.requireInstance().currentGateway.value ?: return@setOnClickListener
            // With no device found yet, a tap does nothing and shows no dialog.
            device?.let { device ->
                device.firstPropertyValue(DevicePropertyItem.HMILedBrightness, DevicePropertyType.intValue).orElse(null)?.let { value ->
                    value.setuintValue(binding.hmiLedBrightness.text.toString().toLongOrNull())
                }

                // The enable fields are looked up with the enabled type, while brightness uses
                // intValue. Text that is empty or not a whole number gives null, which is passed
                // to the setter as it is.
                device.firstPropertyValue(DevicePropertyItem.ASCAdaptiveStartEnable, DevicePropertyType.enabled).orElse(null)?.let { value ->
                    value.setIntValue(binding.ascAdaptiveStartEnabled.text.toString().toLongOrNull())
                }

                device.firstPropertyValue(DevicePropertyItem.ASCAdaptiveStopEnable, DevicePropertyType.enabled).orElse(null)?.let { value ->
                    value.setIntValue(binding.ascAdaptiveStopEnabled.text.toString().toLongOrNull())
                }

                // The callback's boolean picks which dialog is shown.
                device.sendChangedPropertyValues(gateway) {
                    if (!it) {
                        showError("Save failed")
                    } else {
                        showError("Save returned OK")
                    }
                }
            }
        }

        binding.resetASCButton.setOnClickListener {
            resetASCValues()
        }

        // The listeners are attached before the view is shown; the property request follows.
        setContentView(binding.root)

        // A new property request is made each time the activity is created.
        retrievePropertyValues()
    }

    override fun onDestroy() {
        // The safe call covers the case where the request failed and no subscription was ever
        // made.
        propertyValuesSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Resets the ASC values through a device method, not by writing properties.
     */
    private fun resetASCValues() {
        val gateway = Model.requireInstance().currentGateway.value ?: return

        this.device?.let { device ->
            if (gateway.platformDelegate.deviceMethodDefinitions() == null) {
                return@let
            }

            // Matches a RESET method on ASCCalculatedStartTime whose product id equals the
            // device's raw type. The method must either have no product variant or have one equal
            // to the device's. For example, a method with variant 2 matches a device with variant
            // 2, but never a device without a variant.
            val deviceMethodDefinition =
                Stream.of(gateway.platformDelegate.deviceMethodDefinitions())
                    .filter { meth ->
                        meth.methodType == DeviceMethodType.RESET
                                && meth.propertyItem == DevicePropertyItem.ASCCalculatedStartTime
                                && meth.methodKey.productId == device.typeRaw
                                && (meth.productVariant == null
                                || (device.productVariant.hasValue())
                                && device.productVariant.value.toInt() == meth.productVariant.toInt())
                    }
                    .findFirst()
                    .orElse(null)

            // If no definition matches, nothing is sent and no dialog appears.
            if (deviceMethodDefinition != null) {
                // The method is performed with a one-byte argument, and the callback's boolean
                // picks the dialog.
                SiteOperations.performDeviceMethod(gateway, device, deviceMethodDefinition, byteArrayOf(0)) {
                    if (!it) {
                        showError("Reset failed")
                    } else {
                        showError("Reset returned OK")
                    }
                }
            }
        }
    }
}
