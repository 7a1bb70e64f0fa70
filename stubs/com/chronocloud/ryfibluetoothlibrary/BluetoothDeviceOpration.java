/* Stand-in for the RyFit scale SDK's scale search (the SDK is not served): reports each scale BluetoothOpration
   has in range, and whatever Android's LE scan finds (Robolectric's shadows under test). */
package com.chronocloud.ryfibluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chronocloud.ryfibluetoothlibrary.listener.BlueScaleCallBack;

public class BluetoothDeviceOpration {

    /** Signal strength reported for the scales in range. */
    private static final int RSSI_IN_RANGE = -60;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BlueScaleCallBack mCallBack;

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BlueScaleCallBack callBack = mCallBack;
            if (callBack != null) {
                callBack.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    public BluetoothDeviceOpration(Context context) {
        mContext = context;
    }

    /**
     * Does nothing while Bluetooth is off.
     */
    public void startScan(BlueScaleCallBack callBack) {
        BluetoothAdapter adapter = getAdapter();
        if (callBack == null || adapter == null || !adapter.isEnabled()) {
            return;
        }
        mCallBack = callBack;
        adapter.startLeScan(mLeScanCallback);
        for (String address : BluetoothOpration.getAddressesInRange()) {
            final BluetoothDevice device = adapter.getRemoteDevice(address);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLeScanCallback.onLeScan(device, RSSI_IN_RANGE, new byte[0]);
                }
            });
        }
    }

    public void stopScan() {
        mCallBack = null;
        mHandler.removeCallbacksAndMessages(null);
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
    }

    private BluetoothAdapter getAdapter() {
        if (mContext == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
