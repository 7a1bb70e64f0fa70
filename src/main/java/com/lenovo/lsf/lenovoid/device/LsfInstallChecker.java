/*
 * Checks that the LSF package is installed, enabled and not on an excluded version prefix.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class LsfInstallChecker {

	// The LSF package must be enabled and not one of the excluded old versions
	public static boolean isLsfVersionValid(Context context) {
		boolean valid = false;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.lenovo.lsf",
							PackageManager.GET_SIGNATURES);
			boolean enabled;
			if (packageInfo == null || packageInfo.applicationInfo.enabled)
				enabled = true;
			else
				enabled = false;
			if (enabled
					&& packageInfo != null
					&& !packageInfo.versionName.startsWith("V3.5.")
					&& !packageInfo.versionName.startsWith("V4.0.0.")
					&& !packageInfo.versionName.startsWith("V4.0.5."))
				valid = true;
		} catch (Exception exception) {

		}

		return valid;
	}
}
