/*
 * Holds one room's state for the gateway model as relays that emit each new value, plus observable
 * lists of its devices and zone state values. The no-argument constructor subscribes to the device
 * list and recomputes the derived has and supported flags each time that list emits. updateFromNew
 * merges a freshly parsed Room into this one and keeps existing Device and zone value objects, so
 * observers already holding them stay attached. Values held in unsendChangedZoneStateValues are
 * pushed to the gateway by sendChangedZoneStateValues. The lookup methods search zoneStateValues
 * by key, or by property item and type.
 */
package com.minelix.connectcommon.model.agent;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.model.agent.enums.ActuatorType;
import com.minelix.connectcommon.model.agent.enums.ComfoRFNetworkState;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.minelix.connectcommon.model.agent.enums.SensorType;
import com.minelix.connectcommon.model.agent.enums.VentilationLevel;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.rx.ObservableList;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class Room {

    public int id;
    /**
     * roomName starts as an empty string and type starts as Other, so subscribers get a value at
     * once. The relays created without an argument emit nothing until their first call.
     */
    public BehaviorRelay<String> roomName = BehaviorRelay.create("");
    public BehaviorRelay<RoomType> type = BehaviorRelay.create(RoomType.Other);
    public BehaviorRelay<Integer> targetTemperature = BehaviorRelay.create();
    public BehaviorRelay<Integer> measuredTemperature = BehaviorRelay.create();
    public BehaviorRelay<Integer> targetHumidity = BehaviorRelay.create();
    public BehaviorRelay<Integer> measuredHumidity = BehaviorRelay.create();

    public ObservableList<Device> devices = new ObservableList<>();
    public List<RoomTemperature> temperatures = new ArrayList<>();
    public BehaviorRelay<Boolean> temperatureBoosterFunctionEnabled = BehaviorRelay.create();
    public BehaviorRelay<Boolean> openWindowFunctionEnabled = BehaviorRelay.create();
    public BehaviorRelay<Boolean> presenceDetectionEnabled = BehaviorRelay.create();
    public BehaviorRelay<Boolean> openWindowDetected = BehaviorRelay.create();
    public BehaviorRelay<Boolean> presenceDetectionTriggered = BehaviorRelay.create();
    public BehaviorRelay<Boolean> linkedTemperaturesEnabled = BehaviorRelay.create();
    public BehaviorRelay<Integer> temperatureBoosterFunctionDurationMin = BehaviorRelay.create();
    public BehaviorRelay<Date> temperatureBoosterFunctionEndDate = BehaviorRelay.create();
    public BehaviorRelay<Integer> electricRadiatorFunctionDurationMin = BehaviorRelay.create();
    public BehaviorRelay<Date> electricRadiatorFunctionEndDate = BehaviorRelay.create();
    public BehaviorRelay<Date> temperatureOverrideEndDate = BehaviorRelay.create();

    public ObservableList<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> zoneStateValues = new ObservableList<>();
    /**
     * Zone values waiting to be sent. sendChangedZoneStateValues removes each one only after its
     * own send succeeds, so failed values stay here for a later call.
     */
    public ObservableList<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> unsendChangedZoneStateValues = new ObservableList<>();

    public BehaviorRelay<ComfoRFNetworkState> networkOpenForRoom = BehaviorRelay.create();
    public BehaviorRelay<VentilationLevel> targetVentilation = BehaviorRelay.create();
    public BehaviorRelay<Integer> measuredCO2 = BehaviorRelay.create();

    public List<RoomVentilation> ventilation = new ArrayList<>();
    public BehaviorRelay<Boolean> ventilationBoosterFunctionEnabled = BehaviorRelay.create();
    public BehaviorRelay<Integer> ventilationBoosterFunctionDurationMin = BehaviorRelay.create();
    public BehaviorRelay<Date> ventilationBoosterFunctionEndDate = BehaviorRelay.create();
    public BehaviorRelay<Date> ventilationOverrideEndDate = BehaviorRelay.create();

    /**
     * Collects the device-list subscriptions made in the no-argument constructor.
     */
    private CompositeSubscription bag = new CompositeSubscription();

    public BehaviorRelay<Boolean> hasEradDevices = BehaviorRelay.create();
    public BehaviorRelay<Boolean> hasVentilationDevices = BehaviorRelay.create();
    public BehaviorRelay<Boolean> hasRadiatorDevices = BehaviorRelay.create();

    public BehaviorRelay<Boolean> l0VentilationSupported = BehaviorRelay.create();//true if any device supports l0 ventilation
    public BehaviorRelay<Boolean> sensorModeVentilationSupported = BehaviorRelay.create();//true if a single vent unit with a humidity sensor is present

    public BehaviorRelay<Boolean> hasFilterReplaceAlarms = BehaviorRelay.create();
    public BehaviorRelay<Boolean> hasIHDDevices = BehaviorRelay.create();

    /**
     * Each subscription below recomputes one flag from the whole emitted list, so the flags follow
     * additions, removals and replacements alike. Only this constructor sets them up: Room(int)
     * does not chain to it, so a room built that way never updates these flags.
     */
    public Room() {
        bag.add(devices.getObservable().subscribe(v -> {
            // True when at least one device's type is towel radiator, electric radiator, RF kit or
            // IHD.
            if (Stream.of(v.list).filter(d -> d.type == DeviceType.PRID_TOWELRAD || d.type == DeviceType.PRID_ERAD || d.type == DeviceType.PRID_RF_KIT || d.type == DeviceType.PRID_IHD).count() > 0) {
                this.hasEradDevices.call(true);
            } else {
                this.hasEradDevices.call(false);
            }
        }));

        bag.add(devices.getObservable().subscribe(v -> {
            // An empty list is handled here because the per-device loop below emits nothing when
            // there are no devices.
            if(v.list.isEmpty()){
                hasIHDDevices.call(false);
            }

            // For a non-empty list, the block runs once per emitted device. Each time it scans
            // this.devices by raw type value and emits the result of that scan.
            Stream.of(v.list).forEach(d -> {
                boolean hasIhdDevice = false;
                for (Device device: this.devices) {
                    if (device.typeRaw == DeviceType.PRID_IHD.getRawValue()) {
                        hasIhdDevice = true;
                        break;
                    }
                }

                this.hasIHDDevices.call(hasIhdDevice);
            });
        }));

        bag.add(devices.getObservable().subscribe(v -> {
            // A device whose alarm relay has no value yet counts as having no alarm.
            if (Stream.of(v.list).filter(d -> d.filterReplaceAlarm.getValue() != null ? d.filterReplaceAlarm.getValue() : false).count() > 0) {
                this.hasFilterReplaceAlarms.call(true);
            } else {
                this.hasFilterReplaceAlarms.call(false);
            }
        }));
        bag.add(devices.getObservable().subscribe(v -> {
            // True when any device carries at least one TemperatureActuator. The ventilation flag
            // below uses the same test with VentilationActuator.
            if (Stream.of(v.list).filter(d -> Stream.of(d.actuators).filter(a -> a.type == ActuatorType.TemperatureActuator).count() > 0).count() > 0) {
                this.hasRadiatorDevices.call(true);
            } else {
                this.hasRadiatorDevices.call(false);
            }
        }));
        bag.add(devices.getObservable().subscribe(v -> {
            if (Stream.of(v.list).filter(d -> Stream.of(d.actuators).filter(a -> a.type == ActuatorType.VentilationActuator).count() > 0).count() > 0) {
                this.hasVentilationDevices.call(true);
            } else {
                this.hasVentilationDevices.call(false);
            }
        }));
        bag.add(devices.getObservable().subscribe(v -> {
            // A device whose relay has no value yet counts as not supporting it.
            if (Stream.of(v.list).filter(d -> d.l0ventilationSupported.getValue() != null ? d.l0ventilationSupported.getValue() : false).count() > 0) {
                this.l0VentilationSupported.call(true);
            } else {
                this.l0VentilationSupported.call(false);
            }
        }));
        bag.add(devices.getObservable().subscribe(v -> {
            // Matches the single vent unit by raw type value rather than by the type enum. The
            // device must also carry at least one humidity sensor.
            if (Stream.of(v.list).filter(d -> d.typeRaw == DeviceType.PRID_SINGLE_VENT_UNIT.getRawValue() && Stream.of(d.sensors).filter(s -> s.sensorType == SensorType.Humidity).count() > 0).count() > 0) {
                this.sensorModeVentilationSupported.call(true);
            } else {
                this.sensorModeVentilationSupported.call(false);
            }
        }));
    }

    /**
     * Shared placeholder room with id 0. It is built through Room(int), so its derived flags never
     * receive a value.
     */
    public static Room zeroRoom = new Room(0);

    public Room(int id) {
        this.id = id;
    }

    /**
     * Converts the protobuf state through its wire number. A null state gives null.
     */
    public ComfoRFNetworkState mapNetworkOpenForRoom(Zehnder.cRoom.eNetworkState state) {
        return state != null ? ComfoRFNetworkState.Companion.fromRaw(state.getNumber()) : null;
    }

    /**
     * Each relay is called even when its value is unchanged, so subscribers see a fresh emission
     * on every merge. This method also rewrites newInst's device and zone lists in place, so
     * afterwards those lists hold this room's objects.
     */
    public void updateFromNew(Room newInst) {
        this.id = newInst.id;
        this.roomName.call(newInst.roomName.getValue());
        this.type.call(newInst.type.getValue());
        this.targetTemperature.call(newInst.targetTemperature.getValue());
        this.measuredTemperature.call(newInst.measuredTemperature.getValue());
        this.targetHumidity.call(newInst.targetHumidity.getValue());
        this.measuredHumidity.call(newInst.measuredHumidity.getValue());

        // A device matched by id is updated in place and put into the incoming list at the same
        // index. The list installed below therefore keeps the Device instances observers already
        // hold. Unmatched devices enter as the incoming objects, and devices absent from newInst
        // drop out.
        for (int i = 0; i < newInst.devices.size(); i++) {
            Device newDevice = newInst.devices.get(i);
            Optional<Device> existingDevice = Stream.of(devices).filter(s -> s.id == newDevice.id).findFirst();
            if (existingDevice != null && existingDevice.isPresent()) {
                existingDevice.get().updateFromNew(newDevice);
                newInst.devices.set(i, existingDevice.get());
            }
        }
        devices.replace(newInst.devices);
        // temperatures and ventilation become new lists that hold the same element objects as
        // newInst.
        this.temperatures = new ArrayList<>(newInst.temperatures);

        this.temperatureBoosterFunctionEnabled.call(newInst.temperatureBoosterFunctionEnabled.getValue());
        this.openWindowFunctionEnabled.call(newInst.openWindowFunctionEnabled.getValue());
        this.presenceDetectionEnabled.call(newInst.presenceDetectionEnabled.getValue());
        this.openWindowDetected.call(newInst.openWindowDetected.getValue());
        this.presenceDetectionTriggered.call(newInst.presenceDetectionTriggered.getValue());
        this.linkedTemperaturesEnabled.call(newInst.linkedTemperaturesEnabled.getValue());
        this.temperatureBoosterFunctionDurationMin.call(newInst.temperatureBoosterFunctionDurationMin.getValue());
        this.temperatureBoosterFunctionEndDate.call(newInst.temperatureBoosterFunctionEndDate.getValue());
        this.electricRadiatorFunctionDurationMin.call(newInst.electricRadiatorFunctionDurationMin.getValue());
        this.electricRadiatorFunctionEndDate.call(newInst.electricRadiatorFunctionEndDate.getValue());
        this.temperatureOverrideEndDate.call(newInst.temperatureOverrideEndDate.getValue());

        this.networkOpenForRoom.call(newInst.networkOpenForRoom.getValue());
        this.targetVentilation.call(newInst.targetVentilation.getValue());
        this.measuredCO2.call(newInst.measuredCO2.getValue());
        this.ventilation = new ArrayList<>(newInst.ventilation);

        this.ventilationBoosterFunctionEnabled.call(newInst.ventilationBoosterFunctionEnabled.getValue());
        this.ventilationBoosterFunctionDurationMin.call(newInst.ventilationBoosterFunctionDurationMin.getValue());
        this.ventilationBoosterFunctionEndDate.call(newInst.ventilationBoosterFunctionEndDate.getValue());
        this.ventilationOverrideEndDate.call(newInst.ventilationOverrideEndDate.getValue());

        boolean valuesChanged = false;

        // Incoming zone values are matched to held ones by key equality through compareTo. A
        // matched value keeps its existing object, and that object takes the incoming position in
        // the list.
        for (int i = 0; i < newInst.zoneStateValues.size(); i++) {
            DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> incomingValue = newInst.zoneStateValues.get(i);
            Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> existingValue = Stream.of(zoneStateValues).filter(s -> s.getKey().compareTo(incomingValue.getKey()) == 0).findFirst();
            if (existingValue.isPresent()) {
                // Raw bytes are compared, so an identical payload leaves both the held object and
                // valuesChanged untouched.
                if (!Arrays.equals(existingValue.get().rawData(), incomingValue.rawData())) {
                    existingValue.get().setRawData(incomingValue.data());
                    valuesChanged = true;
                }
                newInst.zoneStateValues.set(i, existingValue.get());
            } else {
                // A key not held yet counts as a change and enters the list as the incoming
                // object.
                valuesChanged = true;
            }
        }

        // The list is replaced only when a payload changed or a new key arrived. If the incoming
        // list only lacks some keys, zoneStateValues keeps them.
        if(valuesChanged) {
            zoneStateValues.replace(newInst.zoneStateValues);
        }

    }

    /**
     * Answers only over a Bluetooth LE connection. Any other interface gives null even when a
     * matching device is present. Otherwise it returns the first device of the requested type, or
     * null.
     */
    public Device getDeviceOfType(Gateway gateway, DeviceType type) {
        if (gateway.getConnection().getConnectionInterface() == ConnectionInterface.BluetoothLE) {
            Optional<Device> device = Stream.of(devices).filter(d -> d.type == type).findFirst();
            return device.isPresent() ? device.get() : null;
        }
        return null;
    }

    public Device getZeniaDevice(Gateway gateway) {
        return getDeviceOfType(gateway, DeviceType.PRID_ZENIA);
    }

    public Device getWivarDevice(Gateway gateway) {
        return getDeviceOfType(gateway, DeviceType.PRID_WIVAR_ECO);
    }

    /**
     * Returns null when neither device type is present or the connection is not Bluetooth LE.
     */
    public Device getRFKitDevice(Gateway gateway) {
        Device device = getDeviceOfType(gateway, DeviceType.PRID_RF_KIT);

        if (device != null) {// fall back to the IHD when no RF kit is available
            return device;
        } else {
            return getDeviceOfType(gateway, DeviceType.PRID_IHD);
        }
    }

    /**
     * Returns true at the first device whose actuator list is non-null and non-empty.
     */
    public boolean hasActuator() {
        if (devices != null) {
            for (Device device : devices) {
                if (device.actuators != null && !device.actuators.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Devices with null or empty actuator lists are skipped. The method stops at the first
     * actuator of the requested type.
     */
    public boolean hasActuatorOfType(ActuatorType type) {
        if (devices != null) {
            for (Device device : devices) {
                if (device.actuators != null && !device.actuators.isEmpty()) {
                    if (Stream.of(device.actuators).filter(df -> df.type == type).count() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Devices with a null sensor list are skipped. The method returns true at the first sensor of
     * the requested type.
     */
    public boolean hasSensorOfType(SensorType type) {
        if (devices != null) {
            for (Device device : devices) {
                if (device.sensors != null) {
                    for (Sensor sensor : device.sensors) {
                        if (sensor.sensorType == type) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends every queued zone value and reports success to the caller exactly once, after all
     * callbacks have returned. If nothing is queued, it reports true at once without any request.
     */
    public void sendChangedZoneStateValues(Gateway gateway, SiteOperations.IOperationResponse response) {
        if (unsendChangedZoneStateValues.isEmpty()) {
            response.handleResult(true);
            return;
        }
        // counts[0] is the number to send, counts[1] the successes and counts[2] the failures. An
        // array is used so the anonymous callbacks can update the shared tallies.
        int[] counts = {unsendChangedZoneStateValues.size(),0,0};

        // The loop runs over a copy because successful callbacks remove entries from
        // unsendChangedZoneStateValues.
        List<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> values = new ArrayList<>(unsendChangedZoneStateValues);
        for(DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> value : values) {
            AgentOperations.setZoneSpecificStateRequest(gateway, value, new  SiteOperations.IOperationResponse() {
                @Override
                public void handleResult(boolean success) {
                    if(success) {
                        unsendChangedZoneStateValues.remove(value);
                        counts[1]++;
                    } else {
                        counts[2]++;
                    }
                    // The result is reported once every callback has arrived. Example: with 3
                    // values, 2 successes and 1 failure give 2 + 1 == 3, so the result is false
                    // and the failed value stays queued.
                    if(counts[1] + counts[2] == counts[0]) {
                        response.handleResult(counts[2] == 0 ? true : false);
                    }
                }
            });
        }
    }

    /**
     * Finds the first zone value whose definition has the same property item, compared by
     * reference, and the same property type. Returns that value's key, or null when none matches.
     */
    private ZoneStateKey firstPropertyKey(Gateway gateway, DevicePropertyItem propertyItem, DevicePropertyType propertyType) {
        Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> firstStateDef = Stream.of(zoneStateValues)
                .filter(f -> f.getDefinition().getPropertyItem() == propertyItem && f.getDefinition().propertyType == propertyType)
                .findFirst();
        if (firstStateDef.isPresent()) {
            return firstStateDef.get().getKey();
        }
        return null;
    }

    /**
     * Resolves a key from the item and type, then fetches the value under that key. Returns an
     * empty Optional when nothing matches.
     */
    public Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> firstPropertyValue(Gateway gateway, DevicePropertyItem item, DevicePropertyType type) {
        ZoneStateKey firstStateKey = firstPropertyKey(gateway, item, type);
        if (firstStateKey != null) {
            return propertyValue(gateway, firstStateKey);
        }
        return Optional.empty();
    }

    /**
     * Returns the first zone value whose key compares equal to propertyKey, or an empty Optional
     * when there is none.
     */
    public Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> propertyValue(Gateway gateway, ZoneStateKey propertyKey) {
        return Optional.ofNullable(Stream.of(zoneStateValues)
                .filter(f -> f.getKey().compareTo(propertyKey) == 0)
                .findFirst()
                .orElse(null));
    }
}
