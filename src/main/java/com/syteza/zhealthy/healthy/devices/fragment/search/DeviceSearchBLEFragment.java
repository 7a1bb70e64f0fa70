/*
 * Finds nearby devices with the platform Bluetooth LE scanner. startScan gets the scanner from the
 * system adapter and registers a callback that wraps each result in a Device and passes it to the
 * base class's onResult. stopScan unregisters that same callback. Batch results, scan failures and
 * list taps do nothing here.
 */
package com.syteza.zhealthy.healthy.devices.fragment.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.view.View;

import com.syteza.zhealthy.domain.Device;

import java.util.List;

public class DeviceSearchBLEFragment extends DeviceSearchBaseFragment {

    private BluetoothLeScanner mBLEScanner;

    public DeviceSearchBLEFragment() {
        super();

    }

    /**
     * One callback instance is shared by startScan and stopScan, since the scanner identifies a
     * running scan by its callback.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(new Device(result.getDevice()), result.getRssi());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    @Override
    void startScan() {
        Activity activity = getActivity();
        if(activity != null){
            BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            // getBluetoothLeScanner returns null when Bluetooth is off, and in that case no scan
            // is started.
            mBLEScanner = adapter.getBluetoothLeScanner();
            if(mBLEScanner != null){
                mBLEScanner.startScan(mScanCallback);
            }
        }
    }

    @Override
    void stopScan() {
        // Null until startScan has obtained a scanner from the adapter.
        if(mBLEScanner != null){
            mBLEScanner.stopScan(mScanCallback);
        }
    }

    @Override
    public void onItemClick(View v, Device device) {

    }
}
