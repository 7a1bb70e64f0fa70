/*
 * A Device for the scale, built from a Bluetooth device, a table row or a parcel. Only the
 * Bluetooth constructor sets name and type here. The other two constructors keep the values the
 * superclass reads from the row or parcel.
 */
package com.syteza.zhealthy.healthy.devices.module;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.Parcel;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;

/**
 * The body fat scale. Whatever name it advertises, it is kept as "ZUK", the name the weighing and
 * sync screens look it up by.
 */
public class DeviceRyfitScale extends Device {

    public static final String NAME = "ZUK";

    /**
     * Each subclass has its own CREATOR, so a parcelled scale is read back as this class.
     */
    public static final Creator<DeviceRyfitScale> CREATOR = new Creator<DeviceRyfitScale>() {
        @Override
        public DeviceRyfitScale createFromParcel(Parcel in) {
            return new DeviceRyfitScale(in);
        }

        @Override
        public DeviceRyfitScale[] newArray(int size) {
            return new DeviceRyfitScale[size];
        }
    };

    public DeviceRyfitScale(BluetoothDevice bluetoothDevice) {
        super(bluetoothDevice);
        // The stored name must equal NAME, because DeviceFactory.getDevice(Cursor) recognises the
        // scale row only by that name.
        name = NAME;
        type = Type.TYPE_RYFIT_SCALE.ordinal();
    }

    public DeviceRyfitScale(Cursor cursor) {
        super(cursor);
    }

    protected DeviceRyfitScale(Parcel in) {
        super(in);
    }

    @Override
    public int getImgRes() {
        return R.mipmap.device_device_icon;
    }

    @Override
    public int getDisplayName() {
        return R.string.device_display_name_ryfit_scale;
    }
}
