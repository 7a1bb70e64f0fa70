/*
 * Opens the accounts.db SQLite file at schema version 7. On first creation it builds an extras
 * table, unique on account id and key, and a meta key/value table.
 */
package com.lenovo.lsf.lenovoid.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.device.LogUtil;

final class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(final Context context) {
		// Raising the version calls onUpgrade, which does nothing, so existing tables and rows
		// carry over unchanged and onCreate does not run again.
		super(context, "accounts.db", null, 7);
	}

	@Override
	public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
		sqLiteDatabase.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
	}

	@Override
	public final void onOpen(final SQLiteDatabase db) {
		LogUtil.info("DBDataStorage", "opened database accounts.db");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}
}
