/*
 * Runs schedule operations against a gateway. Each static method builds one Zehnder protobuf
 * request for a task: reading, adding, replacing, removing, activating, locking or releasing day
 * plans and week plans, or setting a standby time range. It sends the request through the
 * gateway's connection and reports the outcome to a caller-supplied listener. The only early exit
 * before the app UUID check is the release methods, which skip the send when the gateway lacks
 * concurrent multi-user support. With no app UUID, failure is reported at once and nothing is
 * sent; otherwise sendOperation gets a callback, and a non-OK return from sendOperation is
 * reported as failure too. The callback checks the reply, maps proto plans back to model objects
 * through PlanMappers using the gateway model's existing plans and rooms, and reports failure with
 * null payloads when any check fails.
 */
package com.minelix.connectcommon.requests;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.requests.mappers.PlanMappers;
import com.zehnder.connect.proto.Zehnder;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and listener interfaces; nothing is kept between calls, so every
 * callback works from the final parameters it captures plus the gateway model it reads when the
 * reply arrives.
 */
public class PlanOperations {

    /**
     * Listener for getSchedule: on success it receives both mapped lists; on any failure it is
     * called with false and two nulls, so callers must test success before using the lists.
     */
    public interface IGetScheduleOperationResponse {
        void handleResult(boolean success, List<Dayplan> dayplans, List<Weekplan> weekplans);
    }

    /**
     * Fetches every day plan and week plan from the gateway in one operation; the request is built
     * with no fields set.
     */
    public static void getSchedule(final Gateway gateway, final IGetScheduleOperationResponse opResponse) {
        Zehnder.GetScheduleRequest getScheduleRequest = Zehnder.GetScheduleRequest.newBuilder().build();

        // An app UUID on the gateway is required before anything is sent; without one the else
        // branch below reports failure straight away.
        if (gateway.getAppUUID() != null) {
            // The callback runs when the gateway answers: opConfirm carries the generic result
            // code, while userObject is expected to be the typed confirm for this operation.
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.GetScheduleRequestType,
                    getScheduleRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        // success marks that the listener has already been given a result, so the
                        // check after the if block reports failure only when the success branch
                        // did not run.
                        boolean success = false;

                        // All conditions must hold: transport result OK, a confirm with a result,
                        // that result OK, a listener to call, and a reply of the expected confirm
                        // type; the instanceof test also keeps the cast on the next line from
                        // throwing.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.GetScheduleConfirm) {
                            Zehnder.GetScheduleConfirm getScheduleConfirm = (Zehnder.GetScheduleConfirm)userObject;

                            // Day plans are mapped first, against the model's current day plans
                            // and rooms, because the week plan mapping on the next line is given
                            // these freshly mapped day plans instead of the model's list.
                            List<Dayplan> dayplans = PlanMappers.mapDayplans(getScheduleConfirm.getDPlanList(), gateway.getModel().getDayplans(), gateway.getModel().getRooms());
                            List<Weekplan> weekplans = PlanMappers.mapWeekplans(getScheduleConfirm.getWPlanList(), dayplans, gateway.getModel().getWeekplans());
                            opResponse.handleResult(true, dayplans, weekplans);
                            success = true;
                        }

                        // Reached with success still false whenever any condition above failed;
                        // the listener null check is repeated because a missing listener is one of
                        // those conditions.
                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            // Apart from the callback, a non-OK return value from sendOperation is reported to the
            // listener as failure right away.
            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }

    /**
     * Listener for getScheduleIds: receives the id lists taken from the confirm, with no mapping
     * to model objects.
     */
    public interface IGetScheduleIdsOperationResponse {
        void handleResult(boolean success, List<Integer> dayplanIds, List<Integer> weekplanIds);
    }

    /**
     * Fetches only the ids of the gateway's day plans and week plans, using the same send and
     * reply checks as getSchedule.
     */
    public static void getScheduleIds(final Gateway gateway, final IGetScheduleIdsOperationResponse opResponse) {
        Zehnder.GetScheduleIdsRequest getScheduleIdsRequest = Zehnder.GetScheduleIdsRequest.newBuilder().build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.GetScheduleIdsRequestType,
                    getScheduleIdsRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.GetScheduleIdsConfirm) {
                            Zehnder.GetScheduleIdsConfirm getScheduleIdsConfirm = (Zehnder.GetScheduleIdsConfirm)userObject;

                            // The confirm's id lists are passed straight to the listener without
                            // going through PlanMappers.
                            opResponse.handleResult(true, getScheduleIdsConfirm.getDPlanIdsList(), getScheduleIdsConfirm.getWPlanIdsList());
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            // A non-OK return from sendOperation is reported here as failure, independent of the
            // callback.
            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }

