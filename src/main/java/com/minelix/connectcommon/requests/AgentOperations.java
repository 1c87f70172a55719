/*
 * Builds protobuf requests for agent-level gateway operations, sends them through the gateway
 * connection, and reports the outcome to caller-supplied callback interfaces. Most operations
 * follow one pattern: build the request, fail at once when the gateway has no app UUID, call
 * sendOperation with an operation type, an optional timeout and a callback, then check the
 * transport result, the operation's own result and the expected confirm type. Confirms are mapped
 * into model types by the mapper classes or by the two summer-ventilation mappers here. If
 * sendOperation returns a non-OK result synchronously, the caller is also told of failure. A few
 * operations also read or change the gateway model: the Wi-Fi scan clears stored networks, the
 * end-device progress call resolves device ids against the model's rooms, and the zone-state
 * setter writes the confirmed value back into the model.
 */
package com.minelix.connectcommon.requests;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.comfonet.types.CNVersion;
import com.minelix.connectcommon.model.agent.ActionLog;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.SummerVentilation;
import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.ZoneStateKey;
import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.minelix.connectcommon.model.agent.enums.HomeAway;
import com.minelix.connectcommon.model.agent.enums.RemoteAccess;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.mappers.AgentMappers;
import com.minelix.connectcommon.requests.mappers.DeviceMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.minelix.connectcommon.requests.mappers.enums.HomeAwayMapper;
import com.minelix.connectcommon.requests.mappers.enums.RemoteAccessMapper;
import com.minelix.connectcommon.requests.mappers.enums.RunModeMapper;
import com.minelix.connectcommon.utils.Utils;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static operations, their callback interfaces and one command enum live here; the logger is
 * the only shared state, and it is used only by setTime.
 */
public class AgentOperations {

	private static final Logger Log = LoggerFactory.getLogger(AgentOperations.class);

	/**
	 * On success this carries the app UUID that was sent, the pairing id from the confirm and the
	 * remote UUID. On failure the three values are null, and otherSession is true only when the
	 * gateway answered OTHER_SESSION.
	 */
	public interface IPairAppOperationResponse {
		void handleResult(boolean result, UUID appUuid, Integer pairingId, UUID remoteUuid, boolean otherSession);

	}

