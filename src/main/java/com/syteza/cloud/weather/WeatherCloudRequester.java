/*
 * Builds and dispatches the weather cloud calls. The realtime, five-day, hours and city-code
 * methods first check that a server domain is configured. They then build a signed GET URL from a
 * parameter map and add a Volley request to CloudRequests, passing this object as the key that
 * cancelRequests also hands to CloudRequests.cancelAll. getWeatherName makes no network call: it
 * answers from built-in code-to-text tables and posts the result to the main thread. When a
 * precondition fails, the method calls the listener's onError directly and queues nothing.
 */
package com.syteza.cloud.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.base.CloudErrorListener;
import com.syteza.cloud.base.CloudResponseListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.cloud.util.LogHelper;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCloudRequester {
    private static final String TAG = WeatherCloudRequester.class.getSimpleName();

    /**
     * Singleton with a static context and handler. The constructor fills both statics once, and
     * the nested WeatherDictionary reads context to look up the server URL.
     */
    private static volatile WeatherCloudRequester instance;
    private static Context context = null;
    private static Handler mainHandler = null;

    private WeatherCloudRequester(Context ctx) {
        context = ctx;
        // Bound to the main looper, so getWeatherName results are delivered on the UI thread
        // whichever thread calls it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance unchanged.
     */
    public static WeatherCloudRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherCloudRequester.class) {
                if (instance == null) {
                    instance = new WeatherCloudRequester(context);
                }
            }
        }
        return instance;
    }

    /**
     * The checks run in order. A missing domain reports 6004, then a null cityCode reports 6006.
     * Either way nothing is queued, and a null listener is simply skipped.
     */
    public void getRealtime(String cityCode, WeatherCloudListener l) {

        // our server needs domain to be configured
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (l != null) {
                l.onError(6004, "the server domain is empty");
            }
            return;
        }

        // validate arguments
        if (cityCode == null) {
            if (l != null) {
                l.onError(6006, "the key param is null");
            }
            return;
        }

        CloudRequests.addRequest(buildRealtimeRequest(cityCode, l), this);
    }

    /**
     * Targets /api/v1/weather/realtime. Both the query string and the sign parameter are computed
     * from the same map after fillCommonParams runs, so any new parameter must be put before that
     * call.
     */
    private Request<?> buildRealtimeRequest(String cityCode, WeatherCloudListener l) {
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        DeviceInfo.fillCommonParams(context, params);
        String url = WeatherDictionary.getRealtimeUrl() + "?"
                + DeviceInfo.toQueryString(params)
                + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
        // Method 0 is Volley's GET and the null body means no JSON payload. Success and failure
        // both reach the same WeatherCloudListener through the two listener wrappers.
        return new RealtimeRequest(this, 0, url, null,
                createJsonListener(l), createErrorListener(l));
    }


    /**
     * Uses the same checks and error codes as getRealtime, but queues the five-day request
     * instead.
     */
    public void getFivedays(String cityCode, WeatherCloudListener l) {
        // our server needs domain to be configured
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (l != null) {
                l.onError(6004, "the server domain is empty");
            }
            return;
        }

        // validate arguments
        if (cityCode == null) {
            if (l != null) {
                l.onError(6006, "the key param is null");
            }
            return;
        }

        CloudRequests.addRequest(buildFivedaysRequest(cityCode, l), this);
    }

    private Request<?> buildFivedaysRequest(String cityCode, WeatherCloudListener l) {
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        DeviceInfo.fillCommonParams(context, params);
        String url = WeatherDictionary.getFivedaysUrl() + "?"
                + DeviceInfo.toQueryString(params)
                + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());

        return new FivedaysRequest(this, 0, url, null,
                createJsonListener(l), createErrorListener(l));
    }

    /**
     * Follows the same flow as getRealtime, for the hours endpoint.
     */
    public void getHours(String cityCode, WeatherCloudListener l) {
        // our server needs domain to be configured
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (l != null) {
                l.onError(6004, "the server domain is empty");
            }
            return;
        }

        // validate arguments
        if (cityCode == null) {
            if (l != null) {
                l.onError(6006, "the key param is null");
            }
            return;
        }

        CloudRequests.addRequest(buildHoursRequest(cityCode, l), this);
    }

    private Request<?> buildHoursRequest(String cityCode, WeatherCloudListener l) {
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        DeviceInfo.fillCommonParams(context, params);
        String url = WeatherDictionary.getHoursUrl() + "?"
                + DeviceInfo.toQueryString(params)
                + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());

        return new HoursRequest(this, 0, url, null,
                createJsonListener(l), createErrorListener(l));
    }

    /**
     * This call needs no network, yet it still fails with 6004 when no server domain is set. Both
     * code and language must be non-null.
     */
    public void getWeatherName(String code, String language, WeatherCloudListener l) {
        // our server needs domain to be configured
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (l != null) {
                l.onError(6004, "the server domain is empty");
            }
            return;
        }

        // validate arguments
        if (code == null || language == null) {
            if (l != null) {
                l.onError(6006, "the key param is null");
            }
            return;
        }
        // The reply is shaped like a server response: a status field plus a data object.
        JSONObject jsonresult = new JSONObject();
        // The language match is exact and case-sensitive. "CN" or "EN" gives status 0 and
        // data.weather from the matching table; for example, code "0" with "EN" gives Sunny. "en"
        // or any other value falls through to status 1 with an empty data object.
        if (language.equals("CN")) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonresult.put("status", 0);
                // An unknown code gets null from the map, and org.json's put with a null value
                // leaves no weather key. So data stays empty while status is still 0.
                jsonData.put("weather", WeatherDictionary.cnDescriptions.get(code));
                jsonresult.put("data", jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (language.equals("EN")) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonresult.put("status", 0);
                jsonData.put("weather", WeatherDictionary.enDescriptions.get(code));
                jsonresult.put("data", jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonData = new JSONObject();
            try {
                jsonresult.put("status", 1);
                jsonresult.put("data", jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posting instead of calling the listener directly means the listener never runs inside
        // this call; it runs later on the main thread.
        mainHandler.post(new DeliverResponse(this, l, jsonresult));
    }


    /**
     * Only the domain is checked here. Null arguments are accepted and turned into empty strings
     * by buildCityCodeRequest.
     */
    public void getCityCode(String adm, String city, String locality, WeatherCloudListener l) {

        // our server needs domain to be configured
        if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
            if (l != null) {
                l.onError(6004, "the server domain is empty");
            }
            return;
        }

        CloudRequests.addRequest(buildCityCodeRequest(adm, city, locality, l), this);
    }

    /**
     * Public, unlike the other builders, so a caller can get the signed request without queuing
     * it.
     */
    public Request<?> buildCityCodeRequest(String adm, String city, String locality, WeatherCloudListener l) {

        Map<String, String> params = new HashMap<String, String>();
        if (city == null) {
            city = "";
        }

        if (locality == null) {
            locality = "";
        }
        if (adm == null) {
            adm = "";
        }
        // Parameter names differ from argument names: city is sent as locality and locality as
        // subLocality. For example, ("A", "B", null) gives adminArea=A, locality=B and an empty
        // subLocality.
        params.put("adminArea", adm);
        params.put("locality", city);
        params.put("subLocality", locality);

        DeviceInfo.fillCommonParams(context, params);
        String url = WeatherDictionary.getCityCodeUrl() + "?"
                + DeviceInfo.toQueryString(params)
                + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());

        // Logs the full URL, sign parameter included, under this class's tag.
        LogHelper.log(TAG, "CITYCODE_URI = " + url);
        return new CityCodeRequest(this, 0, url, null,
                createJsonListener(l), createErrorListener(l));
    }

    /**
     * Cancels whatever CloudRequests holds under this instance, which is what every addRequest
     * call here passed as its second argument.
     */
    public void cancelRequests() {
        CloudRequests.cancelAll(this);
    }

    /**
     * Creates a new wrapper around the caller's listener for each request.
     */
    private Response.Listener<JSONObject> createJsonListener(WeatherCloudListener l) {
        return new CloudResponseListener(l);
    }

    private Response.ErrorListener createErrorListener(WeatherCloudListener l) {
        return new CloudErrorListener(l);
    }

    /**
     * Holds the endpoint paths and the weather-code text. The URL getters read the server URL on
     * every call, so a domain set after startup is picked up. The tables are filled once, in
     * static initializers.
     */
    private static class WeatherDictionary {
        public static String getRealtimeUrl() {
            return ServerDomainConfig.getInstance(context).getServerUrl() +
                    "/api/v1/weather/realtime";
        }

        public static String getFivedaysUrl() {
            return ServerDomainConfig.getInstance(context).getServerUrl() +
                    "/api/v1/weather/fivedays";
        }

        public static String getHoursUrl() {
            return ServerDomainConfig.getInstance(context).getServerUrl() +
                    "/api/v1/weather/hours";
        }

        public static String getCityCodeUrl() {
            return ServerDomainConfig.getInstance(context).getServerUrl() +
                    "/api/v1/weather/citycode";
        }

        /**
         * Keys are code strings, matching the String code passed to getWeatherName. Both tables
         * share the same keys: "0" to "31" plus "53" and "99".
         */
        public static final HashMap<String, String> cnDescriptions = new HashMap<>();
        public static final HashMap<String, String> enDescriptions = new HashMap<>();

        static {
            cnDescriptions.put("0", "晴");
            cnDescriptions.put("1", "多云");
            cnDescriptions.put("2", "阴");
            cnDescriptions.put("3", "阵雨");
            cnDescriptions.put("4", "雷阵雨");
            cnDescriptions.put("5", "雷阵雨伴有冰雹");
            cnDescriptions.put("6", "雨夹雪");
            cnDescriptions.put("7", "小雨");
            cnDescriptions.put("8", "中雨");
            cnDescriptions.put("9", "大雨");
            cnDescriptions.put("10", "暴雨");
            cnDescriptions.put("11", "大暴雨");
            cnDescriptions.put("12", "特大暴雨 ");
            cnDescriptions.put("13", "阵雪");
            cnDescriptions.put("14", "小雪");
            cnDescriptions.put("15", "中雪");
            cnDescriptions.put("16", "大雪");
            cnDescriptions.put("17", "暴雪");
            cnDescriptions.put("18", "雾");
            cnDescriptions.put("19", "冻雨");
            cnDescriptions.put("20", "沙尘暴");
            cnDescriptions.put("21", "小到中雨");
            cnDescriptions.put("22", "中到大雨");
            cnDescriptions.put("23", "大到暴雨");
            cnDescriptions.put("24", "暴雨到大暴雨");
            cnDescriptions.put("25", "大暴雨到特大暴雨");
            cnDescriptions.put("26", "小到中雪");
            cnDescriptions.put("27", "中到大雪");
            cnDescriptions.put("28", "大到暴雪");
            cnDescriptions.put("29", "浮尘");
            cnDescriptions.put("30", "扬沙");
            cnDescriptions.put("31", "强沙尘暴");
            cnDescriptions.put("53", "霾");
            cnDescriptions.put("99", "无");
        }

        static {
            // English texts use the same keys as the Chinese table, so both languages resolve the
            // same set of codes.
            enDescriptions.put("0", "Sunny");
            enDescriptions.put("1", "Cloudy");
            enDescriptions.put("2", "Overcast");
            enDescriptions.put("3", "Shower");
            enDescriptions.put("4", "Thundershower");
            enDescriptions.put("5", "Thundershower with hail");
            enDescriptions.put("6", "Sleet");
            enDescriptions.put("7", "Light rain");
            enDescriptions.put("8", "Moderate rain");
            enDescriptions.put("9", "Heavy rain");
            enDescriptions.put("10", "Storm");
            enDescriptions.put("11", "Heavy storm");
            enDescriptions.put("12", "Severe storm");
            enDescriptions.put("13", "Snow flurry");
            enDescriptions.put("14", "Light snow");
            enDescriptions.put("15", "Moderate snow");
            enDescriptions.put("16", "Heavy snow");
            enDescriptions.put("17", "Snowstorm");
            enDescriptions.put("18", "Foggy");
            enDescriptions.put("19", "Ice rain");
            enDescriptions.put("20", "Duststorm");
            enDescriptions.put("21", "Light to moderate rain");
            enDescriptions.put("22", "Moderate to heavy rain");
            enDescriptions.put("23", "Heavy rain to storm");
            enDescriptions.put("24", "Storm to heavy storm");
            enDescriptions.put("25", "Heavy to severe storm");
            enDescriptions.put("26", "Light to moderate snow");
            enDescriptions.put("27", "Moderate to heavy snow");
            enDescriptions.put("28", "Heavy snow to snowstorm");
            enDescriptions.put("29", "Dust");
            enDescriptions.put("30", "Sand");
            enDescriptions.put("31", "Sandstorm");
            enDescriptions.put("53", "Haze");
            enDescriptions.put("99", "Unknown");
        }
    }
}
