package com.lenovo.lsf.lenovoid.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class LsfInstallChecker {

	// The LSF package must be enabled and not one of the excluded old versions
	public static boolean isLsfVersionValid(Context context) {
		boolean flag = false;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.lenovo.lsf",
							PackageManager.GET_SIGNATURES);
			boolean flag1;
			if (packageInfo == null || packageInfo.applicationInfo.enabled)
				flag1 = true;
			else
				flag1 = false;
			if (flag1
					&& packageInfo != null
					&& !packageInfo.versionName.startsWith("V3.5.")
					&& !packageInfo.versionName.startsWith("V4.0.0.")
					&& !packageInfo.versionName.startsWith("V4.0.5."))
				flag = true;
		} catch (Exception exception) {

		}

		return flag;
	}
}
