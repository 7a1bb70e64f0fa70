/*
 * Reads and writes bonded devices in the DevicesBond table, using the identifier column as the key
 * for lookups, updates and deletes. Each method asks the shared helper for a database on every
 * call, so the only state held is the lazily created singleton. Rows become Device objects in
 * three ways: a DeviceRyfitScale built from the cursor for single lookups, DeviceFactory for the
 * full bond list, and direct column reads for the upload-status query. Writes copy the same five
 * fields, and insertOrUpdate and the list insert both upsert by identifier.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceFactory;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDao {

    private static DeviceInfoDao mInstance = null;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static DeviceInfoDao getInstance() {
        if (mInstance == null) {
            synchronized (DeviceInfoDao.class) {
                if (mInstance == null) {
                    mInstance = new DeviceInfoDao();
                }
            }
        }

        return mInstance;
    }

    private DeviceInfoDao() {
    }

    /**
     * Returns the first row whose name column equals one fixed string, wrapped as a
     * DeviceRyfitScale, or null when there is no such row.
     */
    public Device queryRyFitScale(){
        Device info = null;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("DevicesBond", null, "name" + "=?" ,
                    new String[]{"ZUK"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                info = new DeviceRyfitScale(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }

    /**
     * Looks up by identifier and builds a DeviceRyfitScale whatever the row's type column holds;
     * null when nothing matches.
     */
    public Device query(String macAddress) {
        Device info = null;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("DevicesBond", null, "identifier" + "=?" ,
                    new String[]{macAddress}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                info = new DeviceRyfitScale(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }

    /**
     * Removes every bonded-device row; deleteAll does the same.
     */
    public int deleteTable() {
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("DevicesBond", null, null);
    }

    /**
     * Updates the isUpload flag for each identifier in one transaction. A null entry becomes the
     * string "null" through m + "", so it matches only an identifier stored as that text.
     */
    public void updateUploadStatusByMacs(List<String> mac,int value){
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for(String m:mac) {
            ContentValues values = new ContentValues();
            values.put("isUpload",value);
            db.update("DevicesBond", values, "identifier" + "=?" ,
                    new String[]{m + ""});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Device> getBondDevices() {
        List<Device> infos;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("DevicesBond", null, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                infos = new ArrayList<Device>();
                do {
                    // DeviceFactory picks the Device subclass for the row and may return null.
                    Device info = DeviceFactory.INSTANCE.getDevice(cursor);
                    if (info == null) {
                        // In a do-while, continue jumps to the moveToNext test, so a row the
                        // factory cannot map is skipped rather than repeated.
                        continue;
                    }

                    // Every listed device starts with status 0 no matter what it held before.
                    info.status = 0;
                    infos.add(info);
                } while (cursor.moveToNext());

                return infos;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Unlike findByUploadStatus, no rows gives an empty list, not null.
        return new ArrayList<Device>();
    }

    /**
     * The result means different things: a row count from update (e.g. 1 for an existing device)
     * or the new row id, or -1, from insert.
     */
    public long insertOrUpdate(Device info) {
        boolean exist = exist(info);
        return exist ? update(info) : insert(info);
    }

    /**
     * True when at least one row has the device's identifier.
     */
    private boolean exist(Device info) {
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("DevicesBond", null, "identifier" + "=?" ,
                    new String[]{info.identifier}, null, null, null);
            if (cursor == null) {
                return false;
            }

            if (cursor.getCount() <= 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Returns -1 for a null device, otherwise the new row id, or -1 if SQLite rejects the row.
     */
    public long insert(Device info) {
        long insert = -1;
        if (info == null) {
            return insert;
        }

        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        fillContent(values, info);
        insert = db.insert("DevicesBond", null, values);
        return insert;
    }

    /**
     * Copies the five stored fields; update writes the same set inline.
     */
    private void fillContent(ContentValues values, Device info) {
        values.put("identifier", info.identifier);
        values.put("name", info.name);
        values.put("company", info.company);
        values.put("type", info.type);
        values.put("isUpload", info.isUpload);
    }

    /**
     * Returns how many rows had this identifier, 0 when the device is not stored yet; the
     * identifier itself is written back unchanged.
     */
    public long update(Device info) {
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("identifier", info.identifier);
        values.put("name", info.name);
        values.put("company", info.company);
        values.put("type", info.type);
        values.put("isUpload", info.isUpload);
        long update = db.update("DevicesBond", values, "identifier" + "=?" ,
                new String[]{info.identifier});
        return update;
    }

    /**
     * Upserts each device by identifier inside one transaction: update first, insert only when no
     * row was changed.
     */
    public void insert(List<Device> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
        for(int i = 0; i < list.size(); i++) {
            Device info = list.get(i);

            ContentValues values = new ContentValues();
            fillContent(values, info);
            new ContentValues();
            values.put("identifier", info.identifier);
            long updated = update(info);
            // A list holding the same identifier twice inserts on the first entry and updates on
            // the second.
            if (updated == 0) {
                db.insert("DevicesBond", null, values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when an exception escapes the loop,
            // endTransaction rolls back every change made in it.
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows whose identifier equals value and returns how many were removed.
     */
    public int delete(String value) {
        int count = -1;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        count = db.delete("DevicesBond", "identifier" + "=?" , new String[]{value});
        return count;
    }

    /**
     * Passes a caller-built where clause through; values fill its ? placeholders in order.
     */
    public int delete(String whereClause, String[] values) {
        int count = -1;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        count = db.delete("DevicesBond", whereClause, values);
        return count;
    }

    public int deleteAll() {
        int count = -1;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        count = db.delete("DevicesBond", null, null);
        return count;
    }

    /**
     * Returns the devices whose isUpload equals value, or null when the cursor is missing or no
     * row matches.
     */
    public List<Device> findByUploadStatus(int value) {
        Device bean = null;
        List<Device> lists = null;
        DBHelper helper = DBHelper.getInstance(ZHealthyApplication.getInstance());
        SQLiteDatabase mDatabase = helper.getWritableDatabase();
        Cursor cursor = mDatabase
                .query("DevicesBond", new String[] {"name","identifier","type",
                        "company","isUpload","_id" }, "isUpload" + " =?",
                        new String[] {String.valueOf(value)},
                        null, null, null);

        if (cursor == null) {
            return lists;
        }
        try {
            if (cursor.moveToFirst()) {
                lists = new ArrayList<Device>();
                do {
                    // The Device is built from the cursor and then its fields are set from those
                    // fixed indices.
                    bean = new Device(cursor);
                    bean.name = cursor.getString(0);
                    bean.identifier = cursor.getString(1);
                    bean.type = cursor.getInt(2);
                    bean.company = cursor.getInt(3);
                    bean.isUpload = cursor.getInt(4);
                    bean.id=cursor.getLong(5);
                    lists.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // return the devices read so far
        } finally {
            cursor.close();
        }
        return lists;
    }

}
