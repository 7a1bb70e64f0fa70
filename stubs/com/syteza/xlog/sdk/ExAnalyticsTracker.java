/* Stand-in for the xlog analytics SDK's tracker (the SDK and its server are not here): logs each
 * call and sends nothing. */
package com.syteza.xlog.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Keeps one lazily created instance that only writes each call to android.util.Log; the context
 * and app key go unused.
 */
public class ExAnalyticsTracker {
    private static final String TAG = "ExAnalyticsTracker";
    private static ExAnalyticsTracker sInstance;

    public static synchronized ExAnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ExAnalyticsTracker();
        }
        return sInstance;
    }

    private ExAnalyticsTracker() {
    }

    public void initialize(Context context, String appKey, String versionName, int versionCode,
            String channel) {
        Log.i(TAG, "initialize " + versionName + " (" + versionCode + ") " + channel);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackEvent(String category, String action, String label, int value,
            ParamMap params) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value + " " + params);
    }

    public void destroy(Context context) {
        Log.i(TAG, "destroy");
    }
}
