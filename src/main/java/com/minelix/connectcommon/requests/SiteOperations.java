/*
 * Static helpers that send room, site, lock and device-specific operations to a gateway and report
 * each outcome through a single-method callback interface. Each request method builds a protobuf
 * request and sends nothing when the gateway has no app UUID. Otherwise it hands the request to
 * the gateway connection's sendOperation together with a callback that checks the transport
 * result, the gateway result and, for most operations, the type of the confirm message. Replies
 * are converted to model objects through the mapper classes, using the gateway's model for context
 * such as known rooms and paired apps. A failure is also reported when sendOperation itself does
 * not return OK. Batches of device property reads and writes go out one request at a time, each
 * next request issued from the previous one's callback.
 */
package com.minelix.connectcommon.requests;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.AgentNetworkMode;
import com.minelix.connectcommon.model.agent.enums.DeviceFunction;
import com.minelix.connectcommon.model.agent.enums.Language;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.minelix.connectcommon.model.agent.enums.RoomFunction;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.mappers.DeviceMappers;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.minelix.connectcommon.requests.mappers.enums.AgentNetworkModeMapper;
import com.minelix.connectcommon.requests.mappers.enums.DeviceFunctionMapper;
import com.minelix.connectcommon.requests.mappers.enums.LanguageMapper;
import com.minelix.connectcommon.requests.mappers.enums.LocationMapper;
import com.minelix.connectcommon.requests.mappers.enums.RoomFunctionMapper;
import com.minelix.connectcommon.utils.TimeZoneUtils;
import com.google.protobuf.ByteString;
import com.zehnder.connect.proto.Zehnder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state; every operation is a static method whose result arrives through the
 * callback passed in, not through a return value.
 */
public class SiteOperations {

   private static final Logger Log = LoggerFactory.getLogger(SiteOperations.class);

   /**
    * Plain success or failure callback, used by operations whose confirm carries nothing the
    * caller needs.
    */
   public interface IOperationResponse {
      public void handleResult(boolean success);
   }

   /**
    * rooms is null on every failure path below and holds the mapped rooms on success.
    */
   public interface IGetRoomsResponse {
      public void handleResult(boolean success, List<Room> rooms);
   }

   /**
    * On success room is the room mapped from the gateway's confirm, which may still be null if
    * mapping yields nothing.
    */
   public interface IAddRoomResponse {
      public void handleResult(boolean success, Room room);
   }

   public interface ISetRoomResponse {
      public void handleResult(boolean success, Room room);
   }

   /**
    * On failure every argument after success is null; on success networkMode is null only when the
    * reply lacks that field.
    */
   public interface IGetSiteInfoResponse {
      public void handleResult(boolean success, String siteName, Language language, Location location, TimeZone timeZone, Boolean coupled, Boolean roomHeatingModeEnabled, AgentNetworkMode networkMode);
   }

   /**
    * On success the time zone is derived from the confirmed location, not taken from the zone that
    * was sent.
    */
   public interface ISetSiteInfoResponse {
      public void handleResult(boolean success, String siteName, Language language, Location location, TimeZone timeZone, Boolean coupled, Boolean roomHeatingModeEnabled);
   }

   /**
    * Reports the room and the paired app named in the confirm; early failures pass null for both.
    */
   public interface ILockRoomOperationResponse {
      public void handleResult(boolean success, Room room, AppPairing lockedApp);
   }

   /**
    * Site-wide form of the lock callback: only the locking app, which is null when it cannot be
    * resolved.
    */
   public interface ILockSiteOperationResponse {
      public void handleResult(boolean success, AppPairing lockedApp);
   }

   public interface IGetRoomResponse {
      public void handleResult(boolean success, Room room);
   }

   public interface IOperationWifiScanResponse {
      public void handleResult(boolean success, Date lastScan);
   }

