/*
 * Models a Bluetooth device that can be built from a scan result, a database cursor or a Parcel,
 * and turned back into a system BluetoothDevice from its stored address. The Parcel constructor
 * and writeToParcel must keep the same field order so Intents and bundles rebuild the object
 * exactly. Identity rests on the address alone: two devices with the same identifier are equal and
 * hash alike, whatever their name, status or id.
 */
package com.syteza.zhealthy.domain;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.log.L;

/**
 * 设备表
 */
public class Device implements Parcelable{
    private static final String TAG = "Device";

    /**
     * Status values: bonded, found by scanning, and bonded but not matching; a new object starts
     * as STATUS_SCAN.
     */
    public static final int STATUS_BOND = 0;
    public static final int STATUS_SCAN = 1;
    public static final int STATUS_BOND_NOT_MATCH = 2;
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }
        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
    /**
     * -1 marks a device with no database id; the cursor and Bluetooth constructors leave it at
     * this value.
     */
    public long id = -1;
    public String name = "";
    public String identifier = ""; // address
    public int status = STATUS_SCAN;
    public int isUpload = 0;
    /** Company identification ID */
    public int company;
    /** Device type */
    public int type;

    public Device() {

    }

    public Device(BluetoothDevice bluetoothDevice) {
        // Only name and address are copied; getName can return null when the system has not
        // resolved the name.
        this.name = bluetoothDevice.getName();
        this.identifier = bluetoothDevice.getAddress();
    }

    public Device(Cursor cursor) {
        // Reads four columns by name; id, status and isUpload keep their field defaults of -1,
        // STATUS_SCAN and 0.
        identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        company = cursor.getInt(cursor.getColumnIndex("company"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
    }

    protected Device(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side alone
        // shifts every later value.
        id = in.readLong();
        name = in.readString();
        identifier = in.readString();
        status = in.readInt();
        isUpload = in.readInt();
        company = in.readInt();
        type = in.readInt();
    }

    /**
     * Get device icon resource id
     * @return device icon resource id
     */
    public int getImgRes() {
        throw new RuntimeException("getImgRes() no implementation");
    }

    /**
     * Returns null only when context is null; otherwise the adapter builds a device from
     * identifier, and getRemoteDevice throws IllegalArgumentException for an address that is not a
     * valid hardware address.
     */
    public BluetoothDevice getBluetoothDevice(Context context) {
        BluetoothDevice device = null;
        if (context == null) {
            L.e(TAG, "getBluetoothDevice :: context = null");
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            device = bluetoothAdapter.getRemoteDevice(identifier);
        }
        return device;
    }

    public void bind(Context context) {
    }

    public void unbind(Context context) {
    }

    /**
     * 设备扫描显示对应的设备类型icon
     */

    public int getIconId() {
        return R.mipmap.device_device_icon;
    }

    /**
     * 设备扫描显示对应的设备类型Name
     */
    public int getDisplayName() {
        throw new RuntimeException("no implementation");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor: id, name, identifier, status,
        // isUpload, company, type.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(identifier);
        dest.writeInt(status);
        dest.writeInt(isUpload);
        dest.writeInt(company);
        dest.writeInt(type);
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", identifier='" + identifier + '\'' +
                ", status=" + status +
                ", isUpload=" + isUpload +
                ", company=" + company +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares only identifier, so a scanned device and a stored device with the same address
        // are equal, which contains and Set lookups rely on.
        return o instanceof Device && identifier.equals(((Device) o).identifier);
    }

    @Override
    public int hashCode() {
        // Hashes the same identifier that equals compares, so equal devices share a hash; null
        // hashes to 0.
        return identifier == null ? 0 : identifier.hashCode();
    }

    /**
     * Device Type
     *
     */
    public enum Type {
        /**
         * TYPE_RYFIT_SCALE
         * <br/> TYPE_JABRA_HEART_RATE_EARPHONE
         */
        TYPE_RYFIT_SCALE, TYPE_JABRA_HEART_RATE_EARPHONE, TYPE_UNKNOWN
    }
}
