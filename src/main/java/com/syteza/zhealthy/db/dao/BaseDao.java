/*
 * Generic reflection-based access to one SQLite table, where each column maps to a declared field
 * of M with the same name. Writes go through fillContentValues, which stores every non-null field
 * as a string under the field's name. Reads run a query, build an M with getInstance, and use
 * fillFields to parse each column string back by the field's primitive type. Every method except
 * delete uses the writable database opened once in the constructor. The list-returning finds
 * return null, not an empty list, when no row matches.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.db.UserInfoColums;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.log.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * M must have a no-argument constructor reachable by Class.newInstance, and its own declared field
 * names must equal the table's column names, because fields inherited from superclasses are never
 * read or written.
 */
public class BaseDao<M> {

    private static final String TAG = BaseDao.class.getSimpleName();

    protected Context mContext;

    protected String mTableName;

    protected DBHelper mDBHelper;

    protected SQLiteDatabase mDatabase;

    /**
     * Stored unchecked from the raw Class argument; it must really be M's class, since getInstance
     * creates every result row from it.
     */
    protected Class<M> mClazz = null;

    /**
     * Opens the writable database at construction, so creating a DAO already touches the database
     * file.
     */
    public BaseDao(String tableName, Class clazz) {
        this.mContext = ZHealthyApplication.getInstance();
        this.mDBHelper = DBHelper.getInstance(mContext);
        this.mDatabase = mDBHelper.getWritableDatabase();
        this.mTableName = tableName;
        this.mClazz = clazz;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row, for example when a field has no
     * matching column.
     */
    public long insert(M m) {
        ContentValues values = new ContentValues();
        fillContentValues(values, m);
        return mDatabase.insert(mTableName, null, values);
    }

    /**
     * whereArgs fill the ? placeholders in order; a null whereClause removes every row. Unlike the
     * other methods, this one asks the helper for the database again instead of using mDatabase.
     */
    public int delete(String whereClause, String[] whereArgs) {

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete(mTableName, whereClause, whereArgs);

    }

    public List<M> findAll() {
        M m = null;
        List<M> lists = null;
        Cursor cursor = mDatabase.rawQuery("Select * from " + mTableName,
                null);

        if (cursor == null) {
            return lists;
        }

        try {
            // moveToFirst is false on an empty table, so lists stays null and null is returned.
            if (cursor.moveToFirst()) {
                lists = new ArrayList<M>();
                do {
                    m = getInstance(mClazz);
                    fillFields(cursor, m);
                    lists.add(m);
                } while (cursor.moveToNext());
            }
        } catch (InstantiationException e) {
            L.e(TAG, "findAll :: " + e.toString());
        } catch (IllegalAccessException e1) {
            L.e(TAG, "findAll :: " + e1.toString());
        } finally {
            cursor.close();
        }
        return lists;
    }

    /**
     * Matches on _id and returns null when no row has that id.
     */
    public M findById(int id) {
        M m = null;
        Cursor cursor = mDatabase.query(mTableName, null, "_id=?",
                new String[] {
                    id + ""
                }, null, null, null);

        if (cursor == null) {
            return m;
        }

        try {
            if (cursor.moveToFirst()) {
                m = getInstance(mClazz);
                fillFields(cursor, m);
            }
        } catch (IllegalAccessException e) {
            L.e(TAG, "findById :: " + e.toString());
        } catch (InstantiationException e1) {
            L.e(TAG, "findById :: " + e1.toString());
        } finally {
            cursor.close();
        }

        return m;
    }

    /**
     * Arguments pass straight to SQLiteDatabase.query. If columns names only some columns,
     * fillFields stops at the first field whose column is absent, so later fields keep their
     * defaults.
     */
    public List<M> findByCondition(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        M m = null;
        List<M> lists = null;
        Cursor cursor = mDatabase.query(mTableName, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);

        if (cursor == null) {
            return lists;
        }

        try {
            if (cursor.moveToFirst()) {
                lists = new ArrayList<M>();
                do {
                    m = getInstance(mClazz);
                    fillFields(cursor, m);
                    lists.add(m);
                } while (cursor.moveToNext());
            }
        } catch (InstantiationException e) {
            L.e(TAG, "findByCondition :: " + e.toString());
        } catch (IllegalAccessException e1) {
            L.e(TAG, "findByCondition :: " + e1.toString());
        } finally {
            cursor.close();
        }
        return lists;
    }

    /**
     * Only non-null fields are written, so a null reference field leaves the stored value
     * unchanged. Returns the number of rows changed, 0 when the id is not present.
     */
    public int updateById(M m, long id) {
        ContentValues values = new ContentValues();
        fillContentValues(values, m);
        return mDatabase.update(mTableName, values, "_id = ?", new String[] {
            id + ""
        });
    }

    /**
     * Sets the isUpload column of one row and returns how many rows changed; the table must have
     * that column.
     */
    public int updateUploadStatusById(long id, int value) {
        ContentValues values = new ContentValues();
        values.put(UserInfoColums.ISUPLOAD, value);
        int count = mDatabase.update(mTableName, values, "_id=?",
                new String[] {
                    String.valueOf(id)
                });
        return count;

    }

    /**
     * Runs all the updates in one transaction so they are committed together; per-id counts are
     * not reported.
     */
    public void updateUploadStatusByIds(List<Long> ids, int value) {
        mDatabase.beginTransaction();
        for (Long id : ids) {
            ContentValues values = new ContentValues();
            values.put(UserInfoColums.ISUPLOAD, value);
            mDatabase.update(mTableName, values, "_id=?",
                    new String[] {
                        String.valueOf(id)
                    });
        }
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    public int deleteById(long id) {
        return mDatabase.delete(mTableName, "_id=?", new String[] {
            id + ""
        });
    }

    /**
     * The column name is concatenated into the selection, so value must hold exactly one entry,
     * e.g. ("type", {"1"}) gives "type =?" bound to "1".
     */
    public List<M> findSportsDataByColumn(String columnName, String[] value) {

        M m = null;
        List<M> lists = null;
        Cursor cursor = mDatabase.query(mTableName, null, columnName + " =?",
                value,
                null, null, null);

        if (cursor == null) {
            return lists;
        }

        try {
            if (cursor.moveToFirst()) {
                lists = new ArrayList<M>();
                do {
                    m = getInstance(mClazz);
                    fillFields(cursor, m);
                    lists.add(m);
                } while (cursor.moveToNext());
            }
        } catch (InstantiationException e) {
            L.e(TAG, "findSportsDataByColumn :: " + e.toString());
        } catch (IllegalAccessException e1) {
            L.e(TAG, "findSportsDataByColumn :: " + e1.toString());
        } finally {
            cursor.close();
        }

        return lists;
    }

    /**
     * value[0] binds to columnName and value[1] to columnNameOthrt. The loop overwrites m on every
     * row, so with three matches the third row is returned; with none, null.
     */
    public M findSportsDataByColumnAndOtherColumn(String columnName, String columnNameOthrt,
            String[] value) {

        M m = null;
        Cursor cursor = mDatabase.query(mTableName, null, columnName + " =? and " + columnNameOthrt
                + " =?",
                value, null, null, null);

        if (cursor == null) {
            return m;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    m = getInstance(mClazz);
                    fillFields(cursor, m);
                } while (cursor.moveToNext());
            }
        } catch (InstantiationException e) {
            L.e(TAG, "findSportsDataByColumn :: " + e.toString());
        } catch (IllegalAccessException e1) {
            L.e(TAG, "findSportsDataByColumn :: " + e1.toString());
        } finally {
            cursor.close();
        }
        return m;
    }

