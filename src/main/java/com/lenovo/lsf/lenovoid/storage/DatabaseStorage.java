/*
 * Stores one user id and one location per user name as rows of the meta table, under the keys
 * "Userid#<name>" and "Location#<name>". Each method opens its own DatabaseHelper and closes the
 * database before returning. All methods are static synchronized, so calls are serialised on the
 * class and never share an open connection. Save methods run inside a transaction, read methods
 * fetch the single matching row, and each key family is capped at ten rows.
 */
package com.lenovo.lsf.lenovoid.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.device.LogUtil;

public final class DatabaseStorage {
	
	/**
	 * Runs in one transaction: an exception skips setTransactionSuccessful, so endTransaction
	 * rolls back the cap deletion and the write together.
	 */
	static synchronized void saveUserId(final Context context, final String userName, final String userId) {
		
		LogUtil.debug("DBDataStorage","catcheUserId: key == " + userName);
		LogUtil.debug("DBDataStorage","catcheUserId: value == " + userId);
		
		final DatabaseHelper databaseHelper = new DatabaseHelper(context);
		final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		
		sqLiteDatabase.beginTransaction();
		
		String strId;
		
		try {
			// In LIKE, '_' matches any one character, so 'Userid_%' counts the "Userid#" keys.
			// With 9 stored, a new name is inserted to make 10. The next save of any name, even an
			// existing one, deletes all 10 rows and inserts one, leaving 1.
			final String QUERY_ID_COMD="select count(*) from meta WHERE key like 'Userid_%'";
			if(DatabaseUtils.longForQuery(sqLiteDatabase, QUERY_ID_COMD, null)>=10) {
				strId = sqLiteDatabase.delete("meta", "key like 'Userid_%'", null)+"";
			}

			// findKey serves as an existence check: the row is updated if the exact key exists and
			// inserted otherwise.
			strId = findKey(sqLiteDatabase, "Userid#" + userName);
			
			LogUtil.debug("DBDataStorage","k == "+strId);
			
			if (strId == null) {
				LogUtil.debug("DBDataStorage","k case 1");
				final ContentValues contentValues = new ContentValues();
				
				contentValues.put("key", "Userid#" + userName);
				contentValues.put("value", userId);
				
				sqLiteDatabase.insert("meta", null, contentValues);
			} else {
				LogUtil.debug("DBDataStorage","k case 2");
				final ContentValues contentValues = new ContentValues();
				
				contentValues.put("value", userId);
								
				sqLiteDatabase.update("meta", contentValues, "key = ?", new String[]{"Userid#" + userName});
			}
			
			sqLiteDatabase.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction must run before close, and the helper is closed as well because each
			// call creates a new one.
			sqLiteDatabase.endTransaction();
			
			sqLiteDatabase.close();
			databaseHelper.close();
		}
	}

	/**
	 * Returns null when no row matches. key is the table's primary key, so at most one row can
	 * match and the loop reads only the first.
	 */
	static synchronized String getUserId(final Context context, String userName) {
		
		LogUtil.debug("DBDataStorage", "HHHH getUserId token = " + userName);
		
		final DatabaseHelper databaseHelper = new DatabaseHelper(context);
		final SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		String userId = null;
		final Cursor cursor = sqLiteDatabase.query("meta", new String[]{"value"}, "key = ?", new String[]{"Userid#" + userName}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				userId = cursor.getString(0);
				break;
			}
		} finally {
			LogUtil.debug("DBDataStorage","HHHH getUserId value = "+userId);
			cursor.close();
			sqLiteDatabase.close();
			databaseHelper.close();
		}
		return userId;
	}
	
	/**
	 * Uses the same transaction, cap and insert-or-update scheme as saveUserId, with "Location#"
	 * keys and the 'Location_%' pattern.
	 */
	static synchronized void saveLocation(final Context context, final String userName, final String userLocation) {
		
		LogUtil.debug("DBDataStorage","catcheLocation: key == " + userName);
		LogUtil.debug("DBDataStorage","catcheLocation: value == " + userLocation);
		
		final DatabaseHelper databaseHelper = new DatabaseHelper(context);
		final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		
		sqLiteDatabase.beginTransaction();
		
		String strLocation;
		
		try {
			final String QUERY_ID_COMD="select count(*) from meta WHERE key like 'Location_%'";
			if(DatabaseUtils.longForQuery(sqLiteDatabase, QUERY_ID_COMD, null)>=10) {
				strLocation = sqLiteDatabase.delete("meta", "key like 'Location_%'", null)+"";
			}

			strLocation = findKey(sqLiteDatabase, "Location#" + userName);
			
			LogUtil.debug("DBDataStorage","k == "+strLocation);
			
			if (strLocation == null) {
				LogUtil.debug("DBDataStorage","k case 1");
				final ContentValues contentValues = new ContentValues();
				
				contentValues.put("key", "Location#" + userName);
				contentValues.put("value", userLocation);
				
				sqLiteDatabase.insert("meta", null, contentValues);
			} else {
				LogUtil.debug("DBDataStorage","k case 2");
				final ContentValues contentValues = new ContentValues();
				
				contentValues.put("value", userLocation);
								
				sqLiteDatabase.update("meta", contentValues, "key = ?", new String[]{"Location#" + userName});
			}
			
			sqLiteDatabase.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			
			sqLiteDatabase.close();
			databaseHelper.close();
		}
	}

	static synchronized String getLocation(final Context context, String userName) {
		
		LogUtil.debug("DBDataStorage", "HHHH getLocation token = " + userName);
		
		final DatabaseHelper databaseHelper = new DatabaseHelper(context);
		final SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		String userLocation = null;
		final Cursor cursor = sqLiteDatabase.query("meta", new String[]{"value"}, "key = ?", new String[]{"Location#" + userName}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				userLocation = cursor.getString(0);
				break;
			}
		} finally {
			LogUtil.debug("DBDataStorage","HHHH getLocation value = "+userLocation);
			cursor.close();
			sqLiteDatabase.close();
			databaseHelper.close();
		}
		return userLocation;
	}

	/**
	 * Returns the key itself when a row with exactly that key exists, and null otherwise; the
	 * cursor is closed on both paths.
	 */
	private static String findKey(final SQLiteDatabase sqLiteDatabase, String key) {
		final Cursor cursor = sqLiteDatabase.query("meta", new String[]{"key"}, "key= ?", new String[]{key}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return null;
	}
	
	private final static String[] columns = new String[]{"key", "value"};
}
