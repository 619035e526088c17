/*
 * Receives Bluetooth discovery and bonding broadcasts and forwards them to one optional
 * ActionListener. It reports unbonded devices found, discovery start and finish, and bond state
 * changes. A receiver only gets the intents it is registered for, so the caller must register it
 * with a filter covering these four actions.
 */
package com.brilelia.patient.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothNativeReceiver extends BroadcastReceiver {

    /**
     * Single listener slot. Every callback is skipped while it is null, and setting a new listener
     * replaces the old one.
     */
    private ActionListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Devices that are already bonded are dropped here, so onDeviceFound reports only
            // unpaired devices.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                Log.e("TAG", "device:"+device.getAddress() + " name:"+device.getName());
                if (mListener != null) {
                    mListener.onDeviceFound(device);
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            // 搜索开始
            Log.e("TAG", "开始搜索");
            if (mListener != null) {
                mListener.onDiscoveryStarted();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // 搜索完成
            Log.e("TAG", "搜索完毕");
            if (mListener != null) {
                mListener.onDiscoveryFinished();
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (mListener != null) {
                // Passes the device's current bond state, read from the device object rather than
                // from the intent's state extra.
                mListener.onDeviceBondStateChanged(device.getBondState());
            }
        }
    }

    public void setOnActionListener(ActionListener listener) {
        mListener = listener;
    }

    public interface ActionListener {
        void onDeviceFound(BluetoothDevice device);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onDeviceBondStateChanged(int state);
    }
}
