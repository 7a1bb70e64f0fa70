/* Stand-in for Google Play services' GoogleApiAvailability: Play services is not here, so it has no licence text to give. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Null, as Play services answers when it is not installed. */
    public String getOpenSourceSoftwareLicenseInfo(Context context) {
        return null;
    }
}
