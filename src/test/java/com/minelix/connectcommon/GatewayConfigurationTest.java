/*
 * Pins the configuration that a Gateway builds for each GatewayType: supported run modes, which
 * application tabs show in each run mode, day-plan limits, Bluetooth LE discovery prefixes,
 * function-time ranges, connection interfaces, firmware update mechanism and device types. Each
 * helper builds a fresh Gateway, so no state carries from one assertion to the next. The tab check
 * is the one case that depends on live state: the parameters hold a function of the gateway, which
 * reads the run mode placed in that gateway's model.
 */
package com.minelix.connectcommon;

import com.minelix.connectcommon.Gateway.GatewayType;
import com.minelix.connectcommon.gatewayconfiguration.FunctionTimes;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayFeatures;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayParameters;
import com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab;
import com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface;
import com.minelix.connectcommon.gatewayconfiguration.enums.FirmwareUpdateMechanism;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.RunMode;

import org.junit.Test;

import java.util.List;

import static com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab.Schedules;
import static com.minelix.connectcommon.gatewayconfiguration.enums.ApplicationTab.Temperature;
import static com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface.BluetoothLE;
import static com.minelix.connectcommon.gatewayconfiguration.enums.ConnectionInterface.ComfoRF;
import static com.minelix.connectcommon.model.agent.enums.RunMode.*;
import static org.junit.Assert.*;

/** Each gateway type gets its configuration through GatewayConfigurationFactory, as a Gateway does. */
public class GatewayConfigurationTest {

    /**
     * Puts a RunState with only runMode set into the model through the run-state observable, then
     * invokes the tab function with the same gateway. The result therefore follows the model's
     * current run mode and not an argument.
     */
    private static List<ApplicationTab> tabs(GatewayType type, RunMode mode) {
        Gateway gateway = new Gateway(type);
        RunState state = new RunState();
        state.runMode = mode;
        gateway.getModel().getRunstate().call(state);
        return gateway.getGatewayParameters().getSupportedApplicationTabsPerRunMode().invoke(gateway);
    }

    private static IGatewayParameters params(GatewayType type) {
        return new Gateway(type).getGatewayParameters();
    }

    private static IGatewayFeatures features(GatewayType type) {
        return new Gateway(type).getGatewayFeatures();
    }

    @Test
    public void runModesAndTabsPerType() {
        // Lists are compared in order, so the position of Off at the front of a list is asserted
        // as well as its presence; two of the types start at Antifreeze.
        assertEquals(List.of(Off, Antifreeze, Manual, Automatic), params(GatewayType.ConnectBox).getSupportedRunModes());
        assertEquals(List.of(Antifreeze, Manual, Automatic), params(GatewayType.Zenia).getSupportedRunModes());
        assertEquals(List.of(Antifreeze, Manual, Automatic), params(GatewayType.Wivar).getSupportedRunModes());
        assertEquals(List.of(Off, Antifreeze, Manual, Automatic), params(GatewayType.RF_KIT).getSupportedRunModes());
        assertEquals(List.of(Off, Antifreeze, Manual, Automatic), params(GatewayType.RF_KIT_LITE_IHD).getSupportedRunModes());

        // These three types share one tab policy: Temperature alone in Manual, Schedules added in
        // Automatic, nothing in Antifreeze.
        for (GatewayType type : List.of(GatewayType.ConnectBox, GatewayType.RF_KIT, GatewayType.RF_KIT_LITE_IHD)) {
            assertEquals(type.name(), List.of(Temperature), tabs(type, Manual));
            assertEquals(type.name(), List.of(Temperature, Schedules), tabs(type, Automatic));
            assertEquals(type.name(), List.of(), tabs(type, Antifreeze));
        }
        // For this type Automatic lists Schedules before Temperature, the reverse of the order in
        // the loop above.
        assertEquals(List.of(Temperature), tabs(GatewayType.Wivar, Manual));
        assertEquals(List.of(Schedules, Temperature), tabs(GatewayType.Wivar, Automatic));
        // This type shows no Temperature tab at all, even in Manual.
        assertEquals(List.of(), tabs(GatewayType.Zenia, Manual));
        assertEquals(List.of(Schedules), tabs(GatewayType.Zenia, Automatic));
    }

