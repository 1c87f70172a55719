/*
 * Drives the plan requests of PlanOperations against a FakePlatform gateway. Each test calls an
 * operation, reads the request it queued with lastSent, answers it with reply, and checks what
 * reached the callback. The callback arguments are stored as arrays in results, so a test can
 * check both how often the callback ran and with what.
 */
package com.minelix.connectcommon;

import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.network.GatewayMessage;
import com.minelix.connectcommon.requests.PlanOperations;
import com.zehnder.connect.proto.Zehnder;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.GatewayResult;
import com.zehnder.connect.proto.Zehnder.GatewayOperation.OperationType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class PlanOperationsTest {

    private final FakePlatform platform = new FakePlatform();
    private final Gateway gateway = platform.connectedGateway();
    /**
     * JUnit builds a new instance for each test, so the platform, the gateway and results start
     * fresh every time.
     */
    private final List<Object[]> results = new ArrayList<>();

    private static Dayplan newPlan() {
        // The second item starts at 9 * 3600 = 32400 seconds; the tests expect it on the wire as
        // 540, which is 32400 divided by 60.
        return new Dayplan(255, "Weekend", List.of(new DayplanItem(0, TempMode.ModeHomeAsleep),
                new DayplanItem(9 * 3600, TempMode.ModeHomeAwake)), List.of());
    }

    /**
     * Stands for the gateway's echo of a plan: only id and name are set and there are no items, so
     * the two items of the follow-up set must come from the local plan.
     */
    private static Zehnder.cDayplan echo(int id) {
        return Zehnder.cDayplan.newBuilder().setId(id).setDayplanName("Weekend").build();
    }

    @Test
    public void twoStepAddSetsTheFullPlanUnderTheNewId() throws Exception {
        // With this platform flag the add takes two steps: the add confirm hands out the id, then
        // a set request sends the full plan under that id.
        platform.twoStepAddDayplan = true;
        Dayplan plan = newPlan();
        PlanOperations.addDayplan(gateway, plan, (ok, dayplan) -> results.add(new Object[]{ok, dayplan}));

        GatewayMessage add = platform.lastSent(OperationType.AddDayPlanRequestType);
        assertEquals(540, Zehnder.AddDayPlanRequest.parseFrom(add.body).getDPlan().getDpItem(1).getStartTime());
        platform.reply(add, OperationType.AddDayPlanConfirmType, GatewayResult.OK,
                Zehnder.AddDayPlanConfirm.newBuilder().setDPlan(echo(12)).build());
        // The callback waits for the second step; the add confirm alone must not reach it.
        assertTrue("no result before the follow-up set is confirmed", results.isEmpty());

        GatewayMessage set = platform.lastSent(OperationType.SetDayplanRequestType);
        Zehnder.cDayplan sentPlan = Zehnder.SetDayplanRequest.parseFrom(set.body).getDPlan();
        assertEquals(12, sentPlan.getId());
        assertEquals(2, sentPlan.getDpItemCount());
        assertEquals(540, sentPlan.getDpItem(1).getStartTime());

        platform.reply(set, OperationType.SetDayplanConfirmType, GatewayResult.OK,
                Zehnder.SetDayplanConfirm.newBuilder().setDPlan(echo(12)).build());
        assertEquals(1, results.size());
        assertEquals(true, results.get(0)[0]);
        // The caller's own object comes back, with the gateway's id 12 written into it.
        assertSame(plan, results.get(0)[1]);
        assertEquals(12, plan.id);
    }

    @Test
    public void refusedAddIsReportedOnceAsFailure() {
        PlanOperations.addDayplan(gateway, newPlan(), (ok, dayplan) -> results.add(new Object[]{ok, dayplan}));
        // A FAILED result ends the add at once: one callback with false and null, and no set
        // request is sent.
        platform.reply(platform.lastSent(OperationType.AddDayPlanRequestType), OperationType.AddDayPlanConfirmType,
                GatewayResult.FAILED, Zehnder.AddDayPlanConfirm.newBuilder().setDPlan(echo(12)).build());
        assertEquals(1, results.size());
        assertArrayEquals(new Object[]{false, null}, results.get(0));
        assertTrue("no follow-up after a refusal", platform.sent.stream()
                .noneMatch(m -> m.gatewayOperationType == OperationType.SetDayplanRequestType));
    }

    @Test
    public void refusedLockStillNamesTheHolder() {
        Dayplan plan = newPlan();
        plan.id = 4;
        // The lock confirm carries only ids, so the plan and the holder are put into the gateway
        // model, where the callback's objects are looked up.
        gateway.getModel().getDayplans().add(plan);
        AppPairing holder = new AppPairing();
        holder.id = 7;
        gateway.getModel().getPairedApps().add(holder);

        PlanOperations.lockDayplan(gateway, plan, (ok, dayplan, lockedBy) -> results.add(new Object[]{ok, dayplan, lockedBy}));
        platform.reply(platform.lastSent(OperationType.LockDayplanRequestType), OperationType.LockDayplanConfirmType,
                GatewayResult.LOCKED, Zehnder.LockDayplanConfirm.newBuilder().setDayplanid(4).setLockedbyid(7).build());
        assertEquals(1, results.size());
        assertArrayEquals(new Object[]{false, plan, holder}, results.get(0));
    }
}
