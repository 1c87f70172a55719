/*
 * Converts between the protobuf messages (cSensor, cActuator, cDevice, cDevicePropertyValue and
 * the key messages) and the app's model objects, in both directions. Each list method walks its
 * input in order and returns a new list with one result per element. mapCDevices builds a Device
 * by calling mapCSensors, mapCActuators, mapEDeviceErrorCodes and mapDevicePropertyValues.
 * mapDevices reverses this through mapSensors, mapActuators and mapcDevicePropertyValues. On the
 * wire, timestamps are whole seconds, while the model holds java.util.Date in milliseconds, so
 * each direction scales by 1000.
 */
package com.minelix.connectcommon.requests.mappers;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.Actuator;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Sensor;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.requests.mappers.enums.ActuatorTypeMapper;
import com.minelix.connectcommon.requests.mappers.enums.DeviceErrorMapper;
import com.minelix.connectcommon.requests.mappers.enums.DeviceTypeMapper;
import com.minelix.connectcommon.requests.mappers.enums.SensorTypeMapper;
import com.google.protobuf.ByteString;
import com.zehnder.connect.proto.Zehnder.cActuator;
import com.zehnder.connect.proto.Zehnder.cDevice;
import com.zehnder.connect.proto.Zehnder.cDeviceMethodKey;
import com.zehnder.connect.proto.Zehnder.cDevicePropertyKey;
import com.zehnder.connect.proto.Zehnder.cDevicePropertyValue;
import com.zehnder.connect.proto.Zehnder.cSensor;
import com.zehnder.connect.proto.Zehnder.eDeviceError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method is static and only reads its arguments, so calls can be made in any order. A null
 * list argument fails with a NullPointerException at the for-each loop. An empty list gives an
 * empty result.
 */
public class DeviceMappers {
    private static Logger LOG = LoggerFactory.getLogger("DeviceMappers");

    /**
     * Keeps input order. The sensor type goes through the cSensor-to-model overload of
     * SensorTypeMapper.mapSensorType, and the value is copied as is.
     */
    static public List<Sensor> mapCSensors(List<cSensor> sensors) {
        List<Sensor> mappedSensors = new ArrayList<>();
        for (cSensor sensor : sensors) {
            Sensor mappedSensor = new Sensor();
            mappedSensor.sensorType = SensorTypeMapper.mapSensorType(sensor.getType());
            mappedSensor.value = sensor.getValue();
            mappedSensors.add(mappedSensor);
        }
        return mappedSensors;
    }

    /**
     * Inverse of mapCSensors. The model-to-cSensor overload of mapSensorType is chosen by the
     * argument type.
     */
    static public List<cSensor> mapSensors(List<Sensor> sensors) {
        List<cSensor> mappedSensors = new ArrayList<>();
        for (Sensor sensor : sensors) {
            cSensor.Builder builder = cSensor.newBuilder();
            builder.setType(SensorTypeMapper.mapSensorType(sensor.sensorType));
            builder.setValue(sensor.value);
            mappedSensors.add(builder.build());
        }
        return mappedSensors;
    }

    /**
     * Same pattern as mapCSensors, using ActuatorTypeMapper for the type and copying the value
     * unchanged.
     */
    static public List<Actuator> mapCActuators(List<cActuator> actuators) {
        List<Actuator> mappedActuators = new ArrayList<>();
        for (cActuator actuator : actuators) {
            Actuator mappedActuator = new Actuator();
            mappedActuator.type = ActuatorTypeMapper.mapActuatorType(actuator.getType());
            mappedActuator.value = actuator.getValue();
            mappedActuators.add(mappedActuator);
        }
        return mappedActuators;
    }

    /**
     * Inverse of mapCActuators. Each element becomes one built cActuator, in the same order.
     */
    static public List<cActuator> mapActuators(List<Actuator> actuators) {
        List<cActuator> mappedActuators = new ArrayList<>();
        for (Actuator actuator : actuators) {
            cActuator.Builder builder = cActuator.newBuilder();
            builder.setType(ActuatorTypeMapper.mapActuatorType(actuator.type));
            builder.setValue(actuator.value);
            mappedActuators.add(builder.build());
        }
        return mappedActuators;
    }

