/*
 * Reads and writes string values in two private SharedPreferences files: ldsCache holds a flat
 * cache, and userdata holds per-user values under the key userName#key. Writes use commit, so they
 * finish on disk before returning and report success. Every exception is printed and turned into
 * null or false.
 */
package com.lenovo.lsf.lenovoid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PreferencesStorage {
	
	public static String getCache(Context context, String key) {
		String value = null;
		try {
			SharedPreferences settings = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			// A stored value that is not a String makes getString throw, which ends in null.
			if(settings.contains(key)) {
				value = settings.getString(key, null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static boolean putCache(Context context, String key, String value) {
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Passing a null value removes the key instead of storing it.
			editor.putString(key, value);
			result = editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean clearCache(Context context) {
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Removes every existing key through one editor and commits once; an empty file counts
			// as already cleared and returns true without committing.
			Map<String, ?> map = settings.getAll();
			if(map!=null&&!map.isEmpty()) {
				for(Map.Entry<String, ?> et: map.entrySet()) {
					editor.remove(et.getKey().toString());
				}
				result = editor.commit();
			} else {
				result = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean putUserData(Context context, String userName, String key, String value) {
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The two parts are joined with '#', so ("u1","token") is stored as "u1#token", and
			// ("a#b","c") and ("a","b#c") address the same entry.
			editor.putString(userName+"#"+key, value);
			result = editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getUserData(Context context, String userName, String key) {
		String value = null;
		try {
			SharedPreferences settings = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
			String lkey = userName+"#"+key;
			if(settings.contains(lkey)) {
				value = settings.getString(lkey, null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
