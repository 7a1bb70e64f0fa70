/* Stand-in for the Lenovo ID SDK's sign-in helper (the SDK and the account app are not here):
 * answers from the local account of LenovoIDApi. */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class LoginHelper {

    static String getAccountName(Context context) {
        return LenovoIDApi.getUserName(context);
    }

    /** The signed-in account's token, or null when signed out. */
    static String getToken(Context context, String appId, String stData) {
        return LenovoIDApi.getUserName(context) == null ? null : LenovoIDApi.getStData(context, appId);
    }

    static String getStData(Context context, String appId, boolean record, OnAuthenListener listener,
            Bundle extraInfo) {
        String st = LenovoIDApi.getStData(context, appId);
        LenovoIDApi.getStData(context, appId, listener, record, extraInfo);
        return st;
    }
}
