/* The Lenovo ID SDK's API (the SDK's API classes are not served): hands each call the app makes on
 * to the in-tree SDK, UserAuthManager and UserServerApi, which reach the Lenovo account app and the
 * Lenovo ID server. The status constants are the values of the "status" extra of
 * android.intent.action.LENOVOUSER_STATUS, which the account app sends and UserAuthManager's
 * LogoutReceiver reads as a number (1 signed out, 2 signed in). */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.net.UserInfo2;
import com.lenovo.lsf.lenovoid.net.UserServerApi;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

public class LenovoIDApi {
    public static final String LENOVOUSER_OFFLINE = "1";
    public static final String LENOVOUSER_ONLINE = "2";

    public static void init(Context context, OnInitFinishListener listener) {
        UserAuthManager.getInstance().init(context, listener);
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return UserAuthManager.getLoginStatus(context);
    }

    public static String getUserName(Context context) {
        return UserAuthManager.getAccountName(context);
    }

    /** The signed-in account's token; signed out, the account app's login page signs in first. */
    public static String getStData(Context context, String appId) {
        return UserAuthManager.getStData(context, appId, true, null, null);
    }

    public static void getStData(Context context, String appId, OnAuthenListener listener) {
        UserAuthManager.getStData(context, appId, true, listener, null);
    }

    public static void getStData(Context context, String appId, OnAuthenListener listener,
            boolean record) {
        UserAuthManager.getStData(context, appId, record, listener, null);
    }

    public static void getStData(Context context, String appId, OnAuthenListener listener,
            boolean record, Bundle extraInfo) {
        UserAuthManager.getStData(context, appId, record, listener, extraInfo);
    }

    /** The ID server's user id for the token st, or its error code as the error message. */
    public static AccountInfo getUserId(Context context, String st, String appId) {
        UserInfo2 userInfo = UserServerApi.getUserInfoByToken(context, st, appId);
        AccountInfo info = new AccountInfo();
        if (TextUtils.isEmpty(userInfo.getRemark())) {
            info.setUserId(userInfo.getUserId());
        } else {
            info.setErrorMessage(userInfo.getRemark());
        }
        return info;
    }

    public static UkiInfo getUkiInfoCache(Context context) {
        return UserAuthManager.getUkiInfo(context);
    }

    public static void showSettingPage(Context context, String rid) {
        UserAuthManager.openUserSettings(context, rid);
    }
}
