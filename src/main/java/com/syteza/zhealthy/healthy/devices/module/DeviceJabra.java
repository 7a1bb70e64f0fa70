package com.syteza.zhealthy.healthy.devices.module;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.log.L;

/**
 * A Jabra heart-rate headset. It is paired through Android's Bluetooth bond, and unpairing removes
 * that bond.
 */
public class DeviceJabra extends Device {

    private static final String TAG = "DeviceJabra";

    /** Every Jabra headset advertises a name that starts with this. */
    public static final String NAME_PREFIX = "Jabra";

    public static final Creator<DeviceJabra> CREATOR = new Creator<DeviceJabra>() {
        @Override
        public DeviceJabra createFromParcel(Parcel in) {
            return new DeviceJabra(in);
        }

        @Override
        public DeviceJabra[] newArray(int size) {
            return new DeviceJabra[size];
        }
    };

    public DeviceJabra(BluetoothDevice bluetoothDevice) {
        super(bluetoothDevice);
        type = Type.TYPE_JABRA_HEART_RATE_EARPHONE.ordinal();
    }

    public DeviceJabra(Cursor cursor) {
        super(cursor);
    }

    protected DeviceJabra(Parcel in) {
        super(in);
    }

    @Override
    public int getImgRes() {
        return R.mipmap.device_device_icon;
    }

    @Override
    public int getDisplayName() {
        return R.string.device_display_name_jabra;
    }

    @Override
    public void bind(Context context) {
        BluetoothDevice device = getBluetoothDevice(context);
        if (device != null) {
            device.createBond();
        }
    }

    /**
     * removeBond is hidden from apps, so it is called by reflection; a failure is only logged.
     */
    @Override
    public void unbind(Context context) {
        BluetoothDevice device = getBluetoothDevice(context);
        if (device == null) {
            return;
        }
        try {
            BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            L.e(TAG, "unbind :: " + e.toString());
        }
    }
}
