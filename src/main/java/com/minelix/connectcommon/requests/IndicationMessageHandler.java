/*
 * Applies indication messages pushed by a gateway to that gateway's model by checking the
 * message's runtime type and running the matching branch. Each branch converts protobuf data into
 * model objects through the mapper classes, often passing in the current model lists, then stores
 * the results through call, replace or add on the model holders. Several branches merge incoming
 * data into the instances already held (devices, zone state values, Wi-Fi networks) instead of
 * swapping them out, so holders of those instances keep seeing updates. Gateway notifications are
 * localized, filled in with their parameters and shown as an alert through the gateway's platform
 * delegate.
 */
package com.minelix.connectcommon.requests;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.requests.mappers.AgentMappers;
import com.minelix.connectcommon.requests.mappers.DeviceMappers;
import com.minelix.connectcommon.requests.mappers.PlanMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.minelix.connectcommon.requests.mappers.enums.DevicePairingErrorMapper;
import com.minelix.connectcommon.requests.mappers.enums.LanguageMapper;
import com.minelix.connectcommon.requests.mappers.enums.LocationMapper;
import com.minelix.connectcommon.requests.mappers.enums.VentilationLevelMapper;
import com.minelix.connectcommon.utils.LocalizedString;
import com.minelix.connectcommon.utils.TimeZoneUtils;
import com.google.protobuf.GeneratedMessageV3;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless holder of the static handle method; all state it touches belongs to the passed
 * gateway.
 */
public class IndicationMessageHandler {
    private final static Logger Log = LoggerFactory.getLogger(IndicationMessageHandler.class);

