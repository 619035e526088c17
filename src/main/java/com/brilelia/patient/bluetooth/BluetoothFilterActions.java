/*
 * Builds a new IntentFilter for a receiver that follows Bluetooth discovery: each found device,
 * discovery start and finish, and bond-state changes. Each call returns a separate filter, so
 * callers share no state.
 */
package com.brilelia.patient.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

/**
 * 类描述：BluetoothNativeReceiver 处理的广播
 */
public class BluetoothFilterActions {

    public static IntentFilter getBluetoothFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return filter;
    }
}
