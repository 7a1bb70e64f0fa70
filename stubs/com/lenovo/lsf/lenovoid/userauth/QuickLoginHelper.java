/* The Lenovo ID SDK's one-key sign-in (the SDK's class is not served; written from its caller): the
 * sign-in of LoginHelper, for the calling app. */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class QuickLoginHelper {

    static void login(Context context, String stData, OnAuthenListener listener, boolean record,
            Bundle extraInfo) {
        LoginHelper.getStData(context, context.getPackageName(), record, listener, extraInfo);
    }
}
