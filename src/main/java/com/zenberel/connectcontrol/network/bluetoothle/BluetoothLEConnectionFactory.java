package com.zenberel.connectcontrol.network.bluetoothle;

import com.minelix.connectcommon.network.GatewayConnection;
import com.minelix.connectcommon.network.IBluetoothLEConnection;
import com.minelix.connectcommon.network.IBluetoothLEConnectionFactory;
import com.zenberel.connectcontrol.model.Model;

/**
 * Builds a new BTLEConnection for every gateway connection; nothing is cached or shared. The
 * connection gets the application from the Model, which therefore must exist already.
 */
public class BluetoothLEConnectionFactory implements IBluetoothLEConnectionFactory {

    @Override
    public IBluetoothLEConnection createBluetoothLEConnection(GatewayConnection gatewayConnection) {
        return new BTLEConnection(Model.Static.requireInstance().getApplication(), gatewayConnection);
    }
}
