/*
 * Resets leftover static state before the normal application start-up runs: for each listed class
 * name it loads the class without initialising it, then nulls every static, non-final field whose
 * type is that class itself, DBHelper or SQLiteDatabase, or whose name is serverUrl. It then sets
 * butterknife's static click flag back to true, installs LenovoHost, and calls the parent onCreate
 * last, so the parent sees only the cleared state. Any reflection failure stops start-up with an
 * IllegalStateException.
 */
package com.syteza.zhealthy;

import android.database.sqlite.SQLiteDatabase;

import com.syteza.zhealthy.db.DBHelper;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The Application under Robolectric (robolectric.properties names it). Robolectric keeps one
 * class loader for many tests, so the app's singletons would keep the previous test's context and
 * closed database and server address; this clears them (and butterknife's click lock), puts the
 * Lenovo account app on the phone as it comes preinstalled (LenovoHost), then starts exactly as
 * ZHealthyApplication does.
 */
public class TestApplication extends ZHealthyApplication {

    /**
     * Fully qualified names resolved through this application's class loader. A name missing from
     * the classpath throws ClassNotFoundException, which onCreate turns into an
     * IllegalStateException naming it, so each entry must exist.
     */
    private static final String[] SINGLETONS = {
            "com.chronocloud.ryfibluetoothlibrary.BluetoothOpration",
            "com.lenovo.lsf.lenovoid.device.LsfGuard",
            "com.lenovo.lsf.lenovoid.device.MultiSimDevice",
            "com.lenovo.lsf.lenovoid.storage.AccountStorage",
            "com.lenovo.lsf.lenovoid.userauth.UserAuthManager",
            "com.qti.location.sdk.IZatManager",
            "com.syteza.cloud.CacheDispatcher",
            "com.syteza.cloud.CloudService",
            "com.syteza.cloud.api.XUICloudApi",
            "com.syteza.cloud.collection.CollectionCloudClient",
            "com.syteza.cloud.collection.CollectionCloudManager",
            "com.syteza.cloud.desktop.DesktopCloudManager",
            "com.syteza.cloud.desktop.DesktopCloudRequester",
            "com.syteza.cloud.file.FileCloudManager",
            "com.syteza.cloud.file.FileCloudRequester",
            "com.syteza.cloud.policy.PolicyCloudManager",
            "com.syteza.cloud.policy.PolicyRequester",
            "com.syteza.cloud.util.MultiSIMDeviceInfo",
            "com.syteza.cloud.util.ServerDomainConfig",
            "com.syteza.cloud.weather.WeatherCloudManager",
            "com.syteza.cloud.weather.WeatherCloudRequester",
            "com.syteza.xlog.sdk.ExAnalyticsTracker",
            "com.syteza.zhealthy.db.DBHelper",
            "com.syteza.zhealthy.db.dao.DeviceInfoDao",
            "com.syteza.zhealthy.db.dao.HealthDataDao",
            "com.syteza.zhealthy.db.dao.HourDataDao",
            "com.syteza.zhealthy.db.dao.LocationDataDao",
            "com.syteza.zhealthy.db.dao.MeasurementsDao",
            "com.syteza.zhealthy.db.dao.SportsDataDao",
            "com.syteza.zhealthy.db.dao.TargetDataDao",
            "com.syteza.zhealthy.db.dao.UserInfoDao",
            "com.syteza.zhealthy.healthy.measure.HeartRateMeasure",
            "com.syteza.zhealthy.lenovosdk.LenovoSdkTool",
            "com.syteza.zhealthy.location.AmapLPController",
            "com.syteza.zhealthy.location.CalculateSportData",
            "com.syteza.zhealthy.location.LPControllerProxy",
            "com.syteza.zhealthy.location.LPServiceProxy",
            "com.syteza.zhealthy.location.LocationSharePreference",
            "com.syteza.zhealthy.location.MotionSensorController",
            "com.syteza.zhealthy.location.QCFLPController",
            "com.syteza.zhealthy.location.SensorController",
            "com.syteza.zhealthy.location.SportsNotificationUtil",
            "com.syteza.zhealthy.network.http.DataInterface",
            "com.syteza.zhealthy.provider.UHealthProvider",
            "com.syteza.zhealthy.sports.MotionDetectorSensor",
            "com.syteza.zhealthy.sports.Pedometer",
            "com.syteza.zhealthy.util.StepCountGrowthValueUtil"
    };

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                // With initialize set to false, finding the class and listing its fields runs no
                // static initialiser.
                Class<?> clazz = Class.forName(name, false, getClassLoader());
                // getDeclaredFields returns only the fields this class declares itself, so a
                // static field inherited from a superclass is cleared only if that superclass is
                // listed too.
                for (Field field : clazz.getDeclaredFields()) {
                    Class<?> type = field.getType();
                    // Finals are skipped because reflection cannot write a static final field even
                    // after setAccessible, and the failure would abort start-up. The type test is
                    // exact: a field typed as an interface or superclass of clazz is left alone,
                    // while a DBHelper or SQLiteDatabase field is cleared in whichever listed
                    // class holds it.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && (type == clazz || type == DBHelper.class || type == SQLiteDatabase.class
                                    || field.getName().equals("serverUrl"))) {
                        // Lifts access checks so that private fields can be written.
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        try {
            // Butterknife drops clicks until a runnable it posted re-enables them; that runnable
            // went with the previous test's looper.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Passing null as the target works because the field is static, so this one write
            // re-enables clicks for every DebouncingOnClickListener.
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Done before super.onCreate so that the account app is already on the device when the
        // parent start-up runs.
        LenovoHost.install(this);
        super.onCreate();
    }
}
