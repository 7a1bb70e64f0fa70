/*
 * Reads and writes rows of the LocationData table through one shared instance, fetching a writable
 * database from DBHelper on every call. Rows are looked up by sportId, startTime, sportType or
 * isUpload and turned into LocationDataInfo objects by getInstanceFromCursor. The batch insert
 * treats each item as an upsert keyed on sportId plus dataIndex: it tries update first and inserts
 * only when no row matched, all inside one transaction. Upload status is set per sport, so every
 * point row of a listed sport is flagged at once.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.db.LocationDataColumns;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * insert the location information to database
 */

public class LocationDataDao {
    private static final String TAG = "LP_LocationDataDao";
    /**
     * Handed to DBHelper on every call; set once, when the shared instance is first built.
     */
    private Context mContext = null;
    /**
     * Created lazily on the first getInstance call and returned unchanged on every later call.
     */
    private static LocationDataDao mLocationInfoDao = null;

    private LocationDataDao(Context libContext) {
        mContext = libContext;
    }

    /**
     * Prefers the context from ZHealthyApplication and falls back to the caller's context only
     * when that is null. The context is captured only on the first call, so a context passed on
     * any later call is ignored.
     */
    public static LocationDataDao getInstance(@NonNull Context context) {
        Context tContext = ZHealthyApplication.getInstance();
        if (tContext == null) {
            tContext = context;
        }
        if (mLocationInfoDao == null) {
            mLocationInfoDao = new LocationDataDao(tContext);
        }
        return mLocationInfoDao;
    }

    /**
     * Writes one row from the values built by createContentValues and returns the new row id, or
     * -1 when SQLiteDatabase.insert fails.
     */
    public long insert(@NonNull LocationDataInfo plocationDataInfo) {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = plocationDataInfo.createContentValues();
        return db.insert("LocationData", null, values);
    }