    /**
     * Takes errors as raw integer codes, which is how cDevice's error list holds them; mapCDevices
     * uses this variant. Duplicate codes stay as duplicate entries.
     */
    static public List<DeviceError> mapEDeviceErrorCodes(List<Integer> errors) {
        List<DeviceError> mappedErrors = new ArrayList<>();
        for (Integer error : errors) {
            mappedErrors.add(DeviceErrorMapper.mapDeviceDeviceError(error));
        }
        return mappedErrors;
    }

    /**
     * Same loop as mapEDeviceErrorCodes, but the enum argument selects a different
     * DeviceErrorMapper.mapDeviceDeviceError overload.
     */
    static public List<DeviceError> mapEDeviceErrors(List<eDeviceError> errors) {
        List<DeviceError> mappedErrors = new ArrayList<>();
        for (eDeviceError error : errors) {
            mappedErrors.add(DeviceErrorMapper.mapDeviceDeviceError(error));
        }
        return mappedErrors;
    }

    /**
     * Model-to-wire direction. The DeviceError argument selects the overload that returns
     * eDeviceError.
     */
    static public List<eDeviceError> mapDeviceErrors(List<DeviceError> errors) {
        List<eDeviceError> mappedErrors = new ArrayList<>();
        for (DeviceError error : errors) {
            mappedErrors.add(DeviceErrorMapper.mapDeviceDeviceError(error));
        }
        return mappedErrors;
    }

    /**
     * The gateway is used only to look up property definitions in mapDevicePropertyValues. Each
     * cDevice yields a fresh Device, filled field by field.
     */
    static public List<Device> mapCDevices(Gateway gateway, List<cDevice> devices) {
        List<Device> mappedDevices = new ArrayList<>();
        for (cDevice device : devices) {
            Device mappedDevice = new Device();
            mappedDevice.id = device.getId();
            mappedDevice.mac = device.getMac();
            mappedDevice.serial = device.getSerial();
            // When the message has no product variant, the field stays as the Device constructor
            // left it, and nothing is pushed to it.
            if (device.hasProductVariant()) {
                mappedDevice.productVariant.call(device.getProductVariant());
            }
            // Wire seconds become Date milliseconds, for example 1,000,000 becomes 1,000,000,000
            // ms. The long literal keeps the multiplication in long arithmetic.
            mappedDevice.installationDate = new Date(device.getInstallationDate() * 1000L);
            mappedDevice.type = DeviceTypeMapper.mapDeviceType(device.getType());
            // The unconverted type code is stored next to the mapped type, and mapDevices writes
            // typeRaw, not type, back to the wire.
            mappedDevice.typeRaw = device.getType();
            mappedDevice.batteryState.call(device.getBatteryState());
            mappedDevice.signalStrength.call(device.getSignalStrength());
            mappedDevice.sensors = mapCSensors(device.getSensorList());
            mappedDevice.actuators = mapCActuators(device.getActuatorList());
            // errors and errorCodes are both filled from the same list. mapDevices sends
            // errorCodes, so a change to one should be mirrored in the other.
            mappedDevice.errors.replace(mapEDeviceErrorCodes(device.getErrorList()));
            mappedDevice.errorCodes.replace(device.getErrorList());
            // For optional fields, the has-check passes the value when present and null otherwise,
            // so a missing field shows up as a null value. The int is widened to long here, and
            // mapDevices narrows it back.
            mappedDevice.hardwareVersion.call(device.hasDeviceHWVersion() ? (long)device.getDeviceHWVersion() : null);
            mappedDevice.softwareVersion.call(device.hasDeviceSWVersion() ? new CNVersion(device.getDeviceSWVersion()) : null);

            // Runs on the partly built device after the fields above are set, so whatever
            // devicePropertyDefinitions reads from it is already filled in.
            mappedDevice.propertyValues.replace(mapDevicePropertyValues(gateway, mappedDevice, device.getPropertiesList()));

            mappedDevice.temperatureBoosterFunctionAvailable.call(device.hasTemperatureBoosterFunctionAvailable() ? device.getTemperatureBoosterFunctionAvailable() : null);
            mappedDevice.openWindowDetectionAvailable.call(device.hasOpenWindowDetectionAvailable() ? device.getOpenWindowDetectionAvailable() : null);
            mappedDevice.presenceDetectionAvailable.call(device.hasPresenceDetectionAvailable() ? device.getPresenceDetectionAvailable() : null);
            mappedDevice.overheatAlarm.call(device.hasOverheatAlarm() ? device.getOverheatAlarm() : null);
            mappedDevice.filterReplaceAlarm.call(device.hasFilterReplaceAlarm() ? device.getFilterReplaceAlarm() : null);
            mappedDevice.electricRadiatorFunctionAvailable.call(device.hasElectricRadiatorFunctionAvailable() ? device.getElectricRadiatorFunctionAvailable() : null);
            mappedDevice.towelDryerFunctionAvailable.call(device.hasTowelDryFunctionAvailable() ? device.getTowelDryFunctionAvailable() : null);
            mappedDevice.towelPreheaterFunctionAvailable.call(device.hasTowelPreheatFunctionAvailable() ? device.getTowelPreheatFunctionAvailable() : null);
            mappedDevice.towelDryerFunctionDurationMin.call(device.hasTowelDryFunctionDurationMin() ? device.getTowelDryFunctionDurationMin() : null);
            mappedDevice.towelPreheatFunctionDurationMin.call(device.hasTowelPreheatFunctionDurationMin() ? device.getTowelPreheatFunctionDurationMin() : null);
            // Same seconds-to-milliseconds conversion as the installation date, applied only when
            // the field is present.
            mappedDevice.towelDryerFunctionEndDate.call(device.hasTowelDryFunctionEndDate() ? new Date(device.getTowelDryFunctionEndDate() * 1000L) : null);
            mappedDevice.towelPreheatFunctionEndDate.call(device.hasTowelPreheatFunctionEndDate() ? new Date(device.getTowelPreheatFunctionEndDate() * 1000L) : null);
            mappedDevice.towelDryEcoModeEnabled.call(device.hasTowelDryEcoModeEnabled() ? device.getTowelDryEcoModeEnabled() : null);
            // These three are assigned with no has-check. An absent field yields the protobuf
            // default (false or 0), so after this mapping they are never null.
            mappedDevice.devicePoweredOn= device.getDevicePoweredOn();
            mappedDevice.filterOperationHours= device.getFilterOperationHours();
            mappedDevice.maximumFilterOperationHours= device.getMaximumFilterOperationHours();
            mappedDevice.fluidTemperature.call(device.hasFluidTemperature() ? device.getFluidTemperature() : null);

            mappedDevice.towelPreheatFunctionSelectedDuration.call(device.hasTowelPreheatFunctionSelectedDuration() ? device.getTowelPreheatFunctionSelectedDuration() : null);

            mappedDevice.ventilationBoosterFunctionAvailable.call(device.hasVentilationBoosterFunctionAvailable() ? device.getVentilationBoosterFunctionAvailable() : null);
            mappedDevice.summerVentilationAvailable.call(device.hasSummerVentilationAvailable() ? device.getSummerVentilationAvailable() : null);
            mappedDevice.l0ventilationSupported.call(device.hasL0VentilationSupported() ? device.getL0VentilationSupported() : null);

            mappedDevices.add(mappedDevice);
        }
        return mappedDevices;
    }

