/*
 * Lazily created singleton with no state of its own, plus a static install check that delegates to
 * LsfInstallChecker.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;

public class LsfGuard {

	private static LsfGuard instance = null;

	public static synchronized LsfGuard getInstance() {
		if (instance == null) {
			instance = new LsfGuard();
		}
		return instance;
	}

	public static void resetInstance() {
		// Uses the same class lock as the synchronized getInstance, so a reset cannot interleave
		// with creation.
		synchronized (LsfGuard.class) {
			instance = null;
		}
	}

	public static void cleanup() {
	}

	public static boolean isLsfInstalled(Context context) {
		return LsfInstallChecker.isLsfVersionValid(context);
	}

	private LsfGuard() {
	}
}
