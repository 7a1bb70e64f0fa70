/*
 * The only state is mGatt. While it is non-null, bindHRGattService does nothing, so
 * unbindHRGattService or connectJabra must release it before a new connection is made. Control
 * then runs through the GATT callback: a connected state starts service discovery, discovery
 * switches on notifications for the measurement characteristic, and each notification is decoded
 * in onHeartRate and broadcast.
 */
package com.syteza.zhealthy.location.heartRate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceFactory;
import com.syteza.zhealthy.log.L;

import java.util.Set;
import java.util.UUID;

/**
 * Keeps a GATT connection to a paired Jabra headset and subscribes to the standard Bluetooth
 * heart rate service. Each heart rate the headset notifies is sent on the local broadcast bus as
 * ACTION_HEART_RATE_REFRESH with the rate, as text, in EXTRA_DATA_HR; HeartRateInfoController
 * receives it.
 */
public class JabraServiceController {

    private static final String TAG = "LP_JabraServiceController";

    public static final String ACTION_HEART_RATE_REFRESH = "com.syteza.uhealth.ACTION_HEART_RATE_REFRESH";
    public static final String EXTRA_DATA_HR = "com.syteza.uhealth.HeartRateGattService.EXTRA_DATA_HR";

    /**
     * These are the standard 16-bit Bluetooth identifiers set on the Bluetooth base UUID: the
     * heart rate service, its measurement characteristic, and the client characteristic
     * configuration descriptor that switches notifications on.
     */
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Used to get system services and as the connect context; the broadcast itself goes through
     * the application instance.
     */
    private final Activity mActivity;
    private BluetoothGatt mGatt;

    public JabraServiceController(Activity activity) {
        mActivity = activity;
    }

    /**
     * Connects to the first paired Jabra headset, unless a connection is already kept.
     */
    public void bindHRGattService() {
        if (mGatt != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null) {
            return;
        }
        // Only the first bonded device whose name passes the DeviceFactory check is connected; any
        // later matches are ignored.
        for (BluetoothDevice device : bonded) {
            if (DeviceFactory.isJabraDevice(device.getName())) {
                connect(device);
                return;
            }
        }
        L.v(TAG, "bindHRGattService :: no Jabra device bonded");
    }

    public void unbindHRGattService() {
        if (mGatt != null) {
            L.v(TAG, "unbindHRGattService");
            // disconnect ends the link and close releases the client; clearing mGatt lets the next
            // bind connect again.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Connects to a headset that has just been paired, in place of any kept connection.
     */
    public void connectJabra(Device device) {
        if (device == null) {
            L.e(TAG, "connectJabra :: device = null");
            return;
        }
        // Releasing first keeps at most one connection, because connect overwrites mGatt without
        // closing the old one.
        unbindHRGattService();
        connect(device.getBluetoothDevice(mActivity));
    }

    private void connect(BluetoothDevice device) {
        if (device != null) {
            L.v(TAG, "connect : " + device.getAddress());
            // With autoConnect set to true, the system waits for the device to come into range
            // instead of making one direct attempt.
            mGatt = device.connectGatt(mActivity, true, mGattCallback);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            L.v(TAG, "onConnectionStateChange : status = " + status + ", newState = " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are known only after discovery, and onServicesDiscovered continues from
                // here.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
            BluetoothGattCharacteristic measurement = service == null ? null
                    : service.getCharacteristic(HEART_RATE_MEASUREMENT);
            if (measurement == null) {
                L.w(TAG, "onServicesDiscovered :: no heart rate service");
                return;
            }
            // Both steps are needed: setCharacteristicNotification enables local delivery only,
            // while writing the descriptor asks the headset to start sending.
            gatt.setCharacteristicNotification(measurement, true);
            BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }

        // The older callback passes the value through the characteristic, and the overload below
        // receives it directly; both go to the same decoder.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onHeartRate(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onHeartRate(characteristic, value);
        }
    };

    /**
     * Heart Rate Measurement: flags, then the rate as one byte, or as two bytes (little-endian)
     * when bit 0 of the flags is set.
     */
    private void onHeartRate(BluetoothGattCharacteristic characteristic, byte[] value) {
        // The check needs at least the flags byte and one rate byte, and it ignores notifications
        // from any other characteristic.
        if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()) || value == null || value.length < 2) {
            return;
        }
        int hr;
        // For example, bytes 0x01, 0x2C, 0x01 give 0x2C | 0x01 << 8 = 44 + 256 = 300, while bytes
        // 0x00, 0x48 give 72.
        if ((value[0] & 0x01) != 0) {
            if (value.length < 3) {
                return;
            }
            // Masking with 0xff stops sign extension; without it, a raw byte 0xB4 would read as
            // -76 instead of 180.
            hr = (value[1] & 0xff) | ((value[2] & 0xff) << 8);
        } else {
            hr = value[1] & 0xff;
        }
        L.v(TAG, "onHeartRate : hr = " + hr);
        Intent intent = new Intent(ACTION_HEART_RATE_REFRESH);
        // The rate is sent as text, so receivers must parse it back to a number.
        intent.putExtra(EXTRA_DATA_HR, String.valueOf(hr));
        LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).sendBroadcast(intent);
    }
}
