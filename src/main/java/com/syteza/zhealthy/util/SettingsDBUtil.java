/*
 * Writes the current step count as an integer into the system-wide Settings.System table under a
 * fixed key.
 */
package com.syteza.zhealthy.util;

import android.content.Context;
import android.provider.Settings;

import com.syteza.zhealthy.log.L;

public class SettingsDBUtil {
    private static final String TAG = "SettingsDBUtil";
    public static final String KEY_SHARED_STEP = "uhealth_step_count";

    /**
     * Update database Step Count
     *
     * @param mContext Context
     * @param step     step count
     */
    public static void updateStepCount(Context mContext, int step) {
        L.d(TAG, "updateStepCount :: step =  " + step);
        // Writing to Settings.System can throw, for example without permission to write settings.
        // The failure is only logged, so callers never see it.
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    KEY_SHARED_STEP, step);
        } catch (Exception e) {
            L.w(TAG, "handleMessage :: " + e.toString());
        }
    }
}
