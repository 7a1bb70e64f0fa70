package com.syteza.zhealthy.network.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syteza.zhealthy.ZHealthyApplication;

/**
 * Des: 接口地址
 */
public class HttpConst {

    public static final String SECRET = "YOUR_SECRET";

    /**
     * Used when the manifest names no uhealth_server meta-data.
     */
    private static final String DEFAULT_URL_BASE = "https://uhealth.example/";

    /**
     * The server base, ending in a slash because every endpoint below is an "api/v1/health/..."
     * path without a leading one. It comes from the application's uhealth_server meta-data, read on
     * each call, so that setting moves every endpoint at once. Some constant names differ from
     * their paths: URL_SETUSERTARGETDAY, for example, ends in setUserTarget.
     */
    public static String getUrlBase() {
        Context context = ZHealthyApplication.getInstance();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.getString("uhealth_server") != null) {
                return appInfo.metaData.getString("uhealth_server");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_URL_BASE;
    }

    /**
     * @return the endpoint's full URL on the current base, e.g. url(URL_USERBIND)
     */
    public static String url(String endpoint) {
        return getUrlBase() + endpoint;
    }

    /**
     * URL为绑定接口
     */
    public static final String URL_BIND_DEVICE = "api/v1/health/bindDevice";
    /**
     * 根据插槽信息绑定设备接口
     */
    public static final String URL_BIND_DEVICE_SLOT = "api/v1/health/bindDeviceSlot";
    /**
     * URL为获取设备信息接口
     */
    public static final String URL_GET_DEVICE_INFO = "api/v1/health/getDeviceInfo";
    /**
     * URL为提交运动数据的接口
     */
    public static final String URL_COMMITSPORTDATA = "api/v1/health/commitSportData";
    /**
     * URL为提交RyFit数据的接口
     */
    public static final String URL_COMMITRYFIT = "api/v1/health/commitRyFit";
    /**
     * URL为提交小时数据的接口
     */
    public static final String URL_COMMITHOURDATA = "api/v1/health/commitHourData";
    /**
     * URL为获取小时数据的接口
     */
    public static final String URL_GETHOURDATA = "api/v1/health/getHourData";
    /**
     * URL为获取运动数据的接口
     */
    public static final String URL_GETSPORTDATA = "api/v1/health/getSportData";
    /**
     * URL为获取个人信息的接口
     */
    public static final String URL_GETUSERINFO = "api/v1/health/getUserInfo";

    /**
     * URL为获取RyFit信息的接口
     */
    public static final String URL_GET_RYFIT_INFO = "api/v1/health/getRyFitInfo";

    /**
     * URL为获取RyFit数据的接口
     */
    public static final String URL_GET_RYFIT_DATA = "api/v1/health/getRyFitData";

    /**
     * URL为用户绑定接口
     */
    public static final String URL_USERBIND = "api/v1/health/userBind";
    /**
     * URL为设置用户信息接口
     */
    public static final String URL_USERUPDATE = "api/v1/health/userUpdate";
    /**
     * URL为用户设置目标日接口
     */
    public static final String URL_SETUSERTARGETDAY = "api/v1/health/setUserTarget";

    /**
     * URL为更新用户目标日接口
     */
    public static final String URL_UPDATEUSERTARGETDAY = "api/v1/health/updateUserTarget";

    /**
     * URL为增加经验接口
     */
    public static final String URL_INCREXP = "api/v1/health/incrExp";

    /**
     * URL获取用户目标日数据信息
     */
    public static final String URL_GET_USER_TARGETDAY = "api/v1/health/getUserTarget";

    /**
     * URL为提交全部数据的接口
     */
    public static final String URL_COMMIT_ALL_DATA = "api/v1/health/commitAllData";
    /**
     * URL为提交位置数据的接口
     */
    public static final String URL_COMMIT_POSITION_DATA = "api/v1/health/commitPositionData";
    /**
     * URL为提交量体数据的接口
     */
    public static final String URL_COMMIT_MEASURE_DATA = "api/v1/health/commitMeasureData";

    /**
     * URL为获取全部数据的接口
     */
    public static final String URL_GET_ALL_DATA = "api/v1/health/getAllData";
    /**
     * URL为分页获取全部数据的接口
     */
    public static final String URL_GET_ALL_DATA_PAGING = "api/v1/health/getPageData";


    /**
     * URL为获取量体数据的接口
     */
    public static final String URL_GET_MEASURE_DATA = "api/v1/health/getMeasureData";

    /**
     * URL为删除Ryfit数据的接口
     */
    public static final String URL_DEL_RYFIT_DATA = "api/v1/health/delRyfitData";
    /**
     * URL为删除运动数据的接口
     */
    public static final String URL_DEL_SPORT_DATA = "api/v1/health/delSportData";
    /**
     * URL为删除量体数据的接口
     */
    public static final String URL_DEL_MEASURE_DATA = "api/v1/health/delMeasureData";
}
