/* Stand-in for Qualcomm's IZat SDK manager (the phone's FLP service is not here): reports that no FLP service can be connected. */
package com.qti.location.sdk;

import android.content.Context;

public class IZatManager {

    private static IZatManager sInstance;

    private IZatManager() {
    }

    public static synchronized IZatManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IZatManager();
        }
        return sInstance;
    }

    /** Null: this device has no FLP service. */
    public IZatFlpService connectFlpService() {
        return null;
    }

    public void disconnectFlpService(IZatFlpService service) {
    }
}
