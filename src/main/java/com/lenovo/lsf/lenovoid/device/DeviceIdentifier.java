/*
 * Resolves a device identifier and its type, first from a one-line device.cfg file in another
 * installed package's data directory, then from the IMEI, the serial number (only when the
 * manufacturer matches), or the Wi-Fi MAC address. If none of these yields an id, it uses a random
 * UUID kept in system settings. getIdType and getFallbackId walk the same IMEI, serial, MAC order.
 * Both results are cached in static volatile fields, so only the first call does file and system
 * lookups. It also builds app-version and locale tags.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public final class DeviceIdentifier {
	private static volatile String cachedDeviceId = null;
	private static volatile String cachedIdType = null;

	/**
	 * Returns Build.SERIAL with newlines removed, or null when the API level is 8 or lower, when
	 * the serial is blank, or when reading it throws.
	 */
	private static String readSerialNumber() {
		try {
			if (Build.VERSION.SDK_INT > 8) {
				return (Build.SERIAL != null && Build.SERIAL.trim().length() > 0) ? Build.SERIAL
						.replaceAll("\n", "") : null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * If the package lookup throws, "unknown" is used as the version; for example, package
	 * "com.example.app" at version "1.2" gives "android:com.example.app-1.2".
	 */
	public static String getAppVersionTag(Context context) {
		String packageName = context.getPackageName();
		String versionName = "unknown";
		try {
			String installedVersion = context.getPackageManager()
					.getPackageInfo(packageName, 0).versionName;
			versionName = installedVersion;
		} catch (Exception e) {
		}
		return "android:" + packageName + "-" + versionName;
	}

	// device.cfg holds one line of the form "<id type>=<id>"
	public static String getStoredIdType(Context context) {
		// Once set, the cached type is returned without rereading the file. Otherwise the type is
		// the text before the first '=' of the first line; "sn=ABC123" gives "sn", and a line
		// without '=' gives the whole line. A missing package, a missing or empty file, or a read
		// error all fall back to getIdType.
		if (cachedIdType != null)
			return cachedIdType;

		BufferedReader br = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf",
							PackageManager.GET_META_DATA);
			String path = appInfo.dataDir + "/files/device.cfg";
			File file = new File(path);
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					cachedIdType = line.split("=")[0];
				} else {
					cachedIdType = getIdType(context);
				}
				return cachedIdType;
			}
			cachedIdType = getIdType(context);
			return cachedIdType;
		} catch (PackageManager.NameNotFoundException e) {
			cachedIdType = getIdType(context);
			return cachedIdType;
		} catch (FileNotFoundException e) {
			cachedIdType = getIdType(context);
			return cachedIdType;
		} catch (IOException e) {
			cachedIdType = getIdType(context);
			return cachedIdType;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The IMEI is tried first. The serial is used only on a matching manufacturer and only if it
	 * is not "unknown". Otherwise the MAC from the current Wi-Fi connection info is used, which
	 * may be null.
	 */
	private static String getFallbackId(Context context) {
		String str = getImei(context);
		if (str == null) {
			String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
			if ((manufacturer != null)
					&& (manufacturer.toLowerCase(Locale.US).indexOf("lenovo") >= 0)) {
				str = readSerialNumber();
				if ((str != null) && (!str.equalsIgnoreCase("unknown")))
					return str;
			}

			WifiInfo wifiInfo = ((WifiManager) context
					.getSystemService("wifi")).getConnectionInfo();
			// Clears a rejected serial such as "unknown" so it is not returned when Wi-Fi info is
			// null.
			str = null;
			if (wifiInfo != null)
				str = wifiInfo.getMacAddress();
		}
		return str;
	}

	/**
	 * Uses the same order as getFallbackId but reports only the source. "mac" is the default even
	 * when no MAC can be read.
	 */
	public static String getIdType(Context context) {
		if (getImei(context) != null) {
			return "imei";
		}

		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
		if ((manufacturer != null)
				&& (manufacturer.toLowerCase(Locale.US).indexOf("lenovo") >= 0)) {
			String sn = readSerialNumber();
			if ((sn != null) && (!sn.equalsIgnoreCase("unknown"))) {
				return "sn";
			}

		}

		return "mac";
	}

	/**
	 * Three sources are tried in turn: the multi-SIM helper, then a reflective
	 * getDeviceIdGemini(0) call on TelephonyManager, then the standard getDeviceId. A null or
	 * empty result moves on to the next source.
	 */
	private static String getImei(Context context) {
		String imei = MultiSimDevice.getInstance(context).getDeviceId();

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		if ((imei == null) || (imei.length() == 0)) {
			try {
				imei = (String) ReflectionUtils
						.invokeMethod(telephonyManager,
								"getDeviceIdGemini",
								new Class[] { Integer.TYPE }, 0);
			} catch (Exception e) {
			}
		}

		if ((imei == null) || (imei.length() == 0)) {
			imei = telephonyManager.getDeviceId();
		}

		return imei;
	}

	/**
	 * Replaces underscores so that, for example, locale en_US becomes "en-US".
	 */
	public static String getLocaleTag(Context context) {
		return context.getResources().getConfiguration().locale.toString()
				.replace('_', '-');
	}

	public static String getDeviceId(Context context) {
		BufferedReader br = null;
		if (cachedDeviceId != null) {
			return cachedDeviceId;
		}

		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf",
							PackageManager.GET_META_DATA);
			String path = appInfo.dataDir + "/files/device.cfg";
			File file = new File(path);
			if (!file.exists()) {
				cachedDeviceId = getFallbackId(context);
			} else {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					// The limit of -1 keeps a trailing empty field, so "imei=" gives "" and the
					// empty check below then takes over.
					cachedDeviceId = line.split("=", -1)[1];
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			cachedDeviceId = getFallbackId(context);
		} catch (FileNotFoundException e) {
			cachedDeviceId = getFallbackId(context);
		} catch (IOException e) {
			cachedDeviceId = getFallbackId(context);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A null or empty id, whether from an empty file or an empty fallback, reuses the UUID
		// stored under the settings key. If that key is absent, a new 32-character hex UUID
		// without dashes is generated and written there.
		if (TextUtils.isEmpty(cachedDeviceId)) {
			cachedDeviceId = Settings.System.getString(context
					.getContentResolver(), "com.lenovo.lsf.uuid");
			if (cachedDeviceId == null) {
				cachedDeviceId = UUID.randomUUID().toString().replace("-", "");
				Settings.System.putString(context.getContentResolver(),
						"com.lenovo.lsf.uuid", cachedDeviceId);
			}
		}

		return cachedDeviceId;
	}
}