    /**
     * Builds one cDevice per Device. Optional fields are set only when the model holds a non-null
     * value, so an absent value stays unset on the wire and has-checks in mapCDevices see it as
     * absent.
     */
    static public List<cDevice> mapDevices(List<Device> devices) {
        List<cDevice> mappedDevices = new ArrayList<>();
        for (Device device : devices) {
            cDevice.Builder builder = cDevice.newBuilder();
            builder.setId(device.id);
            builder.setMac(device.mac);
            // A serial of 15 characters or fewer passes unchanged. A 20-character serial is cut to
            // its first 15 characters.
            builder.setSerial(device.serial.length() < 16 ? device.serial : device.serial.substring(0, 15)); // serial is limited to 15 characters
            // Integer division drops the sub-second part, for example 1,999 ms becomes 1 second.
            builder.setInstallationDate(device.installationDate.getTime() / 1000);
            builder.setType(device.typeRaw);
            if (device.productVariant.hasValue()) {
                builder.setProductVariant(device.productVariant.getValue());
            }
            // Unlike the optional fields below, battery state and signal strength are written with
            // no null check.
            builder.setBatteryState(device.batteryState.getValue());
            builder.setSignalStrength(device.signalStrength.getValue());
            builder.addAllSensor(mapSensors(device.sensors));
            builder.addAllActuator(mapActuators(device.actuators));
            // Sends the raw integer codes kept in errorCodes, not the mapped errors list.
            builder.addAllError(device.errorCodes);
            // Properties are added only when the list is non-null and non-empty. Otherwise the
            // repeated field stays empty.
            if (device.propertyValues != null && !device.propertyValues.isEmpty()) {
                builder.addAllProperties(mapcDevicePropertyValues(device.propertyValues));
            }
            if (device.hardwareVersion.getValue() != null) {
                // The Long is unboxed, then narrowed to int, which keeps only its low 32 bits.
                // This mirrors the int-to-long widening in mapCDevices.
                builder.setDeviceHWVersion((int)(long)device.hardwareVersion.getValue());
            }
            if (device.softwareVersion.getValue() != null) {
                // rawValue gives back the integer form that mapCDevices passed to the CNVersion
                // constructor.
                builder.setDeviceSWVersion(device.softwareVersion.getValue().rawValue());
            }
            if (device.temperatureBoosterFunctionAvailable.getValue() != null) {
                builder.setTemperatureBoosterFunctionAvailable(device.temperatureBoosterFunctionAvailable.getValue());
            }
            if (device.openWindowDetectionAvailable.getValue() != null) {
                builder.setOpenWindowDetectionAvailable(device.openWindowDetectionAvailable.getValue());
            }
            if (device.presenceDetectionAvailable.getValue() != null) {
                builder.setPresenceDetectionAvailable(device.presenceDetectionAvailable.getValue());
            }
            if (device.overheatAlarm.getValue() != null) {
                builder.setOverheatAlarm(device.overheatAlarm.getValue());
            }
            if (device.filterReplaceAlarm.getValue() != null) {
                builder.setFilterReplaceAlarm(device.filterReplaceAlarm.getValue());
            }
            if (device.electricRadiatorFunctionAvailable.getValue() != null) {
                builder.setElectricRadiatorFunctionAvailable(device.electricRadiatorFunctionAvailable.getValue());
            }
            if (device.towelDryerFunctionAvailable.getValue() != null) {
                builder.setTowelDryFunctionAvailable(device.towelDryerFunctionAvailable.getValue());
            }
            if (device.towelPreheaterFunctionAvailable.getValue() != null) {
                builder.setTowelPreheatFunctionAvailable(device.towelPreheaterFunctionAvailable.getValue());
            }
            if (device.towelDryerFunctionDurationMin.getValue() != null) {
                builder.setTowelDryFunctionDurationMin(device.towelDryerFunctionDurationMin.getValue());
            }
            if (device.towelPreheatFunctionDurationMin.getValue() != null) {
                builder.setTowelPreheatFunctionDurationMin(device.towelPreheatFunctionDurationMin.getValue());
            }
            if (device.towelDryerFunctionEndDate.getValue() != null) {
                // Date milliseconds become wire seconds, truncated, matching the multiply by 1000
                // in mapCDevices.
                builder.setTowelDryFunctionEndDate(device.towelDryerFunctionEndDate.getValue().getTime() / 1000);
            }
            if (device.towelPreheatFunctionEndDate.getValue() != null) {
                builder.setTowelPreheatFunctionEndDate(device.towelPreheatFunctionEndDate.getValue().getTime() / 1000);
            }
            if (device.towelDryEcoModeEnabled.getValue() != null) {
                builder.setTowelDryEcoModeEnabled(device.towelDryEcoModeEnabled.getValue());
            }

            // These are plain boxed fields, not wrappers, so they are null-checked directly.
            // Devices built by mapCDevices always have them non-null.
            if (device.devicePoweredOn != null) {
                builder.setDevicePoweredOn(device.devicePoweredOn);
            }
            if (device.filterOperationHours != null) {
                builder.setFilterOperationHours(device.filterOperationHours);
            }
            if (device.maximumFilterOperationHours != null) {
                builder.setMaximumFilterOperationHours(device.maximumFilterOperationHours);
            }
            if (device.fluidTemperature.getValue() != null) {
                builder.setFluidTemperature(device.fluidTemperature.getValue());
            }
            if (device.towelPreheatFunctionSelectedDuration.getValue() != null) {
                builder.setTowelPreheatFunctionSelectedDuration(device.towelPreheatFunctionSelectedDuration.getValue());
            }
            if (device.ventilationBoosterFunctionAvailable.getValue() != null) {
                builder.setVentilationBoosterFunctionAvailable(device.ventilationBoosterFunctionAvailable.getValue());
            }
            if (device.summerVentilationAvailable.getValue() != null) {
                builder.setSummerVentilationAvailable(device.summerVentilationAvailable.getValue());
            }
            if (device.l0ventilationSupported.getValue() != null) {
                builder.setL0VentilationSupported(device.l0ventilationSupported.getValue());
            }

            mappedDevices.add(builder.build());
        }
        return mappedDevices;
    }

