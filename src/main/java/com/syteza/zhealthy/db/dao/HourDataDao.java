/*
 * Reads and writes per-hour activity rows (date, hour, calories, steps, activeness, upload flag)
 * in the HourData table through a single shared instance that uses the database handle and
 * row-mapping helpers it inherits from BaseDao. Writes go through update, and the batch insert
 * falls back to a single-row insert only when update matched no row, so each date and hour pair is
 * kept at one row. Aggregate queries build their SQL by joining the date bounds in unquoted and
 * map each result row by column position into HourDataInfo objects, reusing _id to hold a row
 * count.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class HourDataDao extends BaseDao<HourDataInfo> {
	private static final String TAG = "HourDataDao";
	private static String mTableName = "HourData";
	private static HourDataDao mInstance = null;

	private HourDataDao() {
		super(mTableName, HourDataInfo.class);
	}

	/**
	 * Builds the instance on the first call and hands the same object back on every later call.
	 */
	public static HourDataDao getInstance() {
		if (mInstance == null) {
			mInstance = new HourDataDao();
		}
		return mInstance;
	}

	public List<HourDataInfo> findHourDataByDay(String date) {
		return findSportsDataByColumn("date", new String[] { date });
	}

	public HourDataInfo findHourDataByDayAndHour(String date, String hour) {
		return findSportsDataByColumnAndOtherColumn("date",
				"hour", new String[] { date, hour });
	}

	public List<HourDataInfo> findHourDataByUploadStatus(String isUpload) {
		return findSportsDataByColumn("isUpload", new String[] { isUpload });

	}

	public List<HourDataInfo> findHourDataByUploadStatusExcept(String isUpload) {
		return findSportsDataByColumnExcept("isUpload", new String[] { isUpload });

	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has that _id.
	 */
	public int updateUploadStatus(int isUpload, long _id) {
		ContentValues values = new ContentValues();
		values.put("isUpload", Integer.valueOf(isUpload));

		String whereCause = "_id = ?";
		String[] whereArgs = new String[] { _id + "" };
		int num = mDatabase.update(mTableName, values, whereCause, whereArgs);

		return num;
	}

	/**
	 * Matches rows on date and hour, not _id, and returns the number of rows updated rather than a
	 * row id; the batch insert relies on a result of 0 meaning that no row exists yet.
	 */
	public long update(HourDataInfo hourData) {
		ContentValues values = new ContentValues();
		values.put("date", hourData.date);
		values.put("hour", hourData.hour);
		values.put("currentHourCalorie", hourData.currentHourCalorie);
		values.put("currentHourStepCount", hourData.currentHourStepCount);
		values.put("activeness", hourData.activeness);
		values.put("isUpload", hourData.isUpload);

		String whereCause = "date=? and hour=? ";
		String[] whereArgs = new String[] { hourData.date, String.valueOf(hourData.hour) };
		long id = mDatabase.update("HourData", values, whereCause, whereArgs);
		return id;
	}

	/**
	 * A null or empty list does nothing. All rows are written in one transaction, so if any row
	 * throws, endTransaction runs without the success mark and the whole batch is rolled back.
	 */
	public void insert(List<HourDataInfo> mSportsDatas) {
		if (mSportsDatas != null && !mSportsDatas.isEmpty()) {
			mDatabase.beginTransaction();
			try {
			for (HourDataInfo sportsData : mSportsDatas) {
				ContentValues values = new ContentValues();
				values.put("isUpload", 1);
				// Insert only when no row for this date and hour was updated
				long id = update(sportsData);
				if (id == 0) {
					insert(sportsData);
				}
			}
			mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}
		}
	}

	/**
	 * Returns one object per date within the bounds, holding that day's calorie, step and
	 * activeness sums, with _id holding the number of hour rows for the day. It returns null, not
	 * an empty list, when nothing matches. The bounds are compared as raw SQL literals, so callers
	 * must pass values in the same form as the stored dates.
	 */
	public List<HourDataInfo> findDayForDay(String fromTime, String toTime) {
		String queryStr = "Select " + "date,sum(currentHourCalorie) ," + "sum(currentHourStepCount),"
				+ "sum(activeness)," + "count(*)" + " from " + mTableName + " where date" + " between " + fromTime
				+ " and " + toTime + " group by date order by date";
		Cursor cursor = mDatabase.rawQuery(queryStr, null);
		List<HourDataInfo> objs = null;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				objs = new ArrayList<>();
				do {
					HourDataInfo obj = getInstance(mClazz);
					obj.date = cursor.getString(0);
					obj.currentHourCalorie = Double.parseDouble(cursor.getString(1));
					obj.currentHourStepCount = Long.parseLong(cursor.getString(2));
					obj.activeness = Integer.parseInt(cursor.getString(3));
					// The count(*) column goes into _id, so _id here is the number of hours
					// recorded for the day, not a row id.
					obj._id = Long.parseLong(cursor.getString(4));
					objs.add(obj);
				} while (cursor.moveToNext());
			} catch (InstantiationException | IllegalAccessException e) {
				L.e("", "getDayForHour :: " + e.toString());
			} finally {
				cursor.close();
			}
		}

		return objs;
	}

	/**
	 * Same per-day totals as findDayForDay but over the whole table. The column order differs,
	 * with steps before calories, so the indexes below must stay in step with the select list.
	 */
	public List<HourDataInfo> findAllGroupByDay() {
		String queryStr = "Select " + "date,sum(currentHourStepCount)," + "sum(currentHourCalorie),"
				+ "sum(activeness)," + "count(*)" + " from " + mTableName + " group by date order by date";
		Cursor cursor = mDatabase.rawQuery(queryStr, null);
		List<HourDataInfo> objs = null;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				objs = new ArrayList<>();
				do {
					HourDataInfo obj = getInstance(mClazz);
					obj.date = cursor.getString(0);
					obj.currentHourStepCount = Long.parseLong(cursor.getString(1));
					obj.currentHourCalorie = Double.parseDouble(cursor.getString(2));
					obj.activeness = Integer.parseInt(cursor.getString(3));
					obj._id = Long.parseLong(cursor.getString(4));
					objs.add(obj);
				} while (cursor.moveToNext());
			} catch (InstantiationException | IllegalAccessException e) {
				L.e("", "getDayForHour :: " + e.toString());
			} finally {
				cursor.close();
			}
		}

		return objs;
	}

	/**
	 * Days whose activeness sum is 0 or less are dropped. The result is therefore an empty list,
	 * not null, when rows exist but none are active.
	 */
	public List<HourDataInfo> findAllActivenessGroupByDay() {
		String queryStr = "Select " + "date," + "sum(activeness)" + " from " + mTableName
				+ " group by date order by date";
		Cursor cursor = mDatabase.rawQuery(queryStr, null);
		List<HourDataInfo> objs = null;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				objs = new ArrayList<>();
				do {
					HourDataInfo obj = getInstance(mClazz);
					obj.date = cursor.getString(0);
					obj.activeness = Integer.parseInt(cursor.getString(1));
					if (obj.activeness > 0) {
						objs.add(obj);
					}
				} while (cursor.moveToNext());
			} catch (InstantiationException | IllegalAccessException e) {
				L.e("", "getDayForHour :: " + e.toString());
			} finally {
				cursor.close();
			}
		}

		return objs;
	}

	/**
	 * With no group by, this aggregate query always yields exactly one row that sums the whole
	 * range. When nothing matches, the sums and the date come back null; the object is then given
	 * date = toTime and left with default values, so callers still get one entry.
	 */
	public List<HourDataInfo> findMonthForYear(String fromTime, String toTime) {
		String queryStr = "Select " + "date,sum(currentHourCalorie) ," + "sum(currentHourStepCount),"
				+ "sum(activeness)," + "count(*)" + " from " + mTableName + " where date" + " between " + fromTime
				+ " and " + toTime + " order by date";
		Cursor cursor = mDatabase.rawQuery(queryStr, null);
		List<HourDataInfo> objs = null;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				objs = new ArrayList<>();
				do {
					HourDataInfo obj = getInstance(mClazz);
					if ((cursor.getString(0) == null) || (cursor.getString(1) == null) || (cursor.getString(2) == null)
							|| (cursor.getString(3) == null)) {
						obj.date = toTime;
						objs.add(obj);
					} else {
						obj.date = cursor.getString(0);
						obj.currentHourCalorie = Double.parseDouble(cursor.getString(1));
						// Unlike the per-day queries, the step sum is parsed as an int here.
						obj.currentHourStepCount = Integer.parseInt(cursor.getString(2));
						obj.activeness = Integer.parseInt(cursor.getString(3));
						obj._id = Long.parseLong(cursor.getString(4));
						objs.add(obj);
					}
				} while (cursor.moveToNext());
			} catch (InstantiationException | IllegalAccessException e) {
				L.e("", "getDayForHour :: " + e.toString());
			} finally {
				cursor.close();
			}
		}

		return objs;
	}

	/**
	 * Returns -1 only when no cursor or no first row was returned; otherwise it returns the match
	 * count, which may be 0.
	 */
	public int findMonthForYearCount(String from, String to) {
		int result = -1;
		String querystr = "Select " + "count(*)" + " from " + mTableName + " where date" + " between " + from + " and "
				+ to;
		Cursor cursor = mDatabase.rawQuery(querystr, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns every row for that date and hour, mapped field by field through fillFields, or null
	 * when none match.
	 */
	public List<HourDataInfo> findDataWithDateAndHour(String date, int hour) {
		Cursor cursor = mDatabase.rawQuery("select * from " + mTableName + "  where date = " + date + " and hour = "
				+ hour, null);
		List<HourDataInfo> objs = null;
		if (cursor != null && cursor.moveToFirst()) {
			try {
				objs = new ArrayList<>();
				do {
					HourDataInfo obj = getInstance(mClazz);
					fillFields(cursor, obj);
					objs.add(obj);
				} while (cursor.moveToNext());
			} catch (InstantiationException | IllegalAccessException e) {
				L.e("HourDataDao", "findDataWithDateAndHour :: " + e.toString());
			} finally {
				cursor.close();
			}
		}
		return objs;
	}

	/**
	 * The date is bound as an argument here instead of being joined into the SQL. The
	 * try-with-resources block closes the cursor, and 0 is returned when no row comes back or an
	 * SQLiteException is thrown.
	 */
	public int getStepCountDay(String timeStr) {
		String queryStr = "select sum(currentHourStepCount) from " + mTableName + " where date=?;";
		try (Cursor cursor = mDatabase.rawQuery(queryStr, new String[] { String.valueOf(timeStr) })) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
