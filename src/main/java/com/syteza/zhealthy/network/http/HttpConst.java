package com.syteza.zhealthy.network.http;

/**
 * Des: 接口地址
 */
public class HttpConst {

    /**
     * This is a compile-time constant, like every URL below, so its value is inlined into the
     * classes that use it. Changing it requires recompiling them, not just this class.
     */
    public static final String SECRET = "YOUR_SECRET";

    /**
     * Ends in a slash because every endpoint below appends its "api/v1/health/..." path without a
     * leading one; removing the slash joins host and path. Every endpoint is built from this base,
     * so changing it moves them all at once. Some constant names differ from their paths:
     * URL_SETUSERTARGETDAY, for example, ends in setUserTarget.
     */
    public static final String URL_BASE = "https://uhealth.example/";

    /**
     * URL为绑定接口
     */
    public static final String URL_BIND_DEVICE = URL_BASE + "api/v1/health/bindDevice";
    /**
     * 根据插槽信息绑定设备接口
     */
    public static final String URL_BIND_DEVICE_SLOT = URL_BASE + "api/v1/health/bindDeviceSlot";
    /**
     * URL为获取设备信息接口
     */
    public static final String URL_GET_DEVICE_INFO = URL_BASE + "api/v1/health/getDeviceInfo";
    /**
     * URL为提交运动数据的接口
     */
    public static final String URL_COMMITSPORTDATA = URL_BASE + "api/v1/health/commitSportData";
    /**
     * URL为提交RyFit数据的接口
     */
    public static final String URL_COMMITRYFIT = URL_BASE + "api/v1/health/commitRyFit";
    /**
     * URL为提交小时数据的接口
     */
    public static final String URL_COMMITHOURDATA = URL_BASE + "api/v1/health/commitHourData";
    /**
     * URL为获取小时数据的接口
     */
    public static final String URL_GETHOURDATA = URL_BASE + "api/v1/health/getHourData";
    /**
     * URL为获取运动数据的接口
     */
    public static final String URL_GETSPORTDATA = URL_BASE + "api/v1/health/getSportData";
    /**
     * URL为获取个人信息的接口
     */
    public static final String URL_GETUSERINFO = URL_BASE + "api/v1/health/getUserInfo";

    /**
     * URL为获取RyFit信息的接口
     */
    public static final String URL_GET_RYFIT_INFO = URL_BASE + "api/v1/health/getRyFitInfo";

    /**
     * URL为获取RyFit数据的接口
     */
    public static final String URL_GET_RYFIT_DATA = URL_BASE + "api/v1/health/getRyFitData";

    /**
     * URL为用户绑定接口
     */
    public static final String URL_USERBIND = URL_BASE + "api/v1/health/userBind";
    /**
     * URL为设置用户信息接口
     */
    public static final String URL_USERUPDATE = URL_BASE + "api/v1/health/userUpdate";
    /**
     * URL为用户设置目标日接口
     */
    public static final String URL_SETUSERTARGETDAY = URL_BASE + "api/v1/health/setUserTarget";

    /**
     * URL为更新用户目标日接口
     */
    public static final String URL_UPDATEUSERTARGETDAY = URL_BASE + "api/v1/health/updateUserTarget";

    /**
     * URL为增加经验接口
     */
    public static final String URL_INCREXP = URL_BASE + "api/v1/health/incrExp";

    /**
     * URL获取用户目标日数据信息
     */
    public static final String URL_GET_USER_TARGETDAY = URL_BASE + "api/v1/health/getUserTarget";

    /**
     * URL为提交全部数据的接口
     */
    public static final String URL_COMMIT_ALL_DATA = URL_BASE + "api/v1/health/commitAllData";
    /**
     * URL为提交位置数据的接口
     */
    public static final String URL_COMMIT_POSITION_DATA = URL_BASE + "api/v1/health/commitPositionData";
    /**
     * URL为提交量体数据的接口
     */
    public static final String URL_COMMIT_MEASURE_DATA = URL_BASE + "api/v1/health/commitMeasureData";

    /**
     * URL为获取全部数据的接口
     */
    public static final String URL_GET_ALL_DATA = URL_BASE + "api/v1/health/getAllData";
    /**
     * URL为分页获取全部数据的接口
     */
    public static final String URL_GET_ALL_DATA_PAGING = URL_BASE + "api/v1/health/getPageData";


    /**
     * URL为获取量体数据的接口
     */
    public static final String URL_GET_MEASURE_DATA = URL_BASE + "api/v1/health/getMeasureData";

    /**
     * URL为删除Ryfit数据的接口
     */
    public static final String URL_DEL_RYFIT_DATA = URL_BASE + "api/v1/health/delRyfitData";
    /**
     * URL为删除运动数据的接口
     */
    public static final String URL_DEL_SPORT_DATA = URL_BASE + "api/v1/health/delSportData";
    /**
     * URL为删除量体数据的接口
     */
    public static final String URL_DEL_MEASURE_DATA = URL_BASE + "api/v1/health/delMeasureData";
}
