/* Stand-in for the Lenovo ID SDK's context holder (the SDK is not served): keeps the application
 * context the in-tree UserAuthManager hands it. */
package com.lenovo.lsf.lenovoid.common;

import android.content.Context;

public final class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
