package com.syteza.zhealthy.healthy.devices;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;

import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.module.DeviceJabra;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;

/**
 * Builds the Device subclass that matches a device name: the scale is stored as "ZUK", Jabra
 * headsets keep the name they advertise. Unknown names give null.
 */
public enum DeviceFactory {
    INSTANCE;

    public static boolean isRyFitScale(String name) {
        return DeviceRyfitScale.NAME.equals(name);
    }

    public static boolean isJabraDevice(String name) {
        return name != null && name.startsWith(DeviceJabra.NAME_PREFIX);
    }

    /**
     * Reads a DevicesBond row.
     */
    public Device getDevice(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (isRyFitScale(name)) {
            return new DeviceRyfitScale(cursor);
        } else if (isJabraDevice(name)) {
            return new DeviceJabra(cursor);
        }
        return null;
    }

    public Device getDevice(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        if (isRyFitScale(name)) {
            return new DeviceRyfitScale(bluetoothDevice);
        } else if (isJabraDevice(name)) {
            return new DeviceJabra(bluetoothDevice);
        }
        return null;
    }
}
