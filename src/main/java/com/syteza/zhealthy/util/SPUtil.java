package com.syteza.zhealthy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrappers over named preference files. ctx must not be null, and each call fetches the file
 * again.
 */
public class SPUtil {
	public static String getString(Context ctx, String tablename, String key, String defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		return sp.getString(key, defValue);
	}

	// Save
	public static void saveString(Context ctx, String tablename, String key, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		et.commit();
	}

	public static int getInt(Context ctx, String tablename, String key, int defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		// Throws ClassCastException if the key holds a value of another type.
		return sp.getInt(key, defValue);
	}

	// Save
	public static void saveInt(Context ctx, String tablename, String key, int value) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		SharedPreferences.Editor et = sp.edit();
		et.putInt(key, value);
		et.commit();
	}

	public static long getLong(Context ctx, String tablename, String key, long defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		return sp.getLong(key, defValue);
	}

	// Save
	public static void saveLong(Context ctx, String tablename, String key, long value) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		SharedPreferences.Editor et = sp.edit();
		et.putLong(key, value);
		et.commit();
	}

	public static boolean getBool(Context ctx, String tablename, String key, boolean defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		return sp.getBoolean(key, defValue);
	}

	// Save
	public static void saveBool(Context ctx, String tablename, String key, boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences(tablename, 0); // By default, modes only within the application can access the information
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(key, value);
		et.commit();
	}
}