    /**
     * For each wire value, converts its key and searches the device's definitions for the first
     * one whose propertyKey equals it. A value with no matching definition is skipped silently, so
     * the result can be shorter than the input. The definition list is fetched again on every
     * iteration.
     */
    static public List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> mapDevicePropertyValues(Gateway gateway, Device device, List<cDevicePropertyValue> values) {
        List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> mappedValues = new ArrayList<>();
        for (cDevicePropertyValue value : values) {
            DevicePropertyKey key = mapDevicePropertyKey(value.getDevicePropertyKey());
            Optional<DevicePropertyDefinition> devicePropertyDefinitionOptional = Stream.of(device.devicePropertyDefinitions(gateway)).filter(p -> p.propertyKey.equals(key)).findFirst();
            if (devicePropertyDefinitionOptional.isPresent()) {
                // The value's bytes are copied out of the ByteString into a new byte array.
                DeviceSpecificValue mappedValue = new DeviceSpecificValue<>(device, key, devicePropertyDefinitionOptional.get(), value.getValue().toByteArray());
                // The change date is set when newValue is absent or true. Only an explicit
                // newValue of false leaves it unset, for example when a value is resent unchanged.
                if (!value.hasNewValue() || value.getNewValue()) {
                    mappedValue.setDateChanged(new Date());
                }
                // The receive date is always set to the current time, whatever newValue says.
                mappedValue.setDateReceived(new Date());
                mappedValues.add(mappedValue);
            }
        }
        return mappedValues;
    }

