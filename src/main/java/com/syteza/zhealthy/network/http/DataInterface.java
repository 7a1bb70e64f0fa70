/*
 * Sends the app's health and account requests to a server and reports each result through an
 * OnSuccessHandler or an OnFaultHandler. Most public methods follow the same path. If ctaEnabled()
 * blocks, they fault at once. Otherwise checkLoginStatus faults when the user is not logged in, or
 * fetches the user id and token asynchronously. A callback then writes uid and st into the
 * caller's request model, which is changed in place, and hands it to sendAsync with a URL,
 * response class and CODE_ value. The measure, sport, daily and hour getters chain page requests
 * into one merged result. The two policy checks skip the login lookup and store the cloud policy
 * values in shared preferences instead.
 */
package com.syteza.zhealthy.network.http;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.policy.PolicyCloudListener;
import com.syteza.cloud.policy.PolicyCloudManager;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool.UserIdAndTokenCallBack;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.binddevice.BindDeviceRequestModel;
import com.syteza.zhealthy.model.binddevice.BindDeviceResponseModel;
import com.syteza.zhealthy.model.binddeviceslot.BindDeviceSlotRequestModel;
import com.syteza.zhealthy.model.binddeviceslot.BindDeviceSlotResponseModel;
import com.syteza.zhealthy.model.checkpolicyupdate.CheckPolicyUpdateResponseModel;
import com.syteza.zhealthy.model.commitalldata.CommitAllDataRequestModel;
import com.syteza.zhealthy.model.commitalldata.CommitAllDataResponseModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataRequestModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataResponseModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataRequestModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataResponseModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataRequestModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataResponseModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitRequestModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitResponseModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataRequestModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataResponseModel;
import com.syteza.zhealthy.model.delmeasuredata.DelMeasureDataRequestModel;
import com.syteza.zhealthy.model.delmeasuredata.DelMeasureDataResponseModel;
import com.syteza.zhealthy.model.delryfitdata.DelRyfitDataRequestModel;
import com.syteza.zhealthy.model.delryfitdata.DelRyfitDataResponseModel;
import com.syteza.zhealthy.model.delsportdata.DelSportDataRequestModel;
import com.syteza.zhealthy.model.delsportdata.DelSportDataResponseModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingRequestModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingResponseModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataRequestModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataResponseModel;
import com.syteza.zhealthy.model.getalldata.GetAllDataRequestModel;
import com.syteza.zhealthy.model.getalldata.GetAllDataResponseModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoRequestModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoResponseModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataRequestModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseModel;
import com.syteza.zhealthy.model.getryfitInfo.GetRyFitInfoRequestModel;
import com.syteza.zhealthy.model.getryfitInfo.GetRyFitInfoResponseModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataRequestModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataResponseModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataRequestModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoRequestModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseModel;
import com.syteza.zhealthy.model.increxp.IncrExpRequestModel;
import com.syteza.zhealthy.model.increxp.IncrExpResponseModel;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayResponseModel;
import com.syteza.zhealthy.model.updateusertargetday.UpdateUserTargetDayRequestModel;
import com.syteza.zhealthy.model.updateusertargetday.UpdateUserTargetDayResponseModel;
import com.syteza.zhealthy.model.userbind.UserBindRequestModel;
import com.syteza.zhealthy.model.userbind.UserBindResponseModel;
import com.syteza.zhealthy.model.userupdate.UserUpdateRequestModel;
import com.syteza.zhealthy.model.userupdate.UserUpdateResponseModel;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.StepCountGrowthValueUtil;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述（详细描述该类的功能）： 本类实现从服务器拉取数据、上传数据至服务器的接口
 * </p>
 */
public class DataInterface extends BaseDataInterface {
    /**
     * Log tag for the L.d calls in this class. The one exception is commitAllData, which logs its
     * dataList under its own method name.
     */
    private static final String TAG = "DataInterface";

    /**
     * These request codes are passed to sendAsync and set on every fault raised here, so one
     * handler shared by several requests can tell them apart by resCode. The 29 CODE_ values are
     * distinct and cover 0 to 28 without gaps. Their declaration order does not follow their
     * values.
     */
    public static final int CODE_USERBIND = 0;// 用户绑定

    public static final int CODE_GET_USERINFO = 1;// 根据ID获取用户信息

    public static final int CODE_SET_USERTARGET_DAY = 3;// 设置计划

    public static final int CODE_USER_UPDATE = 2;// 更新用户基本信息

    public static final int CODE_UPDATE_USERTARGET_DAY = 4;// 更新计划

    public static final int CODE_COMMIT_ALL_DATA = 21;// 上传用户每天的所有健康数据

    public static final int CODE_GET_USER_TARGET_DAY = 22;// 获取用户指定的健康设置

    public static final int CODE_COMMIT_RYFIT = 5;// 上传日常数据

    public static final int CODE_COMMIT_HOURDATA = 7;// 上传小时数据

    public static final int CODE_COMMIT_MEASURE_DATA = 11;// 上传测量数据

    public static final int CODE_COMMIT_SPORTDATA = 6;// 上传运动数据

    public static final int CODE_COMMIT_POSITION_DATA = 26;// 上传运动轨迹数据

    public static final int CODE_GET_HOURDATA = 8;// 查看小时数据

    public static final int CODE_GET_MEASURE_DATA = 12;// 查看测量数据

    public static final int CODE_GET_RYFIT_DATA = 19;// 查看日常数据

    public static final int CODE_GET_SPORTDATA = 13;// 查看运动数据

    public static final int CODE_GET_RYFIT_INFO = 9;// 获取日常情况

    public static final int CODE_GET_DEVICE_INFO = 17;// 终端信息及slot

    public static final int CODE_GET_ALL_DATA = 20;// 一次获取所有数据

    public static final int CODE_UPLOAD_DATA = 10;// 同步数据到云端

    public static final int CODE_BIND_DEVICE = 14;// 绑定设备

    public static final int CODE_POLICY_URL = 16;

    /**
     * Shared by checkPolicyUpdate and checkUploadIntervalPolicyUpdate for both faults and
     * successes. On success, the policyId inside the model's data tells the two apart. A fault
     * from either check carries only this code and a message.
     */
    public static final int CODE_CHECK_POLICY_UPDATE = 15;// 检查成长值策略更新

    public static final int CODE_BIND_DEVICE_SLOT = 18;// 绑定设备时绑定slot

    public static final int CODE_DEL_SPORT_DATA = 23;// 删除运动数据

    public static final int CODE_DEL_MEASURE_DATA = 24;// 删除体测数据

    public static final int CODE_DEL_RYFIT_DATA = 25;// 删除每天数据

