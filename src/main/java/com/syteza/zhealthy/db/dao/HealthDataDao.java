/*
 * Reads and writes rows of the SQLite "HealthData" table through one shared instance, opening the
 * database from DBHelper on every call. Queries select rows by user_id 1 for the master user, by
 * guest_id for a guest, or by isUpload status, and build a HealthData from each cursor row.
 * fillContent maps a HealthData back to columns for inserts. The combined insert methods write a
 * row and then copy its weight onto the matching Guest or master UserInfo record. The list insert
 * upserts by start_time inside one transaction, and in download mode it overwrites only rows whose
 * isUpload is 1.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class HealthDataDao {
    private static final String TAG = HealthDataDao.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and assigned only while holding the class lock.
     */
    private static HealthDataDao mInstance;

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the outer test from each building an instance.
     */
    public static HealthDataDao getInstance() {
        if (mInstance == null) {
            synchronized (HealthDataDao.class) {
                if (mInstance == null) {
                    mInstance = new HealthDataDao();
                }
            }
        }
        return mInstance;
    }

    private HealthDataDao() {
    }

    /**
     * Takes the newest master-user row by sorting start_time descending and reading only the first
     * cursor row; returns null when the user has no rows. The cursor is closed in finally even if
     * the HealthData constructor throws.
     */
    public HealthData queryLastMasterHealthData(){
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor = db.query("HealthData", null, "user_id = ?",
                new String[]{"1"}, null, null, "start_time DESC");
        HealthData  healthData = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                healthData = new HealthData(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return healthData;
    }

    /**
     * Guest counterpart of queryLastMasterHealthData: the newest row for guestId, or null when
     * that guest has no rows.
     */
    public HealthData queryLastGuestHealthData(long guestId){
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor = db.query("HealthData", null, "guest_id = ?",
                new String[]{String.valueOf(guestId)}, null, null, "start_time DESC");
        HealthData  healthData = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                healthData = new HealthData(cursor);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return healthData;
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns them. The result is
     * null rather than an empty list when nothing matches, so callers must check for null.
     */
    public List<HealthData> queryMasterUserData() {
        SQLiteDatabase mDatabase = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor = mDatabase.query("HealthData", null, "user_id = ?",
                new String[]{String.valueOf(1)}, null, null, null);
        List<HealthData> healthDatas = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                healthDatas = new ArrayList<HealthData>();
                do {
                    HealthData healthData = new HealthData(cursor);
                    healthDatas.add(healthData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return healthDatas;
    }

    /**
     * Guest counterpart of queryMasterUserData, also null when the guest has no rows.
     */
    public List<HealthData> queryGuestData(long guestId) {
        SQLiteDatabase mDatabase = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor = mDatabase.query("HealthData", null, "guest_id = ?",
                new String[]{String.valueOf(guestId)}, null, null, null);
        List<HealthData> healthDatas = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                healthDatas = new ArrayList<HealthData>();
                do {
                    HealthData healthData = new HealthData(cursor);
                    healthDatas.add(healthData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return healthDatas;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, because that method reports
     * failure by returning -1 instead of throwing.
     */
    public long insert(HealthData healthData) {
        ContentValues values = new ContentValues();
        fillContent(values, healthData);

        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();

        return db.insert("HealthData", null, values);
    }

    /**
     * Returns the result of guest.update, or -1 when the insert fails or no guest has this id. The
     * health row stays written even when the guest lookup fails.
     */
    public long insertAndUpdateGuest(HealthData healthData, long id) {
        long resultId = -1L;
        long healthId = insert(healthData);
        if (-1 != healthId) {
            ZHealthyApplication application = ZHealthyApplication.getInstance();
            ContentResolver cr = application.getContentResolver();
            Guest guest = Guest.query(cr, id);
            if (null == guest) {
                L.e(TAG, "insertAndUpdateGuest :: guest = null");
            } else {
                // The guest stores weight multiplied by 1000, so a weight of 65.5 is saved as
                // 65500.0.
                guest.weight = (float) (healthData.weight*1000.0);
                resultId = guest.update(cr);
            }
        }else {
            L.e(TAG, "insertAndUpdateUserForSync :: insert health data error");
        }

        return resultId;
    }

    /**
     * Master-user counterpart of insertAndUpdateGuest: returns the result of updateById, or -1
     * when the insert fails.
     */
    public long insertAndUpdateUserForSync(HealthData healthData) {
        long resultId = -1L;
        resultId = insert(healthData);
        if (-1 != resultId) {
            UserInfoDao userInfoDao = UserInfoDao.getInstance();
            // The returned UserInfo is used without a null check, so a missing master record
            // throws here after the health row is already inserted.
            UserInfo userInfo = userInfoDao.queryMasterUserInfo();
            userInfo.weight = (float) (healthData.weight*1000.0);
            userInfo.isUpload = 0;
            resultId = userInfoDao.updateById(userInfo);
        }else {
            L.e(TAG, "insertAndUpdateUserForSync :: insert health data error");
        }

        return resultId;
    }

    public void insert(List<ContentValues> valueList, boolean isDownload) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();
        String[] projection = new String[]{"start_time", "isUpload"};
        String selection;
        String selectionArgs;
        Cursor cursor;
        int id;
        db.beginTransaction();
        try {
            for (ContentValues values : valueList) {
                selection = "start_time = ?";
                selectionArgs = values.get("start_time").toString();
                // Rows are matched on start_time alone, so the updates below change every row that
                // shares that start_time.
                cursor = db.query("HealthData", projection, selection, new String[]{selectionArgs}, null, null, null);
                try {
                    // No row has this start_time yet, so the values are inserted as a new row.
                    if (cursor == null || cursor.getCount() == 0) { // 无此表记录,进行插入
                        db.insert("HealthData", null, values);
                        if (isDownload) {
                            L.d(TAG, "Download insert::" + values.toString(), true);
                        } else {
                            L.d(TAG, "LocalSaveData insert::" + values.toString(), true);
                        }
                    } else if (cursor.getCount() > 0) { //查询到记录，进行更新
                        selectionArgs = values.get("start_time").toString();
                        // Download mode overwrites only when the first matching row has isUpload
                        // 1; a matching row with any other isUpload value keeps its local
                        // contents. Local mode always overwrites.
                        if (isDownload) {
                            if (cursor.moveToFirst()) {
                                id = cursor.getInt(cursor.getColumnIndex("isUpload"));
                                if (id == 1) {
                                    db.update("HealthData", values, "start_time=?", new String[]{selectionArgs});
                                    L.d(TAG, "Download update::" + values.toString(), true);
                                }
                            }
                        } else {
                            db.update("HealthData", values, "start_time=?", new String[]{selectionArgs});
                            L.d(TAG, "LocalSaveData update::" + values.toString(), true);
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, "insert :: " + e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only when the whole loop finishes; endTransaction then commits. If an
            // exception escapes the loop, endTransaction rolls the transaction back instead.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, "insert :: HealthData,  " + e.toString());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Builds one ContentValues per item with fillContent and upserts them in local mode, so any
     * existing row with the same start_time is overwritten whatever its isUpload value.
     */
    public void insertHealthList(List<HealthData> mLastHealthList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (HealthData healthData : mLastHealthList) {
            ContentValues value = new ContentValues();
            fillContent(value, healthData);
            values.add(value);
        }
        insert(values, false);
    }

    /**
     * Column names differ from some field names: bf is written to body_fat. No _id is put, so this
     * method never chooses the row id.
     */
    private void fillContent(ContentValues values, HealthData healthData) {
        values.put("weight", healthData.weight);
        values.put("start_time", healthData.start_time);
        values.put("body_fat", healthData.bf);
        values.put("water", healthData.water);
        values.put("muscle_ratio", healthData.muscle_ratio);
        values.put("bone_mass", healthData.bone_mass);
        values.put("bmr", healthData.bmr);
        values.put("subcutaneous_fat", healthData.subcutaneous_fat);
        values.put("visceral_fat", healthData.visceral_fat);
        values.put("body_age", healthData.body_age);
        values.put("bmi", healthData.bmi);
        values.put("health_index", healthData.health_index);
        values.put("user_id", healthData.user_id);
        values.put("guest_id", healthData.guest_id);
        values.put("isUpload", healthData.isUpload);
    }

    /**
     * Deletes every row and returns how many were removed.
     */
    public int deleteTable() {
        return DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase().delete("HealthData", null, null);
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has this _id.
     */
    public int deleteById(long id) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{id + ""};
        return db.delete("HealthData", whereClause, whereArgs);
    }

    //region find health data
    public List<HealthData> findHealthDataByUploadStatus(String status) {
        return findHealthDataByUploadStatus(status, true);
    }

    public List<HealthData> findHealthDataByUploadStatusExcept(String status) {
        return findHealthDataByUploadStatus(status, false);
    }

    /**
     * Builds the selection "isUpload=?" or "isUpload!=?" from isContain. Returns an empty list
     * when nothing matches and null only when the query yields no cursor. A fresh cursor sits
     * before its first row, so the first moveToNext reads row one.
     */
    private List<HealthData> findHealthDataByUploadStatus(String status, boolean isContain) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor =
                db.query("HealthData", null, "isUpload" + (isContain ? "" : "!") + "=?", new String[]{status}, null, null, null);
        List<HealthData> healthDataList = null;
        if (cursor != null) {
            healthDataList = new ArrayList<HealthData>();
            try {
                HealthData healthData = null;
                while (cursor.moveToNext()) {
                    healthData = new HealthData(cursor);
                    healthDataList.add(healthData);
                }
            } catch (Exception e) {
                L.e(TAG, "findSportsDataByColumn :: " + e.toString());
            } finally {
                cursor.close();
            }
        }
        return healthDataList;
    }

    /**
     * Averages master-user weights with start_time in start..end, both ends included by BETWEEN,
     * and skips rows with isUpload 2. Without GROUP BY the aggregate yields exactly one row, so
     * the list has one entry stamped with start. When no rows match, avg is NULL, getString
     * returns null, parseDouble throws, the catch logs it and the list comes back empty.
     */
    public List<HealthData> findDayForDay(long start, long end) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        // start and end are concatenated into the SQL as plain long numbers.
        Cursor c = db.rawQuery("Select avg(weight) from HealthData where user_id = 1 and isUpload != 2 and start_time between "
                + start + " and " + end + " order by start_time", null);
        List<HealthData> healthDataList = null;
        if (c != null) {
            healthDataList = new ArrayList<HealthData>();
            try {
                HealthData healthData = null;
                while (c.moveToNext()) {
                    healthData = new HealthData();
                    healthData.start_time = start;
                    healthData.weight = Double.parseDouble(c.getString(0));
                    healthDataList.add(healthData);
                }
            } catch (Exception e) {
                L.e(TAG, "findSportsDataByColumn :: " + e.toString());
            } finally {
                c.close();
            }
        }
        return healthDataList;
    }

    /**
     * Covers every user, because there is no user_id filter, and skips rows with isUpload 2. When
     * no rows match, the MeasurementsInfo is created before parseDouble throws on the NULL max, so
     * the caller gets an object whose two values are never set instead of null.
     */
    public MeasurementsInfo findMaxAndMinWeight(long start, long end) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor c = db.rawQuery("Select max(weight),min(weight)  from HealthData where isUpload != 2 and start_time between "
                + start + " and " + end + " order by start_time", null);
        MeasurementsInfo measurements = null;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    measurements = new MeasurementsInfo();
                    measurements.type_value = Double.parseDouble(c.getString(0));
                    measurements.type_value_other  = Double.parseDouble(c.getString(1));
                }
            } catch (Exception e) {
                L.e(TAG, "findSportsDataByColumn :: " + e.toString());
            } finally {
                c.close();
            }
        }
        return measurements;
    }
    //endregion

    public int updateUploadStatus(int status, long id) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{id + ""};
        ContentValues cv = new ContentValues();
        cv.put("isUpload", status);
        return db.update("HealthData", cv, whereClause, whereArgs);
    }

    /**
     * Every update in the loop commits together when the loop completes.
     */
    public void updateUploadStatusByIds(List<Long> ids, int status) {
        SQLiteDatabase db = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();
        db.beginTransaction();
        for (Long id : ids) {
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{id + ""};
            ContentValues cv = new ContentValues();
            cv.put("isUpload", status);
            db.update("HealthData", cv, whereClause, whereArgs);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns -1 only when there is no cursor or no row. count(*) always yields one row, so
     * otherwise the result is the table's row count.
     */
    public int getDataCount() {
        SQLiteDatabase mDatabase = DBHelper.getInstance(ZHealthyApplication.getInstance()).getReadableDatabase();
        Cursor cursor = null;
        int count = -1;
        String sql = "Select count(*) from HealthData";
        cursor = mDatabase.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Follows SQLiteDatabase.delete, so a null whereClause removes every row.
     */
    public void delete(String whereClause, String[] whereArgs) {
        DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase().delete("HealthData", whereClause, whereArgs);
    }

    /**
     * Deletes every row whose guest_id matches, without touching the Guest record itself.
     */
    public void deleteGuestHealthData(long id) {
        SQLiteDatabase mDatabase = DBHelper.getInstance(ZHealthyApplication.getInstance()).getWritableDatabase();
        mDatabase.delete("HealthData", "guest_id=?", new String[]{String.valueOf(id)});
    }
}
