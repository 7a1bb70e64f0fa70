/*
 * Wraps one private SharedPreferences file behind static typed getters and setters, keyed by the
 * public string constants declared here. Every method reopens the file through the passed Context,
 * so callers share no state other than the stored file itself. Setters write with commit(), which
 * blocks the calling thread until the write is stored. The growth-value methods write four related
 * keys through a single editor so they change together, and clearData wipes the whole file.
 */
package com.syteza.zhealthy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syteza.zhealthy.model.increxp.IncrexpResponseObject;

public class ZHealthySpUtil {

	/**
	 * All methods read and write this one file name; changing it leaves previously saved values
	 * unreachable rather than migrated.
	 */
	private static final String PREF_NAME = "zhealthy_pref";

	public static final String KEY_LAST_TIME_MEASURE_ID = "last_time_measure_id";
	public static final String KEY_LAST_TIME_HOUR_ID = "last_time_hour_id";
	public static final String KEY_LAST_TIME_RYFIT_ID = "last_time_ryfit_id";
	public static final String KEY_LAST_TIME_SPORT_ID = "last_time_sport_id";
	public static final String KEY_LAST_TIME_DEVICE_ID = "last_time_device_id";

	public static final String KEY_LOGIN_STATUS = "login_status";

	/**
	 * The stored key text, not the constant name, is what persists, so this uppercase value must
	 * stay as it is for old data to be found.
	 */
	public static final String KEY_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
	public static final String KEY_DOWNLOAD_NEXT_DATE = "key_download_next_date";
	public static final String KEY_LAST_UPLOAD_DATA_TIME = "last_upload_data_time";

	// 是否已经登出
	public static final String KEY_HAS_LOGGED_OUT = "has_logged_out";
	// 登出时保存数据总条数
	public static final String KEY_LOGOUT_SAVE_DATA_COUNT = "logout_save_data_count";
	public static final String KEY_SAVE_CLEAR_DATA_AFTER_LOGOUT = "save_clear_data_after_logout";
	public static final String KEY_LENOVO_USERID = "lenovo_userid";

	// 是否有数据未与服务器进行交互
	public static final String KEY_NO_DATA_INTERACT_WITH_SERVER = "no_data_interact_with_server";

	/** 上传、下载、增长值 */
	public static final String KEY_UPLOAD_TIMER_SET = "is_upload_timer_set";
	public static final String KEY_UPLOAD_INTERVAL_WIFI = "upload_interval_wifi";
	public static final String KEY_UPLOAD_INTERVAL_MOBILE = "upload_interval_mobile";
	public static final String KEY_UPLOAD_INTERVAL_CHECK_INTERVAL = "upload_interval_check_interval";
	/**
	 * Saved under "download_data_times", which differs from the constant name; altering the string
	 * would orphan counts already stored.
	 */
	public static final String KEY_DOWNLOAD_DATA_FAIL_TIMES = "download_data_times";
	public static final String KEY_POLICY_VERSION_CODE_UPLOADINTERVAL = "policy_version_code_uploadinterval";
	/**
	 * The stored text reads "growvalue", not "growthvalue"; keep it unchanged so existing policy
	 * codes still load.
	 */
	public static final String KEY_POLICY_VERSION_CODE_GROWTHVALUE = "policy_version_code_growvalue";
	public static final String KEY_GROWTHVALUE_RETRY_INTERVAL_WIFI = "growthvalue_retry_interval_wifi";
	public static final String KEY_GROWTHVALUE_RETRY_INTERVAL_MOBILE = "growthvalue_retry_interval_mobile";
	//上传、下载数据时间
	public static final String KEY_DOWNLOADDATA_LASTIME = "downloaddata_lastime";
	public static final String KEY_UPLOADDATA_LASTIME = "uploaddata_lastime";
	//增长值结果存储
	public static final String KEY_GROWTHVALUE_DATE_YMD = "growthvalue_date_ymd";
	public static final String KEY_GROWTHVALUE_STEPCOUNT = "growthvalue_stepcount";
	public static final String KEY_GROWTHVALUE_EXPFLAG = "growthvalue_expflag";
	public static final String KEY_GROWTHVALUE_RESULT = "growthvalue_result";

	/**
	 * SharedPreferences throws ClassCastException when a key holds another type, so each key must
	 * be read with the same type it was written with.
	 */
	static public long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// The default comes back only when the key is absent, not when it holds zero.
		return sp.getLong(key, defaultValue);
	}
	static public int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	static public boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * commit() writes synchronously on the calling thread; its boolean success result is not
	 * returned to callers.
	 */
	static public void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putLong(key, value);
		et.commit();
	}
	static public void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putInt(  key, value );
		et.commit();
	}
	static public void setBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putBoolean(key, value);
		et.commit();
	}

	static public String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// With a missing key and a null defaultValue this returns null, so callers must handle
		// that.
		return sp.getString(key, defaultValue);
	}

	static public void setString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		et.putString(key, value);
		et.commit();
	}
	
	/**
	 * 设置增长值每天最后一次结果
	 * @param context
	 * @param bean 
	 * @param result  true 成功  false 失败
	 */
	static public void setGrowthValueResult(Context context,IncrexpResponseObject bean,boolean result) {
		// A null bean throws NullPointerException at the first field read, before anything is
		// committed.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		// date goes in as a long, step and expFlag as ints, so readers must use getLong and getInt
		// for them.
		et.putLong(KEY_GROWTHVALUE_DATE_YMD, bean.date);
		et.putInt(KEY_GROWTHVALUE_STEPCOUNT, bean.step);
		et.putInt(KEY_GROWTHVALUE_EXPFLAG, bean.expFlag);
		et.putBoolean(KEY_GROWTHVALUE_RESULT, result);
		// One commit stores all four keys together, so a reader never pairs the date of one result
		// with the step count of another.
		et.commit();
	}
	/**
	 * 重置增长值参数
	 * @param context
	 */
	static public void resetGrowthValueResult(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		// Zeros and false are written instead of removing the keys, so getInt(ctx,
		// KEY_GROWTHVALUE_STEPCOUNT, -1) returns 0 after a reset, not -1.
		et.putLong(KEY_GROWTHVALUE_DATE_YMD, 0);
		et.putInt(KEY_GROWTHVALUE_STEPCOUNT, 0);
		et.putInt(KEY_GROWTHVALUE_EXPFLAG, 0);
		et.putBoolean(KEY_GROWTHVALUE_RESULT, false);
		et.commit();
	}


	static public void clearData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		Editor et = sp.edit();
		// Removes every key in the file, including login, logout, upload timing and growth values;
		// later reads then return their passed defaults.
		et.clear();
		et.commit();
	}
}