    /**
     * Only the first matching instanceof branch runs; a message of any other type, or a null
     * gateway, leaves the model unchanged.
     */
    public static void handle(final Gateway gateway, GeneratedMessageV3 indication) {

        if (gateway == null) {
            return;
        }

        if (indication instanceof Zehnder.ScheduleUpdateIndication) {
            Zehnder.ScheduleUpdateIndication scheduleUpdateIndication = (Zehnder.ScheduleUpdateIndication) indication;

            // The current day plans and rooms are passed to the mapper alongside the incoming
            // plans.
            List<Dayplan> dayplans = PlanMappers.mapDayplans(
                    scheduleUpdateIndication.getDPlanList(),
                    gateway.getModel().getDayplans(),
                    gateway.getModel().getRooms());
            // An empty mapped list keeps the stored day plans, so a message without day plans
            // never clears them.
            if (!dayplans.isEmpty()) {
                gateway.getModel().getDayplans().replace(dayplans);
            }

            // The day plan list passed here already holds the day plans replaced just above, so
            // this step must stay after that one.
            List<Weekplan> weekplans = PlanMappers.mapWeekplans(scheduleUpdateIndication.getWPlanList(),
                    gateway.getModel().getDayplans(),
                    gateway.getModel().getWeekplans());

            if (!weekplans.isEmpty()) {
                gateway.getModel().getWeekplans().replace(weekplans);
            }

        } else if (indication instanceof Zehnder.RoomsUpdateIndication) {
            Zehnder.RoomsUpdateIndication roomsUpdateIndication = (Zehnder.RoomsUpdateIndication) indication;
            List<Room> rooms = SiteMappers.mapCRooms(gateway, roomsUpdateIndication.getRoomList(), gateway.getModel().getRooms());
            // Unlike the plan lists, the room list is replaced even when the mapped list is empty.
            gateway.getModel().getRooms().replace(rooms);
        } else if (indication instanceof Zehnder.AgentFoundDevicesUpdateIndication) {
            Zehnder.AgentFoundDevicesUpdateIndication foundDevicesIndication = (Zehnder.AgentFoundDevicesUpdateIndication) indication;

            // Counter and error type are optional fields and are only pushed when present in the
            // message.
            if (foundDevicesIndication.hasErrorCounter()) {
                gateway.getModel().getDevicePairingErrorCounter().call(foundDevicesIndication.getErrorCounter());
            }

            if (foundDevicesIndication.hasErrorType()) {
                gateway.getModel().getDevicePairingError().call(DevicePairingErrorMapper.mapDevicePairingError(foundDevicesIndication.getErrorType()));
            }

            // If no room with the indication's room id is in the model, the found devices are
            // ignored.
            Optional<Room> existingRoom = Stream.of(gateway.getModel().getRooms()).filter(r -> r.id == foundDevicesIndication.getRoom().getId()).findFirst();
            if (existingRoom.isPresent()) {
                //devices with the same id keep their existing instance, updated from the incoming device.
                List<Device> mappedDevices = DeviceMappers.mapCDevices(gateway, foundDevicesIndication.getRoom().getDevicesList());
                // Indexed loop so set(i) can swap a mapped device for the existing one with the
                // same id; e.g. existing devices [id 3], incoming [3, 5] gives [existing 3
                // updated, new 5].
                for (int i = 0; i < mappedDevices.size(); i++) {
                    Device device = mappedDevices.get(i);
                    Optional<Device> existingDevice = Stream.of(existingRoom.get().devices).filter(d -> d.id == device.id).findFirst();
                    if (existingDevice.isPresent()) {
                        existingDevice.get().updateFromNew(device); //copy updates from incoming device to existing device
                        mappedDevices.set(i, existingDevice.get()); //replace new device by copied existing device
                    }
                }

                // Devices missing from the incoming list are dropped from the room by this
                // replace.
                existingRoom.get().devices.replace(mappedDevices);
                SiteMappers.mapCRooms(gateway, Arrays.asList(foundDevicesIndication.getRoom()), gateway.getModel().getRooms());
            }
        } else if (indication instanceof Zehnder.RunStateUpdateIndication) {
            Zehnder.RunStateUpdateIndication runStateUpdateIndication = (Zehnder.RunStateUpdateIndication) indication;
            // The current run state is handed to the mapper along with the incoming one.
            RunState newRunState = AgentMappers.mapRunState(gateway, runStateUpdateIndication.getRunState(), gateway.getModel().getRunstate().getValue());
            gateway.getModel().getRunstate().call(newRunState);

            // Triggers on either antifreeze temp mode or antifreeze run mode, but only when the
            // gateway reports frost protection.
            if ((newRunState.tempMode == TempMode.ModeAntifreeze || newRunState.runMode == RunMode.Antifreeze)
                && gateway.getGatewayFeatures().getHasFrostProtection()) {
                // A Zenia room is preferred; the Wivar room is the fallback.
                Room room = null;
                if (gateway.getZenia() != null) {
                    room = gateway.getZenia();
                } else {
                    room = gateway.getWivarRoom();
                }

                if (room != null) {
                    Device device = null;
                    // Same order for the device: Zenia device first, Wivar device otherwise.
                    if (room.getZeniaDevice(gateway) != null) {
                        device = room.getZeniaDevice(gateway);
                    } else {
                        device = room.getWivarDevice(gateway);
                    }

                    // Entering antifreeze clears the four function end dates by setting them to
                    // null; nothing is cleared when no room or device is found.
                    if (device != null) {
                        room.electricRadiatorFunctionEndDate.call(null);
                        room.temperatureBoosterFunctionEndDate.call(null);
                        device.towelDryerFunctionEndDate.call(null);
                        device.towelPreheatFunctionEndDate.call(null);
                    }
                }
            }

        } else if (indication instanceof Zehnder.SiteInfoUpdateIndication) {
            Zehnder.SiteInfoUpdateIndication siteInfoUpdateIndication = (Zehnder.SiteInfoUpdateIndication) indication;
            gateway.getModel().getSiteName().call(siteInfoUpdateIndication.getSiteName());
            gateway.getModel().getSiteLanguage().call(LanguageMapper.mapLanguage(siteInfoUpdateIndication.getLanguage()));
            gateway.getModel().getSiteLocation().call(LocationMapper.mapLocation(siteInfoUpdateIndication.getLocation()));
            // The time zone is computed from the location read back from the model, so this must
            // follow the location update.
            gateway.getModel().getTimeZone().call(TimeZoneUtils.getTimeZoneForLocation(gateway.getModel().getSiteLocation().getValue()));

        } else if (indication instanceof Zehnder.ActionLogUpdateIndication) {
            Zehnder.ActionLogUpdateIndication actionLogUpdateIndication = (Zehnder.ActionLogUpdateIndication) indication;
            List mappedLines = AgentMappers.mapActionLog(gateway, actionLogUpdateIndication.getLogList());
            gateway.getModel().getActionLogLines().replace(mappedLines);
        } else if (indication instanceof Zehnder.AvailableWifiNetworkUpdateIndication) {
            Zehnder.AvailableWifiNetworkUpdateIndication availableWifiNetworkUpdateIndication = (Zehnder.AvailableWifiNetworkUpdateIndication) indication;
            // Networks are merged by ssid, compared with Objects.equals so null ssids match each
            // other.
            for (WifiNetwork network : AgentMappers.mapCWifiNetwork(availableWifiNetworkUpdateIndication.getFoundNetworksList())) {
                List<WifiNetwork> oldNetworks = Stream.of(gateway.getModel().getDiscoveredWifiNetworks()) //copy and filter out network with the same ssid
                        .filter(n -> !Objects.equals(n.ssid, network.ssid))
                        .collect(Collectors.toList());
                // A smaller filtered list means an entry with the same ssid was removed; e.g.
                // stored [A, B], incoming B gives [A, B new], moving B to the end, while incoming
                // C leaves the size at 2 and C is appended.
                if (oldNetworks.size() != gateway.getModel().getDiscoveredWifiNetworks().size()) {
                    oldNetworks.add(network);
                    gateway.getModel().getDiscoveredWifiNetworks().replace(oldNetworks); //replace all entries by copy
                } else {
                    gateway.getModel().getDiscoveredWifiNetworks().add(network); //add if previous entry not replaced
                }
            }
        } else if (indication instanceof Zehnder.RoomValueUpdateIndication) {
            // Values for room ids not in the model are skipped.
            for (Zehnder.cRoomValue value : ((Zehnder.RoomValueUpdateIndication) indication).getRoomValueList()) {
                Optional<Room> existingRoom = Stream.of(gateway.getModel().getRooms()).filter(r -> r.id == value.getId()).findFirst();
                if (existingRoom.isPresent()) {
                    Room room = existingRoom.get();
                    // Optional fields are applied only when set in the message, so absent fields
                    // keep the room's current values.
                    if (value.hasTargetTemperature()) {
                        room.targetTemperature.call(value.getTargetTemperature());
                    }
                    if (value.hasMeasuredTemperature()) {
                        room.measuredTemperature.call(value.getMeasuredTemperature());
                    }
                    if (value.hasTargetHumidity()) {
                        room.targetHumidity.call(value.getTargetHumidity());
                    }
                    if (value.hasMeasuredHumidity()) {
                        room.measuredHumidity.call(value.getMeasuredHumidity());
                    }
                    // The temperature list is assigned directly, not through call, and only when
                    // the incoming list is non-empty.
                    if (!value.getTemperaturesList().isEmpty()) {
                        room.temperatures = SiteMappers.mapCRoomTemperatures(value.getTemperaturesList());
                    }
                    if (value.hasOpenWindowDetected()) {
                        room.openWindowDetected.call(value.getOpenWindowDetected());
                    }
                    if (value.hasPresenceDetectionTriggered()) {
                        room.presenceDetectionTriggered.call(value.getPresenceDetectionTriggered());
                    }
                    // These three end dates are always written: a missing or non-positive value
                    // clears them to null, otherwise seconds are turned into milliseconds, e.g. 60
                    // becomes Date(60000).
                    room.temperatureBoosterFunctionEndDate.call(value.hasTemperatureBoosterFunctionEndDate() && value.getTemperatureBoosterFunctionEndDate() > 0 ? new Date(value.getTemperatureBoosterFunctionEndDate() * 1000) : null);
                    room.electricRadiatorFunctionEndDate.call(value.hasElectricRadiatorFunctionEndDate() && value.getElectricRadiatorFunctionEndDate() > 0 ? new Date(value.getElectricRadiatorFunctionEndDate() * 1000) : null);
                    room.temperatureOverrideEndDate.call(value.hasTemperatureOverrideEndDate() && value.getTemperatureOverrideEndDate() > 0 ? new Date(value.getTemperatureOverrideEndDate() * 1000) : null);
                    if (value.hasMeasuredCO2()) {
                        room.measuredCO2.call(value.getMeasuredCO2());
                    }
                    if (value.hasTargetVentilation()) {
                        room.targetVentilation.call(VentilationLevelMapper.Companion.mapVentilationLevel(value.getTargetVentilation()));
                    }
                    List ventilation = SiteMappers.mapCRoomVentilation(value.getVentilationList());
                    if (!ventilation.isEmpty()) {
                        room.ventilation = new ArrayList<>(ventilation);
                    }
                    // Unlike the three dates above, the ventilation end dates are only written
                    // when present and are never cleared to null here.
                    if (value.hasVentilationBoosterFunctionEndDate()) {
                        room.ventilationBoosterFunctionEndDate.call(new Date(value.getVentilationBoosterFunctionEndDate() * 1000));
                    }
                    if (value.hasVentilationOverrideEndDate()) {
                        room.ventilationOverrideEndDate.call(new Date(value.getVentilationOverrideEndDate() * 1000));
                    }

                    // Incoming zone state values are merged so existing instances for the same key
                    // are reused.
                    List<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> zoneStateValues = SiteMappers.mapCZoneStateValues(gateway, room, value.getStateList());
                    boolean hasChanged = false;
                    // hasChanged turns true when an existing value's raw bytes differ or a key is
                    // new; a key present in the room but absent from the incoming list does not
                    // set it.
                    for (int i = 0; i < zoneStateValues.size(); i++) {
                        DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> newValue = zoneStateValues.get(i);
                        DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> existingValue = Stream.of(room.zoneStateValues).filter(v ->
                                v.getKey().equals(newValue.getKey())).findFirst().orElse(null);

                        if (existingValue != null) {
                            if (!Arrays.equals(existingValue.rawData(), newValue.rawData())) {
                                existingValue.setRawData(newValue.data());
                                hasChanged = true;
                            }

                            // The existing instance, updated or not, takes the new value's place
                            // in the list.
                            zoneStateValues.set(i, existingValue);
                        } else {
                            hasChanged = true;
                        }
                    }

                    // The room's list is only replaced when something changed, avoiding an update
                    // when all raw data matched.
                    if (hasChanged) {
                        room.zoneStateValues.replace(zoneStateValues);
                    }
                }
            }
        } else if (indication instanceof Zehnder.GatewayNotification) {
            Zehnder.GatewayNotification notification = (Zehnder.GatewayNotification) indication;

            gateway.platformDelegate.getLocalizedString(new LocalizedString(notification.getAlarm().getMsgkey()));
            // Ten slots: at most the first ten alarm parameters are used, and unfilled slots stay
            // null.
            String[] params = new String[10];
            for (int i = 0; i < Math.min(10, notification.getAlarm().getParamCount()); i++) {
                String param = notification.getAlarm().getParam(i);
                if (param != null) {
                    // Parameters starting with ENUM_ are only filled for the four run mode values;
                    // any other ENUM_ parameter leaves its slot null.
                    if (param.startsWith("ENUM_")) {
                        if (param.startsWith("ENUM_eRunMode_")) {
                            if (param.equals("ENUM_eRunMode_Automatic")) {
                                params[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_AUTOMATIC"));
                            }
                            if (param.equals("ENUM_eRunMode_Manual")) {
                                params[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_MANUAL"));
                            }
                            if (param.equals("ENUM_eRunMode_Antifreeze")) {
                                params[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_ANTIFREEZE"));
                            }
                            if (param.equals("ENUM_eRunMode_Off")) {
                                params[i] = gateway.platformDelegate.getLocalizedString(new LocalizedString("ENUM_RUNMODE_OFF"));
                            }
                        }
                    } else {
                        // Any other parameter is passed through unchanged.
                        params[i] = param;
                    }
                }
            }
            // The alarm's message key is localized; when that yields null, no alert is shown.
            String message = gateway.platformDelegate.getLocalizedString(new LocalizedString(notification.getAlarm().getMsgkey()));
            if (message != null) {
                // The localized text is used as a format string with the parameters; a null slot
                // matched by %s prints as null.
                message = String.format(message, (Object[]) params);
                if (message != null) {
                    // The alarm's site name becomes the alert title, and the first callback does
                    // nothing.
                    gateway.platformDelegate.alertFactory().show(new LocalizedString(notification.getAlarm().getSiteName()), new LocalizedString(message), () -> {
                    }, null, null);
                }
            }
        }
    }

}
