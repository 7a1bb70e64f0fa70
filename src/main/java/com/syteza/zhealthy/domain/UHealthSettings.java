package com.syteza.zhealthy.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.db.UhealthSettingsColumns;

/**
 * Integer settings kept under string keys in the Settings table, which UHealthProvider also
 * serves to other apps.
 */
public class UHealthSettings {

    private static final String TABLE = DBHelper.SETTINGS;

    private static final String WHERE_KEY = UhealthSettingsColumns.KEY + "=?";

    /**
     * @return the value stored under key, or defValue when there is none
     */
    public static int getValue(Context context, String key, int defValue) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{UhealthSettingsColumns.VALUE}, WHERE_KEY,
                new String[]{key}, null, null, null);
        try {
            return (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : defValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores value under key, replacing any value it had.
     */
    public static void setValue(Context context, String key, int value) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UhealthSettingsColumns.VALUE, value);
        if (db.update(TABLE, values, WHERE_KEY, new String[]{key}) == 0) {
            values.put(UhealthSettingsColumns.KEY, key);
            db.insert(TABLE, null, values);
        }
    }
}