    /**
     * Under SQL comparison rules a NULL column is not "!=" anything, so rows whose column is NULL
     * are left out.
     */
    public List<M> findSportsDataByColumnExcept(String columnName, String[] value) {

        M m = null;
        List<M> lists = null;
        Cursor cursor = mDatabase.query(mTableName, null, columnName + " !=?",
                value,
                null, null, null);

        if (cursor == null) {
            return lists;
        }

        try {
            if (cursor.moveToFirst()) {
                lists = new ArrayList<M>();
                do {
                    m = getInstance(mClazz);
                    fillFields(cursor, m);
                    lists.add(m);
                } while (cursor.moveToNext());
            }
        } catch (InstantiationException e) {
            L.e(TAG, "findSportsDataByColumn :: " + e.toString());
        } catch (IllegalAccessException e1) {
            L.e(TAG, "findSportsDataByColumn :: " + e1.toString());
        } finally {
            cursor.close();
        }

        return lists;
    }

    /**
     * Sets each declared field of m from the column of the same name, parsing the column's text by
     * the field's type.
     */
    protected void fillFields(Cursor cursor, M m) {
        String key;
        int colIndex;
        String value;
        Field[] fields = m.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            key = f.getName();
            colIndex = cursor.getColumnIndex(key);
            // getColumnIndex gives -1 for a missing column. The loop then stops, so later fields
            // in getDeclaredFields order stay at their defaults.
            if (-1 == colIndex) {
                L.e(TAG, "fillFields : key = " + key);
                break;
            }
            value = cursor.getString(colIndex);
            // A NULL column leaves the field at whatever the new instance holds.
            if (value == null) {
                continue;
            }

            try {
                Class<?> fieldType = f.getType();
                if (fieldType == int.class) {
                    f.set(m, Integer.parseInt(value));
                } else if (fieldType == long.class) {
                    f.set(m, Long.parseLong(value));
                } else if (fieldType == boolean.class) {
                    // parseBoolean gives true only for "true" in any case, so a stored "1" reads
                    // back as false, while "true" written by fillContentValues reads back as true.
                    f.set(m, Boolean.parseBoolean(value));
                } else if (fieldType == double.class) {
                    f.set(m, Double.parseDouble(value));
                } else if (fieldType == float.class) {
                    f.set(m, Float.parseFloat(value));
                } else {
                    f.set(m, value);
                }
            } catch (IllegalAccessException e) {
                L.e(TAG, "fillField :: " + e.toString());
            } catch (IllegalArgumentException e1) {
                L.e(TAG, "fillField :: " + e1.toString());
            }
        }
    }

    /**
     * Uses the no-argument constructor; its exceptions go to the caller, and the find methods
     * catch and log them.
     */
    public M getInstance(Class<M> cls) throws IllegalAccessException,
            InstantiationException {
        return cls.newInstance();
    }

    protected void fillContentValues(ContentValues values, M m) {
        if (HourDataInfo.class.isInstance(m)) {
        } else if (MeasurementsInfo.class.isInstance(m)) {
        } else if (SportsDataInfo.class.isInstance(m)) {
        } else {
        }
        // Primitive fields are boxed by get and so are never null; an int 120 is stored as "120"
        // and a boolean true as "true".
        Field[] fields = m.getClass().getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                if (f.get(m) != null) {
                    values.put(f.getName(), f.get(m).toString());
                }
            } catch (IllegalAccessException e) {
                L.e(TAG, "fillContentValues :: " + e.toString());
            } catch (IllegalArgumentException e1) {
                L.e(TAG, "fillContentValues :: " + e1.toString());
            }
        }
    }

    /**
     * Removes every row but keeps the table itself.
     */
    public int deleteTable() {
        return mDatabase.delete(mTableName, null, null);
    }

    /**
     * @Description : 查询记录条数
     * @return the number of rows in the table, or -1 if it could not be read
     */
    public int getDataCount() {
        // Stays -1 when no cursor is returned or it has no row.
        int count = -1;
        Cursor cursor = mDatabase.rawQuery("Select count(*) from " + mTableName,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                // Closes the cursor before rethrowing so a failure does not leave it open; the
                // normal path closes it below.
                if  (cursor != null){
                    cursor.close();
                }
                throw e;
            }
        }
        if  (cursor != null){
            cursor.close();
        }

        return count;
    }

}
