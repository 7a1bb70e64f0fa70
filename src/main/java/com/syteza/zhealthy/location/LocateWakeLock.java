/*
 * Keeps the CPU awake briefly at regular intervals during a session. startWakeLockAlarm registers
 * a receiver for a package-private action and arms a one-shot elapsed-realtime wakeup alarm 5
 * minutes ahead. Each time the alarm fires, the receiver takes a partial wake lock, re-arms the
 * alarm for another 5 minutes, and releases the lock. stopWakeLockAlarm unregisters the receiver,
 * cancels the alarm and releases any held lock. One static lock field is shared by every instance
 * and by both acquire/release pairs.
 */
package com.syteza.zhealthy.location;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class LocateWakeLock {
    // Log
    private static final String TAG = "LP_LocateWakeLock";
    private static final String WAKE_LOCK_ACTION = "com.syteza.zhealthy.WAKE_LOCK_ACTION";
    /**
     * Delay between alarm firings, 5 minutes in milliseconds.
     */
    private static final long INTERVAL = 5 * 60 * 1000;
    /**
     * Non-null while this class holds a lock. Both acquire methods do nothing while it is set.
     */
    private static PowerManager.WakeLock sCpuWakeLock;
    private AlarmManager mAlarmManager = null;
    private WakeLockReceiver mWakeLockReceiver = null;
    private PendingIntent mAlarmPendingIntent = null;
    private CountDownCallback mCountDownCallback = null;

    @SuppressLint("InvalidWakeLockTag")
    @SuppressWarnings("deprecation")
    public static void acquireCpuWakeLock(Context activity) {
        // The lock is not reference counted, so a single release frees it no matter how often
        // acquire ran.
        if (sCpuWakeLock == null) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            sCpuWakeLock.setReferenceCounted(false);
            L.v(TAG, "real acquireCpuWakeLock", true);
            sCpuWakeLock.acquire();
        }
    }

    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                L.v(TAG, "real releaseCpuLock", true);
                sCpuWakeLock.release();
            }
            // Cleared so that the next acquire builds a new lock.
            sCpuWakeLock = null;
        }
    }

    public static void acquireNormalWakeLock(Context activity) {
        // Shares the guard with acquireCpuWakeLock, so this call does nothing while the CPU lock
        // is held.
        if (sCpuWakeLock == null) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "MainActivity");
            sCpuWakeLock.setReferenceCounted(false);
            sCpuWakeLock.acquire();
        }
    }

    public static void releaseNormalLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            // Also releases a lock taken by acquireCpuWakeLock, because both use the same field.
            sCpuWakeLock = null;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message codes 48 and 49 acquire or release the shared CPU lock on the handler's
            // thread.
            if (HANDLER_ACQUIRE_WAKE_LOCK == msg.what) {
                acquireCpuWakeLock(ZHealthyApplication.getInstance());
            } else if (HANDLER_RELEASE_WAKE_LOCK == msg.what) {
                releaseCpuLock();
            }
        }
    };

    private static final int HANDLER_ACQUIRE_WAKE_LOCK = 48;
    private static final int HANDLER_RELEASE_WAKE_LOCK = 49;

    public LocateWakeLock() {
        mAlarmManager = (AlarmManager) ZHealthyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
    }

    private void registerWakeLockReceiver() {
        if (null == mWakeLockReceiver) {
            L.v(TAG, "registerWakeLockReceiver", true);
            mWakeLockReceiver = new WakeLockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WAKE_LOCK_ACTION);

            try {
                ZHealthyApplication.getInstance().registerReceiver(mWakeLockReceiver, filter);
            } catch (Exception e) {
                L.v(TAG, "registerWakeLockReceiver failed : " + e.toString(), true);
            }
        }
    }

    private void unregisterWakeLockReceiver() {
        if (null != mWakeLockReceiver) {
            L.v(TAG, "unregisterWakeLockReceiver", true);
            try {
                ZHealthyApplication.getInstance().unregisterReceiver(mWakeLockReceiver);
            } catch (Exception e) {
                L.v(TAG, "unregisterWakeLockReceiver failed : " + e.toString(), true);
            }
            mWakeLockReceiver = null;
        }
    }

    private void setUpAlarm() {
        // Skipped while a pending intent exists, so calling start again does not push the alarm
        // back.
        if (null == mAlarmPendingIntent) {
            L.v(TAG, "setUp WAKELOCK Alarm", true);
            if (null == mAlarmManager) {
                mAlarmManager = (AlarmManager) ZHealthyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            }
            mAlarmPendingIntent = PendingIntent.getBroadcast(ZHealthyApplication.getInstance(), 0, new Intent(
                    WAKE_LOCK_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);

            // ELAPSED_REALTIME_WAKEUP wakes the device when it fires. The alarm is one-shot, so
            // the receiver must re-arm it.
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL,
                    mAlarmPendingIntent);
        }
    }

    private void cancelAlarm() {
        if (null != mAlarmPendingIntent) {
            L.v(TAG, "cancelAlarm WAKELOCK Alarm", true);
            mAlarmManager.cancel(mAlarmPendingIntent);
            // Cleared so that setUpAlarm arms again on its next call.
            mAlarmPendingIntent = null;
        }
    }

    public void startWakeLockAlarm() {
        // The receiver is registered before the alarm is armed, so the alarm is never armed with
        // no receiver listening.
        registerWakeLockReceiver();
        setUpAlarm();
    }

    public void stopWakeLockAlarm() {
        unregisterWakeLockReceiver();
        cancelAlarm();
        releaseCpuLock();
    }

    private class WakeLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WAKE_LOCK_ACTION.equals(intent.getAction())) {
                acquireCpuWakeLock(ZHealthyApplication.getInstance());
                // After the alarm fires, mAlarmPendingIntent is still set, and setUpAlarm would
                // skip. Cancelling first lets the next alarm be armed while the lock is held.
                cancelAlarm();
                setUpAlarm();
                releaseCpuLock();
            }
        }
    }

    public void setCountDownCallback(CountDownCallback callback) {
        mCountDownCallback = callback;
    }

    public interface CountDownCallback {
        void countdown();
    }

}