    public static final int CODE_INCREXP=27;// 成长值奖励

    public static final int CODE_GET_ALL_DATA_PAGING=28;// 分页获取健康数据

    /**
     * Texts for locally raised faults and logs. This uid text is only logged. The fault raised for
     * an empty user id uses the errorMsg entry of the callback map instead.
     */
    private static final String ERRMSG_UID_EMPTY = "Uid is empty";

    private static final String ERRMSG_TOKEN_EMPTY = "Token is empty";

    private static final String ERRMSG_NOT_LOGIN = "Not login";

    private static final String ERRMSG_NO_USER = "No User";

    private static final String ERRMSG_NOT_NOT_USE = "Not into uHealth";// UHeath未启用

    /**
     * Message of every fault raised when ctaEnabled() blocks a request. It is paired with the
     * blocked request's own code.
     */
    private static final String ERRMSG_NO_DATA_TRANSATION = "No data transaction with server";// 已选择不和Server进行数据交互

    /**
     * Message used when a policy response body cannot be parsed as JSON. In that case no success
     * is reported.
     */
    private static final String ERRMSG_POLICY_ERROR = "Policy error";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataInterface instance;

    /**
     * Application context kept from the constructor and passed to the login status and user id and
     * token lookups.
     */
    private Context mContext;