   /**
    * Fetches the gateway's room list and maps it to model rooms.
    */
   public static void getRoomsRequest(final Gateway gc, final IGetRoomsResponse gr) {
      Zehnder.GetRoomsRequest request = Zehnder.GetRoomsRequest.newBuilder().build();
      // Without an app UUID nothing is sent and the failure is reported synchronously, before any
      // network activity.
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetRoomsRequestType, request, null, (result, operation, message) -> {
         // Success needs all of: transport OK, an operation carrying a result, a gateway result of
         // OK, a non-null callback and a GetRoomsConfirm payload; anything else ends here.
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.GetRoomsConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null);
            }
            return;
         }
         Zehnder.GetRoomsConfirm outOperation = (Zehnder.GetRoomsConfirm)message;
         // The model's current room list is handed to the mapper together with the received cRoom
         // list.
         List<Room> rooms = SiteMappers.mapCRooms(gc, outOperation.getRoomList(), gc.getModel().getRooms());
         gr.handleResult(true, rooms);
      });
      // sendOperation can refuse the request outright; that refusal is reported here, separately
      // from the callback path.
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Fetches one room by id; the reply is handled the same way as the full room list.
    */
   public static void getRoomRequest(final Gateway gc, int roomId, final IGetRoomResponse gr) {
      Zehnder.GetRoomRequest request = Zehnder.GetRoomRequest.newBuilder().setRoomId(roomId).build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetRoomRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.GetRoomConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null);
            }
            return;
         }
         Zehnder.GetRoomConfirm outOperation = (Zehnder.GetRoomConfirm)message;
         // The single room in the confirm is wrapped in a one-element list so the list mapper can
         // be reused.
         List<Room> rooms = SiteMappers.mapCRooms(gc, Arrays.asList(outOperation.getRoom()), gc.getModel().getRooms());
         // An empty mapping result is reported as success with a null room rather than as a
         // failure.
         gr.handleResult(true, rooms.isEmpty() ? null : rooms.get(0));
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Deletes a room by id; only the gateway's verdict is passed on.
    */
   public static void removeRoomRequest(final Gateway gc, int roomId, final IOperationResponse gr) {
      Zehnder.RemoveRoomRequest request = Zehnder.RemoveRoomRequest.newBuilder().setRoomId(roomId).build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.RemoveRoomRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.RemoveRoomConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false);
            }
            return;
         }
         // The confirm is cast only after its type has been checked; none of its fields are read.
         @SuppressWarnings("unused")
         Zehnder.RemoveRoomConfirm outOperation = (Zehnder.RemoveRoomConfirm)message;
         gr.handleResult(true);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false);
         }
      }
   }

   /**
    * Creates a room on the gateway from the model room r.
    */
   public static void addRoomRequest(final Gateway gc, Room r, final IAddRoomResponse gr) {
      // The room is converted to protocol form first; croom stays null when the mapper returns no
      // room.
      List<Zehnder.cRoom> crooms = SiteMappers.mapRooms(Arrays.asList(r));
      Zehnder.cRoom croom = !crooms.isEmpty() ? crooms.get(0) : null;
      Zehnder.AddRoomRequest request = Zehnder.AddRoomRequest.newBuilder().setRoom(croom).build();
      if(gc.getAppUUID() == null || request == null || croom == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.AddRoomRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.AddRoomConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null);
            }
            return;
         }
         Zehnder.AddRoomConfirm outOperation = (Zehnder.AddRoomConfirm)message;
         // The room reported back is built from the gateway's confirm, not from r.
         List<Room> rooms = SiteMappers.mapCRooms(gc, Arrays.asList(outOperation.getRoom()), gc.getModel().getRooms());
         gr.handleResult(true, rooms.isEmpty() ? null : rooms.get(0));
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Default form of setRoomRequest: the filter-replace alarm is reset along with the other device
    * values.
    */
   public static void setRoomRequest(final Gateway gc, Room r, final ISetRoomResponse gr) {
      setRoomRequest(gc, r, false, gr);
   }

   /**
    * Updates a room on the gateway after resetting some per-device values in the outgoing data.
    */
   public static void setRoomRequest(final Gateway gc, Room r, boolean skipFilterReplaceReset, final ISetRoomResponse gr) {
      // r is converted to protocol form and back with an empty list of known rooms; the edits
      // below apply to the devices of this converted room. rooms.get(0) requires that the
      // conversion yields at least one room.
      List<Room> rooms = SiteMappers.mapCRooms(gc, SiteMappers.mapRooms(Arrays.asList(r)), new ArrayList<Room>());
      // Each device's overheat alarm and filter operation hours are reset before sending; the
      // filter-replace alarm is reset too unless skipFilterReplaceReset is true.
      for(Device device : rooms.get(0).devices) {
         device.overheatAlarm.call(null);
         device.filterOperationHours = null;
         if(!skipFilterReplaceReset) {
            device.filterReplaceAlarm.call(null);
         }
      }
      // The edited room is converted to protocol form a second time, and this version is the one
      // sent.
      List<Zehnder.cRoom> crooms = SiteMappers.mapRooms(rooms);
      Zehnder.cRoom croom = !crooms.isEmpty() ? crooms.get(0) : null;
      Zehnder.SetRoomRequest request = Zehnder.SetRoomRequest.newBuilder().setRoom(croom).build();
      if(gc.getAppUUID() == null || request == null || croom == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetRoomRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.SetRoomConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null);
            }
            return;
         }
         Zehnder.SetRoomConfirm outOperation = (Zehnder.SetRoomConfirm)message;
         // The reply is mapped against the model's current rooms, not against the empty list used
         // to build the outgoing room.
         List<Room> confirmedRooms = SiteMappers.mapCRooms(gc, Arrays.asList(outOperation.getRoom()), gc.getModel().getRooms());
         gr.handleResult(true, confirmedRooms.isEmpty() ? null : confirmedRooms.get(0));
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Reads the site's name, language, location, time zone, configured flag, room heating mode and
    * network mode.
    */
   public static void getSiteInfo(final Gateway gc, final IGetSiteInfoResponse gr) {
      Zehnder.GetSiteInfoRequest request = Zehnder.GetSiteInfoRequest.newBuilder().build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null, null, null, null, null, null, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetSiteInfoRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.GetSiteInfoConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null, null, null, null, null, null, null);
            }
            return;
         }
         Zehnder.GetSiteInfoConfirm outOperation = (Zehnder.GetSiteInfoConfirm)message;
         // Falls back to the JVM's default zone unless the received name is one of the IDs Java
         // knows, so an unrecognised name never reaches TimeZone.getTimeZone, which would return
         // GMT.
         TimeZone tz = TimeZone.getDefault();
         if(Arrays.asList(TimeZone.getAvailableIDs()).contains(outOperation.getTimezoneName())) {
            tz = TimeZone.getTimeZone(outOperation.getTimezoneName());
         }
         // coupled is true only when the configured field equals AlreadyConfigured; networkMode is
         // mapped only when the reply has that field, otherwise null.
         gr.handleResult(true, outOperation.getSiteName(), LanguageMapper.mapLanguage(outOperation.getLanguage()),  LocationMapper.mapLocation(outOperation.getLocation()), tz, outOperation.getConfigured() == Zehnder.eConfigured.AlreadyConfigured, outOperation.getRoomHeatingModeEnabled(), outOperation.hasNetworkMode() ? AgentNetworkModeMapper.mapAgentNetworkMode(outOperation.getNetworkMode()) : null);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null, null, null, null, null, null, null);
         }
      }
   }

   /**
    * Writes site name, language, location, time zone and room heating mode; tz must not be null
    * since its offset and ID are read while building the request.
    */
   public static void setSiteInfo(final Gateway gc, String siteName, Language language, Location location, TimeZone tz, boolean roomHeatingModeEnabled, final ISetSiteInfoResponse gr) {
      // The numeric timezone is the raw UTC offset in quarter hours: milliseconds / 1000 gives
      // seconds, then / 15 / 60 divides by 900. UTC+1 gives 3,600,000 ms, then 3600 s, then 4;
      // UTC+5:30 gives 19,800 s, then 22; UTC-5 gives -18,000 s, then -20. getRawOffset excludes
      // daylight saving, so summer time does not change this value. The zone ID is sent alongside
      // it.
      Zehnder.SetSiteInfoRequest request = Zehnder.SetSiteInfoRequest.newBuilder()
            .setSiteName(siteName)
            .setLanguage(LanguageMapper.mapLanguage(language))
            .setTimezone((tz.getRawOffset() / 1000) / 15 / 60)
            .setLocation(LocationMapper.mapLocation(location))
            .setTimezoneName(tz.getID())
            .setRoomHeatingModeEnabled(roomHeatingModeEnabled)
            .build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null, null, null, null, null, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetSiteInfoRequestType, request, null, (result, operation, message) -> {
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null || !(message instanceof Zehnder.SetSiteInfoConfirm)) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false, null, null, null, null, null, null);
            }
            return;
         }
         Zehnder.SetSiteInfoConfirm outOperation = (Zehnder.SetSiteInfoConfirm)message;
         // The zone reported here comes from the confirmed location through TimeZoneUtils rather
         // than from tz. coupled is reported true on every success, and roomHeatingModeEnabled
         // echoes the argument instead of a value from the confirm.
         gr.handleResult(true, outOperation.getSiteName(), LanguageMapper.mapLanguage(outOperation.getLanguage()),  LocationMapper.mapLocation(outOperation.getLocation()), TimeZoneUtils.getTimeZoneForLocation(LocationMapper.mapLocation(outOperation.getLocation())), true, roomHeatingModeEnabled);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null, null, null, null, null, null);
         }
      }
   }

   /**
    * Asks the gateway to lock one room; the callback works out which paired app holds the lock.
    */
   public static void lockRoom(final Gateway gc, final Room room, final ILockRoomOperationResponse gr) {
      Zehnder.LockRoomRequest request = Zehnder.LockRoomRequest.newBuilder().setRoomId(room.id).build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.LockRoomRequestType, request, null, (result, operation, message) -> {     // Without a confirm message the locking app is reported as null.
         AppPairing pairing = null;
         // opt stays null when no confirm of the expected type arrived; the checks below treat
         // that like an empty result and fall back to the null pairing.
         Optional<AppPairing> opt = null;
         if(message != null && message instanceof Zehnder.LockRoomConfirm) {
            Zehnder.LockRoomConfirm m = (Zehnder.LockRoomConfirm)message;
            // The holder is the first paired app in the model whose id equals the confirm's id; if
            // none matches, the reported app is null.
            opt = Stream.of(gc.getModel().getPairedApps()).filter(p -> p.id == m.getId()).findFirst();
         }
         if(gr != null) {
            // Success here depends only on the gateway result and the transport result; hasResult
            // is not checked, and the message type affects only the reported app. The room is
            // passed on both outcomes, whereas early failures pass null.
            if(operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK && result == GatewayConnection.GatewayOperationResult.OK) {
               gr.handleResult(true, room, opt != null && opt.isPresent() ? opt.get() : pairing);
            } else {
               gr.handleResult(false, room, opt != null && opt.isPresent() ? opt.get() : pairing);
            }
         }
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null, null);
         }
      }
   }

   /**
    * Releases a room lock. When the gateway lacks concurrent multi-user support, success is
    * reported at once with a null app and no request is sent.
    */
   public static void releaseLockRoom(final Gateway gc, final Room room, final ILockRoomOperationResponse gr) {
      if(!gc.getGatewayFeatures().getConcurrentMultiUser()) {   // Since no round trip from gateway will be sent, no way to actually report an error.
         if(gr != null) {
            gr.handleResult(true, room, null);
         }
         return;
      }
      // The release reuses the LockRoomRequest message, carrying just the room id, under the
      // ReleaseLockRoomRequestType operation type.
      Zehnder.LockRoomRequest request = Zehnder.LockRoomRequest.newBuilder().setRoomId(room.id).build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.ReleaseLockRoomRequestType, request, null, (result, operation, message) -> {     // Without a confirm message the locking app is reported as null.
         AppPairing pairing = null;
         Optional<AppPairing> opt = null;
         // Only a ReleaseLockRoomConfirm is searched for the app id here, so a confirm of the lock
         // type would leave the app null.
         if(message != null && message instanceof Zehnder.ReleaseLockRoomConfirm) {
            Zehnder.ReleaseLockRoomConfirm m = (Zehnder.ReleaseLockRoomConfirm)message;
            opt = Stream.of(gc.getModel().getPairedApps()).filter(p -> p.id == m.getId()).findFirst();
         }
         if(gr != null) {
            if(operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK && result == GatewayConnection.GatewayOperationResult.OK) {
               gr.handleResult(true, room, opt != null && opt.isPresent() ? opt.get() : pairing);
            } else {
               gr.handleResult(false, room, opt != null && opt.isPresent() ? opt.get() : pairing);
            }
         }
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null, null);
         }
      }
   }

   /**
    * Site-wide counterpart of lockRoom, with the same holder lookup and the same success test but
    * no room argument.
    */
   public static void lockSite(final Gateway gc, final ILockSiteOperationResponse gr) {
      Zehnder.LockSiteRequest request = Zehnder.LockSiteRequest.newBuilder().build();
      if(gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.LockSiteRequestType, request, null, (result, operation, message) -> {     // Without a confirm message the locking app is reported as null.
         AppPairing pairing = null;
         Optional<AppPairing> opt = null;
         // The lookup by confirm id runs against the model's paired apps at the time the reply
         // arrives.
         if(message != null && message instanceof Zehnder.LockSiteConfirm) {
            Zehnder.LockSiteConfirm m = (Zehnder.LockSiteConfirm)message;
            opt = Stream.of(gc.getModel().getPairedApps()).filter(p -> p.id == m.getId()).findFirst();
         }
         if(gr != null) {
            if(operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK && result == GatewayConnection.GatewayOperationResult.OK) {
               gr.handleResult(true, opt != null && opt.isPresent() ? opt.get() : pairing);
            } else {
               gr.handleResult(false, opt != null && opt.isPresent() ? opt.get() : pairing);
            }
         }
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Releases the site lock. Unlike the other methods this one accepts a null gateway: with gc
    * null the feature check is skipped and the check below reports failure.
    */
   public static void releaseLockSite(final Gateway gc, final ILockSiteOperationResponse gr) {
      if(gc != null && !gc.getGatewayFeatures().getConcurrentMultiUser()) {   // Since no round trip from gateway will be sent, no way to actually report an error.
         gr.handleResult(true, null);
         return;
      }
      // This request has no fields; the operation type alone identifies what is released.
      Zehnder.ReleaseLockSiteRequest request = Zehnder.ReleaseLockSiteRequest.newBuilder().build();
      if(gc == null || gc.getAppUUID() == null || request == null) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.ReleaseLockSiteRequestType, request, null, (result, operation, message) -> {     // Without a confirm message the locking app is reported as null.
         AppPairing pairing = null;
         Optional<AppPairing> opt = null;
         // As in the other lock callbacks, the app is resolved only when the expected confirm type
         // arrives.
         if(message != null && message instanceof Zehnder.ReleaseLockSiteConfirm) {
            Zehnder.ReleaseLockSiteConfirm m = (Zehnder.ReleaseLockSiteConfirm)message;
            opt = Stream.of(gc.getModel().getPairedApps()).filter(p -> p.id == m.getId()).findFirst();
         }
         if(gr != null) {
            if(operation != null && operation.getResult() == Zehnder.GatewayOperation.GatewayResult.OK && result == GatewayConnection.GatewayOperationResult.OK) {
               gr.handleResult(true, opt != null && opt.isPresent() ? opt.get() : pairing);
            } else {
               gr.handleResult(false, opt != null && opt.isPresent() ? opt.get() : pairing);
            }
         }
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false, null);
         }
      }
   }

   /**
    * Switches a room function on or off for the room's id.
    */
   public static void setRoomFunctionMode(final Gateway gc, final Room room, final RoomFunction function, boolean on, Integer duration, final IOperationResponse gr) {
      Zehnder.SetRoomFunctionModeRequest.Builder builder = Zehnder.SetRoomFunctionModeRequest.newBuilder()
            .setRoomId(room.id)
            .setMode(RoomFunctionMapper.mapRoomFunction(function))
            .setState(on ? Zehnder.SetRoomFunctionModeRequest.FunctionState.ON : Zehnder.SetRoomFunctionModeRequest.FunctionState.OFF);
      // duration is set only when given, so a null leaves the field unset in the request instead
      // of sending zero.
      if(duration != null) {
         builder.setDuration(duration);
      }
      if(gc.getAppUUID() == null || builder == null) {
         if(gr != null) {
            gr.handleResult(false);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetRoomFunctionModeRequestType, builder.build(), null, (result, operation, message) -> {
         // No confirm type is checked here; success depends only on the transport and gateway
         // results.
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false);
            }
            return;
         }
         gr.handleResult(true);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false);
         }
      }
   }

   /**
    * Switches a device function on or off for the device's id, with the same optional duration
    * handling as setRoomFunctionMode.
    */
   public static void setDeviceFunctionMode(final Gateway gc, final Device d, final DeviceFunction function, boolean on, Integer duration, final IOperationResponse gr) {
      Zehnder.SetDeviceFunctionModeRequest.Builder builder = Zehnder.SetDeviceFunctionModeRequest.newBuilder()
            .setDeviceId(d.id)
            .setMode(DeviceFunctionMapper.mapDeviceFunction(function))
            .setState(on ? Zehnder.SetDeviceFunctionModeRequest.FunctionState.ON : Zehnder.SetDeviceFunctionModeRequest.FunctionState.OFF);
      if(duration != null) {
         builder.setDuration(duration);
      }
      if(gc.getAppUUID() == null || builder == null) {
         if(gr != null) {
            gr.handleResult(false);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetDeviceFunctionModeRequestType, builder.build(), null, (result, operation, message) -> {
         // As with room functions, the confirm's content and type are not inspected.
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false);
            }
            return;
         }
         gr.handleResult(true);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false);
         }
      }
   }

   /**
    * Writes all values starting at index 0, with success assumed until a step fails.
    */
   public static void setDeviceSpecificPropertiesRequest(final Gateway gc, List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> values, final IOperationResponse gr) {
      setDeviceSpecificPropertiesRequest(gc, values, 0, true, gr);
   }

   /**
    * Sends one property value per request and recurses to the next value, so the batch is a chain
    * of requests rather than a single message. success carries the combined result along the
    * chain.
    */
   public static void setDeviceSpecificPropertiesRequest(final Gateway gc, List<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> values, int index, boolean success, final IOperationResponse gr) {
      // Base case: once every value has been handled, the accumulated flag is reported; an empty
      // list reports true at once.
      if(index == values.size()) {
         if(gr != null) {
            gr.handleResult(success);
         }
      } else {
         // Each request carries one property of one device, the value's parent. The command marks
         // its place in the batch. The last-index test comes first, so a one-value batch sends
         // only FINISH; three values go out as START, CONTINUE, FINISH.
         Zehnder.SetDeviceSpecificPropertiesRequest.Builder builder = Zehnder.SetDeviceSpecificPropertiesRequest.newBuilder()
               .setDeviceId(values.get(index).getParent().id)
               .setProperty(DeviceMappers.mapcDevicePropertyValues(Arrays.asList(values.get(index))).get(0))
               .setCommand((index == values.size() - 1) ? Zehnder.SetDeviceSpecificPropertiesRequest.SetDeviceSpecificPropertyRequestCommand.SETDEVICEPROPERTY_FINISH : ((index == 0) ? Zehnder.SetDeviceSpecificPropertiesRequest.SetDeviceSpecificPropertyRequestCommand.SETDEVICEPROPERTY_START : Zehnder.SetDeviceSpecificPropertiesRequest.SetDeviceSpecificPropertyRequestCommand.SETDEVICEPROPERTY_CONTINUE));
         // A step that cannot be sent marks the batch as failed but still moves on to the
         // remaining values.
         if(gc.getAppUUID() == null || builder == null) {
            setDeviceSpecificPropertiesRequest(gc, values, index + 1, false, gr);
            return;
         }
         // The next value is sent from inside this callback, so each request waits for the
         // previous reply before going out.
         final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SetDeviceSpecificPropertiesRequestType, builder.build(), null, (result, operation, message) -> {
            // A failed step passes false down the chain; a later OK step passes the flag on
            // unchanged, so it is never restored to true.
            if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null) {                // Application level error/unsuccessful.
               setDeviceSpecificPropertiesRequest(gc, values, index + 1, false, gr);
               return;
            }
            setDeviceSpecificPropertiesRequest(gc, values, index + 1, success, gr);
         });
         // A refused send also advances the chain immediately, with the batch marked as failed.
         if(res != GatewayConnection.GatewayOperationResult.OK) {
            setDeviceSpecificPropertiesRequest(gc, values, index + 1, false, gr);
         }
      }
   }

   /**
    * Invokes a device-specific method by key, with an optional raw argument.
    */
   public static void performDeviceMethod(final Gateway gc, final Device d, final DeviceMethodDefinition method, byte[] value, final IOperationResponse gr) {
      Zehnder.cDeviceMethodValue.Builder valueBuilder = Zehnder.cDeviceMethodValue.newBuilder().setDeviceMethodKey(DeviceMappers.mapDeviceMethodKey(method.methodKey));
      // A null value leaves the method value without a payload; otherwise ByteString.copyFrom
      // copies the bytes into the request.
      if(value != null) {
         valueBuilder.setValue(ByteString.copyFrom(value));
      }
      Zehnder.SendDeviceSpecificMethodRequest.Builder builder = Zehnder.SendDeviceSpecificMethodRequest.newBuilder()
            .setDeviceId(d.id);
      builder.setMethod(valueBuilder.build());
      if(gc.getAppUUID() == null || builder == null) {
         if(gr != null) {
            gr.handleResult(false);
         }
         return;
      }
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.SendDeviceSpecificMethodRequestType, builder.build(), null, (result, operation, message) -> {
         // Success depends only on the transport and gateway results; any reply data is not read
         // here.
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null) {                // Application level error/unsuccessful.
            if(gr != null) {
               gr.handleResult(false);
            }
            return;
         }
         gr.handleResult(true);
      });
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            gr.handleResult(false);
         }
      }
   }

   /**
    * Requests the given property keys of one device, starting at index 0 with success assumed.
    */
   public static void getDeviceSpecificProperty(final Gateway gc, final Device device, List<DevicePropertyKey> keys, final IOperationResponse gr) {
      getDeviceSpecificProperty(gc, device, keys, 0, true, gr);
   }

   /**
    * Requests one key per call and recurses to the next key, either from the reply callback or
    * directly when a step cannot be sent.
    */
   public static void getDeviceSpecificProperty(final Gateway gc, final Device device, List<DevicePropertyKey> keys, int index, boolean success, final IOperationResponse gr) {
      // Base case after the last key; an empty key list reports true immediately.
      if(index >= keys.size()) {
         gr.handleResult(success);
         return;
      }
      Zehnder.GetDeviceSpecificPropertiesRequest.Builder builder = Zehnder.GetDeviceSpecificPropertiesRequest.newBuilder()
            .setDeviceId(device.id)
            .setDevicePropertyKey(DeviceMappers.mapDevicePropertyKey(keys.get(index)));
      // Uses the same START/CONTINUE/FINISH marking as the property writes: a single key is sent
      // as FINISH, and two keys as START then FINISH.
      if(index == keys.size() - 1) {
         builder.setCommand(Zehnder.GetDeviceSpecificPropertiesRequest.GetDeviceSpecificPropertyRequestCommand.GETDEVICEPROPERTY_FINISH);
      } else if(index == 0) {
         builder.setCommand(Zehnder.GetDeviceSpecificPropertiesRequest.GetDeviceSpecificPropertyRequestCommand.GETDEVICEPROPERTY_START);
      } else {
         builder.setCommand(Zehnder.GetDeviceSpecificPropertiesRequest.GetDeviceSpecificPropertyRequestCommand.GETDEVICEPROPERTY_CONTINUE);
      }
      // A step that cannot be sent marks the read as failed and moves on to the next key.
      if(gc.getAppUUID() == null || builder == null) {
         getDeviceSpecificProperty(gc, device, keys, index + 1, false, gr);
         return;
      }
      // The reply's content is not read here; this callback only advances to the next key and
      // tracks success.
      final GatewayConnection.GatewayOperationResult res = gc.getConnection().sendOperation(Zehnder.GatewayOperation.OperationType.GetDeviceSpecificPropertiesRequestType, builder.build(), null, (result, operation, message) -> {
         // On failure the chain continues only when gr is set; with a null gr it stops after the
         // first reply.
         if(result != GatewayConnection.GatewayOperationResult.OK || operation == null || !operation.hasResult() || operation.getResult() != Zehnder.GatewayOperation.GatewayResult.OK || gr == null) {                // Application level error/unsuccessful.
            if(gr != null) {
               getDeviceSpecificProperty(gc, device, keys, index + 1, false, gr);
            }
            return;
         }
         getDeviceSpecificProperty(gc, device, keys, index + 1, success, gr);
      });
      // A refused send advances with a failed flag, but only when a callback was supplied.
      if(res != GatewayConnection.GatewayOperationResult.OK) {
         if(gr != null) {
            getDeviceSpecificProperty(gc, device, keys, index + 1, false, gr);
         }
      }
   }

}