    /**
     * Listener shared by addDayplan, setDayplan and getDayplan; the day plan argument is null
     * whenever success is false.
     */
    public interface IAddDayplanOperationResponse {
        void handleResult(boolean success, Dayplan dayplan);
    }

    /**
     * Creates a day plan on the gateway and writes the id the gateway assigns back into the
     * caller's dayplan object.
     */
    public static void addDayplan(final Gateway gateway, final Dayplan dayplan, final IAddDayplanOperationResponse opResponse) {
        // The single model plan is wrapped in a one-element list for the mapper, and the first
        // mapped proto plan goes into the request.
        Zehnder.AddDayPlanRequest addDayPlanRequest = Zehnder.AddDayPlanRequest.newBuilder()
                .setDPlan(PlanMappers.mapDayplans(Arrays.asList(dayplan)).get(0))
                .build();

        // Without an app UUID nothing is sent and failure is reported immediately.
        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.AddDayPlanRequestType,
                    addDayPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.AddDayPlanConfirm) {
                            Zehnder.AddDayPlanConfirm addDayPlanConfirm = (Zehnder.AddDayPlanConfirm)userObject;
                            // The caller's object is changed here, before the branch, so the
                            // setDayplan follow-up serializes the plan with its new gateway id:
                            // whatever id the plan was sent with, if the confirm reports 7 the
                            // plan now holds 7 and setDayplan targets 7.
                            dayplan.id = addDayPlanConfirm.getDPlan().getId();

                            // Need to do a follow up setDayplan command to set the rest of the data on a new Dayplan.
                            if (gateway.platformDelegate.wivarII027Fix_twoStepAddDayplan()) {
                                // In the two-step path the listener gets setDayplan's success flag
                                // together with the caller's own dayplan object, now carrying the
                                // new id, rather than the plan mapped from setDayplan's confirm; a
                                // failed follow-up reports false with that same object.
                                setDayplan(gateway, dayplan, (setSuccess, setDayplan) -> {
                                    opResponse.handleResult(setSuccess, dayplan);
                                });
                            } else {
                                // Otherwise the plan echoed in the add confirm is mapped against
                                // the model's day plans and rooms, and the first mapped entry is
                                // handed to the listener.
                                opResponse.handleResult(true, PlanMappers.mapDayplans(Arrays.asList(addDayPlanConfirm.getDPlan()), gateway.getModel().getDayplans(), gateway.getModel().getRooms()).get(0));
                            }

                            // success is set even when the final answer is left to setDayplan, so
                            // the failure call below is not made a second time; in that path
                            // setDayplan's callback supplies the result.
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Deletes a day plan identified only by its id; the listener receives just a success flag.
     */
    public static void removeDayplan(final Gateway gateway, final Dayplan dayplan, final SiteOperations.IOperationResponse opResponse) {
        Zehnder.RemoveDayPlanRequest removeDayPlanRequest = Zehnder.RemoveDayPlanRequest.newBuilder()
                .setDayplanid(dayplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.RemoveDayPlanRequestType,
                    removeDayPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.RemoveDayPlanConfirm) {
                            Zehnder.RemoveDayPlanConfirm removeDayPlanConfirm = (Zehnder.RemoveDayPlanConfirm)userObject;
                            opResponse.handleResult(true);
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false);
                        }
                    });

            // A non-OK return from sendOperation is reported as failure without waiting for the
            // callback.
            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false);
            }
        }
    }

    /**
     * Listener shared by addWeekplan, setWeekplan, getWeekplan and setActiveWeekplan; weekplan is
     * null on failure, and getWeekplan and setActiveWeekplan can also pass null with success true.
     */
    public interface IAddWeekplanOperationResponse {
        void handleResult(boolean success, Weekplan weekplan);
    }

    /**
     * Creates a week plan on the gateway; unlike addDayplan, no id is written back into the
     * caller's weekplan object.
     */
    public static void addWeekplan(final Gateway gateway, final Weekplan weekplan, final IAddWeekplanOperationResponse opResponse) {
        Zehnder.AddWeekPlanRequest addWeekPlanRequest = Zehnder.AddWeekPlanRequest.newBuilder()
                .setWPlan(PlanMappers.mapWeekplans(Arrays.asList(weekplan)).get(0))
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.AddWeekPlanRequestType,
                    addWeekPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.AddWeekPlanConfirm) {
                            Zehnder.AddWeekPlanConfirm addWeekPlanConfirm = (Zehnder.AddWeekPlanConfirm)userObject;

                            // The plan echoed in the confirm is mapped against the model's current
                            // day plans and week plans.
                            List<Weekplan> addedWeekplans = PlanMappers.mapWeekplans(Arrays.asList(addWeekPlanConfirm.getWPlan()), gateway.getModel().getDayplans(), gateway.getModel().getWeekplans());
                            // If mapping yields no plan the operation still counts as a success,
                            // and the caller's own weekplan is returned in its place.
                            if (!addedWeekplans.isEmpty()) {
                                opResponse.handleResult(true, addedWeekplans.get(0));
                            } else {
                                opResponse.handleResult(true, weekplan);
                            }
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Deletes a week plan identified only by its id; the listener receives just a success flag, as
     * in removeDayplan.
     */
    public static void removeWeekplan(final Gateway gateway, final Weekplan weekplan, final SiteOperations.IOperationResponse opResponse) {
        Zehnder.RemoveWeekPlanRequest removeWeekPlanRequest = Zehnder.RemoveWeekPlanRequest.newBuilder()
                .setWeekplanid(weekplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.RemoveWeekPlanRequestType,
                    removeWeekPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.RemoveWeekPlanConfirm) {
                            Zehnder.RemoveWeekPlanConfirm removeWeekPlanConfirm = (Zehnder.RemoveWeekPlanConfirm)userObject;

                            opResponse.handleResult(true);
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false);
            }
        }
    }

    /**
     * Replaces a day plan on the gateway with the full contents of dayplan; addDayplan calls this
     * as its second step once the new id has been written into the plan.
     */
    public static void setDayplan(final Gateway gateway, final Dayplan dayplan, final IAddDayplanOperationResponse opResponse) {
        Zehnder.SetDayplanRequest setDayplanRequest = Zehnder.SetDayplanRequest.newBuilder()
                .setDPlan(PlanMappers.mapDayplans(Arrays.asList(dayplan)).get(0))
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.SetDayplanRequestType,
                    setDayplanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.SetDayplanConfirm) {
                            Zehnder.SetDayplanConfirm setDayPlanConfirm = (Zehnder.SetDayplanConfirm)userObject;
                            // The listener receives the plan as echoed by the gateway and mapped
                            // afresh against the model's day plans and rooms, not the object
                            // passed in.
                            opResponse.handleResult(true, PlanMappers.mapDayplans(Arrays.asList(setDayPlanConfirm.getDPlan()), gateway.getModel().getDayplans(), gateway.getModel().getRooms()).get(0));
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Replaces a week plan on the gateway with the full contents of weekplan, mapped through the
     * same one-element list step as the other write methods.
     */
    public static void setWeekplan(final Gateway gateway, final Weekplan weekplan, final IAddWeekplanOperationResponse opResponse) {
        Zehnder.SetWeekplanRequest setWeekplanRequest = Zehnder.SetWeekplanRequest.newBuilder()
                .setWPlan(PlanMappers.mapWeekplans(Arrays.asList(weekplan)).get(0))
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.SetWeekplanRequestType,
                    setWeekplanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.SetWeekplanConfirm) {
                            Zehnder.SetWeekplanConfirm setWeekPlanConfirm = (Zehnder.SetWeekplanConfirm)userObject;
                            // The first plan mapped from the confirm, using the model's day plans
                            // and week plans, is what the listener receives.
                            opResponse.handleResult(true, PlanMappers.mapWeekplans(Arrays.asList(setWeekPlanConfirm.getWPlan()), gateway.getModel().getDayplans(), gateway.getModel().getWeekplans()).get(0));
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Reads a single day plan by id and maps the reply against the model's day plans and rooms.
     */
    public static void getDayplan(final Gateway gateway, final Integer dayplanId, final IAddDayplanOperationResponse opResponse) {
        Zehnder.GetDayPlanRequest getDayPlanRequest = Zehnder.GetDayPlanRequest.newBuilder()
                .setDayplanid(dayplanId)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.GetDayPlanRequestType,
                    getDayPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.GetDayPlanConfirm) {
                            Zehnder.GetDayPlanConfirm getDayPlanConfirm = (Zehnder.GetDayPlanConfirm)userObject;
                            opResponse.handleResult(true, PlanMappers.mapDayplans(Arrays.asList(getDayPlanConfirm.getDPlan()), gateway.getModel().getDayplans(), gateway.getModel().getRooms()).get(0));
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Reads a single week plan by id and maps the reply against the model's day plans and week
     * plans.
     */
    public static void getWeekplan(final Gateway gateway, final Integer weekplanId, final IAddWeekplanOperationResponse opResponse) {
        Zehnder.GetWeekPlanRequest getWeekPlanRequest = Zehnder.GetWeekPlanRequest.newBuilder()
                .setWeekplanid(weekplanId)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.GetWeekPlanRequestType,
                    getWeekPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.GetWeekPlanConfirm) {
                            Zehnder.GetWeekPlanConfirm getWeekPlanConfirm = (Zehnder.GetWeekPlanConfirm)userObject;

                            List<Weekplan> getWeekPlans = PlanMappers.mapWeekplans(Arrays.asList(getWeekPlanConfirm.getWPlan()), gateway.getModel().getDayplans(), gateway.getModel().getWeekplans());
                            // An empty mapping result still reports success but with a null week
                            // plan, so callers must null-check the plan even when success is true.
                            opResponse.handleResult(
                                true,
                                !getWeekPlans.isEmpty() ? getWeekPlans.get(0) : null
                            );
                            
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Asks the gateway to make weekplan today's active week plan, sending only its id.
     */
    public static void setActiveWeekplan(final Gateway gateway, final Weekplan weekplan, final IAddWeekplanOperationResponse opResponse) {
        Zehnder.SetActiveWeekplanRequest setActiveWeekplanRequest = Zehnder.SetActiveWeekplanRequest.newBuilder()
                .setTodaysWeekPlanID(weekplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.SetActiveWeekplanRequestType,
                    setActiveWeekplanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.SetActiveWeekplanConfirm) {
                            Zehnder.SetActiveWeekplanConfirm setActiveWeekplanConfirm = (Zehnder.SetActiveWeekplanConfirm)userObject;

                            // The active plan is looked up in the model's week plans by the id
                            // echoed in the confirm, not taken from the argument: if the confirm
                            // names id 3 and the model holds plans 1, 2 and 3, plan 3 is returned;
                            // if no model plan has id 3 the listener gets success with null.
                            Optional<Weekplan> activeWeekplan = Stream.of(gateway.getModel().getWeekplans()).filter(wp -> wp.id == setActiveWeekplanConfirm.getTodaysWeekPlanID()).findFirst();
                            opResponse.handleResult(true, activeWeekplan.isPresent() ? activeWeekplan.get() : null);
                            
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null);
            }
        }
    }

    /**
     * Listener for lockDayplan and releaseLockDayplan; lockedByApp is the paired app whose id the
     * confirm reports, or null when no paired app in the model has that id.
     */
    public interface ILockDayplanOperationResponse {
        void handleResult(boolean success, Dayplan dayplan, AppPairing lockedByApp);
    }

    /**
     * Requests a lock on a day plan by its id; the reply names the plan and the paired app that
     * holds the lock.
     */
    public static void lockDayplan(final Gateway gateway, final Dayplan dayplan, final ILockDayplanOperationResponse opResponse) {
        Zehnder.LockDayplanRequest lockDayplanRequest = Zehnder.LockDayplanRequest.newBuilder()
                .setDayplanid(dayplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.LockDayplanRequestType,
                    lockDayplanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        // Unlike most operations here, this condition does not require the gateway
                        // result to be OK, only present, so non-OK answers also take the branch
                        // below.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opResponse != null && userObject instanceof Zehnder.LockDayplanConfirm) {
                            Zehnder.LockDayplanConfirm lockDayPlanConfirm = (Zehnder.LockDayplanConfirm)userObject;

                            // Plan and lock holder are both resolved by id against the gateway
                            // model, using the first match; each becomes null when no model entry
                            // matches.
                            Optional<Dayplan> lockedDayplan = Stream.of(gateway.getModel().getDayplans()).filter(dp -> dp.id == lockDayPlanConfirm.getDayplanid()).findFirst();
                            Optional<AppPairing> lockedByApp = Stream.of(gateway.getModel().getPairedApps()).filter(app -> app.id == lockDayPlanConfirm.getLockedbyid()).findFirst();
                            // The success flag is the gateway result test itself, so a non-OK
                            // answer still reaches the listener along with the plan and paired app
                            // found from the confirm.
                            opResponse.handleResult(
                                    opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK,
                                    lockedDayplan.isPresent() ? lockedDayplan.get() : null,
                                    lockedByApp.isPresent() ? lockedByApp.get() : null);

                            // success is set whatever the gateway result was, so a non-OK lock
                            // answer is not followed by the failure call below.
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }

    /**
     * Releases a day plan lock, or reports success at once when the gateway does not support
     * concurrent multi-user.
     */
    public static void releaseLockDayplan(final Gateway gateway, final Dayplan dayplan, final ILockDayplanOperationResponse opResponse) {
        // This early path sends nothing and calls opResponse without a null check, so a listener
        // must be supplied when the feature is off; it returns the caller's own dayplan with no
        // lock holder.
        if(!gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            // No concurrent user accepted
            // Always approved
            opResponse.handleResult(true, dayplan, null);
            return;
        }

        Zehnder.ReleaseLockDayplanRequest releaseLockDayPlanRequest = Zehnder.ReleaseLockDayplanRequest.newBuilder()
                .setDayplanid(dayplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.ReleaseLockDayplanRequestType,
                    releaseLockDayPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        // Unlike lockDayplan, a release does require an OK gateway result before
                        // the confirm is used.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.ReleaseLockDayplanConfirm) {
                            Zehnder.ReleaseLockDayplanConfirm releaseLockDayplanConfirm = (Zehnder.ReleaseLockDayplanConfirm)userObject;

                            // The plan and the paired app are looked up in the model by the ids in
                            // the release confirm, each null when not found.
                            Optional<Dayplan> lockedDayplan = Stream.of(gateway.getModel().getDayplans()).filter(dp -> dp.id == releaseLockDayplanConfirm.getDayplanid()).findFirst();
                            Optional<AppPairing> lockedByApp = Stream.of(gateway.getModel().getPairedApps()).filter(app -> app.id == releaseLockDayplanConfirm.getLockedbyid()).findFirst();
                            opResponse.handleResult(true, lockedDayplan.isPresent() ? lockedDayplan.get() : null, lockedByApp.isPresent() ? lockedByApp.get() : null);

                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }


    /**
     * Listener for lockWeekplan and releaseLockWeekplan; lockedByApp is the paired app matching
     * the confirm's id, or null when the model has no match.
     */
    public interface ILockWeekplanOperationResponse {
        void handleResult(boolean success, Weekplan weekplan, AppPairing lockedByApp);
    }

    /**
     * Week plan counterpart of lockDayplan: the gateway result only sets the success flag, and
     * plan and lock holder are found in the model by the ids in the confirm.
     */
    public static void lockWeekplan(final Gateway gateway, final Weekplan weekplan, final ILockWeekplanOperationResponse opResponse) {
        Zehnder.LockDayplanRequest lockWeekplanRequest = Zehnder.LockDayplanRequest.newBuilder()
                .setDayplanid(weekplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.LockWeekplanRequestType,
                    lockWeekplanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        // As in lockDayplan, the gateway result is not required to be OK here; it
                        // only has to be present.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opResponse != null && userObject instanceof Zehnder.LockWeekplanConfirm) {
                            Zehnder.LockWeekplanConfirm lockWeekPlanConfirm = (Zehnder.LockWeekplanConfirm)userObject;

                            Optional<Weekplan> lockedWeekplan = Stream.of(gateway.getModel().getWeekplans()).filter(wp -> wp.id == lockWeekPlanConfirm.getWeekplanid()).findFirst();
                            Optional<AppPairing> lockedByApp = Stream.of(gateway.getModel().getPairedApps()).filter(app -> app.id == lockWeekPlanConfirm.getLockedbyid()).findFirst();
                            // Passing the gateway result as the flag lets a non-OK answer still
                            // deliver the week plan and the paired app named in the confirm.
                            opResponse.handleResult(
                                    opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK,
                                    lockedWeekplan.isPresent() ? lockedWeekplan.get() : null,
                                    lockedByApp.isPresent() ? lockedByApp.get() : null);

                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }

    /**
     * Week plan counterpart of releaseLockDayplan, with the same immediate success, and the same
     * need for a non-null listener, when concurrent multi-user is not supported.
     */
    public static void releaseLockWeekplan(final Gateway gateway, final Weekplan weekplan, final ILockWeekplanOperationResponse opResponse) {
        if(!gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            // No concurrent user accepted
            // Always approved
            opResponse.handleResult(true, weekplan, null);
            return;
        }

        Zehnder.ReleaseLockWeekplanRequest releaseLockWeekPlanRequest = Zehnder.ReleaseLockWeekplanRequest.newBuilder()
                .setWeekplanid(weekplan.id)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.ReleaseLockWeekplanRequestType,
                    releaseLockWeekPlanRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        // Release requires an OK gateway result, unlike lockWeekplan.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null && userObject instanceof Zehnder.ReleaseLockWeekplanConfirm) {
                            Zehnder.ReleaseLockWeekplanConfirm releaseLockWeekplanConfirm = (Zehnder.ReleaseLockWeekplanConfirm)userObject;

                            // The plan and lock holder come from the model by the ids in the
                            // release confirm, each null when not found.
                            Optional<Weekplan> lockedWeekplan = Stream.of(gateway.getModel().getWeekplans()).filter(wp -> wp.id == releaseLockWeekplanConfirm.getWeekplanid()).findFirst();
                            Optional<AppPairing> lockedByApp = Stream.of(gateway.getModel().getPairedApps()).filter(app -> app.id == releaseLockWeekplanConfirm.getLockedbyid()).findFirst();
                            opResponse.handleResult(true, lockedWeekplan.isPresent() ? lockedWeekplan.get() : null, lockedByApp.isPresent() ? lockedByApp.get() : null);

                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false, null, null);
                        }
                    });

            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false, null, null);
            }
        }
    }

    /**
     * Sends a standby window and whether standby is enabled; both dates must be non-null because
     * getTime is called on them before any check.
     */
    public static void setStandbyTimeRange(final Gateway gateway, final boolean enabled, final Date startDateTime, final Date endDateTime, final SiteOperations.IOperationResponse opResponse) {
        // Dates go out as whole seconds since the epoch: the millisecond value from getTime is
        // divided by 1000 with integer division, so 90500 ms becomes 90 s and the sub-second part
        // is dropped.
        Zehnder.SetStandbyTimeRangeRequest setStandbyTimeRangeRequest = Zehnder.SetStandbyTimeRangeRequest.newBuilder()
                .setStartDateTime(startDateTime.getTime() / 1000)
                .setEndDateTime(endDateTime.getTime() / 1000)
                .setMode(enabled ? Zehnder.eStandByMode.Enabled : Zehnder.eStandByMode.Disabled)
                .build();

        if (gateway.getAppUUID() != null) {
            GatewayConnection.GatewayOperationResult result = gateway.getConnection().sendOperation(
                    Zehnder.GatewayOperation.OperationType.SetStandbyTimeRangeRequestType,
                    setStandbyTimeRangeRequest, null,
                    (opResult, opConfirm, userObject) -> {
                        boolean success = false;

                        // Success here depends on the transport result, the gateway result and a
                        // listener being present.
                        if (opResult == GatewayConnection.GatewayOperationResult.OK &&
                                opConfirm != null && opConfirm.hasResult() &&
                                opConfirm.getResult() == Zehnder.GatewayOperation.GatewayResult.OK &&
                                opResponse != null) {
                            Zehnder.SetStandbyTimeRangeConfirm setStandbyTimeRangeConfirm = (Zehnder.SetStandbyTimeRangeConfirm)userObject;
                            // The listener learns only whether the gateway accepted the range;
                            // nothing from the confirm is passed on.
                            opResponse.handleResult(true);
                            success = true;
                        }

                        if (!success && opResponse != null) {
                            opResponse.handleResult(false);
                        }
                    });

            // A non-OK return from sendOperation is reported as failure immediately, as in the
            // other operations.
            if (result != GatewayConnection.GatewayOperationResult.OK && opResponse != null) {
                opResponse.handleResult(false);
            }
        } else {
            if (opResponse != null) {
                opResponse.handleResult(false);
            }
        }
    }
}