    /**
     * Keeps only the application context, so the long-lived singleton never holds a passed
     * Activity or Service reachable after it ends.
     */
    private DataInterface(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads making the first call together cannot build two instances. The
     * context matters only on that first call. Later calls ignore it and return the existing
     * instance.
     */
    public static synchronized DataInterface getInstance(Context context) {
        if (instance == null) {
            instance = new DataInterface(context);
        }
        return instance;
    }

    /**
     * 没有登录的情况不与服务器进行数据交互
     * 
     * @param uhCallBack
     * @param onFault
     */
    private void checkLoginStatus(UserIdAndTokenCallBack uhCallBack, OnFaultHandler onFault, int resCode, Object... extra) {
        // When logged in, control moves to uhCallBack through getUserIDAndToken, which delivers
        // the map whose userid, token and errorMsg entries the callbacks read. When not logged in,
        // the fault is raised at once and uhCallBack is never called.
        if (LenovoSdkTool.getInstance().getLoginStatus(mContext)) {
            LenovoSdkTool.getInstance().getUserIDAndToken(mContext, uhCallBack);
        } else {
            RemoteException mRemoteException = generateException(ERRMSG_NOT_LOGIN, resCode);
            // Only the first extra is used, and it becomes the fault's obj. incrExp passes its obj
            // here. Every other caller passes no extra, so their not-login faults have no obj set.
            if(extra.length > 0){
                mRemoteException.setObj(extra[0]);
            }
            // onFault is called here without a null check, so every caller of this helper must
            // supply a handler.
            onFault.onFault(mRemoteException);

        }
    }

    /**
     * Returns true, which blocks every request and policy check in this class, only when the
     * system property ro.shenqi.cta is exactly "true" and the show_cta_dialog setting is not 1.
     * Example: with the property "true" and the setting 0 it returns true. With the setting 1 it
     * returns false. With the property absent or "TRUE" it returns false whatever the setting
     * holds.
     */
    private boolean ctaEnabled() {
        // The "show_cta_dialog" setting reads as 0 when absent, so this half stays on until the
        // consent (value 1) is stored.
        boolean b = UHealthSettings.getValue(ZHealthyApplication.getInstance(), "show_cta_dialog", 0) != 1;
        // equals compares case-sensitively against the returned text, so only the lowercase string
        // "true" turns this half on.
        boolean showCta = SystemProperties.get("ro.shenqi.cta").equals("true");
        return showCta && b;
    }

    /**
     * 用户绑定
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param userBindModel userBindModel
     */
    public void userBind(final UserBindRequestModel userBindModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        // Aliases for the handler parameters used inside the callback. The parameters are already
        // final, so these are the same objects under other names.
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Runs only after a logged-in user's id and token arrive. It checks both values, fills the
        // request model and sends it. Each failing check ends with return, so at most one fault
        // and no request follow.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                // TextUtils.isEmpty treats null and "" alike. Either way the fault message is the
                // map's errorMsg entry, possibly null, while the log shows the fixed uid text.
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_USERBIND));
                    return;
                }
                // The token is checked after the id, so when both are empty only the uid fault is
                // raised.
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_USERBIND));
                    return;

                }
                // Long.valueOf parses the id as a decimal long. A non-numeric id throws
                // NumberFormatException here, before the model is touched further or any request
                // is sent.
                userBindModel.uid = Long.valueOf(userid);
                userBindModel.st = token;
                // userBind and incrExp are the only requests here that also fill rom, from
                // DeviceInfo.getRomVersion().
                userBindModel.rom = DeviceInfo.getRomVersion();
                // Plain POST with a null extra body. The answer is parsed as UserBindResponseModel
                // and reported with CODE_USERBIND to the same handlers the caller passed.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_USERBIND), userBindModel, mOnSuccessHandler, mOnFaultHandler,
                        UserBindResponseModel.class, CODE_USERBIND, null);
            }
        };
        // The gate is checked before the login lookup, so a blocked request never reads the login
        // state or the token.
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_USERBIND));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_USERBIND);
        }

    }

    /**
     * 获取用户信息
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetUserInfoRequestModel mGetUserInfoRequestModel
     */
    public void getUserInfo(final GetUserInfoRequestModel mGetUserInfoRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Same checks and fill sequence as userBind, without rom. A missing id or token faults
        // with CODE_GET_USERINFO.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {

                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_USERINFO));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_USERINFO));
                    return;

                }
                mGetUserInfoRequestModel.uid = Long.valueOf(userid);
                mGetUserInfoRequestModel.st = token;
                // Sent as GET, so the model's fields travel in whatever form sendAsync uses for
                // GET requests, with no extra body.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GETUSERINFO), mGetUserInfoRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, GetUserInfoResponseModel.class, CODE_GET_USERINFO, null);
            }
        };
        // Blocked requests fault synchronously on the caller's thread. Allowed ones answer later
        // through the token callback.
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_USERINFO));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_USERINFO);
        }
    }

    /**
     * 更新用户基本信息
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mUserUpdateRequestModel mUserUpdateRequestModel
     */
    public void userUpdate(final UserUpdateRequestModel mUserUpdateRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Updates the user's basic data with the same id and token checks. Faults carry
        // CODE_USER_UPDATE.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_USER_UPDATE));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_USER_UPDATE));
                    return;

                }
                // Overwrites any uid or st already in the caller's model, so a model reused across
                // users is sent with the current login.
                mUserUpdateRequestModel.uid = Long.valueOf(userid);
                mUserUpdateRequestModel.st = token;
                // Plain POST to the user update URL with a null extra body.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_USERUPDATE), mUserUpdateRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, UserUpdateResponseModel.class, CODE_USER_UPDATE, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_USER_UPDATE));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_USER_UPDATE);
        }
    }

    /**
     * 设置健康目标
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mSetUserTargetDayRequestModel mSetUserTargetDayRequestModel
     */
    public void setUserTargetDay(final SetUserTargetDayRequestModel mSetUserTargetDayRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Validates the id and token, then posts the day target. The caller's model receives uid
        // and st in place.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_SET_USERTARGET_DAY));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_SET_USERTARGET_DAY));
                    return;

                }
                mSetUserTargetDayRequestModel.uid = Long.valueOf(userid);
                mSetUserTargetDayRequestModel.st = token;

                // POST with CODE_SET_USERTARGET_DAY. The success handler receives a
                // SetUserTargetDayResponseModel.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_SETUSERTARGETDAY), mSetUserTargetDayRequestModel,
                        mOnSuccessHandler, mOnFaultHandler, SetUserTargetDayResponseModel.class, CODE_SET_USERTARGET_DAY, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_SET_USERTARGET_DAY));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_SET_USERTARGET_DAY);
        }
    }

    /**
     * 更新健康目标
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mUpdateUserTargetDayRequestModel mUpdateUserTargetDayRequestModel
     */
    public void updateUserTargetDay(final UpdateUserTargetDayRequestModel mUpdateUserTargetDayRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Same flow as setUserTargetDay but aimed at the update URL, with faults tagged
        // CODE_UPDATE_USERTARGET_DAY.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_UPDATE_USERTARGET_DAY));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_UPDATE_USERTARGET_DAY));
                    return;

                }
                mUpdateUserTargetDayRequestModel.uid = Long.valueOf(userid);
                mUpdateUserTargetDayRequestModel.st = token;
                // POST with a null extra body. The parsed UpdateUserTargetDayResponseModel goes to
                // the caller's handler.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_UPDATEUSERTARGETDAY), mUpdateUserTargetDayRequestModel,
                        mOnSuccessHandler, mOnFaultHandler, UpdateUserTargetDayResponseModel.class, CODE_UPDATE_USERTARGET_DAY, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_UPDATE_USERTARGET_DAY));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_UPDATE_USERTARGET_DAY);
        }
    }

    /**
     * 获取以前提交的数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetAllDataRequestModel mGetAllDataRequestModel
     */
    public void getAllData(final GetAllDataRequestModel mGetAllDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Fetches earlier data in a single GET. No paging loop is run here.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_ALL_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_ALL_DATA));
                    return;

                }
                mGetAllDataRequestModel.uid = Long.valueOf(userid);
                mGetAllDataRequestModel.st = token;
                // Logs the filled model, uid and st included, with the false flag of L.d, just
                // before it is sent.
                L.d(TAG, mGetAllDataRequestModel.toString(), false);
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_ALL_DATA), mGetAllDataRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, GetAllDataResponseModel.class, CODE_GET_ALL_DATA, null);
            }
        };
        if (ctaEnabled()) {

            // This log line is written when ctaEnabled() returns true. No connectivity state is
            // checked in this method.
            L.d(TAG, "isConnected==false");
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_ALL_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_ALL_DATA);
        }
    }

    /**
     * 分页获取历史数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetAllDataPagingRequestModel mGetAllDataPagingRequestModel
     */
    public void getAllDataPaging(final GetAllDataPagingRequestModel mGetAllDataPagingRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Like getAllData, but for one page chosen by the caller's model. Faults are tagged
        // CODE_GET_ALL_DATA_PAGING.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                final String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_ALL_DATA_PAGING));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_ALL_DATA_PAGING));
                    return;

                }
                mGetAllDataPagingRequestModel.uid = Long.valueOf(userid);
                mGetAllDataPagingRequestModel.st = token;

                L.d(TAG, mGetAllDataPagingRequestModel.toString(), false);
                // Sends one page per call and leaves paging to the caller, unlike the four getters
                // that chain pages. The request model is also passed as the trailing argument, as
                // commitAllData does, so it travels with the call.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_ALL_DATA_PAGING), mGetAllDataPagingRequestModel,
                        mOnSuccessHandler,
                        mOnFaultHandler, GetAllDataPagingResponseModel.class, CODE_GET_ALL_DATA_PAGING, null, mGetAllDataPagingRequestModel);
            }
        };
        if (ctaEnabled()) {

            // Written on the blocked branch, as in getAllData. The fault that follows carries the
            // paging code.
            L.d(TAG, "isConnected==false");
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_ALL_DATA_PAGING));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_ALL_DATA_PAGING);
        }
    }

    /**
     * 批量上传所有数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mCommitAllDataRequestModel mCommitAllDataRequestModel
     */
    public void commitAllData(final CommitAllDataRequestModel mCommitAllDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Logged before the gate and login checks, so the data list appears in the log even when
        // the upload is then refused.
        L.d("commitAllData", mCommitAllDataRequestModel.dataList);
        // Fills uid and st and then starts the compressed upload. The fault paths match the other
        // requests, with CODE_COMMIT_ALL_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_ALL_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_ALL_DATA));
                    return;

                }
                mCommitAllDataRequestModel.uid = Long.valueOf(userid);
                mCommitAllDataRequestModel.st = token;
                // Compressed POST whose query string is built by genGzipGetParam() after uid and
                // st are assigned. dataList is passed as the compressed body, where the plain
                // requests pass null, and the model itself comes back as the answer's obj.
                sendAsync(HttpMethod.HTTP_POST_COMPRESS, HttpConst.url(HttpConst.URL_COMMIT_ALL_DATA) + "?"
                        + mCommitAllDataRequestModel.genGzipGetParam(), mCommitAllDataRequestModel, mOnSuccessHandler, mOnFaultHandler,
                        CommitAllDataResponseModel.class, CODE_COMMIT_ALL_DATA, mCommitAllDataRequestModel.dataList, mCommitAllDataRequestModel);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_ALL_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_ALL_DATA);
        }
    }

    /**
     * 获取用户健康目标
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetUserTargetDayRequestModel mGetUserTargetDayRequestModel
     */
    public void getUserTargetDay(final GetUserTargetDayRequestModel mGetUserTargetDayRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Reads the user's stored day target. The id and token checks are the same as elsewhere.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_USER_TARGET_DAY));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_USER_TARGET_DAY));
                    return;

                }

                mGetUserTargetDayRequestModel.uid = Long.valueOf(userid);
                mGetUserTargetDayRequestModel.st = token;
                // Sent as POST even though it only reads a target, so moving it to GET would
                // change what the server receives.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_GET_USER_TARGETDAY), mGetUserTargetDayRequestModel,
                        mOnSuccessHandler, mOnFaultHandler, GetUserTargetDayResponseModel.class, CODE_GET_USER_TARGET_DAY, null);

            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_USER_TARGET_DAY));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_USER_TARGET_DAY);
        }
    }

    /**
     * 测量数据提交
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mCommitMeasureDataRequestModel mCommitMeasureDataRequestModel
     */
    public void commitMeasureData(final CommitMeasureDataRequestModel mCommitMeasureDataRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Uploads one measurement model after filling uid and st. Faults are tagged
        // CODE_COMMIT_MEASURE_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_MEASURE_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_MEASURE_DATA));
                    return;

                }
                mCommitMeasureDataRequestModel.uid = Long.valueOf(userid);
                mCommitMeasureDataRequestModel.st = token;
                // Plain POST without a compressed body, unlike the commit requests that send
                // dataList through HTTP_POST_COMPRESS.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_COMMIT_MEASURE_DATA), mCommitMeasureDataRequestModel,
                        mOnSuccessHandler, mOnFaultHandler, CommitMeasureDataResponseModel.class, CODE_COMMIT_MEASURE_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_MEASURE_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_MEASURE_DATA);
        }

    }

    /**
     * 获取测量数据，逐页请求直至最后一页后合并返回
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetMeasureDataRequestModel mGetMeasureDataRequestModel
     */
    public void getMeasureData(final GetMeasureDataRequestModel mGetMeasureDataRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {

        // Created once per call and shared only by the pages of that call's chain, so two
        // concurrent calls merge into separate models.
        final GetMeasureDataResponseModel resultModel = new GetMeasureDataResponseModel();

        // Chains page requests. Each response is appended to resultModel. Unless its page reaches
        // its pageSize, the next page is requested with this same handler, so onSucess fires once
        // with every page merged. Example: a first response with page 1 and pageSize 3 leads to
        // requests for pages 2 and 3, and the caller then gets the three lists joined in page
        // order.
        final OnSuccessHandler onSucessTmp = new OnSuccessHandler() {
            @Override
            public void onSuccess(BaseResultResModel resMolde, int resCode) {
                GetMeasureDataResponseModel tmpGetMeasureDataResponseModel = (GetMeasureDataResponseModel) resMolde;

                int currentPage = tmpGetMeasureDataResponseModel.getData().getPage();
                int totalPageSize = tmpGetMeasureDataResponseModel.getData().getPageSize();

                // The entries are appended before the stop check, so the last page's entries are
                // included in what the caller receives.
                resultModel.getData().getDataList().addAll(tmpGetMeasureDataResponseModel.getData().getDataList());

                // Reaching pageSize is the only stop condition. The merged model is always reported with
                // CODE_GET_MEASURE_DATA, whatever resCode the last page carried.
                if (currentPage >= totalPageSize) {
                    onSucess.onSuccess(resultModel, CODE_GET_MEASURE_DATA);
                } else {
                    // The next page number is written into the caller's request model, so after
                    // the chain the model holds the last page requested. uid and st stay from the
                    // first lookup, and later pages reuse them without a new token lookup.
                    mGetMeasureDataRequestModel.page = currentPage + 1;

                    // Reuses this handler and the caller's onFault. A fault on any later page goes
                    // straight to the caller, and the pages merged so far are never delivered.
                    sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_MEASURE_DATA), mGetMeasureDataRequestModel, this, onFault,
                            GetMeasureDataResponseModel.class, CODE_GET_MEASURE_DATA, null);
                }

            }
        };

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_MEASURE_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_MEASURE_DATA));
                    return;

                }
                mGetMeasureDataRequestModel.uid = Long.valueOf(userid);
                mGetMeasureDataRequestModel.st = token;
                // The first page goes to onSucessTmp instead of onSucess, so the caller sees only
                // the merged result. The first page number is whatever the caller set in the
                // model.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_MEASURE_DATA), mGetMeasureDataRequestModel, onSucessTmp, onFault,
                        GetMeasureDataResponseModel.class, CODE_GET_MEASURE_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_MEASURE_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_MEASURE_DATA);
        }

    }

    /**
     * 上传每日的概要数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mCommitRyFitRequestModel mCommitRyFitRequestModel
     */
    public void commitRyFit(final CommitRyFitRequestModel mCommitRyFitRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_RYFIT));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_RYFIT));
                    return;

                }
                mCommitRyFitRequestModel.uid = Long.valueOf(userid);
                mCommitRyFitRequestModel.st = token;
                sendAsync(HttpMethod.HTTP_POST_COMPRESS, HttpConst.url(HttpConst.URL_COMMITRYFIT) + "?"
                        + mCommitRyFitRequestModel.genGzipGetParam(), mCommitRyFitRequestModel, mOnSuccessHandler, mOnFaultHandler,
                        CommitRyFitResponseModel.class, CODE_COMMIT_RYFIT, mCommitRyFitRequestModel.dataList);

            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_RYFIT));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_RYFIT);
        }
    }

    /**
     * 上传小时数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mCommitHourDataRequestModel mCommitHourDataRequestModel
     */
    public void commitHourData(final CommitHourDataRequestModel mCommitHourDataRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {

                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_HOURDATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_HOURDATA));
                    return;

                }
                mCommitHourDataRequestModel.uid = Long.valueOf(userid);
                mCommitHourDataRequestModel.st = token;
                sendAsync(HttpMethod.HTTP_POST_COMPRESS, HttpConst.url(HttpConst.URL_COMMITHOURDATA) + "?"
                        + mCommitHourDataRequestModel.genGzipGetParam(), mCommitHourDataRequestModel, mOnSuccessHandler, mOnFaultHandler,
                        CommitHourDataResponseModel.class, CODE_COMMIT_HOURDATA, mCommitHourDataRequestModel.dataList);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_HOURDATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_HOURDATA);
        }
    }

    /**
     * 批量上传运动数据数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mCommitSportDataRequestModel mCommitSportDataRequestModel
     */
    public void commitSportData(final CommitSportDataRequestModel mCommitSportDataRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_SPORTDATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_SPORTDATA));
                    return;

                }
                mCommitSportDataRequestModel.uid = Long.valueOf(userid);
                mCommitSportDataRequestModel.st = token;
                sendAsync(HttpMethod.HTTP_POST_COMPRESS, HttpConst.url(HttpConst.URL_COMMITSPORTDATA) + "?"
                        + mCommitSportDataRequestModel.genGzipGetParam(), mCommitSportDataRequestModel, mOnSuccessHandler, mOnFaultHandler,
                        CommitSportDataResponseModel.class, CODE_COMMIT_SPORTDATA, mCommitSportDataRequestModel.dataList);

            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_SPORTDATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_SPORTDATA);
        }
    }

    /**
     * 获取以前的运动数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetSportDataRequestModel mGetSportDataRequestModel
     */
    public void getSportData(final GetSportDataRequestModel mGetSportDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        // Holds the merged sport entries for this call only. A new model is built each time
        // getSportData runs.
        final GetSportDataResponseModel resultModel = new GetSportDataResponseModel();

        // Same paging scheme as getMeasureData. Responses are merged into resultModel until a page
        // reaches its pageSize, and the merged model is then reported once with CODE_GET_SPORTDATA.
        final OnSuccessHandler onSucessTmp = new OnSuccessHandler() {
            @Override
            public void onSuccess(BaseResultResModel resMolde, int resCode) {
                GetSportDataResponseModel tmpGetSportDataResponseModel = (GetSportDataResponseModel) resMolde;

                int currentPage = tmpGetSportDataResponseModel.getData().getPage();
                int totalPageSize = tmpGetSportDataResponseModel.getData().getPageSize();

                // Appended before the stop check, so a single-page answer is also copied into
                // resultModel before it is reported.
                resultModel.getData().getDataList().addAll(tmpGetSportDataResponseModel.getData().getDataList());

                if (currentPage >= totalPageSize) {
                    onSucess.onSuccess(resultModel, CODE_GET_SPORTDATA);
                } else {
                    // The caller's model keeps the last page number after the chain. uid and st
                    // from the first lookup are reused for each page.
                    mGetSportDataRequestModel.page = currentPage + 1;

                    // A failure on a later page reaches onFault directly, and the entries merged
                    // so far are dropped with resultModel.
                    sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GETSPORTDATA), mGetSportDataRequestModel, this, onFault,
                            GetSportDataResponseModel.class, CODE_GET_SPORTDATA, null);
                }

            }
        };

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_SPORTDATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_SPORTDATA));
                    return;

                }
                mGetSportDataRequestModel.uid = Long.valueOf(userid);
                mGetSportDataRequestModel.st = token;
                // Starts the chain with the page number the caller set. Only the merged model ever
                // reaches onSucess.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GETSPORTDATA), mGetSportDataRequestModel, onSucessTmp, onFault,
                        GetSportDataResponseModel.class, CODE_GET_SPORTDATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_SPORTDATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_SPORTDATA);
        }

    }

    /**
     * 获取以前的每天数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     * @param mGetRyFitDataRequestModel mGetRyFitDataRequestModel
     */
    public void getRyFitData(final GetRyFitDataRequestModel mGetRyFitDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        // Collects every daily entry across pages for this call and is reported once at the end.
        final GetRyFitDataResponseModel resultModel = new GetRyFitDataResponseModel();

        // Page chain for daily data, built like the measure and sport chains. Example: a response
        // with page 2 and pageSize 2 stops at once. A response with page 1 and pageSize 2 requests
        // page 2 through this same handler.
        final OnSuccessHandler onSucessTmp = new OnSuccessHandler() {
            @Override
            public void onSuccess(BaseResultResModel resMolde, int resCode) {
                GetRyFitDataResponseModel tmpGetRyFitDataResponseModel = (GetRyFitDataResponseModel) resMolde;

                int currentPage = tmpGetRyFitDataResponseModel.getData().getPage();
                int totalPageSize = tmpGetRyFitDataResponseModel.getData().getPageSize();

                // Copies the page's list into the shared result before deciding whether to
                // continue.
                resultModel.getData().getDataList().addAll(tmpGetRyFitDataResponseModel.getData().getDataList());

                // Any page number at or above pageSize ends the chain, so a pageSize of 0 or less
                // stops after the first answer.
                if (currentPage >= totalPageSize) {
                    onSucess.onSuccess(resultModel, CODE_GET_RYFIT_DATA);
                } else {
                    // Changes the caller's request model. Reusing that model for a later call
                    // starts from this page unless the caller resets page.
                    mGetRyFitDataRequestModel.page = currentPage + 1;

                    sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_RYFIT_DATA), mGetRyFitDataRequestModel, this, onFault,
                            GetRyFitDataResponseModel.class, CODE_GET_RYFIT_DATA, null);
                }

            }
        };

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_RYFIT_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_RYFIT_DATA));
                    return;

                }
                mGetRyFitDataRequestModel.uid = Long.valueOf(userid);
                mGetRyFitDataRequestModel.st = token;
                // First request of the chain. Its answer and every later one go to onSucessTmp.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_RYFIT_DATA), mGetRyFitDataRequestModel, onSucessTmp, onFault,
                        GetRyFitDataResponseModel.class, CODE_GET_RYFIT_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_RYFIT_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_RYFIT_DATA);
        }

    }

    /**
     * 绑定设备
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void bindDevice(final BindDeviceRequestModel mBindDeviceRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Binds a device for the current user after the usual id and token checks. Faults are
        // tagged CODE_BIND_DEVICE.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_BIND_DEVICE));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_BIND_DEVICE));
                    return;

                }
                mBindDeviceRequestModel.uid = Long.valueOf(userid);
                mBindDeviceRequestModel.st = token;
                // Plain POST. The BindDeviceResponseModel result is reported with
                // CODE_BIND_DEVICE.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_BIND_DEVICE), mBindDeviceRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, BindDeviceResponseModel.class, CODE_BIND_DEVICE, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_BIND_DEVICE));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_BIND_DEVICE);
        }
    }

    /**
     * 绑定设备时绑定slot
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void bindDeviceSlot(final BindDeviceSlotRequestModel mBindDeviceSlotRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Binds a slot during device binding, with the same login path. Faults carry
        // CODE_BIND_DEVICE_SLOT.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_BIND_DEVICE_SLOT));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_BIND_DEVICE_SLOT));
                    return;

                }
                mBindDeviceSlotRequestModel.uid = Long.valueOf(userid);
                mBindDeviceSlotRequestModel.st = token;
                // POST to the slot binding URL with a null extra body.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_BIND_DEVICE_SLOT), mBindDeviceSlotRequestModel,
                        mOnSuccessHandler, mOnFaultHandler, BindDeviceSlotResponseModel.class, CODE_BIND_DEVICE_SLOT, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_BIND_DEVICE_SLOT));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_BIND_DEVICE_SLOT);
        }
    }

    /**
     * uhealth成长值策略更新
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void checkPolicyUpdate(final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        // Unlike the data requests, this check never asks for a login, user id or token. After the
        // gate it consults checkDataInteractFlag from the base class and then the cloud policy
        // manager.
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_CHECK_POLICY_UPDATE));
            return;
        } else {
            // When the flag check returns true, a no-interaction fault built by the base class
            // goes to onFault if one is given, and the cloud is not contacted.
            if (checkDataInteractFlag()) {
                RemoteException mRemoteException = generateNoInteractException(CODE_CHECK_POLICY_UPDATE);
                if (onFault != null) {
                    onFault.onFault(mRemoteException);
                }
                return;
            }

            ZHealthyApplication mZHealthyApplication = ZHealthyApplication.getInstance();
            XUICloudApi instance = XUICloudApi.getInstance(mZHealthyApplication, "");

            PolicyCloudManager policyCloudManager = instance.getPolicyCloudManager(mZHealthyApplication);
            // Asks for policy uhealth_exp and passes the version stored by the last applied
            // response. That version is 0 before anything has been stored. The answer arrives
            // later on the listener.
            policyCloudManager.updatePolicy("uhealth_exp", "", ZHealthySpUtil.getInt(mZHealthyApplication,
                    "policy_version_code_growvalue", 0), new PolicyCloudListener() {

                        @Override
                        public void onResponse(int stateCode, long version, String response) {
                            L.d(TAG, "stateCode==" + stateCode + ",version==" + version + ",response==" + response, true);
                            L.d(TAG, "response:--------" + response, true);
                            // Only stateCode 1 with a non-null, non-empty body is applied.
                            // Anything else leaves the stored policy as it was.
                            if (stateCode == 1 && response != null && !"".equals(response)) {
                                try {
                                    // Only this constructor can throw JSONException here. The opt
                                    // getters return "" or 0 for missing keys, so a body of {}
                                    // stores 0 for both intervals and an empty stepflag.
                                    JSONObject json = new JSONObject(response);
                                    String stepcount_growthvalue = json.optString("stepflag");
                                    int wifi = json.optInt("wifi");
                                    int mobile = json.optInt("mobile");
                                    ZHealthyApplication context = ZHealthyApplication.getInstance();
                                    // The cast keeps only the low 32 bits of the long version. A
                                    // version above Integer.MAX_VALUE is stored wrapped and sent
                                    // as that wrapped value on the next check.
                                    ZHealthySpUtil.setInt(context, "policy_version_code_growvalue", (int) version);
                                    ZHealthySpUtil.setInt(context, "growthvalue_retry_interval_wifi", wifi);
                                    ZHealthySpUtil.setInt(context, "growthvalue_retry_interval_mobile", mobile);
                                    ZHealthySpUtil.setString(context, "stepcount_growthvalue", stepcount_growthvalue);
                                    // Called only after the body parsed and all four values were
                                    // written, and never when stateCode is not 1.
                                    StepCountGrowthValueUtil.getInstance().updateStepCountGrowthValue();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    L.d(TAG, "checkPolicyUpdate  growth value response parse error", true);
                                    // Returning here skips reportPolicySuccess, so a parse failure
                                    // gives the caller exactly one callback, this fault.
                                    reportPolicyFault(onFault, ERRMSG_POLICY_ERROR);
                                    return;
                                }
                            }
                            // Also reached when stateCode is not 1, or when the body is null or
                            // empty. Those cases report hasUpdate false, or true with an empty msg
                            // for an empty body at stateCode 1, and store nothing.
                            reportPolicySuccess(onSucess, "uhealth_exp", stateCode, version, response);
                        }

                        @Override
                        public void onError(int err, String msg) {
                            L.d(TAG, "err==" + err + ",msg==" + msg, true);
                            L.d(TAG, "response:--------err==" + err + ",msg==" + msg, true);
                            // The listener's message becomes the fault text with
                            // CODE_CHECK_POLICY_UPDATE. The numeric err is only logged.
                            reportPolicyFault(onFault, msg);
                        }
                    }

            );

        }

    }

    /**
     * uhealth 每日健康数据同步间隔 策略更新
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void checkUploadIntervalPolicyUpdate(final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        // Same gate, flag check and listener handling as checkPolicyUpdate. It uses policy id
        // uhealth_commit and stores upload intervals under its own keys.
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_CHECK_POLICY_UPDATE));
            return;
        } else {
            if (checkDataInteractFlag()) {
                RemoteException mRemoteException = generateNoInteractException(CODE_CHECK_POLICY_UPDATE);
                if (onFault != null) {
                    onFault.onFault(mRemoteException);
                }
                return;
            }

            ZHealthyApplication mZHealthyApplication = ZHealthyApplication.getInstance();
            XUICloudApi instance = XUICloudApi.getInstance(mZHealthyApplication, "");

            PolicyCloudManager policyCloudManager = instance.getPolicyCloudManager(mZHealthyApplication);

            // Sends the stored upload interval policy version, which is 0 until a response has
            // been applied.
            policyCloudManager.updatePolicy("uhealth_commit", "", ZHealthySpUtil.getInt(mZHealthyApplication,
                    "policy_version_code_uploadinterval", 0), new PolicyCloudListener() {

                        @Override
                        public void onResponse(int stateCode, long version, String response) {
                            L.d(TAG, "stateCode==" + stateCode + ",version==" + version + ",response==" + response, true);
                            L.d(TAG, "response:--------" + response, true);
                            if (stateCode == 1 && response != null && !"".equals(response)) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    int wifi = json.optInt("wifi");
                                    // Read under "mobile", as in the growth-value policy.
                                    int mobile = json.optInt("mobile");
                                    // Like wifi and mobile, check_interval becomes 0 when the key
                                    // is absent, and that 0 is stored.
                                    int check_interval = json.optInt("check_interval");
                                    ZHealthyApplication context = ZHealthyApplication.getInstance();
                                    // The same long-to-int narrowing as the growth-value version.
                                    // Unlike that check, no follow-up update call runs here.
                                    ZHealthySpUtil.setInt(context, "policy_version_code_uploadinterval", (int) version);
                                    ZHealthySpUtil.setInt(context, "upload_interval_wifi", wifi);
                                    ZHealthySpUtil.setInt(context, "upload_interval_mobile", mobile);
                                    ZHealthySpUtil.setInt(context, "upload_interval_check_interval", check_interval);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    L.d(TAG, "checkUploadIntervalPolicyUpdate  growth value response parse error", true);
                                    // A bad body faults and returns, so none of the four interval
                                    // values is written and no success is reported.
                                    reportPolicyFault(onFault, ERRMSG_POLICY_ERROR);
                                    return;
                                }
                            }
                            // Reports every non-error response, applied or not, with this policy's
                            // id so the caller can tell it from the growth-value check.
                            reportPolicySuccess(onSucess, "uhealth_commit", stateCode, version, response);
                        }

                        @Override
                        public void onError(int err, String msg) {
                            L.d(TAG, "err==" + err + ",msg==" + msg, true);
                            L.d(TAG, "response:--------err==" + err + ",msg==" + msg, true);
                            reportPolicyFault(onFault, msg);
                        }
                    }

            );

        }
    }

    /**
     * Tells onSucess how a policy check ended: hasUpdate when stateCode is 1, with the policy id,
     * the version and, as msg, the content.
     */
    private void reportPolicySuccess(OnSuccessHandler onSucess, String policyId, int stateCode, long version, String response) {
        // With no success handler the result is dropped. Any preference writes from the listener
        // have already happened.
        if (onSucess == null) {
            return;
        }
        // The listener's values are wrapped as JSON with status 0 and handed to parserResult, so
        // callers receive a CheckPolicyUpdateResponseModel like any other response. Example:
        // stateCode 1, version 7, body {"wifi":5} gives hasUpdate true, msg {"wifi":5}, and data
        // with the policy id and version 7. A null body becomes msg "".
        CheckPolicyUpdateResponseModel res = new CheckPolicyUpdateResponseModel();
        try {
            res.parserResult(new JSONObject().put("status", 0).put("msg", response == null ? "" : response)
                    .put("hasUpdate", stateCode == 1)
                    .put("data", new JSONObject().put("policyId", policyId).put("version", version)));
        } catch (JSONException e) {
            // If building the JSON throws, the trace is printed and res is delivered without
            // parserResult having run on it.
            e.printStackTrace();
        }
        onSucess.onSuccess(res, CODE_CHECK_POLICY_UPDATE);
    }

    /**
     * Null-safe fault path shared by both policy checks. Its faults always carry
     * CODE_CHECK_POLICY_UPDATE.
     */
    private void reportPolicyFault(OnFaultHandler onFault, String msg) {
        if (onFault != null) {
            onFault.onFault(generateException(msg, CODE_CHECK_POLICY_UPDATE));
        }
    }

    /**
     * 获取日常情况
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void getRyFitInfo(final GetRyFitInfoRequestModel mGetRyFitInfoRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Reads the daily summary with the usual id and token checks. Faults carry
        // CODE_GET_RYFIT_INFO.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_RYFIT_INFO));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_RYFIT_INFO));
                    return;

                }
                mGetRyFitInfoRequestModel.uid = Long.valueOf(userid);
                mGetRyFitInfoRequestModel.st = token;
                // Sent as POST, with no paging, so the caller gets a single
                // GetRyFitInfoResponseModel.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_GET_RYFIT_INFO), mGetRyFitInfoRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, GetRyFitInfoResponseModel.class, CODE_GET_RYFIT_INFO, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_RYFIT_INFO));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_RYFIT_INFO);
        }
    }

    /**
     * 获取以前的小时数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void getHourData(final GetHourDataRequestModel mGetHourDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        // The merged hour data for this call. It is reported once, with CODE_GET_HOURDATA,
        // whatever code the last page carried.
        final GetHourDataResponseModel resultModel = new GetHourDataResponseModel();

        // Hour data pager, same scheme as the other paged getters. Example: answers with page 1 of
        // 2, then page 2 of 2, give one callback holding both lists in that order.
        final OnSuccessHandler onSucessTmp = new OnSuccessHandler() {
            @Override
            public void onSuccess(BaseResultResModel resMolde, int resCode) {
                GetHourDataResponseModel tmpGetHourDataResponseModel = (GetHourDataResponseModel) resMolde;

                int currentPage = tmpGetHourDataResponseModel.getData().getPage();
                int totalPageSize = tmpGetHourDataResponseModel.getData().getPageSize();

                // Appends this page's hour entries to the merged list before the stop check.
                resultModel.getData().getDataList().addAll(tmpGetHourDataResponseModel.getData().getDataList());

                if (currentPage >= totalPageSize) {
                    onSucess.onSuccess(resultModel, CODE_GET_HOURDATA);
                } else {
                    // Advances the caller's model to the next page and sends again with this
                    // handler. A later fault reaches onFault and the merged entries are lost.
                    mGetHourDataRequestModel.page = currentPage + 1;
                    sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GETHOURDATA), mGetHourDataRequestModel, this, onFault,
                            GetHourDataResponseModel.class, CODE_GET_HOURDATA, null);
                }

            }
        };

        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {
            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_HOURDATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_HOURDATA));
                    return;

                }
                mGetHourDataRequestModel.uid = Long.valueOf(userid);
                mGetHourDataRequestModel.st = token;
                // The first hour page goes to the chaining handler, never directly to onSucess.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GETHOURDATA), mGetHourDataRequestModel, onSucessTmp, onFault,
                        GetHourDataResponseModel.class, CODE_GET_HOURDATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_HOURDATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_HOURDATA);
        }
    }

    /**
     * 设备信息
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void getDeviceInfo(final GetDeviceInfoRequestModel mGetDeviceInfoRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {
        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;
        // Fetches terminal information and its slot with the usual login checks. Faults carry
        // CODE_GET_DEVICE_INFO.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_GET_DEVICE_INFO));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_GET_DEVICE_INFO));
                    return;

                }
                mGetDeviceInfoRequestModel.uid = Long.valueOf(userid);
                mGetDeviceInfoRequestModel.st = token;
                // Passes onSucess and onFault directly instead of the aliases. They are the same
                // objects, so delivery matches the other methods.
                sendAsync(HttpMethod.HTTP_GET, HttpConst.url(HttpConst.URL_GET_DEVICE_INFO), mGetDeviceInfoRequestModel, onSucess, onFault,
                        GetDeviceInfoResponseModel.class, CODE_GET_DEVICE_INFO, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_GET_DEVICE_INFO));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_GET_DEVICE_INFO);
        }

    }

    /**
     * Builds every fault raised in this class. The message goes to both the constructor and
     * setErrorMsg, so either getter returns it. A null message, such as a missing errorMsg entry,
     * is passed on as null. Only the first code is applied. With no code given, the res code keeps
     * RemoteException's default.
     */
    private RemoteException generateException(String errMsg, int... resCode) {
        RemoteException mRemoteException = new RemoteException(errMsg);
        mRemoteException.setErrorMsg(errMsg);
        if (resCode.length > 0) {
            mRemoteException.setResCode(resCode[0]);
        }

        return mRemoteException;
    }

    /**
     * 删除运动记录
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void delSportData(final DelSportDataRequestModel mDelSportDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Deletes sport records after the usual id and token checks. Faults carry
        // CODE_DEL_SPORT_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_DEL_SPORT_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_DEL_SPORT_DATA));
                    return;

                }
                mDelSportDataRequestModel.uid = Long.valueOf(userid);
                mDelSportDataRequestModel.st = token;

                // Deletion is sent as a plain POST with the filled model and a null extra body.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_DEL_SPORT_DATA), mDelSportDataRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, DelSportDataResponseModel.class, CODE_DEL_SPORT_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_DEL_SPORT_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_DEL_SPORT_DATA);
        }
    }

    /**
     * 删除体测记录
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void delMeasureData(final DelMeasureDataRequestModel mDelMeasureDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Deletes measurement records through the same checks. Faults carry CODE_DEL_MEASURE_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_DEL_MEASURE_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_DEL_MEASURE_DATA));
                    return;

                }
                mDelMeasureDataRequestModel.uid = Long.valueOf(userid);
                mDelMeasureDataRequestModel.st = token;

                // POST to the measure delete URL. The result is a DelMeasureDataResponseModel.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_DEL_MEASURE_DATA), mDelMeasureDataRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, DelMeasureDataResponseModel.class, CODE_DEL_MEASURE_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_DEL_MEASURE_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_DEL_MEASURE_DATA);
        }
    }

    /**
     * 删除全天记录
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void delRyfitData(final DelRyfitDataRequestModel mDelRyfitDataRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Deletes whole-day records through the same login path. Faults carry CODE_DEL_RYFIT_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_DEL_RYFIT_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_DEL_RYFIT_DATA));
                    return;

                }
                mDelRyfitDataRequestModel.uid = Long.valueOf(userid);
                mDelRyfitDataRequestModel.st = token;

                // POST to the daily delete URL with the filled model.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_DEL_RYFIT_DATA), mDelRyfitDataRequestModel, mOnSuccessHandler,
                        mOnFaultHandler, DelRyfitDataResponseModel.class, CODE_DEL_RYFIT_DATA, null);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_DEL_RYFIT_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_DEL_RYFIT_DATA);
        }
    }

    /**
     * 上传运动轨迹数据
     *
     * @param onSucess onSucess
     * @param onFault onFault
     */
    public void commitPositionData(final CommitPositionDataRequestModel mCommitPositionDataRequestModel, final OnSuccessHandler onSucess,
            final OnFaultHandler onFault) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Uploads motion track data after the usual checks. Faults carry
        // CODE_COMMIT_POSITION_DATA.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    onFault.onFault(generateException(map.get("errorMsg"), CODE_COMMIT_POSITION_DATA));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    onFault.onFault(generateException(ERRMSG_TOKEN_EMPTY, CODE_COMMIT_POSITION_DATA));
                    return;

                }
                mCommitPositionDataRequestModel.uid = Long.valueOf(userid);
                mCommitPositionDataRequestModel.st = token;

                // Compressed POST: dataList is the body, and the query string is appended from
                // genGzipGetParam after uid and st are set. No trailing obj is passed, unlike
                // commitAllData.
                sendAsync(HttpMethod.HTTP_POST_COMPRESS, HttpConst.url(HttpConst.URL_COMMIT_POSITION_DATA) + "?"
                        + mCommitPositionDataRequestModel.genGzipGetParam(), mCommitPositionDataRequestModel, mOnSuccessHandler, mOnFaultHandler,
                        CommitPositionDataResponseModel.class, CODE_COMMIT_POSITION_DATA, mCommitPositionDataRequestModel.dataList);
            }
        };
        if (ctaEnabled()) {
            onFault.onFault(generateException(ERRMSG_NO_DATA_TRANSATION, CODE_COMMIT_POSITION_DATA));
        } else {
            checkLoginStatus(uhCallBack, onFault, CODE_COMMIT_POSITION_DATA);
        }
    }
    /**
     * 成长值奖励
     *
     * @param mIncrExpRequestModel mIncrExpRequestModel
     * @param onSucess onSucess
     * @param onFault onFault
     * @param obj 随请求及失败回调一起传递的对象
     */
    public void incrExp(final IncrExpRequestModel mIncrExpRequestModel, final OnSuccessHandler onSucess, final OnFaultHandler onFault, final Object obj) {

        final OnSuccessHandler mOnSuccessHandler = onSucess;
        final OnFaultHandler mOnFaultHandler = onFault;

        // Grants growth points. Every fault path attaches obj to the fault, so the caller can
        // match a failure to the item it concerned.
        final UserIdAndTokenCallBack uhCallBack = new UserIdAndTokenCallBack() {

            @Override
            public void onCallBack(Map<String, String> map) {
                String userid = map.get("userid");
                String token = map.get("token");
                if (TextUtils.isEmpty(userid)) {
                    logUidEmpty();
                    // The uid fault is built first and obj attached after, since generateException
                    // takes no obj.
                    RemoteException remoteException = generateException(map.get("errorMsg"), CODE_INCREXP);
                    remoteException.setObj(obj);
                    onFault.onFault(remoteException);
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    logTokenEmpty();
                    // The same obj tagging on the token fault, which keeps all four fault paths
                    // consistent.
                    RemoteException remoteException = generateException(ERRMSG_TOKEN_EMPTY, CODE_INCREXP);
                    remoteException.setObj(obj);
                    onFault.onFault(remoteException);
                    return;

                }
                mIncrExpRequestModel.uid = Long.valueOf(userid);
                mIncrExpRequestModel.st = token;
                // Like userBind, this request also carries the ROM version.
                mIncrExpRequestModel.rom = DeviceInfo.getRomVersion();

                // obj goes as the trailing argument, so the caller's object also travels with the
                // network call itself.
                sendAsync(HttpMethod.HTTP_POST, HttpConst.url(HttpConst.URL_INCREXP),
                                mIncrExpRequestModel, mOnSuccessHandler, mOnFaultHandler, IncrExpResponseModel.class, CODE_INCREXP, null, obj);
            }
        };
        if (ctaEnabled()) {
            // Blocked branch. obj is attached here directly, because this path does not go through
            // checkLoginStatus.
            RemoteException remoteException = generateException(ERRMSG_NO_DATA_TRANSATION, CODE_INCREXP);
            remoteException.setObj(obj);
            onFault.onFault(remoteException);
        } else {
            // obj is passed as the extra, which checkLoginStatus attaches to the not-login fault.
            checkLoginStatus(uhCallBack, onFault, CODE_INCREXP, obj);
        }
    }

    /**
     * Logs the fixed uid text with the true flag of L.d. The fault raised alongside carries the
     * map's errorMsg, which may differ.
     */
    private void logUidEmpty() {
        L.d(TAG, ERRMSG_UID_EMPTY, true);
    }

    /**
     * Logs the fixed token text. Here the fault raised alongside uses the same text.
     */
    private void logTokenEmpty() {
        L.d(TAG, ERRMSG_TOKEN_EMPTY, true);
    }


}
