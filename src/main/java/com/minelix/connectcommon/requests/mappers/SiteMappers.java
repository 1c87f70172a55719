/*
 * Converts room data in both directions between generated protobuf messages and the app's Room
 * model. mapCRooms builds a fresh Room from each incoming message and hands devices, temperature
 * entries, ventilation entries and zone state values to the sibling mappers below. It then swaps
 * in existing Room instances that have the same id, after updating them. mapRooms goes the other
 * way and sets each optional proto field only when the model value is non-null. Dates cross the
 * boundary as whole seconds since the epoch, and a zone state value survives the inbound direction
 * only if the gateway's platform delegate defines its key.
 */
package com.minelix.connectcommon.requests.mappers;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RoomVentilation;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.requests.mappers.enums.RoomTypeMapper;
import com.minelix.connectcommon.requests.mappers.enums.TempModeMapper;
import com.minelix.connectcommon.requests.mappers.enums.VentilationLevelMapper;
import com.google.protobuf.ByteString;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteMappers {
	private static final Logger Log = LoggerFactory.getLogger(SiteMappers.class);

	/**
	 * Turns each proto room temperature into a RoomTemperature in the same order. The mode is
	 * translated by TempModeMapper and the value is copied unchanged; an empty input gives an
	 * empty list.
	 */
	public static List<RoomTemperature> mapCRoomTemperatures(List<Zehnder.cRoomTemperature> cMessage) {
		List<RoomTemperature> temperatures = new ArrayList<>();

		for (Zehnder.cRoomTemperature roomTemp : cMessage) {
			RoomTemperature temperature = new RoomTemperature();

			temperature.tempMode = TempModeMapper.mapTempMode(roomTemp.getMode());
			temperature.value = roomTemp.getValue();

			temperatures.add(temperature);
		}

		return temperatures;
	}

	/**
	 * Inverse of mapCRoomTemperatures: each model entry becomes a built cRoomTemperature, with the
	 * mode translated back through the TempModeMapper overload that takes the model mode.
	 */
	public static List<Zehnder.cRoomTemperature> mapRoomTemperatures(List<RoomTemperature> model) {
		List<Zehnder.cRoomTemperature> temperatures = new ArrayList<>();

		for (RoomTemperature roomTemp : model) {
			Zehnder.cRoomTemperature.Builder temperature = Zehnder.cRoomTemperature.newBuilder();

			temperature.setMode(TempModeMapper.mapTempMode(roomTemp.tempMode));
			temperature.setValue(roomTemp.value);

			temperatures.add(temperature.build());
		}

		return temperatures;
	}

	/**
	 * Builds one new Room per message and pushes every field through call(...). The new rooms are
	 * then reconciled against existingModels, so the returned list can mix fresh objects with
	 * updated existing instances.
	 */
	public static List<Room> mapCRooms(Gateway gateway, List<Zehnder.cRoom> cMessage, List<Room> existingModels) {
		List<Room> rooms = new ArrayList<>();

		for (Zehnder.cRoom cRoom : cMessage) {
			Room room = new Room();

			room.id = cRoom.getId();
			room.roomName.call(cRoom.getRoomName());
			room.type.call(RoomTypeMapper.roomTypeMapper(cRoom.getType()));

			// Each optional proto field is checked with its has-method because the getter returns
			// the type default, such as 0 or false, when the field is absent. Passing null instead
			// keeps "not sent" distinct from a real zero or false value.
			room.targetTemperature.call(cRoom.hasTargetTemperature() ? cRoom.getTargetTemperature() : null);
			room.measuredTemperature.call(cRoom.hasMeasuredTemperature() ? cRoom.getMeasuredTemperature() : null);
			room.targetHumidity.call(cRoom.hasTargetHumidity() ? cRoom.getTargetHumidity() : null);
			room.measuredHumidity.call(cRoom.hasMeasuredHumidity() ? cRoom.getMeasuredHumidity() : null);

			// Devices are replaced as a whole list rather than merged, using the same gateway that
			// the zone state lookup below uses.
			room.devices.replace(DeviceMappers.mapCDevices(gateway, cRoom.getDevicesList()));
			room.temperatures = new ArrayList<>(mapCRoomTemperatures(cRoom.getTemperaturesList()));

			room.temperatureBoosterFunctionEnabled.call(cRoom.hasTemperatureBoosterFunctionEnabled() ? cRoom.getTemperatureBoosterFunctionEnabled() : null);
			room.openWindowFunctionEnabled.call(cRoom.hasOpenWindowDetectionEnabled() ? cRoom.getOpenWindowDetectionEnabled() : null);
			room.presenceDetectionEnabled.call(cRoom.hasPresenceDetectionEnabled() ? cRoom.getPresenceDetectionEnabled() : null);
			room.openWindowDetected.call(cRoom.hasOpenWindowDetected() ? cRoom.getOpenWindowDetected() : null);
			room.presenceDetectionTriggered.call(cRoom.hasPresenceDetectionTriggered() ? cRoom.getPresenceDetectionTriggered() : null);

			room.linkedTemperaturesEnabled.call(cRoom.hasLinkedTemperaturesEnabled() ? cRoom.getLinkedTemperaturesEnabled() : null);

			room.temperatureBoosterFunctionDurationMin.call(cRoom.hasTemperatureBoosterFunctionDurationMin() ? cRoom.getTemperatureBoosterFunctionDurationMin() : null);
			// Proto end dates are seconds since the epoch, while Date expects milliseconds, hence
			// the factor of 1000. For example, 90 seconds becomes new Date(90000).
			room.temperatureBoosterFunctionEndDate.call(cRoom.hasTemperatureBoosterFunctionEndDate() ? new Date(cRoom.getTemperatureBoosterFunctionEndDate() * 1000) : null);
			room.electricRadiatorFunctionDurationMin.call(cRoom.hasElectricRadiatorFunctionDurationMin() ? cRoom.getElectricRadiatorFunctionDurationMin() : null);
			room.electricRadiatorFunctionEndDate.call(cRoom.hasElectricRadiatorFunctionEndDate() ? new Date(cRoom.getElectricRadiatorFunctionEndDate() * 1000) : null);

			room.temperatureOverrideEndDate.call(cRoom.hasTemperatureOverrideEndDate() ? new Date(cRoom.getTemperatureOverrideEndDate() * 1000) : null);

			// Target ventilation is translated only when present; otherwise the enum mapper is
			// skipped and null is pushed.
			room.targetVentilation.call(cRoom.hasTargetVentilation() ? VentilationLevelMapper.Companion.mapVentilationLevel(cRoom.getTargetVentilation()) : null);
			room.measuredCO2.call(cRoom.hasMeasuredCO2() ? cRoom.getMeasuredCO2() : null);

			room.ventilation = new ArrayList<>(mapCRoomVentilation(cRoom.getVentilationList()));

			room.ventilationBoosterFunctionEnabled.call(cRoom.hasVentilationBoosterFunctionEnabled() ? cRoom.getVentilationBoosterFunctionEnabled() : null);
			room.ventilationBoosterFunctionDurationMin.call(cRoom.hasVentilationBoosterFunctionDurationMin() ? cRoom.getVentilationBoosterFunctionDurationMin() : null);
			room.ventilationBoosterFunctionEndDate.call(cRoom.hasVentilationBoosterFunctionEndDate() ? new Date(cRoom.getVentilationBoosterFunctionEndDate() * 1000) : null);
			room.ventilationOverrideEndDate.call(cRoom.hasVentilationOverrideEndDate() ? new Date(cRoom.getVentilationOverrideEndDate() * 1000) : null);

			// Zone state values need the Room as their owner, so they are mapped only after the
			// room object exists. Keys the gateway does not define are dropped here.
			room.zoneStateValues.replace(mapCZoneStateValues(gateway, room, cRoom.getStateList()));

			// The network-open value is translated by the room's own mapNetworkOpenForRoom instead
			// of a shared mapper. It is cleared to null when the message lacks the field.
			if (cRoom.hasNetworkOpenForRoom()) {
				room.networkOpenForRoom.call(room.mapNetworkOpenForRoom(cRoom.getNetworkOpenForRoom()));
			} else {
				room.networkOpenForRoom.call(null);
			}

			rooms.add(room);
		}

		// Replace existing models' values with the new model values so that models are not overwritten
		for (Room existingModel : existingModels) {
			// For each existing Room with the same id as a new one, updateFromNew copies the new
			// values into the existing instance, and that instance then takes the new room's slot.
			// Holders of the old reference therefore see current data. Existing rooms with no
			// counterpart are not in the result, and unmatched new rooms are returned as built.
			Stream.of(rooms)
					.filter(possibleRoom -> possibleRoom.id == existingModel.id)
					.forEach(match -> {
						existingModel.updateFromNew(match);

						// Replace with the old model
						rooms.set(rooms.indexOf(match), existingModel);
					});
		}

		return rooms;
	}

	/**
	 * Keeps a value only when a ZoneStateDefinition with an equal key exists. The first matching
	 * definition wins if several share a key. If the delegate returns null, the result is empty.
	 * Duplicate keys in cValues each produce their own entry.
	 */
	public static List<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> mapCZoneStateValues(Gateway gateway,
	                                                                                                    Room room,
	                                                                                                    List<Zehnder.cZoneStateValue> cValues) {
		List<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> values = new ArrayList<>();

		for (Zehnder.cZoneStateValue cValue : cValues) {
			ZoneStateKey zoneStateKey = mapZoneStateKey(cValue.getZoneStateKey());

			// Only return values that the app knows about
			if (gateway.platformDelegate.zoneStateDefinitions() != null) {
				Optional<ZoneStateDefinition> definitionForKey = Stream.of(gateway.platformDelegate.zoneStateDefinitions())
						.filter(definition -> definition.zoneStateKey.equals(zoneStateKey))
						.findFirst();

				if (definitionForKey.isPresent()) {
					// toByteArray gives a fresh byte array, so the DeviceSpecificValue does not
					// share storage with the proto ByteString.
					byte[] value = cValue.getValue().toByteArray();

					DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> deviceSpecificValue = new DeviceSpecificValue<>(room, zoneStateKey, definitionForKey.get(), value);

					values.add(deviceSpecificValue);
				}
			}
		}

		return values;
	}

	/**
	 * Outbound counterpart of mapCZoneStateValues, with no definition filtering. Every model
	 * becomes a message, and the definitions are not consulted.
	 */
	public static List<Zehnder.cZoneStateValue> mapZoneStateValues(List<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> models) {
		List<Zehnder.cZoneStateValue> values = new ArrayList<>();

		for (DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> model : models) {
			Zehnder.cZoneStateValue.Builder cValue = Zehnder.cZoneStateValue.newBuilder();

			// When data() is null the value field is left unset, which a receiver reads as empty
			// bytes.
			if (model.data() != null) {
				cValue.setValue(ByteString.copyFrom(model.data()));
			}

			cValue.setZoneStateKey(mapZoneStateKey(model.getKey()));

			values.add(cValue.build());
		}

		return values;
	}

	/**
	 * Only the CRF event id is carried across, so two keys with the same id map to equal-valued
	 * ZoneStateKey objects.
	 */
	public static ZoneStateKey mapZoneStateKey(Zehnder.cZoneStateKey key) {
		return new ZoneStateKey(key.getCRFEventId());
	}

	/**
	 * Reverse of the method above; the proto key is built from the model's CRF_EventId alone.
	 */
	public static Zehnder.cZoneStateKey mapZoneStateKey(ZoneStateKey key) {
		return Zehnder.cZoneStateKey.newBuilder()
				.setCRFEventId(key.CRF_EventId)
				.build();
	}

	/**
	 * Each model ventilation entry becomes a cRoomVentilation. The temperature mode and
	 * ventilation level are translated through their enum mappers in list order.
	 */
	public static List<Zehnder.cRoomVentilation> mapRoomVentilation(List<RoomVentilation> model) {
		List<Zehnder.cRoomVentilation> ventilations = new ArrayList<>();

		for (RoomVentilation roomVentilation : model) {
			Zehnder.cRoomVentilation.Builder ventilation = Zehnder.cRoomVentilation.newBuilder();

			ventilation.setMode(TempModeMapper.mapTempMode(roomVentilation.getTempMode()));
			ventilation.setValue(VentilationLevelMapper.Companion.mapVentilationLevel(roomVentilation.getVentilationLevel()));

			ventilations.add(ventilation.build());
		}

		return ventilations;
	}

	/**
	 * Inverse of mapRoomVentilation, building each RoomVentilation through its two-argument
	 * constructor.
	 */
	public static List<RoomVentilation> mapCRoomVentilation(List<Zehnder.cRoomVentilation> cMessage) {
		List<RoomVentilation> ventilations = new ArrayList<>();

		for (Zehnder.cRoomVentilation roomVentilation : cMessage) {
			RoomVentilation ventilation = new RoomVentilation(
					TempModeMapper.mapTempMode(roomVentilation.getMode()),
					VentilationLevelMapper.Companion.mapVentilationLevel(roomVentilation.getValue())
			);

			ventilations.add(ventilation);
		}

		return ventilations;
	}

	/**
	 * Id, name and type are always set. Each optional field is set only when its model value is
	 * non-null, so an unset model value stays absent on the wire and reads back as null through
	 * the has-checks in mapCRooms.
	 */
	public static List<Zehnder.cRoom> mapRooms(List<Room> models) {
		List<Zehnder.cRoom> rooms = new ArrayList<>();

		for (Room model : models) {
			Zehnder.cRoom.Builder room = Zehnder.cRoom.newBuilder();

			room.setId(model.id);
			room.setRoomName(model.roomName.getValue());
			room.setType(RoomTypeMapper.roomTypeMapper(model.type.getValue()));

			if (model.targetTemperature.getValue() != null) {
				room.setTargetTemperature(model.targetTemperature.getValue());
			}

			if (model.measuredTemperature.getValue() != null) {
				room.setMeasuredTemperature(model.measuredTemperature.getValue());
			}

			if (model.targetHumidity.getValue() != null) {
				room.setTargetHumidity(model.targetHumidity.getValue());
			}

			if (model.measuredHumidity.getValue() != null) {
				room.setMeasuredHumidity(model.measuredHumidity.getValue());
			}

			// Devices, temperatures and ventilation are added even when empty; an empty list
			// simply adds nothing to the repeated field.
			room.addAllDevices(DeviceMappers.mapDevices(model.devices));
			room.addAllTemperatures(mapRoomTemperatures(model.temperatures));

			if (model.temperatureBoosterFunctionEnabled.getValue() != null) {
				room.setTemperatureBoosterFunctionEnabled(model.temperatureBoosterFunctionEnabled.getValue());
			}

			if (model.openWindowFunctionEnabled.getValue() != null) {
				room.setOpenWindowDetectionEnabled(model.openWindowFunctionEnabled.getValue());
			}

			if (model.presenceDetectionEnabled.getValue() != null) {
				room.setPresenceDetectionEnabled(model.presenceDetectionEnabled.getValue());
			}

			if (model.openWindowDetected.getValue() != null) {
				room.setOpenWindowDetected(model.openWindowDetected.getValue());
			}

			if (model.presenceDetectionTriggered.getValue() != null) {
				room.setPresenceDetectionTriggered(model.presenceDetectionTriggered.getValue());
			}

			if (model.temperatureBoosterFunctionDurationMin.getValue() != null) {
				room.setTemperatureBoosterFunctionDurationMin(model.temperatureBoosterFunctionDurationMin.getValue());
			}

			if (model.temperatureBoosterFunctionEndDate.getValue() != null) {
				// Dates are converted back to whole seconds by integer division, dropping
				// sub-second precision. For example, getTime() of 90999 gives 90.
				room.setTemperatureBoosterFunctionEndDate(model.temperatureBoosterFunctionEndDate.getValue().getTime() / 1000);
			}

			if (model.electricRadiatorFunctionDurationMin.getValue() != null) {
				room.setElectricRadiatorFunctionDurationMin(model.electricRadiatorFunctionDurationMin.getValue());
			}

			if (model.electricRadiatorFunctionEndDate.getValue() != null) {
				room.setElectricRadiatorFunctionEndDate(model.electricRadiatorFunctionEndDate.getValue().getTime() / 1000);
			}

			if (model.temperatureOverrideEndDate.getValue() != null) {
				room.setTemperatureOverrideEndDate(model.temperatureOverrideEndDate.getValue().getTime() / 1000);
			}

			if (model.linkedTemperaturesEnabled.getValue() != null) {
				room.setLinkedTemperaturesEnabled(model.linkedTemperaturesEnabled.getValue());
			}

			if (model.targetVentilation.getValue() != null) {
				room.setTargetVentilation(VentilationLevelMapper.Companion.mapVentilationLevel(model.targetVentilation.getValue()));
			}

			if (model.measuredCO2.getValue() != null) {
				room.setMeasuredCO2(model.measuredCO2.getValue());
			}

			room.addAllVentilation(mapRoomVentilation(model.ventilation));

			if (model.ventilationBoosterFunctionEnabled.getValue() != null) {
				room.setVentilationBoosterFunctionEnabled(model.ventilationBoosterFunctionEnabled.getValue());
			}
			if (model.ventilationBoosterFunctionDurationMin.getValue() != null) {
				room.setVentilationBoosterFunctionDurationMin((model.ventilationBoosterFunctionDurationMin.getValue()));
			}
			if (model.ventilationBoosterFunctionEndDate.getValue() != null) {
				room.setVentilationBoosterFunctionEndDate(model.ventilationBoosterFunctionEndDate.getValue().getTime() / 1000);
			}
			if (model.ventilationOverrideEndDate.getValue() != null) {
				room.setVentilationOverrideEndDate(model.ventilationOverrideEndDate.getValue().getTime() / 1000);
			}

			// State entries are added only for a non-null, non-empty list, which guards against a
			// null zoneStateValues.
			if (model.zoneStateValues != null && !model.zoneStateValues.isEmpty()) {
				room.addAllState(mapZoneStateValues(model.zoneStateValues));
			}

			rooms.add(room.build());
		}

		return rooms;
	}
}
