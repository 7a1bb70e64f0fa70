/* Stand-in for the phone's vendor sensors, the Maxim biosensor's PPG (type 1601), heart rate (1602) and UV
   (0x640) channels, and for the output of its native UV algorithm (neither the sensor hub nor the library is
   here): attach() adds the three sensors to the sensor manager Robolectric serves, and start() then streams
   the readings a run sets to the listeners of each sensor every 40 ms on the main looper, until stop().
   When a run sets uvIndex, each UV event is followed by the UV_DATA local broadcast the algorithm would
   give; otherwise the app's own path (no native library: zeros) alone answers. */
package com.maximintegrated.biosensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

public class Biosensor {

    public static final int TYPE_PPG = 1601;
    public static final int TYPE_HR = 1602;
    public static final int TYPE_UV = 0x640;
    private static final long PERIOD = 40;

    /** Readings a run sets. hr is heart rate, SpO2 as read, signal strength; uv is raw, (unused), temperature, HR sum, gesture sum. */
    public static volatile float ppg;
    public static volatile float[] hr;
    public static volatile float[] uv;
    /** The algorithm's UV index; negative sends none. */
    public static volatile float uvIndex;

    private static final int[] TYPES = {TYPE_PPG, TYPE_HR, TYPE_UV};
    /** Kept for the whole run, so that objects that cached a sensor in an earlier test still match. */
    private static Sensor[] sSensors;
    private static Object sShadow;
    private static Context sContext;
    private static Handler sHandler;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            send(0, new float[]{ppg});
            send(1, hr.clone());
            if (send(2, uv.clone()) && uvIndex >= 0) {
                Intent data = new Intent("com.MaximIntegrated.biosensor.UV_DATA");
                data.putExtra("UV_RAW", uv[0]);
                data.putExtra("UV_UVA", 0f);
                data.putExtra("UV_UVINDEX", uvIndex);
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(data);
            }
            sHandler.postDelayed(this, PERIOD);
        }
    };

    /** Adds the sensors and resets the readings to a resting finger (72 bpm, 98 %) and shade. */
    public static void attach(Context context) {
        ppg = 20000f;
        hr = new float[]{72f, 98f, 1f};
        uv = new float[]{0f, 0f, 25f, 0f, 0f};
        uvIndex = -1f;
        sContext = context.getApplicationContext();
        try {
            if (sSensors == null) {
                sSensors = new Sensor[TYPES.length];
                for (int i = 0; i < TYPES.length; i++) {
                    sSensors[i] = (Sensor) Class.forName("org.robolectric.shadows.ShadowSensor")
                            .getMethod("newInstance", int.class).invoke(null, TYPES[i]);
                }
            }
            SensorManager manager = (SensorManager) sContext.getSystemService(Context.SENSOR_SERVICE);
            sShadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, manager);
            for (Sensor sensor : sSensors) {
                sShadow.getClass().getMethod("addSensor", Sensor.class).invoke(sShadow, sensor);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the biosensor stand-in runs on Robolectric's sensor manager", e);
        }
    }

    public static void start() {
        stop();
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.post(TICK);
    }

    public static void stop() {
        if (sHandler != null) {
            sHandler.removeCallbacks(TICK);
        }
    }

    /** Sends one event to the listeners of sensor i; false when none listens. */
    private static boolean send(int i, float[] values) {
        try {
            boolean heard = false;
            for (Object listener : (java.util.List<?>) sShadow.getClass().getMethod("getListeners").invoke(sShadow)) {
                heard |= (Boolean) sShadow.getClass().getMethod("hasListener", android.hardware.SensorEventListener.class,
                        Sensor.class).invoke(sShadow, listener, sSensors[i]);
            }
            if (!heard) {
                return false;
            }
            SensorEvent event = new SensorEvent(sSensors[i], SensorManager.SENSOR_STATUS_ACCURACY_HIGH, System.nanoTime(), values);
            sShadow.getClass().getMethod("sendSensorEventToListeners", SensorEvent.class, Sensor.class)
                    .invoke(sShadow, event, sSensors[i]);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
