/*
 * Each log level has a two-argument form that delegates with always set to false, so it logs only
 * when BuildConfig.DEBUG is set. The three-argument form checks always first and then the build
 * flag. String.valueOf hands a null message on as the text "null".
 */
package com.syteza.zhealthy.log;

import android.util.Log;

import com.syteza.zhealthy.BuildConfig;

/**
 * App log on android.util.Log. The two-argument calls log only in debug builds; the three-argument
 * calls log whenever always is true, in any build.
 */
public class L {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private L() {
    }

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean always) {
        // always is checked first, so a release build still logs the calls that pass true, as
        // SportsServiceReceiver does for its hourly save.
        if (always || BuildConfig.DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean always) {
        if (always || BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean always) {
        if (always || BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean always) {
        if (always || BuildConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean always) {
        if (always || BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
