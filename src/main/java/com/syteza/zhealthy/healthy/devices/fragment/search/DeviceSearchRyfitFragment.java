/*
 * Searches for the RyFit scale with BluetoothDeviceOpration from ryfibluetoothlibrary. startScan
 * creates an operation for the activity and starts it with a callback that wraps each found device
 * in DeviceRyfitScale and passes it to the base class's onResult. stopScan stops the operation
 * from the most recent startScan. Tapping a listed device asks the host activity to start binding
 * it. Layout, timeout and empty-result handling come from DeviceSearchBaseFragment.
 */
package com.syteza.zhealthy.healthy.devices.fragment.search;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chronocloud.ryfibluetoothlibrary.BluetoothDeviceOpration;
import com.chronocloud.ryfibluetoothlibrary.listener.BlueScaleCallBack;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;

public class DeviceSearchRyfitFragment extends DeviceSearchBaseFragment {

    private static final String TAG = "DeviceSearchRyfitFragment";
    private BluetoothDeviceOpration mBluetoothDeviceOperation;

    public DeviceSearchRyfitFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The scan record bytes are not read; only the device and its signal strength are passed on.
     */
    private BlueScaleCallBack mScaleCallBack = new BlueScaleCallBack() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            DeviceRyfitScale deviceRyfitScale = new DeviceRyfitScale(device);
            onResult(deviceRyfitScale,rssi);

        }
    };

    @Override
    void startScan() {
        Activity activity = getActivity();
        if(activity != null){
            // Every resume builds a new operation and replaces the previous one, and stopScan acts
            // on whichever is current.
            mBluetoothDeviceOperation = new BluetoothDeviceOpration(activity);
            mBluetoothDeviceOperation.startScan(mScaleCallBack);
        }
    }

    @Override
    void stopScan() {
        // Null until startScan has run with an attached activity.
        if(mBluetoothDeviceOperation != null){
            mBluetoothDeviceOperation.stopScan();
        }
    }

    @Override
    protected void onScanTimeout() {
        super.onScanTimeout();



    }

    @Override
    public void onItemClick(View v, Device device) {

        // The tapped device reaches startBind only when the host implements
        // DeviceInteractListener; otherwise the tap does nothing.
        Activity activity = getActivity();
        if(activity != null && activity instanceof DeviceInteractListener){
            ((DeviceInteractListener)activity).startBind(device);
        }
    }
}
