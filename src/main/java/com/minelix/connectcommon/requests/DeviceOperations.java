/*
 * Sends room and device commands to a gateway as protobuf requests and reports the outcome through
 * small response callbacks. Each method builds its payload, answers false at once when the gateway
 * has no app UUID, and otherwise hands the payload to the gateway connection's sendOperation
 * together with an operation type and a callback. The callback reports success only when the send
 * result is OK, an operation with a result came back, and the value has the expected confirm type.
 * If sendOperation itself returns something other than OK, the method also reports false. A null
 * response handler is allowed everywhere and just means nobody is told.
 */
package com.minelix.connectcommon.requests;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RoomVentilation;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.zehnder.connect.proto.Zehnder;

import java.util.List;

public class DeviceOperations {

    /**
     * Asks the gateway to remove the device with the given id and reports true only after a
     * matching RemoveDeviceConfirm with an OK gateway result arrives.
     */
    public static void removeDeviceReqest(Gateway gateway, Device device, final SiteOperations.IOperationResponse response) {
        Zehnder.RemoveDeviceRequest payload = Zehnder.RemoveDeviceRequest.newBuilder()
            .setDeviceId(device.id)
            .build();

        // Without an app UUID no request is sent and the caller gets false right away.
        if (gateway.getAppUUID() == null || payload == null) {
            if (response != null) {
                response.handleResult(false);
            }
            return;
        }

        GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
            Zehnder.GatewayOperation.OperationType.RemoveDeviceRequestType,
            payload,
            null,
            (sendResult, operation, value) -> {
                // All of these must hold for success: transport OK, an operation object that has a
                // result, a gateway result of OK, and a RemoveDeviceConfirm value. If any of them
                // fails, false is reported.
                if (sendResult == GatewayConnection.GatewayOperationResult.OK &&
                    operation != null &&
                    operation.hasResult() &&
                    operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                        response != null && value instanceof Zehnder.RemoveDeviceConfirm) {

                    Zehnder.RemoveDeviceConfirm confirm = (Zehnder.RemoveDeviceConfirm) value;
                    response.handleResult(true);
                } else if (response != null) {
                    response.handleResult(false);
                }
            }
        );
        // Covers the case where the operation could not be sent at all.
        if (result != GatewayConnection.GatewayOperationResult.OK) {
            if (response != null) {
                response.handleResult(false);
            }
        }
    }

    /**
     * Asks the gateway to lock a room, then resolves the room and app named in the confirm against
     * the gateway's local model.
     */
    public static void lockRoom(Gateway gateway, Room room, final ILockRoomOperationResponse completed) {

        Zehnder.LockRoomRequest payload = Zehnder.LockRoomRequest.newBuilder()
            .setRoomId(room.id)
            .build();

        if (gateway.getAppUUID() == null || payload == null) {
            if (completed != null) {
                completed.handleResult(false, null, null);
            }
            return;
        }

        GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
            Zehnder.GatewayOperation.OperationType.LockRoomRequestType,
            payload,
            null,
            (sendResult, operation, value) -> {
                // Unlike the other methods, this check does not require a gateway result of OK, so
                // a LockRoomConfirm is still decoded when the lock was refused. Success is then
                // decided below from the gateway result.
                if (sendResult == GatewayConnection.GatewayOperationResult.OK &&
                    operation != null &&
                    operation.hasResult() &&
                    completed != null && value instanceof Zehnder.LockRoomConfirm) {

                    Zehnder.LockRoomConfirm confirm = (Zehnder.LockRoomConfirm) value;
                    // Looks the room up by the id in the confirm rather than using the room that
                    // was passed in; if the model has no room with that id, null is passed on.
                    Room actualRoom = Stream.of(gateway.getModel().getRooms())
                        .filter(room1 -> room1.id == confirm.getRoomId())
                        .findFirst()
                        .orElse(null);

                    // Matches the confirm's id against the paired apps; it is null when no pairing
                    // has that id.
                    AppPairing app = Stream.of(gateway.getModel().getPairedApps())
                        .filter(appPairing -> appPairing.id == confirm.getId())
                        .findFirst()
                        .orElse(null);

                    // A refused lock reaches the caller as false together with the resolved room
                    // and app, whereas every other failure passes null for both.
                    completed.handleResult(operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK, actualRoom, app);

                } else if (completed != null) {
                    completed.handleResult(false, null, null);
                }
            }
        );
        if (result != GatewayConnection.GatewayOperationResult.OK) {
            if (completed != null) {
                completed.handleResult(false, null, null);
            }
        }
    }

    /**
     * Releases a room lock and reports the room and app from the confirm in the same way lockRoom
     * does.
     */
    public static void releaseLockRoom(Gateway gateway, Room room, final ILockRoomOperationResponse completed) {

        // Gateways without concurrent multi-user support get no request: the caller is told true
        // at once, with the room it passed in and a null app.
        if (!gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            if (completed != null) {
                completed.handleResult(true, room, null);
            }
            return;
        }

        Zehnder.ReleaseLockRoomRequest payload = Zehnder.ReleaseLockRoomRequest.newBuilder()
            .setRoomId(room.id)
            .build();

        if (gateway.getAppUUID() == null || payload == null) {
            if (completed != null) {
                completed.handleResult(false, null, null);
            }
            return;
        }

        GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
            Zehnder.GatewayOperation.OperationType.ReleaseLockRoomRequestType,
            payload,
            null,
            (sendResult, operation, value) -> {
                if (sendResult == GatewayConnection.GatewayOperationResult.OK &&
                    operation != null &&
                    operation.hasResult() &&
                    operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                    completed != null && value instanceof Zehnder.ReleaseLockRoomConfirm) {

                    Zehnder.ReleaseLockRoomConfirm confirm = (Zehnder.ReleaseLockRoomConfirm) value;
                    Room actualRoom = Stream.of(gateway.getModel().getRooms())
                        .filter(room1 -> room1.id == confirm.getRoomId())
                        .findFirst()
                        .orElse(null);

                    AppPairing app = Stream.of(gateway.getModel().getPairedApps())
                        .filter(appPairing -> appPairing.id == confirm.getId())
                        .findFirst()
                        .orElse(null);

                    // True is passed directly because the condition above already required a
                    // gateway result of OK.
                    completed.handleResult(true, actualRoom, app);
                } else if (completed != null) {
                    completed.handleResult(false, null, null);
                }
            }
        );
        if (result != GatewayConnection.GatewayOperationResult.OK) {
            if (completed != null) {
                completed.handleResult(false, null, null);
            }
        }
    }

    /**
     * Sends a partial room update. Null lists and null Booleans leave their fields unset, while
     * each skip flag controls whether the matching end date from the room is copied into the
     * request.
     */
    public static void setRoomValue(
        Gateway gateway,
        Room room,
        List<RoomTemperature> temperatures,
        Boolean openWindowDetected,
        Boolean presenceDetectionTriggered,
        Boolean skipTemperatureBoosterFunctionEndDate,
        Boolean skipTemperatureOverrideEndDate,
        List<RoomVentilation> ventilation,
        Boolean skipVentilationOverrideEndDate,
        Boolean skipVentilationBoosterEndDate,
        SiteOperations.IOperationResponse response
    ) {
        Zehnder.cRoomValue.Builder roomValueBuilder = Zehnder.cRoomValue.newBuilder();

        roomValueBuilder.setId(room.id);

        // The mappers run only for non-null lists, so an empty list is still sent but null leaves
        // the field out.
        if (temperatures != null) {
            roomValueBuilder.addAllTemperatures(SiteMappers.mapRoomTemperatures(temperatures));
        }

        if (openWindowDetected != null) {
            roomValueBuilder.setOpenWindowDetected(openWindowDetected);
        }

        if (presenceDetectionTriggered != null) {
            roomValueBuilder.setPresenceDetectionTriggered(presenceDetectionTriggered);
        }

        // A skip flag of null or false means the end date is included, and only true leaves it
        // out. Even when it is included, a room value of null leaves the field unset.
        if (skipTemperatureBoosterFunctionEndDate == null || !skipTemperatureBoosterFunctionEndDate) {
            if (room.temperatureBoosterFunctionEndDate.getValue() != null) {
                // The getTime() value is divided by 1000 with integer truncation, so for example
                // 1699999 is sent as 1699.
                roomValueBuilder.setTemperatureBoosterFunctionEndDate(room.temperatureBoosterFunctionEndDate.getValue().getTime() / 1000);
            }
        }

        if (skipVentilationBoosterEndDate == null || !skipVentilationBoosterEndDate) {
            if (room.ventilationBoosterFunctionEndDate.getValue() != null) {
                roomValueBuilder.setVentilationBoosterFunctionEndDate(room.ventilationBoosterFunctionEndDate.getValue().getTime() / 1000);
            }
        }

        if (skipTemperatureOverrideEndDate == null || !skipTemperatureOverrideEndDate) {
            if (room.temperatureOverrideEndDate.getValue() != null) {
                roomValueBuilder.setTemperatureOverrideEndDate(room.temperatureOverrideEndDate.getValue().getTime() / 1000);
            }
        }

        if (skipVentilationOverrideEndDate == null || !skipVentilationOverrideEndDate) {
            if (room.ventilationOverrideEndDate.getValue() != null) {
                roomValueBuilder.setVentilationOverrideEndDate(room.ventilationOverrideEndDate.getValue().getTime() / 1000);
            }
        }

        if (ventilation != null) {
            roomValueBuilder.addAllVentilation(SiteMappers.mapRoomVentilation(ventilation));
        }

        // The built room value is wrapped in a SetRoomValueRequest, which is then built again
        // inside the sendOperation call.
        Zehnder.SetRoomValueRequest.Builder payloadBuilder = Zehnder.SetRoomValueRequest.newBuilder();

        payloadBuilder.setRoomValue(roomValueBuilder.build());

        if (gateway.getAppUUID() == null || payloadBuilder == null) {
            if (response != null) {
                response.handleResult(false);
            }
            return;
        }

        GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
            Zehnder.GatewayOperation.OperationType.SetRoomValueRequestType,
            payloadBuilder.build(),
            null,
            (sendResult, operation, value) -> {
                if (sendResult == GatewayConnection.GatewayOperationResult.OK &&
                    operation != null &&
                    operation.hasResult() &&
                    operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                    response != null && value instanceof Zehnder.SetRoomValueConfirm) {

                    Zehnder.SetRoomValueConfirm confirm = (Zehnder.SetRoomValueConfirm) value;
                    response.handleResult(true);
                } else if (response != null) {
                    response.handleResult(false);
                }
            }
        );
        // If the operation could not be sent, the caller gets false.
        if (result != GatewayConnection.GatewayOperationResult.OK) {
            if (response != null) {
                response.handleResult(false);
            }
        }
    }

    public interface IGetDeviceRequestOperationResponse {
        void handleResult(boolean success, Device device);
    }

    /**
     * Used by lockRoom and releaseLockRoom; room and app may be null when the gateway's model has
     * no entry with the confirmed ids.
     */
    public interface ILockRoomOperationResponse {
        void handleResult(boolean success, Room room, AppPairing app);
    }
}
