/* Stand-in for the RyFit scale SDK's scan callback (the SDK is not served): one call per scale found. */
package com.chronocloud.ryfibluetoothlibrary.listener;

import android.bluetooth.BluetoothDevice;

public interface BlueScaleCallBack {

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
