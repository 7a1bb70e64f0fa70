/* Stand-in for the Lenovo ID SDK's log helper (the SDK is not served): writes to android.util.Log. */
package com.lenovo.lsf.lenovoid.device;

import android.util.Log;

public final class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logException(String tag, String method, Exception e) {
        Log.w(tag, method, e);
    }
}
