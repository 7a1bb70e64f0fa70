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
	private static volatile String cachedUuid = null;
	private static volatile String cachedDeviceId = null;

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

	public static String getAppVersionTag(Context paramContext) {
		String str1 = paramContext.getPackageName();
		String str2 = "unknown";
		try {
			String str3 = paramContext.getPackageManager()
					.getPackageInfo(str1, 0).versionName;
			str2 = str3;
		} catch (Exception localException) {
		}
		return "android:" + str1 + "-" + str2;
	}

	// device.cfg holds one line of the form "<id type>=<id>"
	public static String getDeviceKey(Context paramContext) {
		if (cachedDeviceId != null)
			return cachedDeviceId;

		BufferedReader br = null;
		try {
			ApplicationInfo appInfo = paramContext.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf",
							PackageManager.GET_META_DATA);
			String path = appInfo.dataDir + "/files/device.cfg";
			File file = new File(path);
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					cachedDeviceId = line.split("=")[0];
				} else {
					cachedDeviceId = getIdType(paramContext);
				}
				return cachedDeviceId;
			}
			cachedDeviceId = getIdType(paramContext);
			return cachedDeviceId;
		} catch (PackageManager.NameNotFoundException e) {
			cachedDeviceId = getIdType(paramContext);
			return cachedDeviceId;
		} catch (FileNotFoundException e) {
			cachedDeviceId = getIdType(paramContext);
			return cachedDeviceId;
		} catch (IOException e) {
			cachedDeviceId = getIdType(paramContext);
			return cachedDeviceId;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String getFallbackId(Context paramContext) {
		String str = getImei(paramContext);
		if (str == null) {
			String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
			if ((manufacturer != null)
					&& (manufacturer.toLowerCase(Locale.US).indexOf("lenovo") >= 0)) {
				str = readSerialNumber();
				if ((str != null) && (!str.equalsIgnoreCase("unknown")))
					return str;
			}

			WifiInfo localWifiInfo = ((WifiManager) paramContext
					.getSystemService("wifi")).getConnectionInfo();
			str = null;
			if (localWifiInfo != null)
				str = localWifiInfo.getMacAddress();
		}
		return str;
	}

	public static String getIdType(Context paramContext) {
		if (getImei(paramContext) != null) {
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

	private static String getImei(Context paramContext) {
		String imei = MultiSimDevice.getInstance(paramContext).getDeviceId();

		TelephonyManager telecomManager = (TelephonyManager) paramContext
				.getSystemService("phone");
		if ((imei == null) || (imei.length() == 0)) {
			try {
				imei = (String) ReflectionUtils
						.invokeMethod(telecomManager,
								"getDeviceIdGemini",
								new Class[] { Integer.TYPE }, 0);
			} catch (Exception localException2) {
			}
		}

		if ((imei == null) || (imei.length() == 0)) {
			imei = telecomManager.getDeviceId();
		}

		return imei;
	}

	public static String getLocaleTag(Context paramContext) {
		return paramContext.getResources().getConfiguration().locale.toString()
				.replace('_', '-');
	}

	public static String getUuid(Context paramContext) {
		BufferedReader br = null;
		if (cachedUuid != null) {
			return cachedUuid;
		}

		try {
			ApplicationInfo appInfo = paramContext.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf",
							PackageManager.GET_META_DATA);
			String path = appInfo.dataDir + "/files/device.cfg";
			File file = new File(path);
			if (!file.exists()) {
				cachedUuid = getFallbackId(paramContext);
			} else {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					cachedUuid = line.split("=", -1)[1];
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			cachedUuid = getFallbackId(paramContext);
		} catch (FileNotFoundException e) {
			cachedUuid = getFallbackId(paramContext);
		} catch (IOException e) {
			cachedUuid = getFallbackId(paramContext);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (TextUtils.isEmpty(cachedUuid)) {
			cachedUuid = Settings.System.getString(paramContext
					.getContentResolver(), "com.lenovo.lsf.uuid");
			if (cachedUuid == null) {
				cachedUuid = UUID.randomUUID().toString().replace("-", "");
				Settings.System.putString(paramContext.getContentResolver(),
						"com.lenovo.lsf.uuid", cachedUuid);
			}
		}

		return cachedUuid;
	}
}
