/* Stand-in for the Lenovo ID SDK's API (the SDK, the Lenovo account app and its servers are not
 * here): signs one local account (a name and a numeric user id, kept in SharedPreferences) in and
 * out. Asking for a token (getStData) signs the account set by setLocalAccount in and hands back a
 * token; signOut clears it. Both send the status broadcast the app listens for
 * (android.intent.action.LENOVOUSER_STATUS, string extra "status"). */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class LenovoIDApi {
    private static final String TAG = "LenovoIDApi";
    // The in-tree UserAuthManager reads "status" as a number and takes 1 for signed out, 2 for in.
    public static final String LENOVOUSER_OFFLINE = "1";
    public static final String LENOVOUSER_ONLINE = "2";
    private static final String ACTION_STATUS = "android.intent.action.LENOVOUSER_STATUS";

    private static final String PREFS = "lenovoid_standin";
    private static final String KEY_NAME = "name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";

    /** The account the next sign-in uses; a run or test sets it with setLocalAccount. */
    private static String sSignInName = "zhealthy_user";
    private static String sSignInUserId = "10000001";

    /** Sets the name and numeric user id that the next sign-in signs in. */
    public static synchronized void setLocalAccount(String name, String userId) {
        sSignInName = name;
        sSignInUserId = userId;
    }

    public static void init(Context context, OnInitFinishListener listener) {
        Log.i(TAG, "init");
        if (listener != null) {
            listener.onInitFinish(true);
        }
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return token(context) != null ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    public static String getUserName(Context context) {
        return token(context) != null ? prefs(context).getString(KEY_NAME, null) : null;
    }

    /** Signs the local account in if it is not, and returns its token. */
    public static String getStData(Context context, String appId) {
        return signIn(context);
    }

    public static void getStData(Context context, String appId, OnAuthenListener listener) {
        getStData(context, appId, listener, true, null);
    }

    public static void getStData(Context context, String appId, OnAuthenListener listener,
            boolean record) {
        getStData(context, appId, listener, record, null);
    }

    /** Signs in as the login page would, then answers the listener on the main thread. */
    public static void getStData(Context context, String appId, final OnAuthenListener listener,
            boolean record, Bundle extraInfo) {
        final String token = signIn(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(true, token);
                }
            });
        }
    }

    /** Answers the user id of the signed-in account when st is its token. */
    public static AccountInfo getUserId(Context context, String st, String appId) {
        AccountInfo info = new AccountInfo();
        String token = token(context);
        if (token == null) {
            info.setErrorMessage("USS-0x0202");
        } else if (!token.equals(st)) {
            info.setErrorMessage("USS-0x0203");
        } else {
            info.setUserId(prefs(context).getString(KEY_USER_ID, null));
        }
        return info;
    }

    /** The account's alias is its name; there is no avatar. */
    public static UkiInfo getUkiInfoCache(Context context) {
        UkiInfo uki = new UkiInfo();
        if (token(context) == null) {
            uki.setErrorCode("USS-0x0202");
        } else {
            uki.setAlias(prefs(context).getString(KEY_NAME, null));
        }
        return uki;
    }

    /** There is no account app to open: only logs. */
    public static void showSettingPage(Context context, String rid) {
        Log.i(TAG, "showSettingPage " + rid + " (no account app here)");
    }

    /** Signs the local account out, as the account app's settings would. */
    public static void signOut(Context context) {
        if (token(context) == null) {
            return;
        }
        prefs(context).edit().clear().commit();
        sendStatus(context, LENOVOUSER_OFFLINE);
    }

    private static synchronized String signIn(Context context) {
        String token = token(context);
        if (token != null) {
            return token;
        }
        token = UUID.randomUUID().toString().replace("-", "");
        prefs(context).edit().putString(KEY_NAME, sSignInName).putString(KEY_USER_ID, sSignInUserId)
                .putString(KEY_TOKEN, token).commit();
        sendStatus(context, LENOVOUSER_ONLINE);
        return token;
    }

    private static void sendStatus(Context context, String status) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    private static String token(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
