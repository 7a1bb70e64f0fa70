/* The Lenovo ID SDK's sign-in helper (the SDK's class is not served; written from UserAuthManager's
 * calls): the signed-in account is the Android account of type com.lenovo.lsf.account that the
 * Lenovo account app keeps, and its token that account's auth token. Signed out, getStData opens
 * the account app's login page (AccountApp.login, the host's stand-in) and answers the listener on
 * the main thread, as the page's result comes back. */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lsf.account.AccountApp;
import com.lenovo.lsf.lenovoid.OnAuthenListener;

final class LoginHelper {

    static String getAccountName(Context context) {
        Account account = PackageChecker.findAccount(context, AccountApp.ACCOUNT_TYPE);
        return account == null ? null : account.name;
    }

    /** The signed-in account's token, or null when signed out. */
    static String getToken(Context context, String appId, String stData) {
        Account account = PackageChecker.findAccount(context, AccountApp.ACCOUNT_TYPE);
        return account == null ? null
                : AccountManager.get(context).peekAuthToken(account, AccountApp.TOKEN_TYPE);
    }

    static String getStData(Context context, String appId, boolean record,
            final OnAuthenListener listener, Bundle extraInfo) {
        String st = getToken(context, appId, null);
        if (st == null) {
            st = AccountApp.login(context);
        }
        final String token = st;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(token != null, token != null ? token : "USS-0x0202");
                }
            });
        }
        return token;
    }
}
