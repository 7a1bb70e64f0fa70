/*
 * Gives shared access to the SportsData table on top of BaseDao. A record is keyed by startTime
 * plus endTime. The batch insert looks each item up by that pair and updates or inserts it in one
 * transaction, and downloaded items overwrite only rows whose isUpload is 1. Other reads either
 * hand simple column filters to BaseDao or run raw aggregate queries over one type, an auto flag
 * and an inclusive endTime range, excluding rows whose isUpload is 2.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.log.L;

import java.util.List;

public class SportsDataDao extends BaseDao<SportsDataInfo> {

    private final static String TAG = "SportsDataDao";
    private static String mTableName = "SportsData";
    private static SportsDataDao mInstance = null;

    private SportsDataDao() {
        super(mTableName, SportsDataInfo.class);
    }

    public static SportsDataDao getInstance() {
        if (mInstance == null) {
            mInstance = new SportsDataDao();
        }
        return mInstance;
    }

    public List<SportsDataInfo> findNotAutoSportsDataByType(int type) {
        // The auto column is fixed to 0 here; only the type comes from the caller.
        return findByCondition(null,
                "type =? and auto =?",
                new String[]{"" + type, "0"}, null, null, null, null);
    }

    public List<SportsDataInfo> findSportsDataByType(int type) {
        return findSportsDataByColumn("type", new String[]{"" + type});
    }

    public List<SportsDataInfo> findSportsDataByDay(String day) {
        // The day is compared as the stored text, so its format must match what was saved in the
        // day column.
        return findSportsDataByColumn("day", new String[]{day});
    }

    public List<SportsDataInfo> findSportsDataByUploadStatus(String isUpload) {
        return findSportsDataByColumn("isUpload", new String[]{isUpload});
    }

    public List<SportsDataInfo> findSportsDataByUploadStatusExcept(String isUpload) {
        return findSportsDataByColumnExcept("isUpload", new String[]{isUpload});
    }

    /**
     * Keyed on startTime alone, so every row sharing that start time gets the new status, whatever
     * its endTime.
     */
    public int updateUploadStatus(int isUpload, long startTime) {
        ContentValues values = new ContentValues();
        values.put("isUpload", Integer.valueOf(isUpload));
        return mDatabase.update(mTableName, values,
                "startTime = ?", new String[]{"" + startTime});
    }

    // isFromDownload: true for downloaded data, false for local data
    public void insert(List<SportsDataInfo> mlocList, boolean isFromDownload) {
        // A null or empty list returns at once without opening a transaction.
        if (mlocList != null && !mlocList.isEmpty()) {
            mDatabase.beginTransaction();
            try {
            for (SportsDataInfo sportInfo : mlocList) {
                // The existing-row check uses the same startTime and endTime pair that update
                // matches on.
                List<SportsDataInfo> infoList = findByCondition(null, "startTime"
                        + "=? and " + "endTime" + "=?", new String[]{
                        "" + sportInfo.startTime, "" + sportInfo.endTime}, null, null, null, null);
                if (infoList != null && !infoList.isEmpty()) {
                    if (isFromDownload) {
                        // Downloaded data only replaces an existing record whose isUpload is 1
                        if (infoList.get(0).getIsUpload() == 1) {
                            update(sportInfo);
                            L.d(TAG, "Download update::" + sportInfo.toString(), true);
                        }
                    } else {
                        // Local data always replaces the existing record
                        update(sportInfo);
                        L.d(TAG, "LocalSaveData update::" + sportInfo.toString(), true);
                    }
                } else {
                    // No stored row has this start and end time, so the item is added whatever its
                    // source.
                    insert(sportInfo);
                    if (isFromDownload) {
                        L.d(TAG, "Download insert::" + sportInfo.toString(), true);
                    } else {
                        L.d(TAG, "LocalSaveData insert::" + sportInfo.toString(), true);
                    }
                }
            }
            // Skipped if any step throws, so endTransaction in finally then rolls back every write
            // in the batch.
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }
    // 周月年同类别数据距离获取
    public SportsDataInfo findMaxAndMin(long startTime, long endTime, long type, long auto) {
        SportsDataInfo result = null;
        // Returns the single largest distance among matching rows, multiplied by 1000, so a stored
        // 5.2 comes back as 5200.0. With no match, max() is null and the method returns null.
        Cursor cursor = mDatabase.rawQuery("Select max(distance) from "
                + mTableName + " where type = " + type + " and "
                + "auto =  " + auto + " and isUpload"
                + " != 2" + " and endTime between " + startTime
                + " and " + endTime + " order by endTime", null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                SportsDataInfo m;
                do {
                    m = getInstance(mClazz);
                    if(cursor.getString(0)!=null) {
                        m.distance = Double.parseDouble(cursor.getString(0))* 1000;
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
    // 周月年同类别数据时长与距离汇总
    public SportsDataInfo findSportBydate(long startTime, long endTime, long type, long auto) {
        SportsDataInfo result = null;
        // Sums duration and distance over the matching sports. The result carries startTime set to
        // the range start, the total duration, and the total distance times 1000. For example,
        // runs of 1800 and 1200 with distances 3.0 and 2.5 give 3000 and 5500.0.
        Cursor cursor = mDatabase.rawQuery("Select sum(duration),sum(distance) from "
                + mTableName + " where type = " + type + " and "
                + "auto =  " + auto + " and isUpload"
                + " != 2" + " and endTime between " + startTime
                + " and " + endTime + " order by endTime", null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                SportsDataInfo m;
                do {
                    m = getInstance(mClazz);
                    // With no matching rows both sums are null, so the row is skipped and null is
                    // returned.
                    if(cursor.getString(0)!=null&&cursor.getString(1)!=null) {
                        m.startTime = startTime;
                        m.duration = Long.parseLong(cursor.getString(0));
                        m.distance = Double.parseDouble(cursor.getString(1))*1000;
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
     * Writes seventeen columns on rows matching startTime and endTime, the pair the batch insert
     * uses to find existing rows. Returns the number of rows changed.
     */
    public long update(SportsDataInfo sportsDataInfo) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(sportsDataInfo.type));
        values.put("auto", Integer.valueOf(sportsDataInfo.auto));
        values.put("stepCount", Double.valueOf(sportsDataInfo.stepCount));
        values.put("day", sportsDataInfo.day);
        values.put("startTime", Long.valueOf(sportsDataInfo.startTime));
        values.put("endTime", Long.valueOf(sportsDataInfo.endTime));
        values.put("calories", Double.valueOf(sportsDataInfo.calories));
        values.put("distance", Double.valueOf(sportsDataInfo.distance));
        values.put("upHeight", Double.valueOf(sportsDataInfo.upHeight));
        values.put("downHeight", Double.valueOf(sportsDataInfo.downHeight));
        values.put("heartRate", sportsDataInfo.heartRate);
        values.put("duration", Long.valueOf(sportsDataInfo.duration));
        values.put("subId", Integer.valueOf(sportsDataInfo.subId));
        values.put("avgVelocity", Double.valueOf(sportsDataInfo.avgVelocity));
        values.put("pace", sportsDataInfo.pace);
        values.put("times", Integer.valueOf(sportsDataInfo.times));
        values.put("isUpload", Integer.valueOf(sportsDataInfo.isUpload));
        return mDatabase.update("SportsData", values,
                "startTime=? and endTime=?", new String[]{"" + sportsDataInfo.startTime,
                        "" + sportsDataInfo.endTime});
    }
}
