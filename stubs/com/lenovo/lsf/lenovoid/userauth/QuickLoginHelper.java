/* Stand-in for the Lenovo ID SDK's one-key sign-in (the SDK and the account app are not here):
 * signs the local account of LenovoIDApi in. */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class QuickLoginHelper {

    static void login(Context context, String stData, OnAuthenListener listener, boolean record,
            Bundle extraInfo) {
        LenovoIDApi.getStData(context, context.getPackageName(), listener, record, extraInfo);
    }
}