    /**
     * 从数据库获取sportId对应的第一条LocationDataInfo对象
     *
     * @param sportId 唯一的表示一次运动的标识
     * @return 一次运动的LocationDataInfo对象
     */
    public LocationDataInfo getLocationDataInfo(long sportId) {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        LocationDataInfo locationDataInfo = null;
        // Ordering by dataIndex ascending makes the first row the lowest-index point of the sport,
        // and that row is the only one read.
        Cursor cursor = db.query("LocationData",
                LocationDataColumns.getLocationDataColumns(),
                "sportId =?",
                new String[]{String.valueOf(sportId)}, null, null, "dataIndex asc");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The false flag goes to getInstanceFromCursor; the sport-type query is the
                    // one read here that passes true.
                    locationDataInfo = LocationDataInfo.getInstanceFromCursor(cursor, false);
                }
            } catch (Exception e) {
                // A parse failure is swallowed, so the caller gets null, the same result as when
                // no row matched.
                L.e(TAG, "getLocationDataInfo failed ::: " + e.toString(), true);
            } finally {
                // Closing in finally releases the cursor whether or not parsing threw.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return locationDataInfo;
    }

    /**
     * 从数据库获取startTime对应的第一条LocationDataInfo对象
     *
     * @param startTime 开始时间
     * @return 一次运动的LocationDataInfo对象
     */
    public LocationDataInfo getLocationDataInfoByStartTime(long startTime) {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        LocationDataInfo locationDataInfo = null;
        // Only the smallest-dataIndex row among all rows with this startTime is read. If several
        // sports share that startTime, whichever has the lowest index wins.
        Cursor cursor = db.query("LocationData",
                LocationDataColumns.getLocationDataColumns(),
                "startTime =?",
                new String[]{String.valueOf(startTime)}, null, null,
                "dataIndex asc");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    locationDataInfo = LocationDataInfo.getInstanceFromCursor(cursor, false);
                }
            } catch (Exception e) {
                L.e(TAG, "getLocationDataInfoByStartTime failed ::: " + e.toString(), true);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return locationDataInfo;
    }

    /**
     * 通过sportType 获取指定类型的经纬度信息
     *
     * @param sportType 运动类型
     * @return 指定类型运动的所有LocationDataInfo对象数组
     */
    public List<LocationDataInfo> getLocationDataInfoBySportTypeWithOutCoordinates(int sportType) {
        // Stays null only when the query yields no cursor. Otherwise it becomes the list, which is
        // empty when nothing matched.
        List<LocationDataInfo> result = null;
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<LocationDataInfo> locationDataInfos = new ArrayList<LocationDataInfo>();
        Cursor cursor = db.query("LocationData",
                LocationDataColumns.getLocationDataColumns(),
                "sportType =?",
                new String[]{String.valueOf(sportType)}, null, null,
                "dataIndex asc");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // This is the only query here that passes true to getInstanceFromCursor,
                        // so each row is parsed with that flag set.
                        LocationDataInfo locationDataInfo = LocationDataInfo.getInstanceFromCursor(
                                cursor, true);
                        locationDataInfos.add(locationDataInfo);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure mid-loop keeps the rows parsed so far, because the partly filled list
                // is still assigned to result below.
                L.e(TAG, "getLocationDataInfoBySportType failed ::: " + e.toString(), true);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            result = locationDataInfos;
        }
        return result;
    }

    /**
     * Unlike the sport-type query, this returns null rather than an empty list when no row has the
     * given isUpload value. Rows come back in no set order because no ORDER BY is given.
     */
    public List<LocationDataInfo> getLocationDataByUploadStatus(int isUploadStatus) {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<LocationDataInfo> locationDataInfoList = null;
        Cursor cursor = db.query("LocationData",
                LocationDataColumns.getLocationDataColumns(),
                "isUpload =?",
                new String[]{String.valueOf(isUploadStatus)}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    locationDataInfoList = new ArrayList<LocationDataInfo>();
                    do {
                        LocationDataInfo locationDataInfo = LocationDataInfo.getInstanceFromCursor(
                                cursor, false);
                        locationDataInfoList.add(locationDataInfo);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                L.e(TAG, "getLocationDataByUploadStatus failed ::: " + e.toString(), true);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return locationDataInfoList;
    }

    /**
     * Each id is matched against sportId, not a row id, so every point row of that sport gets the
     * new isUpload value. All updates share one transaction and commit together. An empty list
     * commits an empty transaction.
     */
    public void updateUploadStatusByIds(List<Long> ids, int uploadStatus) {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (long id : ids) {
            // Holds only isUpload, so no other column of the matched rows is touched.
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUpload", Integer.valueOf(uploadStatus));
            db.update("LocationData", contentValues,
                    "sportId=?", new String[]{String.valueOf(id)});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public int deleteTable() {
        DBHelper helper = DBHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause deletes every row; the result is the number of rows removed.
        return db.delete("LocationData", null, null);
    }
    /**
     * Upserts each item. update returns how many rows matched sportId and dataIndex, and only a
     * zero count leads to an insert. For example, with sportId 7 and dataIndex 3 already stored,
     * that item overwrites the row, while dataIndex 4 is added. Null or empty input does nothing.
     */
    public void insert(List<LocationDataInfo> mlocList) {
        DBHelper mDbHelper = DBHelper.getInstance(mContext);
        SQLiteDatabase mDatabase = mDbHelper.getWritableDatabase();

        if (mlocList != null && !mlocList.isEmpty()) {
            // If any update or insert throws, setTransactionSuccessful is skipped and
            // endTransaction in finally rolls the whole batch back.
            mDatabase.beginTransaction();
            try {
            for (LocationDataInfo sportInfo : mlocList) {
                if (update(sportInfo) == 0) {
                    insert(sportInfo);
                }
            }
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    /**
     * Overwrites the columns set by fillContents on rows matching both sportId and dataIndex.
     * Returns the number of rows changed, 0 when none matched; the batch insert relies on that
     * count.
     */
    public long update(LocationDataInfo plocationDataInfo) {
        DBHelper mDbHelper = DBHelper.getInstance(mContext);
        SQLiteDatabase mDatabase = mDbHelper.getWritableDatabase();
        ContentValues contenValues = new ContentValues();
        fillContents(plocationDataInfo, contenValues);
        return mDatabase.update("LocationData", contenValues,
                "sportId=? and dataIndex=?", new String[]{"" + plocationDataInfo.getSportId(),
                        "" + plocationDataInfo.getDataIndex()});
    }
    /**
     * Builds the update's column mapping here, separately from createContentValues used by insert,
     * and copies thirteen fields including both key columns.
     */
    private void fillContents(LocationDataInfo plocationDataInfo, ContentValues contenValues) {
        contenValues.put("sportId", Long.valueOf(plocationDataInfo.getSportId()));
        contenValues.put("userId", Integer.valueOf(plocationDataInfo.getUserId()));
        contenValues.put("dataIndex", Integer.valueOf(plocationDataInfo.getDataIndex()));
        contenValues.put("actionType", Integer.valueOf(plocationDataInfo.getActionType()));
        contenValues.put("positioningType", Integer.valueOf(plocationDataInfo
                .getPositioningType()));
        contenValues.put("sportType", Integer.valueOf(plocationDataInfo.getSportType()));
        contenValues.put("startTime", Long.valueOf(plocationDataInfo.getStartTime()));
        contenValues.put("stopTime", Long.valueOf(plocationDataInfo.getStopTime()));
        contenValues.put("duration", Long.valueOf(plocationDataInfo.getDuration()));
        contenValues.put("distance", Double.valueOf(plocationDataInfo.getDistance()));
        contenValues.put("coordinates", plocationDataInfo.getCoordinates());
        contenValues.put("description", plocationDataInfo.getDescription());
        contenValues.put("isUpload", Integer.valueOf(plocationDataInfo.getIsUpload()));
    }
}
