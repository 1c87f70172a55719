/*
 * Holds one device's state: identity fields, relays for live readings and feature flags,
 * observable lists of errors and device-specific property values, and a queue of locally changed
 * values not yet sent. updateFromNew merges a freshly received Device into this instance by
 * pushing relay values and merging property values by key, so existing value objects are updated
 * rather than replaced. The lookup methods find property values by item and type or by key.
 * devicePropertyDefinitions and runnablePropertyDefinitions narrow the gateway delegate's
 * definitions to those fitting this device's product, variant, hardware and software version.
 * sendChangedPropertyValues sends the queue and, on success, copies the sent raw data into the
 * gateway model.
 */
package com.minelix.connectcommon.model.agent;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.rx.ObservableList;
import com.jakewharton.rxrelay.BehaviorRelay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Device {
    public int id;
    public int typeRaw;
    public DeviceType type;
    public BehaviorRelay<Integer> productVariant = BehaviorRelay.create();
    public BehaviorRelay<Integer> batteryState = BehaviorRelay.create();
    public BehaviorRelay<Integer> signalStrength = BehaviorRelay.create();
    public String mac;
    public String serial;
    public Date installationDate;

    /**
     * Replaced wholesale by updateFromNew with a copy of the incoming list, so any reference held
     * to the old list goes stale.
     */
    public List<Sensor> sensors = new ArrayList();
    public List<Actuator> actuators = new ArrayList();
    public ObservableList<DeviceError> errors = new ObservableList();
    public ObservableList<Integer> errorCodes = new ObservableList(); //just code
    public ObservableList<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> propertyValues = new ObservableList<>();

    /**
     * Values changed locally and waiting for sendChangedPropertyValues; entries leave this list
     * only after a successful send.
     */
    public ObservableList<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> unsendChangedPropertyValues = new ObservableList<>();

    /**
     * Both version relays start with an explicit null, so getValue() is null until a version
     * arrives; devicePropertyDefinitions treats that null as matching any definition version.
     */
    public BehaviorRelay<Long> hardwareVersion = BehaviorRelay.create((Long) null);
    public BehaviorRelay<CNVersion> softwareVersion = BehaviorRelay.create((CNVersion) null);

    public BehaviorRelay<Boolean> temperatureBoosterFunctionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> openWindowDetectionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> presenceDetectionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> overheatAlarm = BehaviorRelay.create();
    public BehaviorRelay<Boolean> filterReplaceAlarm = BehaviorRelay.create();
    public BehaviorRelay<Boolean> electricRadiatorFunctionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> towelDryerFunctionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> towelPreheaterFunctionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Integer> towelDryerFunctionDurationMin = BehaviorRelay.create();
    public BehaviorRelay<Integer> towelPreheatFunctionDurationMin = BehaviorRelay.create();
    public BehaviorRelay<Date> towelDryerFunctionEndDate = BehaviorRelay.create();
    public BehaviorRelay<Date> towelPreheatFunctionEndDate = BehaviorRelay.create();
    public BehaviorRelay<Boolean> towelDryEcoModeEnabled = BehaviorRelay.create();
    public BehaviorRelay<Integer> fluidTemperature = BehaviorRelay.create();
    public BehaviorRelay<Integer> towelPreheatFunctionSelectedDuration = BehaviorRelay.create();
    public BehaviorRelay<Boolean> ventilationBoosterFunctionAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> summerVentilationAvailable = BehaviorRelay.create();
    public BehaviorRelay<Boolean> l0ventilationSupported = BehaviorRelay.create();

    public Boolean devicePoweredOn;

    public Integer filterOperationHours;
    public Integer maximumFilterOperationHours;

    /**
     * Copies everything from a freshly received device into this instance. Values held in relays
     * are pushed through call() so existing subscribers are notified.
     */
    public void updateFromNew(Device device) {
        id = device.id;
        mac = device.mac;
        serial = device.serial;
        installationDate = device.installationDate;
        type = device.type;
        typeRaw = device.typeRaw;
        // Only productVariant is guarded by hasValue(), so a known variant survives an update that
        // carries none; the other relays are pushed unconditionally.
        if (device.productVariant.hasValue()) productVariant.call(device.productVariant.getValue());
        batteryState.call(device.batteryState.getValue());
        signalStrength.call(device.signalStrength.getValue());
        // New ArrayLists decouple this device from the incoming lists, though the Sensor and
        // Actuator objects themselves are shared.
        sensors = new ArrayList(device.sensors);
        actuators = new ArrayList(device.actuators);
        // The error lists are refilled through replace() instead of reassigned, so the same
        // ObservableList instances are kept.
        errors.replace(device.errors);
        errorCodes.replace(device.errorCodes);
        temperatureBoosterFunctionAvailable.call(device.temperatureBoosterFunctionAvailable.getValue());
        openWindowDetectionAvailable.call(device.openWindowDetectionAvailable.getValue());
        presenceDetectionAvailable.call(device.presenceDetectionAvailable.getValue());
        overheatAlarm.call(device.overheatAlarm.getValue());
        filterReplaceAlarm.call(device.filterReplaceAlarm.getValue());
        electricRadiatorFunctionAvailable.call(device.electricRadiatorFunctionAvailable.getValue());
        towelDryerFunctionAvailable.call(device.towelDryerFunctionAvailable.getValue());
        towelPreheaterFunctionAvailable.call(device.towelPreheaterFunctionAvailable.getValue());
        towelDryerFunctionDurationMin.call(device.towelDryerFunctionDurationMin.getValue());
        towelPreheatFunctionDurationMin.call(device.towelPreheatFunctionDurationMin.getValue());
        towelDryerFunctionEndDate.call(device.towelDryerFunctionEndDate.getValue());
        towelPreheatFunctionEndDate.call(device.towelPreheatFunctionEndDate.getValue());
        towelDryEcoModeEnabled.call(device.towelDryEcoModeEnabled.getValue());
        devicePoweredOn = device.devicePoweredOn;
        filterOperationHours = device.filterOperationHours;
        maximumFilterOperationHours = device.maximumFilterOperationHours;
        fluidTemperature.call(device.fluidTemperature.getValue());
        towelPreheatFunctionSelectedDuration.call(device.towelPreheatFunctionSelectedDuration.getValue());
        softwareVersion.call(device.softwareVersion.getValue());
        hardwareVersion.call(device.hardwareVersion.getValue());
        ventilationBoosterFunctionAvailable.call(device.ventilationBoosterFunctionAvailable.getValue());
        summerVentilationAvailable.call(device.summerVentilationAvailable.getValue());
        l0ventilationSupported.call(device.l0ventilationSupported.getValue());

        //update propertyValues
        final List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> updatedPropertyValues = new ArrayList(propertyValues);
        boolean foundAnyMatching = false;
        for (int i = 0; i < device.propertyValues.size(); i++) {
            final DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> incomingPropertyValue = device.propertyValues.get(i);
            // First tries an exact key match, where compareTo returns 0.
            Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> existingPropertyValueMatch = Stream.of(updatedPropertyValues).filter(value -> value.getKey().compareTo(incomingPropertyValue.getKey()) == 0).findFirst();
            boolean usingDefaultVersion = false;
            // Fallback for hardware-specific incoming keys: look for an existing generic entry
            // whose key has hardwareVersion 0 but the same product, software version and CRF ids.
            // For example, incoming hardwareVersion 3 with no exact match finds the stored
            // hardwareVersion 0 entry.
            if (!existingPropertyValueMatch.isPresent() && incomingPropertyValue.getKey().hardwareVersion > 0) {
                //if there is not full match there might be one without hw version req
                DevicePropertyKey partialMatchingKey = new DevicePropertyKey();
                partialMatchingKey.productId = incomingPropertyValue.getKey().productId;
                partialMatchingKey.hardwareVersion = 0;
                partialMatchingKey.validFromSoftwareVersion = incomingPropertyValue.getKey().validFromSoftwareVersion;
                partialMatchingKey.CRF_ClassId = incomingPropertyValue.getKey().CRF_ClassId;
                partialMatchingKey.CRF_InstanceId = incomingPropertyValue.getKey().CRF_InstanceId;
                partialMatchingKey.CRF_PropertyId = incomingPropertyValue.getKey().CRF_PropertyId;

                existingPropertyValueMatch = Stream.of(updatedPropertyValues).filter(value -> value.getKey().compareTo(partialMatchingKey) == 0).findFirst();
                usingDefaultVersion = existingPropertyValueMatch.isPresent();
            }

            if (existingPropertyValueMatch.isPresent() && existingPropertyValueMatch.get() != null) {
                if (usingDefaultVersion) {
                    // The matched generic key is rewritten to the incoming hardware version (0
                    // becomes 3 in the example), so later updates hit the exact match.
                    existingPropertyValueMatch.get().getKey().hardwareVersion = incomingPropertyValue.getKey().hardwareVersion;
                }
                existingPropertyValueMatch.get().setRawData(incomingPropertyValue.rawData());
                existingPropertyValueMatch.get().setDateReceived(incomingPropertyValue.getDateReceived());
                // A null change date from the incoming value leaves the existing change date in
                // place.
                if (incomingPropertyValue.getDateChanged() != null) {
                    existingPropertyValueMatch.get().setDateChanged(incomingPropertyValue.getDateChanged());
                }

            } else {
                // Values with no match are adopted, and re-parented to this device because they
                // came from the other instance.
                incomingPropertyValue.setParent(this);
                updatedPropertyValues.add(incomingPropertyValue);
            }
            // Set on every iteration, so this is true whenever the incoming device has any
            // property values; an incoming empty list leaves propertyValues untouched instead of
            // clearing it.
            foundAnyMatching = true;
        }
        if (foundAnyMatching) {
            propertyValues.replace(updatedPropertyValues);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode use only id, so two instances with different contents but the same
        // id are equal.
        return other == null || !(other instanceof Device) ? false : ((Device) other).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Returns the key of the first property value whose definition has this item and property
     * type, or null when none matches.
     */
    private DevicePropertyKey firstPropertyKey(DevicePropertyItem item, DevicePropertyType propertyType) {
        Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> firstRightValue = Stream.of(propertyValues).filter(value -> value.getDefinition().getPropertyItem() == item && value.getDefinition().propertyType == propertyType)
                .findFirst();
        if (firstRightValue.isPresent()) {
            return firstRightValue.get().getKey();
        }
        return null;
    }

    /**
     * Resolves the key via firstPropertyKey, then looks it up again through propertyValue; empty
     * when no value has the requested item and type.
     */
    public Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> firstPropertyValue(DevicePropertyItem item, DevicePropertyType propertyType) {
        DevicePropertyKey firstRightKey = firstPropertyKey(item, propertyType);
        if (firstRightKey != null) {
            return propertyValue(firstRightKey);
        }
        return Optional.empty();
    }

    public Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> propertyValue(DevicePropertyKey key) {
        // Matches against each value's definition key, not the value's own key, and returns the
        // first hit or empty.
        return Optional.ofNullable(Stream.of(propertyValues).filter(value -> value.getDefinition().propertyKey.compareTo(key) == 0).findFirst().orElse(null));
    }

    /**
     * Returns property definitions, not method definitions: for each START method runnable on this
     * device, the defaultDurationMin definitions of the same property item. Missing delegate or
     * method definitions yield an empty list.
     */
    public List<DevicePropertyDefinition> runnablePropertyDefinitions(Gateway gateway) {
        if (gateway.platformDelegate == null) {
            return new ArrayList();
        }
        if (gateway.platformDelegate.deviceMethodDefinitions() == null) {
            return new ArrayList();
        }
        // Keeps START methods for this product whose variant is null (any variant) or equal to
        // this device's known variant. A non-ConnectBox gateway also requires
        // availableOnBluetoothLE to be true; null counts as unavailable.
        return Stream.of(gateway.platformDelegate.deviceMethodDefinitions())
                .filter(def -> def.methodType == DeviceMethodType.START && def.methodKey.productId.intValue() == typeRaw && (def.productVariant == null || (productVariant.hasValue() && productVariant.getValue().intValue() == def.productVariant.intValue())))
                .filter(def -> {
                    // A START counts only if exactly one STOP exists for the same item, product
                    // and compatible variant; zero or several STOPs exclude it.
                    return Stream.of(gateway.platformDelegate.deviceMethodDefinitions())
                            .filter(otherDef -> otherDef.propertyItem == def.propertyItem
                                    && otherDef.methodKey.productId.intValue() == def.methodKey.productId.intValue() && (otherDef.productVariant == null || (def.productVariant != null && def.productVariant.intValue() == otherDef.productVariant.intValue()))
                                    && otherDef.methodType == DeviceMethodType.STOP)
                            .count() == 1;
                })
                .filter(def -> gateway.getGatewayType() == Gateway.GatewayType.ConnectBox || (def.availableOnBluetoothLE != null && def.availableOnBluetoothLE))
                .map(def -> {
                    // Swaps each surviving method for this device's defaultDurationMin definitions
                    // of the same item, which are then flattened into one stream.
                    return Stream.of(devicePropertyDefinitions(gateway)).filter(otherDef -> otherDef.propertyType == DevicePropertyType.defaultDurationMin
                            && otherDef.propertyItem == def.propertyItem);
                })
                .flatMap(stream -> stream)
                .filter(otherDef -> {
                    // Drops an item only when its first enabled value exists and reads false; a
                    // missing value counts as enabled.
                    Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> baseEnabledDefValue = firstPropertyValue(otherDef.propertyItem, DevicePropertyType.enabled);
                    return baseEnabledDefValue.isPresent() == false || (baseEnabledDefValue.isPresent() && baseEnabledDefValue.get().boolValue() == true);
                    //if there is no value, we assume enabled
                })
                .collect(Collectors.toList());
    }

    /**
     * With nothing queued, completion reports true at once and no request is made.
     */
    public void sendChangedPropertyValues(Gateway gateway, SiteOperations.IOperationResponse completion) {
        if (unsendChangedPropertyValues.isEmpty()) {
            completion.handleResult(true);
            return;
        }
        // Snapshot of the queue, so values queued while the request is in flight are not removed
        // when it completes.
        final List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> sentValues = new ArrayList(unsendChangedPropertyValues);
        SiteOperations.setDeviceSpecificPropertiesRequest(gateway, sentValues, (success) -> {
            if (success) {
                //reflect changes to the other side
                for (DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> sendChangedValue : sentValues) {
                    // Finds every device with this id across all rooms of the gateway model and
                    // copies the sent raw data into its values with an equal key, the same way
                    // updateFromNew would on receipt.
                    Stream.of(gateway.getModel().getRooms()).flatMap(r -> Stream.of(r.devices)).filter(d -> d.id == this.id).flatMap(d -> Stream.of(d.propertyValues)).filter(dpv -> dpv.getKey().compareTo(sendChangedValue.getKey()) == 0)
                            .forEach(dpv -> dpv.setRawData(sendChangedValue.rawData())); //updating raw data as if receiving value through updateFromNew
                    unsendChangedPropertyValues.remove(sendChangedValue);
                }
                completion.handleResult(true);

            } else {
                // On failure the queue is left intact, so a later call resends the same values.
                completion.handleResult(false);
            }
        });
    }

    /**
     * Keeps definitions for this product whose variant is null or matches. Hardware: an unknown
     * device version matches all; otherwise the version must be equal, or the definition's
     * hardwareVersion is 255, which matches any. Software: an unknown version matches all;
     * otherwise validFromSoftwareVersion must not be later than the device's. For example, with
     * device hardware 2, a definition for hardware 255 is kept and one for hardware 3 is dropped.
     */
    public List<DevicePropertyDefinition> devicePropertyDefinitions(Gateway gateway) {
        List<DevicePropertyDefinition> definitions = Stream.of(gateway.platformDelegate.devicePropertyDefinitions())
                .filter(def -> def.propertyKey.productId == typeRaw && (def.productVariant == null || (productVariant.hasValue() && productVariant.getValue().intValue() == def.productVariant.intValue()))
                        && (hardwareVersion.getValue() == null || hardwareVersion.getValue() != null && ((hardwareVersion.getValue() != null && hardwareVersion.getValue().longValue() == def.propertyKey.hardwareVersion) || def.propertyKey.hardwareVersion == 255)) //hwVer 255 matches any
                        && (softwareVersion.getValue() == null || (softwareVersion.getValue() != null && def.propertyKey.validFromSoftwareVersion.compareTo(softwareVersion.getValue()) <= 0)))
                .collect(Collectors.toList());

        // Removes duplicates using DevicePropertyDefinition.equals, keeping the first occurrence
        // and the original order.
        List<DevicePropertyDefinition> deDuplicated = new ArrayList();
        for (DevicePropertyDefinition def : definitions) {
            if (!deDuplicated.contains(def)) {
                deDuplicated.add(def);
            }
        }

        return deDuplicated;
    }
}
