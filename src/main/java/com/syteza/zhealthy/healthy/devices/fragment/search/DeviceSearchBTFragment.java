/*
 * Runs a classic Bluetooth discovery in the startScan and stopScan hooks. Found devices arrive as
 * ACTION_FOUND broadcasts, are filtered by name, and are passed with their signal strength to
 * onResult. mReceiverRegistered makes stopScan unregister only a receiver that startScan
 * registered, so calling stopScan alone or twice is harmless. Tapping a listed device asks the
 * host to bind it.
 */
package com.syteza.zhealthy.healthy.devices.fragment.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceFactory;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.log.L;

/**
 * Search for Jabra headsets through classic Bluetooth discovery. Only devices whose name
 * DeviceFactory recognises as Jabra are listed; tapping one asks the host to pair it.
 */
public class DeviceSearchBTFragment extends DeviceSearchBaseFragment {

    private static final String TAG = "DeviceSearchBTFragment";

    private BluetoothAdapter mAdapter;
    private boolean mReceiverRegistered;

    private BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device that has not reported its name gives null, which isJabraDevice rejects.
                // Such devices are skipped.
                if (bluetoothDevice != null && DeviceFactory.isJabraDevice(bluetoothDevice.getName())) {
                    // When the RSSI extra is absent, Short.MIN_VALUE is passed, far below any real
                    // reading.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    onResult(DeviceFactory.INSTANCE.getDevice(bluetoothDevice), rssi);
                }
            }
        }
    };

    @Override
    void startScan() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager.getAdapter();
        // The receiver is registered before discovery starts, so no early result is missed.
        activity.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        mReceiverRegistered = true;
        // A refused discovery is only logged. The receiver stays registered until stopScan.
        if (!mAdapter.startDiscovery()) {
            L.w(TAG, "startScan :: discovery did not start");
        }
    }

    @Override
    void stopScan() {
        // mAdapter is null if startScan never ran or returned early because the activity was gone.
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
        Activity activity = getActivity();
        if (mReceiverRegistered && activity != null) {
            activity.unregisterReceiver(mFoundReceiver);
            // The flag is cleared so a later stopScan skips the unregister call.
            mReceiverRegistered = false;
        }
    }

    @Override
    public void onItemClick(View v, Device device) {
        Activity activity = getActivity();
        if (activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).startBind(device);
        }
    }
}