	/**
	 * Unlike the other operations, this one does not check the gateway's app UUID, because the app
	 * UUID is passed in and sent inside the pairing record together with the nickname. A new
	 * random remote UUID is created on every call, so two attempts never share one.
	 */
	public static void pairApp(Gateway gateway, UUID appUuid, String name, final IPairAppOperationResponse response) {
		// This locally generated UUID is sent in the request and is also the fallback reported on
		// success when the confirm carries no remote UUID of its own.
		final UUID remoteUuid = UUID.randomUUID();
		Zehnder.cAppPairing cAppPairing = Zehnder.cAppPairing.newBuilder()
				.setNickName(name)
				.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(appUuid)))
				.build();
		Zehnder.AppPairingRequest request = Zehnder.AppPairingRequest.newBuilder()
				.setRemoteuuid(ByteString.copyFrom(Utils.UUIDtoBytes(remoteUuid)))
				.setAppPairing(cAppPairing)
				.build();
		// The timeout is 1000 * 60 * 5 = 300000 ms (five minutes), longer than the unspecified
		// default the null-timeout operations use. This fits a pairing step that waits for an
		// answer on the gateway side.
		GatewayConnection.GatewayOperationResult result = gateway.getConnection()
				.sendOperation(Zehnder.GatewayOperation.OperationType.AppPairingRequestType, request, 1000L * 60 * 5, (GatewayConnection.GatewayOperationResult pendingResult, @Nullable Zehnder.GatewayOperation operation, GeneratedMessageV3 v) -> {
					// A transport-level failure (timeout, disconnect or similar non-OK pending
					// result) is reported as a plain failure with otherSession false.
					if (pendingResult != GatewayConnection.GatewayOperationResult.OK) {
						if (response != null) response.handleResult(false, null, null, null, false);
						return;
					}
					// Success needs all of the following: a callback to notify, a confirm of the
					// AppPairingConfirm type, and an operation whose result is OK. If the result
					// is OK but the payload has another type, the last branch reports a plain
					// failure.
					if (response != null && v instanceof Zehnder.AppPairingConfirm && operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
						Zehnder.AppPairingConfirm appPairingConfirm = (Zehnder.AppPairingConfirm) v;
						// The remote UUID returned by the gateway takes priority over the one
						// generated locally. It is read with hasRemoteuuid so that an absent field
						// does not decode default bytes.
						UUID retRemoteUuid = (appPairingConfirm.hasRemoteuuid() ? Utils.bytesToUUID(appPairingConfirm.getRemoteuuid().toByteArray()) : remoteUuid);
						response.handleResult(true, appUuid, appPairingConfirm.getAppPairing().getId(), retRemoteUuid, false);
					} else if (response != null && operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OTHER_SESSION) {
						response.handleResult(false, null, null, null, true);
					} else if (response != null) {
						response.handleResult(false, null, null, null, false);
					}
				});
		// This covers sendOperation refusing the request right away, as opposed to a failure
		// reported later through the lambda.
		if (result != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null, null, null, false);
		}
	}

	/**
	 * Unpairs by the pairing's numeric id. The request object is built before the app UUID check,
	 * but without an app UUID nothing is sent and failure is reported.
	 */
	public static void unpairApp(Gateway gateway, AppPairing appPairing, final SiteOperations.IOperationResponse response) {
		Zehnder.AppUnpairingRequest request = Zehnder.AppUnpairingRequest.newBuilder()
				.setId(appPairing.id)
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		// A null timeout is passed here instead of an explicit millisecond value, as in most
		// operations below that have no long-running gateway step.
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.AppUnpairingRequestType, request, null, (pendingResult, operation, v) -> {
			// A missing result field counts as failure, just like a non-OK result. This check
			// sequence (pending OK, non-null operation, hasResult, result OK, non-null callback,
			// expected confirm type) recurs in the operations below.
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.AppUnpairingConfirm) {
				Zehnder.AppUnpairingConfirm appUnpairingConfirm = (Zehnder.AppUnpairingConfirm) v;
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		// Any synchronous non-OK return from sendOperation is reported as failure; the same check
		// ends each sending operation below.
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}

	/**
	 * Puts the agent into pairing mode for the given room's id. It uses the same five-minute
	 * (300000 ms) timeout as app pairing, and reports success only with an
	 * AgentInPairingModeConfirm.
	 */
	public static void startDevicePairing(Gateway gateway, Room room, final SiteOperations.IOperationResponse response) {
		Zehnder.AgentInPairingModeRequest request = Zehnder.AgentInPairingModeRequest.newBuilder()
				.setRoomId(room.id)
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.AgentInPairingModeRequestType, request, 1000L * 60 * 5, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.AgentInPairingModeConfirm) {
				Zehnder.AgentInPairingModeConfirm agentInPairingModeConfirm = (Zehnder.AgentInPairingModeConfirm) v;
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}

	/**
	 * The request has no fields, so it is identical for every room.
	 */
	public static void stopDevicePairing(Gateway gateway, Room room, final SiteOperations.IOperationResponse response) {
		Zehnder.StopPairingModeRequest request = Zehnder.StopPairingModeRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.StopPairingModeRequestType, request, null, (pendingResult, operation, v) -> {
			// No confirm type is checked here, so any payload counts as success as long as the
			// operation result is OK.
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}

	/**
	 * runState is non-null only when result is true; every failure path passes null.
	 */
	public interface IGetRunstateOperationResponse {
		void handleResult(boolean result, RunState runState);

	}

	/**
	 * Reads the agent's current run state. The mapping needs both the gateway and the model's
	 * current run state, so the model must already be loaded before the confirm arrives.
	 */
	public static void getRunstate(final Gateway gateway, final IGetRunstateOperationResponse response) {
		Zehnder.GetRunStateRequest request = Zehnder.GetRunStateRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetRunStateRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetRunStateConfirm) {
				Zehnder.GetRunStateConfirm getRunStateConfirm = (Zehnder.GetRunStateConfirm) v;
				// The protobuf run state and the model's current RunState value are both handed to
				// AgentMappers.mapRunState, which builds the result.
				response.handleResult(true, AgentMappers.mapRunState(gateway, getRunStateConfirm.getRunState(), gateway.getModel().getRunstate().getValue()));
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}

	}

	public interface ISetRunstateOperationResponse {
		void handleResult(boolean result, RunMode runMode, HomeAway homeAway);

	}

	/**
	 * Run mode and home/away are always set. The two summer-ventilation fields are written only
	 * when non-null, so passing null leaves them absent from the request and does not send a
	 * default.
	 */
	public static void setRunstate(final Gateway gateway, RunMode runMode, HomeAway homeAway, @Nullable Boolean summerVentilationActive, @Nullable Date summerVentilationEndDate, final ISetRunstateOperationResponse response) {
		Zehnder.SetRunStateRequest.Builder requestBuilder = Zehnder.SetRunStateRequest.newBuilder()
				.setRunMode(RunModeMapper.mapRunMode(runMode))
				.setUserLocation(HomeAwayMapper.mapHomeAway(homeAway));
		if (summerVentilationActive != null) {
			requestBuilder.setSummerVentilationActive(summerVentilationActive);
		}
		if (summerVentilationEndDate != null) {
			// Date milliseconds become whole seconds through integer division, which drops the
			// remainder: 90500 ms becomes 90 s.
			requestBuilder.setSummerVentilationEndDate(summerVentilationEndDate.getTime() / 1000);
		}
		// The request is fully built before this check, but nothing is sent when the gateway has
		// no app UUID.
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetRunStateRequestType, requestBuilder.build(), null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.SetRunStateConfirm) {
				Zehnder.SetRunStateConfirm setRunStateConfirm = (Zehnder.SetRunStateConfirm) v;
				// The callback receives the run mode and user location echoed in the gateway's
				// confirm, mapped back to model enums, not the values the caller asked for.
				response.handleResult(true, RunModeMapper.mapRunMode(setRunStateConfirm.getRunMode()), HomeAwayMapper.mapHomeAway(setRunStateConfirm.getUserLocation()));
			} else {
				if (response != null) response.handleResult(false, null, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null, null);
		}

	}

	public interface IGetEnableRemoteAccessOperationResponse {
		void handleResult(boolean result, RemoteAccess remoteAccess);

	}

	public interface IGetAnonymousStatisticsEnabledResponse {
		void handleResult(boolean result, Boolean enabled);

	}

	/**
	 * Converts the model RemoteAccess value with RemoteAccessMapper and reports success only when
	 * a SetEnableRemoteAccessConfirm comes back with an OK result.
	 */
	public static void setEnableRemoteAccessRequest(Gateway gateway, RemoteAccess remoteAccess, final SiteOperations.IOperationResponse response) {
		Zehnder.SetEnableRemoteAccessRequest request = Zehnder.SetEnableRemoteAccessRequest.newBuilder()
				.setRemoteAccess(RemoteAccessMapper.mapRemoteAccess(remoteAccess))
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetEnableRemoteAccessRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.SetEnableRemoteAccessConfirm) {
				Zehnder.SetEnableRemoteAccessConfirm setEnableRemoteAccessConfirm = (Zehnder.SetEnableRemoteAccessConfirm) v;
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}

	/**
	 * actionLogs is null on every failure path and a mapped list on success.
	 */
	public interface IGetActionLogOperationResponse {
		void handleResult(boolean result, List<ActionLog> actionLogs);

	}

	/**
	 * Fetches the action log; AgentMappers.mapActionLog receives the gateway as well as the raw
	 * log list.
	 */
	public static void getActionLogRequest(final Gateway gateway, final IGetActionLogOperationResponse response) {
		Zehnder.GetActionLogRequest request = Zehnder.GetActionLogRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetActionLogRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetActionLogConfirm) {
				Zehnder.GetActionLogConfirm getActionLogConfirm = (Zehnder.GetActionLogConfirm) v;
				response.handleResult(true, AgentMappers.mapActionLog(gateway, getActionLogConfirm.getLogList()));
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}

	}

	/**
	 * counter is the value from the confirm, boxed to Integer; it is null on every failure path.
	 */
	public interface IGetPairedAppCounterOperationResponse {
		void handleResult(boolean result, Integer counter);

	}

	/**
	 * Reads the gateway's paired-app change counter. Callers can compare two readings to notice
	 * that the paired-app list changed without fetching the whole list.
	 */
	public static void getPairedAppCounterRequest(Gateway gateway, final IGetPairedAppCounterOperationResponse response) {
		Zehnder.GetPairedAppChangeCounterRequest request = Zehnder.GetPairedAppChangeCounterRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetPairedAppChangeCounterRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetPairedAppChangeCounterConfirm) {
				Zehnder.GetPairedAppChangeCounterConfirm getPairedAppChangeCounterConfirm = (Zehnder.GetPairedAppChangeCounterConfirm) v;
				response.handleResult(true, getPairedAppChangeCounterConfirm.getCounter());
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}

	}

	public interface IGetPairedAppsOperationResponse {
		void handleResult(boolean result, List<AppPairing> pairings);

	}

	/**
	 * Fetches all paired apps and maps the confirm's app list through AgentMappers.mapAppPairing.
	 */
	public static void getPairedApps(Gateway gateway, final IGetPairedAppsOperationResponse response) {
		Zehnder.GetPairedAppRequest request = Zehnder.GetPairedAppRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetPairedAppRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetPairedAppConfirm) {
				Zehnder.GetPairedAppConfirm getPairedAppConfirm = (Zehnder.GetPairedAppConfirm) v;
				response.handleResult(true, AgentMappers.mapAppPairing(getPairedAppConfirm.getAppsList()));
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}

	}

	/**
	 * Both the model's discovered-network list and the gateway's own list are emptied first. This
	 * happens even when no app UUID is set or the send fails, so stale results never survive a new
	 * scan request.
	 */
	public static void getAvailableWifiNetworksRequest(final Gateway gateway, final int scanTimeoutS, final int scanIntervalS, boolean forceApSearch, final SiteOperations.IOperationWifiScanResponse response) {
		gateway.getModel().getDiscoveredWifiNetworks().clear();
		gateway.discoveredWifiNetworks.clear();
		Zehnder.GetAvailableWifiNetworksRequest.Builder builder = Zehnder.GetAvailableWifiNetworksRequest.newBuilder()
				.setScanIntervalS(scanIntervalS)
				.setScanTimeoutS(scanTimeoutS);
		// forceAPsearch is sent as true only when the agent is currently in WifiAP network mode
		// and the caller asked for it; in every other mode it is sent as false.
		if (gateway.getModel().getAgentNetworkMode().getValue() == AgentNetworkMode.WifiAP && forceApSearch) {
			builder.setForceAPsearch(true);
		} else {
			builder.setForceAPsearch(false);
		}
		Zehnder.GetAvailableWifiNetworksRequest request = builder.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetAvailableWifiNetworksRequestType, request, (long) (scanTimeoutS * 1000), (pendingResult, operation, v) -> {
			// No confirm type is required for success. A successful result with an unexpected
			// payload is still reported as true, only with a null date.
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK ) {
				Date handoverPhaseStartTime = null;
				if (response != null && v instanceof Zehnder.GetAvailableWifiNetworksConfirm) {
					Zehnder.GetAvailableWifiNetworksConfirm getAvailableWifiNetworksConfirm = (Zehnder.GetAvailableWifiNetworksConfirm) v;
					// getAccessPointLastScan is in seconds, so it is scaled by 1000L before being
					// turned into a Date; a value of 1600000000 becomes 1600000000000 ms.
					handoverPhaseStartTime = new Date(1000L * getAvailableWifiNetworksConfirm.getAccessPointLastScan());
				} //otherwise the result is reported with a null date

				if (response != null) response.handleResult(true, handoverPhaseStartTime);
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}
	}

	/**
	 * Stops a running scan; success requires a StopWifiNetworkScanConfirm.
	 */
	public static void stopAvailableWifiNetworksRequest(Gateway gateway, final SiteOperations.IOperationResponse response) {
		Zehnder.StopWifiNetworkScanRequest request = Zehnder.StopWifiNetworkScanRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.StopWifiNetworkScanRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.StopWifiNetworkScanConfirm) {
				Zehnder.StopWifiNetworkScanConfirm getStopWifiNetworkSCanConfirm = (Zehnder.StopWifiNetworkScanConfirm) v;
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}

	/**
	 * The single selected network goes through the list mapper by wrapping it in a one-element
	 * list and taking element 0.
	 */
	public static void setWifiClientSettings(final Gateway gateway, WifiNetwork selectedAP, String wifiPassword, final SiteOperations.IOperationResponse response) {
		Zehnder.SetWifiClientSettingsRequest.Builder builder = Zehnder.SetWifiClientSettingsRequest.newBuilder()
				.setNetwork(AgentMappers.mapWifiNetwork(Arrays.asList(selectedAP)).get(0));
		// A null password is sent as an empty string because the protobuf setter takes a string,
		// not null.
		if (wifiPassword != null) {
			builder.setPassword(wifiPassword);
		} else {
			builder.setPassword("");
		}
		Zehnder.SetWifiClientSettingsRequest request = builder.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetWifiClientSettingsRequestType, request, null, (pendingResult, operation, v) -> {
			// Like stopDevicePairing, success depends only on the operation result, not on the
			// type of the returned payload.
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}

	/**
	 * Duration maps to null when the protobuf field is absent, so "no duration" stays distinct
	 * from a duration of 0.
	 */
	public static SummerVentilation mapCSummerVentilation(Zehnder.cSummerVentilation cSummerVentilation) {
		return new SummerVentilation(cSummerVentilation.getEnabled(), (cSummerVentilation.hasDuration()) ? cSummerVentilation.getDuration() : null);
	}

	/**
	 * The inverse of mapCSummerVentilation: a null duration leaves the field unset, so a round
	 * trip keeps "no duration" as null.
	 */
	public static Zehnder.cSummerVentilation mapSummerVentilation(SummerVentilation summerVentilation) {
		Zehnder.cSummerVentilation.Builder builder = Zehnder.cSummerVentilation.newBuilder().setEnabled(summerVentilation.getEnabled());
		if (summerVentilation.getDuration() != null) {
			builder.setDuration(summerVentilation.getDuration());
		}
		return builder.build();
	}

	public interface IGetSummerVentilationResponse {
		void handleResult(boolean success, SummerVentilation summerVentilation);
	}

	/**
	 * Fetches summer ventilation and converts the confirm's value with mapCSummerVentilation, so a
	 * missing duration arrives as null.
	 */
	public static void getSummerVentilationRequest(final Gateway gateway, final IGetSummerVentilationResponse response) {
		Zehnder.GetSummerVentilationRequest.Builder requestBuilder = Zehnder.GetSummerVentilationRequest.newBuilder();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetSummerVentilationRequestType, requestBuilder.build(), null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetSummerVentilationConfirm) {
				Zehnder.GetSummerVentilationConfirm getSummerVentilationConfirm = (Zehnder.GetSummerVentilationConfirm) v;
				response.handleResult(true, mapCSummerVentilation(getSummerVentilationConfirm.getSummerVentilation()));
			} else {
				if (response != null) response.handleResult(false, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null);
		}
	}

	/**
	 * The arguments pass through a model SummerVentilation and mapSummerVentilation, so a null
	 * duration is left unset in the request instead of being sent as 0.
	 */
	public static void setSummerVentilationRequest(final Gateway gateway, boolean enabled, @Nullable Integer duration, final SiteOperations.IOperationResponse response) {
		Zehnder.SetSummerVentilationRequest.Builder builder = Zehnder.SetSummerVentilationRequest.newBuilder()
				.setSummerVentilation(mapSummerVentilation(new SummerVentilation(enabled, duration)));
		Zehnder.SetSummerVentilationRequest request = builder.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetSummerVentilationRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}


	/**
	 * The app UUID check comes first here because the request itself carries the app UUID as
	 * bytes. It uses the five-minute (300000 ms) timeout, and success depends only on the
	 * operation result.
	 */
	public static void validateSupportId(final Gateway gateway, final SiteOperations.IOperationResponse response) {
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		Zehnder.ValidateSupportIdRequest request = Zehnder.ValidateSupportIdRequest.newBuilder()
				.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(gateway.getAppUUID())))
				.build();
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.ValidateSupportIdRequestType, request, 1000L * 60 * 5, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK) {
				if (response != null) response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}


	/**
	 * Same shape as validateSupportId: the app UUID goes into the request as bytes, the timeout is
	 * 300000 ms, and no confirm type is checked.
	 */
	public static void openAdministrationMode(final Gateway gateway, final SiteOperations.IOperationResponse response) {
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		Zehnder.AppOpenAdministrationModeRequest request = Zehnder.AppOpenAdministrationModeRequest.newBuilder()
				.setUuid(ByteString.copyFrom(Utils.UUIDtoBytes(gateway.getAppUUID())))
				.build();
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.AppOpenAdministrationModeRequestType, request, 1000L * 60 * 5, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}

	}

	/**
	 * The device values are model Device objects resolved from ids in the confirm. Ids with no
	 * matching device in the model's rooms are left out, and updatingDevice is null if its id is
	 * not found.
	 */
	public interface IGetEndDeviceUpdateProgressResponse {
		void handleResult(boolean success, Integer remainingMinutes, Device updatingDevice, Integer progressPercentage,
						  List<Device> acknowledgedDeviceIds, List<Device> inQueueDeviceIds);
	}

	/**
	 * Each optional field of the confirm stays null when absent, so the caller can tell "unknown"
	 * apart from a zero value.
	 */
	public static void getEndDeviceUpdateProgress(final Gateway gateway, final IGetEndDeviceUpdateProgressResponse response) {
		Zehnder.GetEndDeviceUpdateProgressRequest request = Zehnder.GetEndDeviceUpdateProgressRequest.newBuilder()
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false, null, null, null, null, null);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetEndDeviceUpdateProgressRequestType, request, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null
					&& v instanceof Zehnder.GetEndDeviceUpdateProgressConfirm) {
				Zehnder.GetEndDeviceUpdateProgressConfirm getEndDeviceUpdateProgressConfirm = (Zehnder.GetEndDeviceUpdateProgressConfirm) v;

				List<Device> acknowledgedDevices = new ArrayList<>();
				List<Device> inQueueDevices = new ArrayList<>();
				Integer remainingMinutes = null;
				Device updatingDevice = null;
				Integer progress = null;
				if (getEndDeviceUpdateProgressConfirm.hasRemainingMinutes())
					remainingMinutes = getEndDeviceUpdateProgressConfirm.getRemainingMinutes();
				if (getEndDeviceUpdateProgressConfirm.hasUpdatingDeviceId()) {
					// Searches every device in every room of the model and takes the first whose
					// id equals the updating device id. If no room holds it, the result is null
					// even though the confirm named an id.
					updatingDevice = Stream.of(gateway.getModel().getRooms())
							.flatMap(room -> Stream.of(room.devices))
							.filter(device -> (device.id == getEndDeviceUpdateProgressConfirm.getUpdatingDeviceId()))
							.findFirst()
							.orElse(null);
				}
				if (getEndDeviceUpdateProgressConfirm.hasProgress())
					progress = getEndDeviceUpdateProgressConfirm.getProgress();

				// The reduce starts from a new ArrayList and appends each matching device in
				// place. The result follows the model's room and device order, not the order of
				// ids in the confirm. Each device is tested with a linear contains on the id list.
				inQueueDevices.addAll(Stream.of(gateway.getModel().getRooms())
						.flatMap(room -> Stream.of(room.devices))
						.filter(device -> getEndDeviceUpdateProgressConfirm.getInQueueDeviceIdsList().contains(device.id)) //devices still waiting for their update
						.reduce(new ArrayList<Device>(), (devices, device) -> {
							devices.add(device);
							return devices;
						}));
				// Built the same way as the in-queue list. A device whose id appears in both
				// confirm lists ends up in both results.
				acknowledgedDevices.addAll(Stream.of(gateway.getModel().getRooms())
						.flatMap(room -> Stream.of(room.devices))
						.filter(device -> getEndDeviceUpdateProgressConfirm.getUpToDateDeviceIdsList().contains(device.id)) //devices already up to date
						.reduce(new ArrayList<Device>(), (devices, device) -> {
							devices.add(device);
							return devices;
						}));

				// Device lists are always non-null on success, though possibly empty; the scalar
				// values may be null.
				response.handleResult(true, remainingMinutes, updatingDevice, progress, acknowledgedDevices, inQueueDevices);
			} else {
				if (response != null) response.handleResult(false, null, null, null, null, null);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false, null, null, null, null, null);
		}
	}


	/**
	 * Sets the gateway clock from the app's current instant and sends the coming daylight-saving
	 * switch times of the model's time zone. Without a model time zone nothing can be computed, so
	 * failure is reported before any other check.
	 */
	public static void setTime(final Gateway gateway, final SiteOperations.IOperationResponse response) {
		if (gateway.getModel().getTimeZone().getValue() == null) {
			if (response != null) response.handleResult(false);
			return;
		}

		// Only getMillis of this value is used, and that UTC instant does not depend on the
		// default zone. All zone-dependent work uses the model's zone below.
		DateTime nowAppTime = DateTime.now(); //uses the default time zone
		DateTimeZone timeZone = DateTimeZone.forTimeZone(gateway.getModel().getTimeZone().getValue());

		//build list of daylight saving switch times
		long startLDT = nowAppTime.getMillis();
		List<Zehnder.cDaylightSwitchTime> switchTimes = new ArrayList<>();

		// Up to two transitions are collected per configured year: 2 years gives at most 4 switch
		// times. Each search starts from the previous transition.
		for (int i = 0; i < gateway.getGatewayParameters().getDaylightSavingYears() * 2; i++) {
			long nextSavingUtc = timeZone.nextTransition(startLDT);
			// Joda returns the same instant when the zone has no further transitions, as with a
			// fixed-offset zone. The loop stops there instead of adding the same entry again.
			if (startLDT == nextSavingUtc) {
				break;
			}

			// A non-standard offset after the transition means the zone has entered summer time; a
			// standard offset means winter time.
			boolean isDaylightSaving = !(timeZone.isStandardOffset(nextSavingUtc));
			// The switch time is sent as local seconds: a transition whose new offset is +2h is
			// shifted by 7200000 ms before the division by 1000.
			long nextSavingLocal = timeZone.convertUTCToLocal(nextSavingUtc);
			switchTimes.add(Zehnder.cDaylightSwitchTime.newBuilder()
					.setDaylightSaving(isDaylightSaving ? Zehnder.eDaylightSaving.Summer : Zehnder.eDaylightSaving.Winter)
					.setLocalSwitchTime(nextSavingLocal / 1000)
					.build());

			startLDT = nextSavingUtc;
		}

		// The current season flag is computed from System.currentTimeMillis, the same way as in
		// the request below, not from nowAppTime.
		Log.debug("Setting current time to: " + (nowAppTime.getMillis() / 1000) + " - daylightsavings: " + (timeZone.isStandardOffset(System.currentTimeMillis()) ? Zehnder.eDaylightSaving.Winter : Zehnder.eDaylightSaving.Summer));
		Log.debug("Setting current time with gatewayModel zimezone: " + (gateway.getModel().getTimeZone().getValue() != null ? gateway.getModel().getTimeZone().getValue() : "null"));
		Zehnder.SetTimeRequest timeRequest = Zehnder.SetTimeRequest.newBuilder()
				.addAllSwitchTime(switchTimes)
				.setDaylightSaving(timeZone.isStandardOffset(System.currentTimeMillis()) ? Zehnder.eDaylightSaving.Winter : Zehnder.eDaylightSaving.Summer)
				.setUtcTime(nowAppTime.getMillis() / 1000)
				.build();
		// This check comes after the request is built, so a missing time zone is reported as
		// failure before a missing app UUID is looked at.
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetTimeRequestType, timeRequest, (1000L * 10), (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}

	/**
	 * Each constant is translated into the protocol's command in the method below; error maps to
	 * the protocol's abort command.
	 */
	public enum SpecificPropertyListRequestCommand {
		start, finish, continueRequest, error
	}


	/**
	 * Sends one property definition per call. Callers step through a list with start,
	 * continueRequest and finish, or end it with error. The version is sent as its raw value.
	 */
	public static void setDeviceSpecificPropertyListRequest(final Gateway gateway, SpecificPropertyListRequestCommand command, CNVersion version, DevicePropertyDefinition definition, final SiteOperations.IOperationResponse response) {
		Zehnder.SetDeviceSpecificPropertyListRequest.cDeviceSpecificProperty properties = Zehnder.SetDeviceSpecificPropertyListRequest.cDeviceSpecificProperty.newBuilder()
				.setDevicePropertyKey(DeviceMappers.mapDevicePropertyKey(definition.propertyKey))
				.setCRFPdoId(definition.CRF_PdoId)
				.setCRFValueLength(definition.CRF_ValueLength)
				.build();

		Zehnder.SetDeviceSpecificPropertyListRequest.Builder requestBuilder = Zehnder.SetDeviceSpecificPropertyListRequest.newBuilder()
				.setVersion(version.rawValue())
				.setProperties(properties);

		// Switching on a null command throws NullPointerException before anything is sent.
		switch (command) {

			case start:
				requestBuilder.setCommand(Zehnder.SetDeviceSpecificPropertyListRequest.SpecificPropertyListRequestCommand.SPECIFICPROPERTYLIST_START);
				break;
			case finish:
				requestBuilder.setCommand(Zehnder.SetDeviceSpecificPropertyListRequest.SpecificPropertyListRequestCommand.SPECIFICPROPERTYLIST_FINISH);
				break;
			case continueRequest:
				requestBuilder.setCommand(Zehnder.SetDeviceSpecificPropertyListRequest.SpecificPropertyListRequestCommand.SPECIFICPROPERTYLIST_CONTINUE);
				break;
			case error:
				requestBuilder.setCommand(Zehnder.SetDeviceSpecificPropertyListRequest.SpecificPropertyListRequestCommand.SPECIFICPROPERTYLIST_ABORT);
				break;
			default:
				break;
		}
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetDeviceSpecificPropertyListRequestType, requestBuilder.build(), null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}

	/**
	 * A value with no parent room is sent with room id 255 instead of a real room id. Its single
	 * zone-state value is converted through the list mapper and element 0 is taken.
	 */
	public static void setZoneSpecificStateRequest(final Gateway gateway, DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition> value, final SiteOperations.IOperationResponse response) {
		Zehnder.SetZoneSpecificStateRequest setZoneSpecificStateRequest = Zehnder.SetZoneSpecificStateRequest.newBuilder()
				.setRoomId((value.getParent() != null) ? value.getParent().id : 255)
				.setValue(SiteMappers.mapZoneStateValues(Arrays.asList(value)).get(0))
				.build();
		if (gateway.getAppUUID() == null) {
			if (response != null) response.handleResult(false);
			return;
		}
		GatewayConnection.GatewayOperationResult operationResult
				= gateway.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetZoneSpecificStateRequestType, setZoneSpecificStateRequest, null, (pendingResult, operation, v) -> {
			if (pendingResult == GatewayConnection.GatewayOperationResult.OK && operation != null && operation.hasResult() && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK
					&& response != null) {
				// Only after the gateway confirms is the local model updated, and only for values
				// tied to a room. A room-less value (id 255) changes nothing locally.
				if (value.getParent() != null) {
					// Looks in the room with the same id for the zone-state value whose key
					// compares equal. findSingle throws IllegalStateException if that room holds
					// more than one value with the same key.
					Optional<DeviceSpecificValue<ZoneStateKey, Room, ZoneStateDefinition>> deviceSpecificValue = Stream.of(gateway.getModel().getRooms())
							.filter(room -> (room.id == value.getParent().id))
							.flatMap(room -> Stream.of(room.zoneStateValues))
							.filter(deviceSpecificValue1 -> deviceSpecificValue1.getKey().compareTo(value.getKey()) == 0)
							.findSingle();
					if (deviceSpecificValue.isPresent()) {
						// The model copy receives the sent integer value, keeping the model in
						// line with what the gateway accepted; if no match exists the model is
						// left as it was.
						deviceSpecificValue.get().setRawIntValue(value.intValue());
					}
				}
				response.handleResult(true);
			} else {
				if (response != null) response.handleResult(false);
			}
		});
		if (operationResult != GatewayConnection.GatewayOperationResult.OK && response != null) {
			response.handleResult(false);
		}
	}

}
