/*
 * Process-wide entry point for weather lookups. Each public method passes its arguments unchanged
 * to the WeatherCloudRequester singleton, along with the context stored when this manager was
 * first created. Results and errors reach the caller only through the supplied
 * WeatherCloudListener.
 */
package com.syteza.cloud.weather;

import android.content.Context;

public class WeatherCloudManager {
    private static final String TAG = WeatherCloudManager.class.getSimpleName();

    private static volatile WeatherCloudManager instance;
    /**
     * Static and written only by the constructor, which runs once, so every later call uses the
     * first caller's context.
     */
    private static Context mCtx = null;

    private WeatherCloudManager(Context context) {
        mCtx = context;
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The context argument
     * is used only on that first call and ignored afterwards.
     */
    public static WeatherCloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherCloudManager.class) {
                if (instance == null) {
                    instance = new WeatherCloudManager(context);
                }
            }
        }
        return instance;
    }

    public void getWeatherRealtime(String cityCode, WeatherCloudListener l) {
        WeatherCloudRequester.getInstance(mCtx).getRealtime(cityCode, l);
    }

    public void getWeatherFivedays(String cityCode, WeatherCloudListener l) {
        WeatherCloudRequester.getInstance(mCtx).getFivedays(cityCode, l);
    }

    public void getWeatherDayhours(String cityCode, WeatherCloudListener l) {

        WeatherCloudRequester.getInstance(mCtx).getHours(cityCode, l);
    }

    public void getWeatherName(String code, String language, WeatherCloudListener l) {
        WeatherCloudRequester.getInstance(mCtx).getWeatherName(code, language, l);
    }

    public void getCityCode(String adm, String city, String locality, WeatherCloudListener l) {
        WeatherCloudRequester.getInstance(mCtx).getCityCode(adm, city, locality, l);
    }

    public void cancelWeatherRequest() {
        WeatherCloudRequester.getInstance(mCtx).cancelRequests();
    }
}