    @Test
    public void planLimitsAndDiscoveryOfTheRemappedFactoriesMatchThePositionalOnes() {
        // The expected prefixes are compared as a whole list, so their order is part of the check.
        List<String> prefixes = List.of("14:4F:D7:", "70:B3:D5:", "66:64:42:D5:B3:70");
        // Wivar and RF_KIT_LITE_IHD pass these by position; Zenia and RF_KIT were re-mapped by name.
        for (GatewayType type : List.of(GatewayType.Zenia, GatewayType.RF_KIT, GatewayType.Wivar, GatewayType.RF_KIT_LITE_IHD)) {
            IGatewayParameters p = params(type);
            String t = type.name();
            // The six limits are the distinct values 5, 10, 4, 3, 8 and 13, so an int argument
            // landing in the wrong constructor slot shows up as a mismatch here.
            assertEquals(t, 5, p.getDayPlanEditMinuteInterval());
            assertEquals(t, 10, p.getDayPlanEditMinuteMinDuration());
            assertEquals(t, 4, p.getDayPlanEditPagesPerDay());
            assertEquals(t, 3, p.getMaximumWeekplans());
            assertEquals(t, 8, p.getMaximumDayplans());
            assertEquals(t, 13, p.getMaximumDayplanItems());
            assertEquals(t, prefixes, p.getBluetoothLEDiscoveryMacAddressPrefixes());
            assertEquals(t, Automatic, p.getFirstTimeStartUpRunMode());
        }
    }

    @Test
    public void connectionAndFirmwareFeaturesPerType() {
        // The TCP type is the only one in this test with remote access and TCP firmware updates.
        IGatewayFeatures connectBox = features(GatewayType.ConnectBox);
        assertTrue(connectBox.isConnectBox());
        assertEquals(List.of(ConnectionInterface.TCP), connectBox.getSupportedConnectionInterfaces());
        assertEquals(FirmwareUpdateMechanism.TCP, connectBox.getFirmwareUpdateMethod());
        assertTrue(connectBox.getSupportsRemoteAccess());

        assertEquals(List.of(BluetoothLE), features(GatewayType.Wivar).getSupportedConnectionInterfaces());
        // These three list ComfoRF before BluetoothLE; the fourth type offers only BluetoothLE.
        for (GatewayType type : List.of(GatewayType.Zenia, GatewayType.RF_KIT, GatewayType.RF_KIT_LITE_IHD)) {
            assertEquals(type.name(), List.of(ComfoRF, BluetoothLE), features(type).getSupportedConnectionInterfaces());
        }
        for (GatewayType type : List.of(GatewayType.Zenia, GatewayType.Wivar, GatewayType.RF_KIT, GatewayType.RF_KIT_LITE_IHD)) {
            IGatewayFeatures f = features(type);
            assertFalse(type.name(), f.isConnectBox());
            // Every non-TCP type updates firmware over BTLE and has no remote access.
            assertEquals(type.name(), FirmwareUpdateMechanism.BTLE, f.getFirmwareUpdateMethod());
            assertFalse(type.name(), f.getSupportsRemoteAccess());
        }
        // Each type maps to exactly one device type.
        assertEquals(List.of(DeviceType.PRID_ZENIA), features(GatewayType.Zenia).getCorrespondingDeviceTypes());
        assertEquals(List.of(DeviceType.PRID_RF_KIT), features(GatewayType.RF_KIT).getCorrespondingDeviceTypes());
        assertEquals(List.of(DeviceType.PRID_WIVAR_ECO), features(GatewayType.Wivar).getCorrespondingDeviceTypes());
        assertEquals(List.of(DeviceType.PRID_IHD), features(GatewayType.RF_KIT_LITE_IHD).getCorrespondingDeviceTypes());
    }

    /**
     * Zenia's function times sit in the same constructor slots as ConnectBox's (positional): radiator
     * 5..60 default 20 — the 20 min radiator lead that Zenia's createDayplan comment works through.
     */
    @Test
    public void zeniaFunctionTimesMatchTheirSlots() {
        IGatewayParameters zenia = params(GatewayType.Zenia);
        IGatewayParameters connectBox = params(GatewayType.ConnectBox);
        // Compared against the other type's values rather than literals, so the check holds as
        // long as both types keep the same ranges.
        assertTimes(connectBox.getBoosterFunctionTimes(), zenia.getBoosterFunctionTimes());
        assertTimes(connectBox.getRadiatorFunctionTimes(), zenia.getRadiatorFunctionTimes());
        assertTimes(connectBox.getTowelPreheatFunctionTimes(), zenia.getTowelPreheatFunctionTimes());
        assertTimes(connectBox.getTowelDryFunctionTimes(), zenia.getTowelDryFunctionTimes());
    }

    /**
     * Packs minimum, maximum, step and default into one list, so a single failure shows all four
     * values at once.
     */
    private static void assertTimes(FunctionTimes expected, FunctionTimes actual) {
        assertEquals(List.of(expected.getDurationMin(), expected.getDurationMax(), expected.getDurationStep(), expected.getDurationDefault()),
                List.of(actual.getDurationMin(), actual.getDurationMax(), actual.getDurationStep(), actual.getDurationDefault()));
    }
}
