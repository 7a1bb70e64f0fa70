/*
 * Keeps the heart-rate GATT service binding in step with the Bluetooth adapter's on/off state, and
 * connects Jabra devices once they finish pairing. registerBluetoothReceiver handles the adapter's
 * current state at once. Later ACTION_STATE_CHANGED broadcasts go through handleBluetoothState,
 * which binds the service on STATE_ON and unbinds it on STATE_OFF. A separate bond-state receiver
 * asks JabraServiceController to connect when a device whose name DeviceFactory recognises as
 * Jabra reaches BOND_BONDED. Both receivers register on the application context, and a null check
 * on each receiver field makes repeated register or unregister calls do nothing.
 */
package com.syteza.zhealthy.location.heartRate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.healthy.devices.DeviceFactory;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ConnectivityUtil;

public class BluetoothForJabra {

    private static final String TAG = "LP_BluetoothForJabra";

    /**
     * Used as the context for the controller and for reading the current adapter state; the
     * receivers themselves are registered on the application context instead.
     */
    private Activity mActivity = null;

    /**
     * Created in the constructor; every adapter and bond change handled below is forwarded to it.
     */
    private JabraServiceController mJabraServiceController = null;

    private BluetoothReceiver mBluetoothReceiver = null;
    private BluetoothStateCallBack mBluetoothStateCallBack = null;
    private BluetoothBondStateReceiver mBluetoothBondStateReceiver = null;

    public interface BluetoothStateCallBack{
        public void onBluetoothOn();
        public void onBluetoothOff();
    }

    public BluetoothForJabra(Activity activity){
        mActivity = activity;
        mJabraServiceController = new JabraServiceController(mActivity);
    }

    public void registerBondStateReceiver() {
        // A non-null field means the receiver is already registered, so a second call does nothing
        // instead of registering it twice.
        if (mBluetoothBondStateReceiver == null) {
            L.v(TAG, "registerBondStateReceiver", true);
            mBluetoothBondStateReceiver = new BluetoothBondStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            try {
                // If registration throws, the field still holds the receiver, so a later
                // unregister call will attempt it and log its own failure.
                ZHealthyApplication.getInstance().registerReceiver(mBluetoothBondStateReceiver, intentFilter);
            } catch (Exception e) {
                L.e(TAG, "registerBondStateReceiver failed : " + e.toString());
            }
        }
    }

    public void unregisterBondStateReceiver() {
        if (mBluetoothBondStateReceiver != null) {
            L.v(TAG, "unregisterBondStateReceiver", true);
            try {
                ZHealthyApplication.getInstance().unregisterReceiver(mBluetoothBondStateReceiver);
            } catch (Exception e) {
                L.e(TAG, "unregisterBondStateReceiver failed : " + e.toString());
            }
            // Cleared even when unregistering failed, so the next register call builds a fresh
            // receiver.
            mBluetoothBondStateReceiver = null;
        }
    }

    public void registerBluetoothReceiver() {
        if (mBluetoothReceiver == null) {
            L.v(TAG, "registerBluetoothReceiver", true);
            mBluetoothReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            try {
                ZHealthyApplication.getInstance().registerReceiver(mBluetoothReceiver, intentFilter);
            } catch (Exception e) {
                L.e(TAG, "registerBluetoothReceiver failed : " + e.toString());
            }

            // Broadcasts only report changes, so the current state is read and handled once here;
            // with the adapter already on, this binds the service at once.
            int state = ConnectivityUtil.getBluetoothState(mActivity);
            handleBluetoothState(state);
        }
    }

    public void unregisterBluetoothReceiver() {
        if (mBluetoothReceiver != null) {
            L.v(TAG, "unregisterBluetoothReceiver", true);
            try {
                ZHealthyApplication.getInstance().unregisterReceiver(mBluetoothReceiver);
            } catch (Exception e) {
                L.e(TAG, "unregisterBluetoothReceiver failed : " + e.toString());
            }
            mBluetoothReceiver = null;

            // Stopping state tracking also drops the GATT binding, since no STATE_OFF broadcast
            // will reach this object to do it.
            if (mJabraServiceController != null) {
                mJabraServiceController.unbindHRGattService();
            }
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to STATE_OFF, which unbinds the service.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                handleBluetoothState(state);
            }
        }
    }

    private class BluetoothBondStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                L.v(TAG, "ACTION_BOND_STATE_CHANGED");
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = bluetoothDevice.getName();
                L.v(TAG, "ACTION_BOND_STATE_CHANGED : name = " + name);
                // Pairing events for every device arrive here; a null name is skipped, and only
                // names DeviceFactory recognises as Jabra go further.
                if (name != null && DeviceFactory.isJabraDevice(name)) {
                    int connectState = bluetoothDevice.getBondState();
                    switch (connectState) {
                        case BluetoothDevice.BOND_BONDED:
                            if (mJabraServiceController != null) {
                                L.v(TAG, "ACTION_BOND_STATE_CHANGED : BOND_BONDED");
                                // Connects as soon as pairing completes, passing the platform
                                // device wrapped by DeviceFactory.
                                mJabraServiceController.connectJabra(DeviceFactory.INSTANCE.getDevice(bluetoothDevice));
                            }
                            break;
                        // BOND_BONDING and BOND_NONE are only logged; removing a bond does not
                        // disconnect anything here.
                        case BluetoothDevice.BOND_BONDING:
                            L.v(TAG, "ACTION_BOND_STATE_CHANGED : BOND_BONDING");
                            break;
                        case BluetoothDevice.BOND_NONE:
                            L.v(TAG, "ACTION_BOND_STATE_CHANGED : BOND_NONE");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void handleBluetoothState(int state){
        L.d(TAG,"handleBluetoothState : " + state);
        // Transitional states such as STATE_TURNING_ON and STATE_TURNING_OFF fall to default and
        // are ignored; only the settled STATE_ON and STATE_OFF act.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                onBluetoothOff();
                break;
            case BluetoothAdapter.STATE_ON:
                onBluetoothOn();
                break;

            default:
                break;
        }
    }

    private void onBluetoothOn(){
        if (mJabraServiceController != null) {
            L.v(TAG, "onBluetoothOn");
            mJabraServiceController.bindHRGattService();
        }
    }

    private void onBluetoothOff(){
        if (mJabraServiceController != null) {
            L.v(TAG, "onBluetoothOff");
            mJabraServiceController.unbindHRGattService();
        }
    }
}
