/*
 * Gives shared access to the Measurements table on top of BaseDao, using its database handle and
 * lookup helpers. A record is identified by startTime plus type. The batch insert looks each item
 * up by that pair and then updates or inserts it, inside one transaction. Downloaded items
 * overwrite only rows whose isUpload is 1. The raw-SQL reads filter up to four type codes within a
 * startTime range, skip rows whose isUpload is 2, and return either averaged values or the max and
 * min of one value column.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class MeasurementsDao extends BaseDao<MeasurementsInfo> {

    private final static String TAG = "MeasurementsDao";
    private static String mTableName = "Measurements";
    private static MeasurementsDao mInstance = null;

    private MeasurementsDao() {
        // Hands the table name and entity class to BaseDao, which keeps them for the inherited
        // helpers such as mClazz used below.
        super(mTableName, MeasurementsInfo.class);
    }

    /**
     * Built lazily on first use; every caller then gets the same object.
     */
    public static MeasurementsDao getInstance() {
        if (mInstance == null) {
            mInstance = new MeasurementsDao();
        }
        return mInstance;
    }

    /**
     * The status is passed as a string because query selection arguments are strings.
     */
    public List<MeasurementsInfo> findSportsDataByUploadStatus(String isUpload) {
        return findSportsDataByColumn("isUpload", new String[]{isUpload});
    }

    public List<MeasurementsInfo> findSportsDataByUploadStatusExcept(String isUpload) {
        return findSportsDataByColumnExcept("isUpload", new String[]{isUpload});
    }

    /**
     * Matches the _id row id rather than the startTime and type pair. Returns the number of rows
     * changed, 0 if the id is absent.
     */
    public int updateUploadStatus(int isUpload, long id) {
        ContentValues values = new ContentValues();
        values.put("isUpload", Integer.valueOf(isUpload));
        return mDatabase.update(mTableName, values,
                "_id = ?", new String[]{"" + id});
    }

    // isFromDownload: true for downloaded data, false for local data
    public void insert(List<MeasurementsInfo> mlocList, boolean isFromDownload) {
        // A null or empty list returns at once without opening a transaction.
        if (mlocList != null && !mlocList.isEmpty()) {
            mDatabase.beginTransaction();
            try {
            for (MeasurementsInfo measureInfo : mlocList) {
                // Only the first match's isUpload decides a downloaded item, but update then
                // rewrites every row sharing this startTime and type.
                List<MeasurementsInfo> infoList = findByCondition(null,
                        "startTime=? and type=?",
                        new String[]{"" + measureInfo.startTime, "" + measureInfo.type}, null,
                        null, null, null);
                if (infoList != null && !infoList.isEmpty()) {
                    if (isFromDownload) {
                        // Downloaded data only replaces an existing record whose isUpload is 1
                        if (infoList.get(0).getIsUpload() == 1) {
                            update(measureInfo);
                            L.d(TAG, "Download update::" + measureInfo.toString(), true);
                        }
                    } else {
                        // Local data always replaces the existing record
                        update(measureInfo);
                        L.d(TAG, "LocalSaveData update::" + measureInfo.toString(), true);
                    }
                } else {
                    // No row has this startTime and type, so the item is added whatever its
                    // source.
                    insert(measureInfo);
                    if (isFromDownload) {
                        L.d(TAG, "Download insert::" + measureInfo.toString(), true);
                    } else {
                        L.d(TAG, "LocalSaveData insert::" + measureInfo.toString(), true);
                    }
                }
            }
            // Reached only if every item succeeded; otherwise endTransaction in finally rolls the
            // batch back.
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }
    // 同一天的时间点数据获取
    public List<MeasurementsInfo> findDayForDay(long startTime, long endTime, long Type, long Type1, long Type2, long Type3) {

        List<MeasurementsInfo> list = null;
        // The type codes and time bounds are written into the SQL text as numbers, and between
        // includes both ends. avg() without GROUP BY folds all matches into one row, so the list
        // holds at most one entry, with startTime, auto and type taken from one of the matched
        // rows. For example, readings of 80 and 90 average to 85.
        Cursor cursor = mDatabase.rawQuery("Select startTime,avg(type_value),auto," +
                "type,avg(type_value_other) from " + mTableName + " where type IN( " + Type + " , " + Type1
                + " , " + Type2 + " , " + Type3 + " ) " + "and isUpload != 2" + " and startTime between " + startTime
                + " and " + endTime + " order by startTime", null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                list = new ArrayList<MeasurementsInfo>();
                MeasurementsInfo m;
                do {
                    m = getInstance(mClazz);
                    // When nothing matches, the averages come back null, so this check skips the
                    // row and an empty list is returned.
                    if(cursor.getString(0)!=null&&cursor.getString(1)!=null&&
                            cursor.getString(2)!=null&&cursor.getString(3)!=null) {
                        m.startTime = Long.parseLong(cursor.getString(0));
                        m.type_value = Double.parseDouble(cursor.getString(1));
                        m.auto = Integer.parseInt(cursor.getString(2));
                        m.type = Integer.parseInt(cursor.getString(3));
                        m.type_value_other = Double.parseDouble(cursor.getString(4));
                        list.add(m);
                    }
                } while (cursor.moveToNext());
            } catch (InstantiationException | IllegalAccessException e) {
                L.e("", "findDayForDay :: " + e.toString());
            } finally {
                cursor.close();
            }
        }
        return list;
    }
    /**
     * Puts the largest type_value in the result's type_value and the smallest in type_value_other.
     * For readings 70 to 140, these are 140 and 70. Returns null when no row matches, because both
     * aggregates are then null.
     */
    public MeasurementsInfo findMaxAndMin(long startTime, long endTime, long Type, long Type1, long Type2, long Type3) {
        MeasurementsInfo result = null;
        // The aggregates without GROUP BY yield one row, so the loop below runs once.
        Cursor cursor = mDatabase.rawQuery("Select max(type_value),min(type_value) from "
                + mTableName + " where type IN( " + Type + " , "
                + Type1 + " , " + Type2 + " , " + Type3 + " ) "
                + "and isUpload != 2" + " and "
                + "startTime between " + startTime
                + " and " + endTime + " order by startTime", null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                MeasurementsInfo m;
                do {
                    m = getInstance(mClazz);
                    if(cursor.getString(0)!=null&&cursor.getString(1)!=null) {
                        m.type_value = Double.parseDouble(cursor.getString(0));
                        m.type_value_other = Double.parseDouble(cursor.getString(1));
                        result = m;
                    }
                } while (cursor.moveToNext());
            } catch (InstantiationException | IllegalAccessException e) {
                L.e("", "findMaxAndMin :: " + e.toString());
            } finally {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Works like findMaxAndMin but over type_value_other: its maximum lands in type_value and its
     * minimum in type_value_other.
     */
    public MeasurementsInfo findMaxAndMinOhter(long startTime, long endTime, long Type, long Type1, long Type2, long Type3) {
        MeasurementsInfo result = null;
        Cursor cursor = mDatabase.rawQuery("Select max(type_value_other),min(type_value_other) from "
                + mTableName + " where type IN( " + Type + " , "
                + Type1 + " , " + Type2 + " , " + Type3 + " ) "
                + "and isUpload != 2" + " and "
                + "startTime between " + startTime
                + " and " + endTime + " order by startTime", null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                MeasurementsInfo m;
                do {
                    m = getInstance(mClazz);
                    if(cursor.getString(0)!=null&&cursor.getString(1)!=null) {
                        m.type_value = Double.parseDouble(cursor.getString(0));
                        m.type_value_other = Double.parseDouble(cursor.getString(1));
                        result = m;
                    }
                } while (cursor.moveToNext());
            } catch (InstantiationException | IllegalAccessException e) {
                L.e("", "findMaxAndMin :: " + e.toString());
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rewrites all seven columns on every row matching startTime and type; the two key columns are
     * written back unchanged. Returns the rows changed, 0 meaning no match.
     */
    public long update(MeasurementsInfo measureInfo) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(measureInfo.type));
        values.put("auto", Integer.valueOf(measureInfo.auto));
        values.put("startTime", Long.valueOf(measureInfo.startTime));
        values.put("sport_id", Long.valueOf(measureInfo.sport_id));
        values.put("type_value", Double.valueOf(measureInfo.type_value));
        values.put("type_value_other", Double.valueOf(measureInfo.type_value_other));
        values.put("isUpload", Integer.valueOf(measureInfo.isUpload));
        return mDatabase.update("Measurements", values,
                "startTime=? and type=?", new String[]{"" + measureInfo.startTime,
                        "" + measureInfo.type});
    }

}
