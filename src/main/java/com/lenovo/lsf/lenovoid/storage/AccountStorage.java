/*
 * Front for account-related storage. User ids and locations go to the SQLite-backed
 * DatabaseStorage, cache and per-user values go to SharedPreferences through PreferencesStorage,
 * and account names come from the system AccountManager. All data methods are static, and the
 * lazily created singleton holds no fields.
 */
package com.lenovo.lsf.lenovoid.storage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.lenovo.lsf.lenovoid.device.LsfInstallChecker;

public final class AccountStorage {
	
	private static AccountStorage instance=null;
	
	private AccountStorage() {
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public synchronized static AccountStorage getInstance() {
		if (instance == null) {
			instance = new AccountStorage();
		}
		return instance;
	}
	
	public static void saveUserId(final Context context, final String userName, final String userId) {
		DatabaseStorage.saveUserId(context, userName, userId);
	}
	
	/**
	 * The argument must be the same string passed as userName to saveUserId, since both build the
	 * row key from it.
	 */
	public static String getUserId(final Context context, String userNameHashCode) {
		return DatabaseStorage.getUserId(context, userNameHashCode);
	}
	
	public static void saveLocation(final Context context, final String userName, final String userLocation) {
		DatabaseStorage.saveLocation(context, userName, userLocation);
	}
	
	public static String getLocation(final Context context, String userNameHashCode) {
		return DatabaseStorage.getLocation(context, userNameHashCode);
	}
	
	/**
	 * Returns null, never an empty array, when the LSF version check fails or no accounts of type
	 * com.lenovo.lsf.account exist. Otherwise it returns the names in the order AccountManager
	 * gives them.
	 */
	public static String[] getAccountNames(final Context context) {
		
		if(!LsfInstallChecker.isLsfVersionValid(context)) {
			return null;
		}
		
		final AccountManager accountManager = AccountManager.get(context);
		final Account[] accounts = accountManager.getAccountsByType("com.lenovo.lsf.account");
		if ((accounts == null) || (accounts.length <= 0)) {
			return null;
		}
		String[] accountNames = new String[accounts.length];
		int index = 0;
		for (final Account account : accounts) {
			accountNames[index++] = account.name;
		}
		return accountNames;
	}
	
	public static String getCache(Context context, String key) {
		return PreferencesStorage.getCache(context, key);
	}
	
	public static boolean putCache(Context context, String key, String value) {
		return PreferencesStorage.putCache(context, key, value);
	}
	
	public static boolean clearCache(Context context) {
		return PreferencesStorage.clearCache(context);
	}
	
	/**
	 * A failure reads the same as a missing value here, just as putUserData reports a failure as
	 * false.
	 */
	public static String getUserData(final Context context, String userName, String key) {
		String value = null;
		try {
			value = PreferencesStorage.getUserData(context, userName, key);
		} catch(final Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static boolean putUserData(final Context context, String userName, String key, String value) {
		boolean result = false;
		try {
			result = PreferencesStorage.putUserData(context, userName, key, value);
		} catch(final Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
