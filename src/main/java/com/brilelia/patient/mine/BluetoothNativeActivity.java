/*
 * Shows nearby Classic Bluetooth devices in a list and lets the user pair with or unpair each one.
 * After the permission request succeeds, the scan button starts discovery. The
 * BluetoothNativeReceiver registered in initBlueTooth then reports discovery events through a
 * listener: a discovery start clears the nested adapter, and each found device is appended to it.
 * Each row's buttons call connectDevice or disconnectDevice, which invoke the device's createBond
 * or removeBond by reflection. Bond progress comes back through the same listener and is only
 * logged. The receiver is registered only when an adapter exists and is unregistered in onDestroy.
 */
package com.brilelia.patient.mine;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brilelia.patient.R;
import com.brilelia.patient.base.BaseActivity;
import com.brilelia.patient.bluetooth.BluetoothFilterActions;
import com.brilelia.patient.bluetooth.BluetoothNativeReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothNativeActivity extends BaseActivity {
    private BluetoothAdapter mBluetoothAdapter;
    private IntentFilter mFilter;
    private BluetoothNativeReceiver mReceiver;
    private BluetoothManager mBluetoothManager;
    /**
     * Request code passed with the system "enable Bluetooth" request in checkBluetooth.
     */
    private final int bleRequestCode = 101;

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.bt_scan).setOnClickListener(v -> {
            // requestEachCombined emits a single Permission that is granted only if all four
            // permissions are granted, so a partial grant shows the toast instead of scanning.
            new RxPermissions(getThis()).requestEachCombined("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").subscribe(permission -> {
                if (permission.granted) {
                    searchDevices();
                } else {
                    Toast.makeText(getThis(), "未获取蓝牙和定位权限！", Toast.LENGTH_SHORT).show();
                }
            });
        });
        // Checks whether Bluetooth is switched on, behind the same combined permission request as
        // the scan button.
        findViewById(R.id.bt_check).setOnClickListener(v -> {
            new RxPermissions(getThis()).requestEachCombined("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").subscribe(permission -> {
                if (permission.granted) {
                    checkBluetooth();
                } else {
                    Toast.makeText(getThis(), "未获取蓝牙和定位权限！", Toast.LENGTH_SHORT).show();
                }
            });
        });
        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getThis());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(layoutManager);
        // Starts with an empty mutable list so that later addData calls can append to it.
        mAdapter = new BluetoothNativeAdapter(getThis(), new ArrayList<>());
        rv_data.setAdapter(mAdapter);

        // Runs after mAdapter is created, so receiver callbacks that arrive after registration
        // already find a non-null adapter.
        initBlueTooth();
    }

    private void initBlueTooth() {
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth. checkBluetooth and searchDevices test
        // the same field before using it.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (null == mBluetoothAdapter) {
            Toast.makeText(getThis(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            // Returning here leaves mReceiver null, so onDestroy skips unregistering a receiver
            // that was never registered.
            return;
        }
        mFilter = BluetoothFilterActions.getBluetoothFilter();
        mReceiver = new BluetoothNativeReceiver();
        mReceiver.setOnActionListener(new BluetoothNativeReceiver.ActionListener() {
            @Override
            public void onDiscoveryStarted() {
                if (null != mAdapter) {
                    // Clears the list each time a discovery run starts, so stale results from an
                    // earlier scan are dropped.
                    mAdapter.setData(new ArrayList<>());
                }
            }

            @Override
            public void onDiscoveryFinished() {

            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                if (null != mAdapter) {
                    // Appends without checking for duplicates, so a device reported twice in one
                    // scan appears twice in the list.
                    mAdapter.addData(device);
                }
            }

            @Override
            public void onDeviceBondStateChanged(int state) {
                // The state is one of the BluetoothDevice BOND_* constants. Other values are
                // ignored, and none of them changes the UI.
                if (state == BluetoothDevice.BOND_NONE) {
                    Log.e("TAG", "配对取消");
                } else if (state == BluetoothDevice.BOND_BONDING) {
                    Log.e("TAG", "配对中...");
                } else if (state == BluetoothDevice.BOND_BONDED) {
                    Log.e("TAG", "配对完成");
                }
            }
        });
        // Registered only on the path where a Bluetooth adapter exists. onDestroy relies on
        // mReceiver being non-null only in that case.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        if (null != mReceiver) {
            // Must be paired with the registration in initBlueTooth. Otherwise the activity's
            // context would leak through the receiver after it is destroyed.
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            }
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_bluetooth_native;
    }

    private void checkBluetooth() {
        if (null == mBluetoothAdapter) {
            Toast.makeText(getThis(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mBluetoothAdapter.isEnabled()) {
            Toast.makeText(getThis(), "蓝牙处于开启状态", Toast.LENGTH_SHORT).show();
        } else {
            // Asks the system to show its enable-Bluetooth prompt. The outcome comes back through
            // onActivityResult tagged with bleRequestCode.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, bleRequestCode);
        }
    }

    private void searchDevices() {
        if (null == mBluetoothAdapter) {
            Toast.makeText(getThis(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears the list right away, before the receiver's discovery-started callback clears it
        // again.
        mAdapter.setData(new ArrayList<>());
        if (mBluetoothAdapter.isDiscovering()) {
            // Cancels any discovery already running first, so each tap starts a fresh scan.
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }


    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Discovery is stopped before bonding because an active scan slows down connection and
        // pairing on Android.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        Log.e("TAG", "connectDevice:" + bluetoothDevice.getAddress());
        Method createBondMethod = null;
        try {
            // Looks up the public no-argument createBond method by name and calls it on the given
            // device. The pairing result arrives later through the onDeviceBondStateChanged
            // callback.
            createBondMethod = BluetoothDevice.class.getMethod("createBond");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "开始配对");
        try {
            createBondMethod.invoke(bluetoothDevice);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void disconnectDevice(BluetoothDevice bluetoothDevice) {
        Log.e("TAG", "disconnectDevice:" + bluetoothDevice.getAddress());

        Method removeBondMethod = null;
        try {
            // Looks up removeBond by name and returns early if it does not exist, so invoke below
            // always runs on a found method.
            removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        Log.e(getPackageName(), "断开配对中");
        try {
            removeBondMethod.invoke(bluetoothDevice);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private RecyclerView rv_data;
    private BluetoothNativeAdapter mAdapter;

    /**
     * RecyclerView adapter over the discovered devices. It holds the list it is given rather than
     * a copy, so getData exposes the live list.
     */
    public class BluetoothNativeAdapter extends RecyclerView.Adapter<BluetoothNativeAdapter.ViewHolder> {
        public List<BluetoothDevice> mDataList;
        public Context context;

        public BluetoothNativeAdapter(Context context, List<BluetoothDevice> datas) {
            this.mDataList = datas;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates each row with no parent, so the row is not attached to the RecyclerView at
            // inflate time.
            return new ViewHolder(LinearLayout.inflate(context, R.layout.item_bluetooth_native_device, null));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the view shows no rows instead of failing.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BluetoothDevice dev = mDataList.get(position);
            holder.tv_name.setText(dev.getName());
            holder.tv_mac.setText(dev.getAddress());
            // Each binding captures its own device, so a recycled row's buttons always act on the
            // device now shown in it.
            holder.bt_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDevice(dev);
                }
            });
            holder.bt_disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disconnectDevice(dev);
                }
            });
        }

        public void setData(List<BluetoothDevice> datas) {
            // Replaces the list reference and redraws every row. searchDevices and the
            // discovery-started callback pass a new empty list here to clear the view.
            this.mDataList = datas;
            notifyDataSetChanged();
        }

        public void addData(List<BluetoothDevice> datas) {
            if (null == mDataList) {
                mDataList = new ArrayList<>();
            }
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        public void addData(BluetoothDevice dev) {
            if (null == mDataList) {
                mDataList = new ArrayList<>();
            }
            mDataList.add(dev);
            notifyDataSetChanged();
        }

        public List<BluetoothDevice> getData() {
            return mDataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_mac;
            public Button bt_connect;
            public Button bt_disconnect;

            public ViewHolder(View v) {
                super(v);
                tv_name = v.findViewById(R.id.tv_name);
                tv_mac = v.findViewById(R.id.tv_mac);
                bt_connect = v.findViewById(R.id.bt_connect);
                bt_disconnect = v.findViewById(R.id.bt_disconnect);
            }
        }
    }
}