    /**
     * Inverse of mapDevicePropertyValues, but with no definition lookup: every input value
     * produces one message.
     */
    static public List<cDevicePropertyValue> mapcDevicePropertyValues(List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> values) {
        List<cDevicePropertyValue> mappedcValues = new ArrayList<>();
        for (DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition> value : values) {
            cDevicePropertyValue.Builder builder = cDevicePropertyValue.newBuilder();
            builder.setDevicePropertyKey(mapDevicePropertyKey(value.getKey()));
            // When data is null, the value field is left unset, so it reads as an empty ByteString
            // on the wire.
            if (value.data() != null) {
                builder.setValue(ByteString.copyFrom(value.data()));
            }
            mappedcValues.add(builder.build());
        }
        return mappedcValues;
    }

    /**
     * Copies all six key parts. The software version is sent in its raw integer form.
     */
    static public cDevicePropertyKey mapDevicePropertyKey(DevicePropertyKey key) {
        return cDevicePropertyKey.newBuilder()
            .setCRFClassId(key.CRF_ClassId)
            .setCRFInstanceId(key.CRF_InstanceId)
            .setCRFPropertyId(key.CRF_PropertyId)
            .setHardwareVersion(key.hardwareVersion)
            .setValidFromSoftwareVersion(key.validFromSoftwareVersion.rawValue())
            .setProductId(key.productId)
            .build();
    }

    /**
     * Rebuilds the model key field by field. The lookup in mapDevicePropertyValues matches
     * definitions against this result with equals.
     */
    static public DevicePropertyKey mapDevicePropertyKey(cDevicePropertyKey key) {
        DevicePropertyKey mappedKey = new DevicePropertyKey();
        mappedKey.productId = key.getProductId();
        mappedKey.validFromSoftwareVersion = new CNVersion(key.getValidFromSoftwareVersion());
        mappedKey.hardwareVersion = key.getHardwareVersion();
        mappedKey.CRF_PropertyId = key.getCRFPropertyId();
        mappedKey.CRF_InstanceId = key.getCRFInstanceId();
        mappedKey.CRF_ClassId = key.getCRFClassId();
        return mappedKey;
    }

    /**
     * A method key carries only the class, instance and method ids, with no version or product
     * parts.
     */
    static public cDeviceMethodKey mapDeviceMethodKey(DeviceMethodKey key) {
        return cDeviceMethodKey.newBuilder()
            .setCRFClassId(key.CRF_ClassId)
            .setCRFInstanceId(key.CRF_InstanceId)
            .setCRFMethodId(key.CRF_MethodId)
            .build();
    }
}
