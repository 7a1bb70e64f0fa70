/*
 * Wraps the LenovoIDApi account SDK in a lazily created singleton that callers use to initialise
 * the SDK, check login status, read the user name or cached UkiInfo, and request ST data through
 * listeners. The two user-ID lookups run the ST-data and user-ID calls in an AsyncTask background
 * step. They deliver the outcome through the nested callback interfaces from onPostExecute, on the
 * main thread. A positive login check and a non-empty user ID are also written to ZHealthySpUtil
 * preferences, so later code can read them without the SDK.
 */
package com.syteza.zhealthy.lenovosdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.util.HashMap;
import java.util.Map;

public class LenovoSdkTool {
    /**
     * Application identifier passed with every ST-data and user-ID request made in this class.
     */
    private static final String APP_ID = "com.syteza.zhealthy";
    /**
     * Keys of the map that getUserIDAndToken hands to its callback.
     */
    public static final String UID = "userid";
    public static final String TOKEN = "token";
    public static final String ERR_MSG = "errorMsg";
    private static LenovoSdkTool mLenovoIdTool;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LenovoSdkTool getInstance() {
        if (mLenovoIdTool == null) {
            mLenovoIdTool = new LenovoSdkTool();
        }
        return mLenovoIdTool;
    }

    private LenovoSdkTool() {
    }

    public void initLenovoIDApi(Context context) {
        LenovoIDApi.init(context, null);
    }

    /**
     * Returns true only for ONLINE and then stores login_status=true. Any other status returns
     * false without writing false, so a true stored earlier stays in preferences.
     */
    public boolean getLoginStatus(Context context) {
        LOGIN_STATUS loginStatus = LenovoIDApi.getStatus(context);
        boolean isLogin = loginStatus == LOGIN_STATUS.ONLINE ? true : false;
        if(isLogin){
            ZHealthySpUtil.setBoolean(context,"login_status",true);
        }
        return loginStatus == LOGIN_STATUS.ONLINE ? true : false;
    }

    public String getUserName(Context context) {
        return LenovoIDApi.getUserName(context);
    }

    /**
     * Gets ST data for APP_ID, then resolves the account from it. The callback receives null when
     * getUserId returns no AccountInfo, and callBack must be non-null because it is invoked
     * unconditionally.
     */
    public void getUserID(final Context context,final UserIdCallBack callBack) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String st = LenovoIDApi.getStData(context, APP_ID);
                AccountInfo userid = LenovoIDApi.getUserId(context, st, APP_ID);
                return userid == null ? null :userid.getUserId();
            }

            @Override
            protected void onPostExecute(String userID) {
                callBack.onCallBack(userID);
            }
        }.execute();
    }

    public void getUserIDAndToken(final Context context, final UserIdAndTokenCallBack callBack) {
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... voids) {
                String st = LenovoIDApi.getStData(context, APP_ID);
                AccountInfo userid = LenovoIDApi.getUserId(context, st, APP_ID);
                // uid stays null when no AccountInfo came back, which sends the flow into the
                // error branch below.
                String uid=userid == null ? null : userid.getUserId();
                Map<String, String> result = new HashMap<String, String>();
                // UID and TOKEN are always present, though either value may be null.
                result.put(UID, uid);
                result.put(TOKEN, st);
                // ERR_MSG is added only for a null or empty uid, using the SDK message or null. A
                // valid uid is cached under lenovo_userid instead, e.g. uid "123" gives
                // {userid:"123", token:st} with no errorMsg.
                if(TextUtils.isEmpty(uid)){
                    result.put(ERR_MSG, userid == null ? null : userid.getErrorMessage());
                }else{
                    ZHealthySpUtil.setString(context,"lenovo_userid",uid);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                callBack.onCallBack(result);
            }
        }.execute();
    }

    /**
     * Asynchronous ST request reported to callback, passing the extra false argument that
     * showLoginPage's call omits.
     */
    public void getStASyncCache(Context context,OnAuthenListener callback){
        LenovoIDApi.getStData(context,APP_ID,callback,false);
    }

    public UkiInfo getUkiInfoCache(Context context){
        UkiInfo ukiInfo = LenovoIDApi.getUkiInfoCache(context);
        return ukiInfo;
    }
    /**
     * Forwards to the three-argument getStData overload with the given listener.
     */
    public void showLoginPage(Context context, OnAuthenListener onAuthenListener){
        LenovoIDApi.getStData(context,APP_ID,onAuthenListener);
    }

    public interface UserIdCallBack {
        void onCallBack(String userID);
    }
    public interface UserIdAndTokenCallBack{
        void onCallBack(Map<String, String> result);
    }
}
