/*
 * Records the user's activity as a chain of timed segments and turns them into database rows and
 * hourly totals. Motion-state broadcasts open and close segments: `saveExercise` completes the
 * current one, adds it to the hour totals (after subtracting any midnight cut-off values), and
 * `mergeAutoData` then merges or shifts a three-slot window (closer, closest, current). The window
 * is mirrored in the "HourData" shared preferences, so `onCreate` can rebuild it after a restart.
 * Manual sport broadcasts stop automatic tracking and record one manual segment. Alarms flush a
 * stationary stretch after two minutes and watch manual heart-beats on a six-minute timeout;
 * `onDestroy` and shutdown flush whatever is left.
 */
package com.syteza.zhealthy.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.receiver.ManualSportsHrToStopReceiver;
import com.syteza.zhealthy.receiver.StationaryReceiver;
import com.syteza.zhealthy.service.sportsservice.HourDataTotalStepCache;
import com.syteza.zhealthy.service.stub.ISportServiceImpl;
import com.syteza.zhealthy.sports.MotionDetectorSensor;
import com.syteza.zhealthy.sports.Pedometer;
import com.syteza.zhealthy.util.SettingsDBUtil;
import com.syteza.zhealthy.util.SportsUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.util.List;
import java.util.Locale;

/**
 * Runs as a started foreground service and as a bound service. Per-instance state is kept in
 * fields, while the public static flags and manual heart-beat values are open to other components.
 */
public class SportsService extends Service {
    private static final String TAG = "SportsService";
    /**
     * StationarySaveDataToDBReceiver listens for this action and, once a stationary stretch has
     * lasted over two minutes, writes the pending non-stationary segments to the database.
     */
    public static final String ACTION_STATIONARY_ACTION = "com.syteza.zhealth.sports.service.stationary.receiver.action";
    /**
     * Notification id passed to startForeground on every start command.
     */
    private static final int GRAY_SERVICE_ID = 1001;
    private static final String LOG_OUT_ACTION = "android.intent.action.LENOVOUSER_STATUS";
    private MotionStateReceiver mMotionStateReceiver;
    /**
     * Motion type the window is recording now. It starts at 1, the type the code handles as
     * stationary. Motion changes update it, and it is reset to 1 after a manual stop or after a
     * segment of 24 hours or more is rejected.
     */
    public int lastMotionState = 1;
    /**
     * Set false at the end of onCreate and true at the end of onDestroy.
     */
    public static boolean SPORTS_SERVICE_ON_DESTROY = false;
    /**
     * Set true only by ShutdownReceiver after it has flushed the window.
     */
    public static boolean SHUTDOWN = false;
    public static String CLEAR_AUTO_DATA_ACTION  = "com.syteza.zhealthy.clear.auto.data.action";
    private ClearAutoDataReceiver mClearAutoDataReceiver;
    /**
     * saveExercise sets this to null after each segment. Most methods therefore check for null and
     * rebuild it lazily from the current_* preference keys.
     */
    private SportsDataInfo mCurrentSportsDataInfo = null;
    private SportsDataInfo mClosestSportsInfo = null;// 上一个时间点记录
    private SportsDataInfo mCloserSportsInfo = null;// 上上个时间点记录，此数据是要存入数据库的
    private AlarmManager mAlarmManager;
    /**
     * Request code 1; FLAG_UPDATE_CURRENT lets a new stationary alarm replace the pending one.
     */
    private PendingIntent mStationaryPendingIntent;
    /**
     * Request code 2, used only for the manual heart-beat timeout alarm.
     */
    private PendingIntent mManualSportsHrPendingIntent;
    private ShutdownReceiver mShutdownReceiver;
    /**
     * Calorie reported by the latest manual sport heart-beat; reset to 0 when a manual sport
     * starts.
     */
    public static double mManualSportsHrCalorie;
    public static long mManualSportsHrStartTime;
    /**
     * The time the last heart-beat (or the manual start) was received. The six-minute alarm is
     * scheduled from this value, not from the sender's clock.
     */
    public static long mManualSportsHrEndTime;
    private StationarySaveDataToDBReceiver mStationarySaveDataToDBReceiver;
    private ManualSportsHrReceiver mManualSportsHrReceiver;
    /**
     * Created and started in onCreate, stopped in onDestroy.
     */
    private HourDataTotalStepCache mHourDataTotalStepCache;
    // 用于判断此时间段是否是午夜
    private long mCutOffStartTime;
    /**
     * Loaded by getCutOffData together with the next two fields. A segment whose start equals
     * mCutOffStartTime has these values subtracted, so only the part after the cut-off goes into
     * the hour totals.
     */
    private float mCutOffCalorie;
    private float mCutOffStepCount;
    private long mCutOffDuration;

    /**
     * Extra key: startService uses it to pass the walking type, and START_MANUAL_SPORT uses it to
     * pass the manual sport type.
     */
    public static String SPORT_TYPE = "sport_type";
    private LogOutReceiver mLogOutReceiver;
    /**
     * onDestroy sets this to true so that saveAllAutoDataToDB sends SAVE_SPORT_DATA_COMPLETED once
     * and then resets it.
     */
    public static boolean isLogOutSaveSportsData = false;
    /**
     * Set true in onDestroy; nothing in this class reads it or resets it.
     */
    public static boolean isLogOutSaveHourData = false;

    /**
     * Binds with an explicit package and class name, so the intent resolves to this service alone.
     * A null context is only logged; no bind is attempted.
     */
    public static void bind(Context context, ServiceConnection conn) {
        if (null != context) {
            Intent intent = new Intent("com.syteza.uhealth.SPORT");
            intent.setClassName("com.syteza.zhealthy", "com.syteza.zhealthy.service.SportsService");
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else {
            L.e(TAG, "bind : bind SportsService failed, context = null");
        }
    }

    /**
     * unbindService throws if the connection is not bound; the exception is caught and logged, so
     * calling this twice is harmless.
     */
    public static void unBind(Context context, ServiceConnection conn) {
        try {
            context.unbindService(conn);
        } catch (Exception e) {
            L.w(TAG, "bind :: unBind SportsService failed " + e.toString());
        }
    }

    @Override
    public void onCreate() {
        L.i(TAG, "onCreate::", true);
        super.onCreate();
        registerSensor();// 注册计步传感器和运动检测传感器
        registerMotionStateBroadcast();
        registerLockScreenReceiver();
        registerShutdownReceiver();
        registerStationarySaveDataToDBReceiver();
        registerManualSportsHrReceiver();
        registerLogOutReceiver();
        registerClearAutoDataReceiver();
        // Drops any leftover midnight cut-off snapshot before getCutOffData reads it at the end of
        // onCreate, so a stale cut-off does not reduce the first segment's totals.
        ZhealthSportsUtils.clearHourCutOffData();
        Utils.triggerHourlyAlarmManager(Utils.getNextHourMillisecond());// 在下一个整点触发每小时的闹钟
        mHourDataTotalStepCache = new HourDataTotalStepCache(this).startListenHourDataChange();
        // Example: the stored next hour is 10:00 and the service starts at 10:20, so the next hour
        // is 11:00. The values differ, so the stored hour totals belong to an earlier hour and are
        // zeroed along with the active flag.
        if (ZhealthSportsUtils.getNextHourTimeFromSharedPreferences() != Utils.getNextHourMillisecond()) {
            // 和下一小时不相等，说明此小时没有保存数据，此sharepreferences存储的是上一小时的数据
            L.d(TAG, "清空HourData.xml");
            ZhealthSportsUtils.saveHourDataToSharedPreferences(0, 0, 0);
            ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(Constants.NOT_ACTIVE);// 重置活跃状态
        }
        // Stamps the current hour's boundary, so a restart within this same hour keeps the totals
        // instead of zeroing them.
        ZhealthSportsUtils.saveNextHourTimeToSharedPreferences();// HourData.xml now holds this hour
        // 读取上一次保存的运动信息
        getCloserSportsInfoFromSharedPreference();
        getCurrentSportsInfoFromSharedPreferences();
        getClosestSportsInfoFromSharedPreference();
        getCutOffData();// 初始化数据
        // Cleared here so that readers see the service as running again after an earlier destroy
        // or shutdown.
        SPORTS_SERVICE_ON_DESTROY = false;
        SHUTDOWN = false;
    }

    private void registerStationarySaveDataToDBReceiver() {
        L.i(TAG, "registerStationaryReceiver:::");
        mStationarySaveDataToDBReceiver = new StationarySaveDataToDBReceiver();
        // Registered on the application context, so it must also be unregistered there, as the
        // matching method does.
        ZHealthyApplication.getInstance().registerReceiver(mStationarySaveDataToDBReceiver, new IntentFilter(ACTION_STATIONARY_ACTION));
    }

    private void unregisterStationarySaveDataToDBReceiver() {
        // Setting the field to null after unregistering makes repeated calls safe; unregistering
        // the same receiver twice would throw.
        if (null != mStationarySaveDataToDBReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mStationarySaveDataToDBReceiver);
            mStationarySaveDataToDBReceiver = null;
        }
    }

    private void registerManualSportsHrReceiver() {
        mManualSportsHrReceiver = new ManualSportsHrReceiver();
        ZHealthyApplication.getInstance().registerReceiver(mManualSportsHrReceiver, new IntentFilter("com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT"));
    }

    private void unregisterManualSportsHrReceiver() {
        if (null != mManualSportsHrReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mManualSportsHrReceiver);
            mManualSportsHrReceiver = null;
        }
    }

    private void registerLogOutReceiver() {
        mLogOutReceiver = new LogOutReceiver();
        ZHealthyApplication.getInstance().registerReceiver(mLogOutReceiver, new IntentFilter(LOG_OUT_ACTION));
    }

    private void unregisterLogOutReceiver() {
        if (null != mLogOutReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mLogOutReceiver);
            mLogOutReceiver = null;
        }
    }

    private void registerClearAutoDataReceiver() {
        mClearAutoDataReceiver = new ClearAutoDataReceiver();
        ZHealthyApplication.getInstance().registerReceiver(mClearAutoDataReceiver, new IntentFilter(CLEAR_AUTO_DATA_ACTION));
    }

    private void unregisterClearAutoDataReceiver() {
        if (null != mClearAutoDataReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mClearAutoDataReceiver);
            mClearAutoDataReceiver = null;
        }
    }

    private void registerShutdownReceiver(){
        mShutdownReceiver = new ShutdownReceiver();
        ZHealthyApplication.getInstance().registerReceiver(mShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
    }

    private void unregisterShutdownReceiver() {
        if (null != mShutdownReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mShutdownReceiver);
            mShutdownReceiver = null;
        }
    }
    
    /**
     * One receiver instance is registered with three filters. A single unregisterReceiver call in
     * unregisterMotionStateBroadcast removes all three registrations.
     */
    private void registerMotionStateBroadcast() {
        mMotionStateReceiver = new MotionStateReceiver();
        ZHealthyApplication.getInstance().registerReceiver(mMotionStateReceiver, new IntentFilter("com.syteza.zhealthy.motion.station.data"));
        ZHealthyApplication.getInstance().registerReceiver(mMotionStateReceiver, new IntentFilter("com.syteza.zhealthy.START_MANUAL_SPORT"));
        ZHealthyApplication.getInstance().registerReceiver(mMotionStateReceiver, new IntentFilter("com.syteza.zhealthy.STOP_MANUAL_SPORT"));
    }
  
    /************************************************************
     * Description: 注册计步传感器和运动检测传感器
     ************************************************************/
    public static void registerSensor() {
        // Unregisters first if already registered, so calling this again resets the step sensor
        // instead of adding a second listener. clearCurrentData then makes the pedometer's segment
        // counters start from zero.
        if (Pedometer.getInstance().isRegister()) {
            Pedometer.getInstance().unRegisterStepSensor();
        }
        Pedometer.getInstance().registerStepSensor();
        Pedometer.getInstance().clearCurrentData();
        MotionDetectorSensor.getInstance().registerMotionDetectorSensor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object is returned for every bind.
        return new ISportServiceImpl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new Notification();
        // Runs for every start command, including redeliveries with a null intent, so the service
        // stays in the foreground either way.
        startForeground(GRAY_SERVICE_ID, notification);
        // A null intent arrives when the system restarts the service after killing it. In that
        // case no command is run.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Only the walking type, which startService always sends, resets the pedometer; any other
        // value is ignored.
        final int sportType = intent.getIntExtra(SPORT_TYPE, 0);
        switch (sportType) {
            case Constants.MOTION_TYPE_WALKING:
                onCmdStartWalk();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void onCmdStartWalk() {
        Pedometer.getInstance().clearCurrentData();
        // The returned count is not used; only the call itself happens here.
        Pedometer.getInstance().getCurrentStepCount();
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "onDestroy::", true);
        // Teardown order: stop listeners and timers first, then unregister every receiver and
        // alarm, and only then flush the window, so no broadcast can change the segments during
        // the final save.
        super.onDestroy();
        if (null != mHourDataTotalStepCache) {
            mHourDataTotalStepCache.stopListen();
        }
        if (null != mLockScreenHandler) {
            mLockScreenHandler.removeMessages(MSG_WRITE_SETTING);
        }
        // Resets the step count in system settings to 0, because the lock-screen loop that keeps
        // it current is stopping.
        SettingsDBUtil.updateStepCount(this, 0);
        unRegisterSensor();
        unregisterMotionStateBroadcast();
        unregisterLockScreenReceiver();
        unregisterShutdownReceiver();
        unregisterStationarySaveDataToDBReceiver();
        unregisterManualSportsHrReceiver();
        unregisterLogOutReceiver();
        unregisterClearAutoDataReceiver();
        Utils.cancelAlarmManager();
        cancelAlarmManagerWhenStopStationary();
        // With these flags set, saveAllAutoDataToDB broadcasts SAVE_SPORT_DATA_COMPLETED when it
        // finishes.
        isLogOutSaveSportsData = true;
        isLogOutSaveHourData = true;
        // Passes the current segment's type as the final lastMotionState, or 1 (stationary) when
        // no segment is open.
        if (null != mCurrentSportsDataInfo) {
            saveAllAutoDataToDB(mCurrentSportsDataInfo.type);
        } else {
            saveAllAutoDataToDB(1);
        }
        // Asks another component to write the hour data, after the sport segments have been added
        // to the totals.
        ZHealthyApplication.getInstance().sendBroadcast(new Intent("com.syteza.zhealthy.start.save.hour.data.to.db"));
        SPORTS_SERVICE_ON_DESTROY = true;
        stopForeground(true);
    }

    /************************************************************
     * Description: 反注册运动状态广播
     ************************************************************/
    private void unregisterMotionStateBroadcast() {
        if (null != mMotionStateReceiver) {
            ZHealthyApplication.getInstance().unregisterReceiver(mMotionStateReceiver);
            mMotionStateReceiver = null;
        }
    }

    /************************************************************
     * Description: 反注册计步传感器和运动检测传感器
     ************************************************************/
    private void unRegisterSensor() {
        Pedometer.getInstance().unRegisterStepSensor();
        MotionDetectorSensor.getInstance().unregisterMotionDetectorSensor();
    }

    public static void startService() {
        Intent intent = new Intent(ZHealthyApplication.getInstance(), SportsService.class);
        intent.putExtra(SPORT_TYPE, Constants.MOTION_TYPE_WALKING);
        ZHealthyApplication.getInstance().startService(intent);
    }

    /**
     * Checks every running service by class name and does not stop early, so the result is true if
     * any entry matches.
     */
    public static boolean isServiceRunning() {
        boolean isServiceRunning = false;
        final ActivityManager activityManager = (ActivityManager) ZHealthyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo si : servicesList) {
            if ("com.syteza.zhealthy.service.SportsService".equals(si.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        return isServiceRunning;
    }

    /************************************************************
     * Description: 检测到运动状态改变的时候 保存未被保存的所有数据到数据库
     * @param sportsType 当前运动状态（用来给 lastMotionState 赋值的）
     ************************************************************/
    private void saveAllAutoDataToDB(int sportsType) {
        // saveExercise runs first. It completes the current segment and may shift or merge the
        // window through mergeAutoData, so the checks below see the window after that step.
        saveExercise();// 保存当前的
        // A slot is written only if it is set (start > 0), non-stationary, automatic and longer
        // than 30 seconds. insertSportsInfoToDB then applies its own 30-second and cadence checks.
        if (null != mCloserSportsInfo && mCloserSportsInfo.startTime > 0 &&
                mCloserSportsInfo.type != 1 &&
                mCloserSportsInfo.auto == 1 && (mCloserSportsInfo.endTime - mCloserSportsInfo.startTime) > 30 * 1000) {
            saveCloserDataToDB();
        }
        if (null != mClosestSportsInfo && mClosestSportsInfo.startTime > 0 &&
                mClosestSportsInfo.type != 1 &&
                mClosestSportsInfo.auto == 1) {
            if (mClosestSportsInfo.endTime - mClosestSportsInfo.startTime > 30 * 1000){
                saveClosestDataToDB();
            }
        }
        if (null != mCurrentSportsDataInfo && mCurrentSportsDataInfo.startTime > 0 &&
                mCurrentSportsDataInfo.type != 1 &&
                mCurrentSportsDataInfo.auto == 1 && (mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime) > 30 * 1000) {
            saveCurrentDataToDB();
        }
        // Resets all three slots to the empty template and writes them to preferences, so a later
        // restart restores an empty window.
        clearCloserData();
        clearClosestData();
        clearCurrentData();
        lastMotionState = sportsType;
        // Sends the completion broadcast only during onDestroy (the flag is set there), then
        // clears the flag.
        if (isLogOutSaveSportsData) {
            ZHealthyApplication.getInstance().sendBroadcast(new Intent("com.syteza.zhealthy.SAVE_SPORT_DATA_COMPLETED"));
            isLogOutSaveSportsData = false;
        }
    }

    // 获取午夜截断数据
    private void getCutOffData(){
        // Every value defaults to 0 when no cut-off is stored. A start time of 0 matches no real
        // segment, so nothing is subtracted.
        SharedPreferences hourDataPreferences = ZHealthyApplication.getInstance().getSharedPreferences("HourData", Context.MODE_PRIVATE);
        mCutOffStartTime = hourDataPreferences.getLong("hourData_cutOff_startTime", 0);
        mCutOffCalorie = hourDataPreferences.getFloat("hourData_cutOff_calories", 0);
        mCutOffStepCount = hourDataPreferences.getFloat("hourData_cutOff_stepCount", 0);
        mCutOffDuration = hourDataPreferences.getLong("hourData_cutOff__duration", 0);
    }

    /************************************************************
     * Description: 启动运动计算统计 1. 初始化数据信息
     *
     * @param type 运动类型
     * @param auto 是否是自动运动记录
     * @param startTime 运动开始时间
     ************************************************************/
    private void startSportsInfo(int type, int auto, long startTime) {
        // Makes sure steps are counted for the new segment even if the sensor was unregistered
        // earlier.
        if (!Pedometer.getInstance().isRegister()) {
            Pedometer.getInstance().registerStepSensor();
        }
        mCurrentSportsDataInfo = new SportsDataInfo();
        mCurrentSportsDataInfo.startTime = startTime;
        //_id的默认值
        mCurrentSportsDataInfo._id = SportsDataDao.getInstance().getDataCount() + 1 + mCurrentSportsDataInfo.startTime;
        mCurrentSportsDataInfo.type = type;
        mCurrentSportsDataInfo.auto = auto;
        mCurrentSportsDataInfo.stepCount = 0;
        mCurrentSportsDataInfo.pace = null;
        // The start is saved at once, so a restart in the middle of a segment restores its start
        // time, type and auto flag.
        ZhealthSportsUtils.saveStartCurrentSportsInfoToSharedPreferences(mCurrentSportsDataInfo);//保存当前运动信息到SharedPreferences中
        // A stationary segment schedules a check 120000 ms (two minutes) after its start, which
        // StationarySaveDataToDBReceiver uses to flush older segments.
        if (mCurrentSportsDataInfo.type == 1) {
            long triggerAtMillis = mCurrentSportsDataInfo.startTime + 120000L;
            triggerAlarmManagerWhenStartStationary(triggerAtMillis);
        }
        // Calls toString on the closer and closest slots, so both must be non-null here;
        // onCreate's restore provides that.
        L.d(TAG, "startExercise::  mCloserSportsInfo = " + mCloserSportsInfo.toString() + ",|| " +
                "mClosestSportsInfo = " + mClosestSportsInfo.toString() + ",|| " +
                "mCurrentSportsDataInfo = " + mCurrentSportsDataInfo.toString(), true);
    }

    /************************************************************
     * Description:静止时存在2分钟没保存就保存到数据库
     ************************************************************/
    private void triggerAlarmManagerWhenStartStationary(long triggerAtMillis) {
        L.d(TAG, "triggerAlarmManagerWhenStartStationary:: triggerAtMillis = " + triggerAtMillis, true);
        if (null == mAlarmManager) {
            mAlarmManager = (AlarmManager) ZHealthyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        }
        Intent alarmIntent = new Intent(ZHealthyApplication.getInstance(), StationaryReceiver.class);
        // FLAG_UPDATE_CURRENT with fixed request code 1 means at most one stationary alarm is
        // pending, and each new call replaces its intent.
        mStationaryPendingIntent = PendingIntent.getBroadcast(ZHealthyApplication.getInstance(), 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On API 23 and later, setExactAndAllowWhileIdle fires even in Doze. API 19–22 use
        // setExact, and older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, mStationaryPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, mStationaryPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, mStationaryPendingIntent);
        }
    }

    /************************************************************
     * Description: 静止结束时取消[2分钟没保存到数据就保存到数据库]的闹钟
     ************************************************************/
    private void cancelAlarmManagerWhenStopStationary() {
        // Does nothing if no stationary alarm was ever scheduled.
        if (null != mAlarmManager && null != mStationaryPendingIntent) {
            mAlarmManager.cancel(mStationaryPendingIntent);
        }
    }

    /************************************************************
     * Description: 结束手动运动时取消[6分钟没保存手动数据就保存到数据库]的闹钟
     ************************************************************/
    private void cancelAlarmManagerWhenStopManualSports() {
        // Does nothing if no manual heart-beat alarm was ever scheduled.
        if (null != mAlarmManager && null != mManualSportsHrPendingIntent) {
            mAlarmManager.cancel(mManualSportsHrPendingIntent);
        }
    }

    /************************************************************
     * Description: 结束动作的时候需要保存当前运动状态到SporteDataInfo,然后重新赋值，供下一个动作使用
     ************************************************************/
    private void saveExercise() {
        // The current segment is ending, so any pending stationary check is cancelled first.
        cancelAlarmManagerWhenStopStationary();
        if (null != mCurrentSportsDataInfo) {
            mCurrentSportsDataInfo.endTime = System.currentTimeMillis();
            // Stores the day string returned by Utils.getLastHourDayString, which is taken at end
            // time, not at start time.
            mCurrentSportsDataInfo.day = Utils.getLastHourDayString();
            final long duration = mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime;
            // A duration of 24 hours (86,400,000 ms) or more is treated as corrupt. The segment is
            // dropped, lastMotionState returns to 1, and hour totals and merging are skipped.
            if (duration >= 24 * 60 * 60 * 1000) {
                L.e(TAG, "### time error, duration = " + duration);
                mCurrentSportsDataInfo = null;
                lastMotionState = 1;
            } else {
                // Only automatic segments are computed and merged here. Manual segments get their
                // totals in the STOP_MANUAL_SPORT branch.
                if (mCurrentSportsDataInfo.auto == 1) {
                    switch (mCurrentSportsDataInfo.type) {
                        case 1:
                            handleStationaryData();
                            break;
                        case Constants.MOTION_TYPE_RUNNING:
                        case Constants.MOTION_TYPE_WALKING:
                            if (null == mCurrentSportsDataInfo) {
                                getCurrentSportsInfoFromSharedPreferences();
                            }
                            handleCurrentRunWalkSportsData();
                            break;
                        case Constants.MOTION_TYPE_CYCLING:
                        // Type 5 is handled like cycling: steps are kept, and speed and calories
                        // are set to zero.
                        case 5:
                            handleVehicle();
                            break;
                        default:
                            break;
                    }
                    //计算当前时间段的数据,然后获取午夜数据更新
                    getCutOffData();
                    // Example: a segment with 120 cal, 900 steps and 40 min, against a cut-off of
                    // 80 cal, 600 steps and 25 min, adds 40 cal, 300 steps and 15 min to the hour
                    // totals.
                    if (mCurrentSportsDataInfo.startTime == mCutOffStartTime) {
                        // 此时间段是午夜
                        double currentCalore = mCurrentSportsDataInfo.calories - mCutOffCalorie;
                        double stepCount = mCurrentSportsDataInfo.stepCount - mCutOffStepCount;
                        // Negative steps, for instance after a pedometer reset, are clamped to 0
                        // so the hour totals never go down.
                        if (stepCount < 0) {
                            L.e(TAG, "### cutOff mCurrentSportsDataInfo.stepCount = " + mCurrentSportsDataInfo.stepCount + ", mCutOffStepCount = " + mCutOffStepCount);
                            stepCount = 0;
                        }
                        long activeDuration = (mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime) - mCutOffDuration;
                        if (activeDuration < 0) {
                            activeDuration = 0;
                        }
                        L.i(TAG, "cutOff, calorie = " + currentCalore + ", stepCount = " + stepCount + ", activeDuration = " + activeDuration);
                        ZhealthSportsUtils.saveAddSportToSharedPreferences(currentCalore, stepCount, activeDuration);
                        // The cut-off snapshot is cleared after use, so it is subtracted only
                        // once.
                        ZhealthSportsUtils.clearHourCutOffData();
                    } else {
                        ZhealthSportsUtils.saveAddSportToSharedPreferences(mCurrentSportsDataInfo);
                    }
                    // Clears the pedometer's segment counters so the next segment counts from
                    // zero.
                    Pedometer.getInstance().clearCurrentData();
                    mergeAutoData(); //合并自动生成的数据
                }
                long duration1 = 0L;//用于在hourData中记录活跃状态的活跃时长
                // For a segment that spans the cut-off, only the time since the start of the
                // current hour counts toward the active check. Example: ending at 00:20 gives 20
                // minutes.
                if (mCurrentSportsDataInfo.startTime == mCutOffStartTime) {
                    duration1 = mCurrentSportsDataInfo.endTime - Utils.getCurrentHourMillisecond();
                } else {
                    duration1 = mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime;
                }
                int active = ZhealthSportsUtils.getActiveToHourDataSharedPreferences();
                // Only non-stationary segments lasting at least ACTIVE_TIME mark the hour active,
                // and the flag is set only while it is still NOT_ACTIVE.
                if (mCurrentSportsDataInfo.type != 1 && duration1 >= Constants.ACTIVE_TIME && active == Constants.NOT_ACTIVE) {
                    ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(Constants.ACTIVE);
                }
                // The object stays reachable through the closest slot if mergeAutoData moved it
                // there.
                mCurrentSportsDataInfo = null;
            }
        }
    }

    /************************************************************
     * Description://考虑到mCloserSportsInfo、mClosestSportsInfo、mCurrentSportsDataInfo属性值会被赋予其他的值，
     *            所以在引用这三个属性时先做是否为空判断,为空时从SharedPreferences中读取给其赋初始值
     ************************************************************/
    private void mergeAutoData() {
        // Empty slots are rebuilt from preferences, so the comparisons below never run on a null.
        if (null == mCloserSportsInfo) {
            getCloserSportsInfoFromSharedPreference();
        }
        if (null == mClosestSportsInfo) {
            getClosestSportsInfoFromSharedPreference();
        }
        if (null == mCurrentSportsDataInfo) {
            getCurrentSportsInfoFromSharedPreferences();
        }
        // The window must be in time order (closer ≤ closest ≤ current) and the current segment
        // must have positive length. Otherwise only an error is logged and the slots stay as they
        // are.
        if (mCloserSportsInfo.startTime <= mClosestSportsInfo.startTime &&
                mClosestSportsInfo.startTime <= mCurrentSportsDataInfo.startTime
                && mCurrentSportsDataInfo.endTime > mCurrentSportsDataInfo.startTime) {// 如果 mCurrentSportsDataInfo 的startTime和endTime相等，则下面的判断可能无效
            // Merge case. Example: walk 10:00–10:05, stationary 10:05–10:06:30 (90 s, which is ≤
            // 120 s), walk 10:06:30–10:12. Closest becomes one walk from 10:00 to 10:12, and the
            // closer and current slots are emptied.
            if (mClosestSportsInfo.startTime > 0 && mCloserSportsInfo.startTime > 0 &&
                    mClosestSportsInfo.type == 1 &&
                    mClosestSportsInfo.endTime - mClosestSportsInfo.startTime <= 2 * 60 * 1000 &&
                    mCloserSportsInfo.type == mCurrentSportsDataInfo.type
                    && mCloserSportsInfo.auto == 1 && mCurrentSportsDataInfo.auto == 1){//判断是否需要合并：closer与current类型相同且中间静止时长<=2分钟
                mergeDataToSharedPreferences();//将closer与current的合并结果存入closest
                int active = ZhealthSportsUtils.getActiveToHourDataSharedPreferences();
                if (mClosestSportsInfo.type != 1 &&
                        mClosestSportsInfo.endTime - mClosestSportsInfo.startTime >= Constants.ACTIVE_TIME && active == Constants.NOT_ACTIVE) {
                    ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(Constants.ACTIVE);
                }
                // The clear calls reset the closer and current objects in place and write empty
                // slots to preferences.
                clearCloserData();
                clearCurrentData();
                L.i(TAG, "mergeAutoData:: merge");
            } else if (mClosestSportsInfo.type == 1 && mCloserSportsInfo.type != mCurrentSportsDataInfo.type &&
                    (mClosestSportsInfo.endTime - mClosestSportsInfo.startTime <= 2 * 60 * 1000) &&
                    mCloserSportsInfo.type != 1 &&
                    (mCloserSportsInfo.endTime - mCloserSportsInfo.startTime) > 30 * 1000) {//直接保存closer有效数据：closer!=current; closer非静止; closer时长>30秒
                saveCloserDataToDB();//将closer存入运动数据库中
                clearCloserData();
                // The order is important: closer must take closest before closest takes current,
                // or the closest segment would be lost.
                saveClosestDataToCloserData();//closer = closest
                saveCurrentDataToClosestData();//closest = current
                L.i(TAG, "mergeAutoData:: save closerData to SportsDB 1");
            } else if (mCloserSportsInfo.type != 1 &&
                    mClosestSportsInfo.type != 1 &&
                    mCloserSportsInfo.type != mClosestSportsInfo.type &&
                    (mCloserSportsInfo.endTime - mCloserSportsInfo.startTime) > 30 * 1000) {//closer与closest都非静止且类型不同，closer时长>30秒
                saveCloserDataToDB();
                clearCloserData();
                saveClosestDataToCloserData();
                saveCurrentDataToClosestData();
                L.i(TAG, "mergeAutoData:: save closerData to SportsDB 2");
            } else {
                // No rule applies, so the window only shifts. The previous closer is overwritten
                // without a database write.
                saveClosestDataToCloserData();
                saveCurrentDataToClosestData();
                L.d(TAG, "mergeAutoData:: one by one");
            }
        } else {
            L.e(TAG, "### mergeAutoData error, mCloserSportsInfo = " + mCloserSportsInfo.toString() + ", || " +
                    "mClosestSportsInfo = " + mClosestSportsInfo.toString() + ", || " +
                    "mCurrentSportsDataInfo = " + mCurrentSportsDataInfo.toString(), true);
        }
    }

    /**
     * Cadence check: true when the rate is at least 50 steps per minute. For example, 150 steps in
     * 120 s gives 75/min (true), and 40 steps in 60 s gives 40/min (false). Callers pass only
     * durations over 30 s, so the divisor is never zero.
     */
    private boolean isStepCountRight(long startTime, long endTime, double stepCount) {
        final long duration = endTime - startTime;
        final double durationS = duration * 1.0 / 1000;
        final double durationM = durationS / 60.0;
        final double stepRate = stepCount / durationM;
        return stepRate >= 50;
    }

    private void insertSportsInfoToDB(final SportsDataInfo sportsDataInfo) {
        // Segments of 30 s or less are never inserted, whatever their type.
        if ((sportsDataInfo.endTime - sportsDataInfo.startTime) <= 30 * 1000) {
            L.w(TAG, "insertSportsInfoToDB :: to short sports duration \u2264 30000");
            return;
        }
        switch (sportsDataInfo.type) {
            case Constants.MOTION_TYPE_WALKING:
            case Constants.MOTION_TYPE_RUNNING:
                // Walking and running rows must also pass the cadence check. All other types are
                // inserted without it.
                if (isStepCountRight(sportsDataInfo.startTime, sportsDataInfo.endTime, sportsDataInfo.stepCount)) {
                    // The id is computed again from the row count at insert time, so rows added
                    // since the segment started are taken into account.
                    sportsDataInfo._id = SportsDataDao.getInstance().getDataCount() + sportsDataInfo.startTime + 1;
                    SportsDataDao.getInstance().insert(sportsDataInfo);
                    L.i(TAG, "insertSportsInfoToDB:: insert sportsDataInfo = " + sportsDataInfo.toString(), true);
                } else {
                    L.e(TAG, "### insertSportsInfoToDB:: not insert mCloserSportsInfo = " + sportsDataInfo.toString(), true);
                }
                break;
            default:
                sportsDataInfo._id = SportsDataDao.getInstance().getDataCount() + sportsDataInfo.startTime + 1;
                SportsDataDao.getInstance().insert(sportsDataInfo);
                L.i(TAG, "insertSportsInfoToDB:: insert sportsDataInfo = " + sportsDataInfo.toString(), true);
                break;
        }
    }

    /************************************************************
     * Description: 保存closer到数据库
     ************************************************************/
    private void saveCloserDataToDB() {
        L.d(TAG, "saveCloserDataToDB::", true);
        insertSportsInfoToDB(mCloserSportsInfo);
    }

    /************************************************************
     * Description: 保存closest到数据库
     ************************************************************/
    private void saveClosestDataToDB() {
        L.d(TAG, "saveClosestDataToDB::", true);
        insertSportsInfoToDB(mClosestSportsInfo);
    }

    /************************************************************
     * Description: 保存当前运动数据到数据库
     ************************************************************/
    private void saveCurrentDataToDB() {
        L.d(TAG, "saveCurrentDataToDB::", true);
        insertSportsInfoToDB(mCurrentSportsDataInfo);
    }

    /************************************************************
     * Description: 清空 mCloserSportsInfo 数据
     ************************************************************/
    private void clearCloserData() {
        // The slot is restored before resetting, so the template is applied to an existing object.
        if (null == mCloserSportsInfo) {
            getCloserSportsInfoFromSharedPreference();
        }
        // Empty template: start 0, stationary type 1, automatic, all measures zero and pace null.
        // A start of 0 is what the "startTime > 0" checks treat as unset.
        mCloserSportsInfo.startTime = 0;
        mCloserSportsInfo.endTime = 0;
        mCloserSportsInfo.auto = 1;
        mCloserSportsInfo.type = 1;
        mCloserSportsInfo.stepCount = 0;
        mCloserSportsInfo.pace = null;
        mCloserSportsInfo.calories = 0;
        mCloserSportsInfo.distance = 0;
        mCloserSportsInfo.avgVelocity = 0;
        mCloserSportsInfo.upHeight = 0;
        saveCloserDataToSharedPreferences();
    }

    /************************************************************
     * Description: 清空 mCurrentSportsDataInfo 数据
     ************************************************************/
    private void clearCurrentData() {
        if (null == mCurrentSportsDataInfo) {
            getCurrentSportsInfoFromSharedPreferences();
        }
        mCurrentSportsDataInfo.startTime = 0;
        mCurrentSportsDataInfo.endTime = 0;
        mCurrentSportsDataInfo.auto = 1;
        mCurrentSportsDataInfo.type = 1;
        mCurrentSportsDataInfo.stepCount = 0;
        mCurrentSportsDataInfo.pace = null;
        mCurrentSportsDataInfo.calories = 0;
        mCurrentSportsDataInfo.distance = 0;
        mCurrentSportsDataInfo.avgVelocity = 0;
        mCurrentSportsDataInfo.upHeight = 0;
        // The current slot is saved through the same helper that startSportsInfo uses, so both
        // write the same current_* keys.
        ZhealthSportsUtils.saveStartCurrentSportsInfoToSharedPreferences(mCurrentSportsDataInfo);
    }

    /************************************************************
     * Description: 清空 mClosestSportsInfo 数据
     ************************************************************/
    private void clearClosestData() {
        if (null == mClosestSportsInfo) {
            getClosestSportsInfoFromSharedPreference();
        }
        mClosestSportsInfo.startTime = 0;
        mClosestSportsInfo.endTime = 0;
        mClosestSportsInfo.auto = 1;
        mClosestSportsInfo.type = 1;
        mClosestSportsInfo.stepCount = 0;
        mClosestSportsInfo.pace = null;
        mClosestSportsInfo.calories = 0;
        mClosestSportsInfo.distance = 0;
        mClosestSportsInfo.avgVelocity = 0;
        mClosestSportsInfo.upHeight = 0;
        saveClosestSportsInfoToSharedPreferences();
    }

    /**
     * Only start, type, auto flag, steps and pace are stored. End time, distance, speed and
     * calories are rebuilt by the getter, and commit writes to disk before returning.
     */
    private void saveCloserDataToSharedPreferences() {
        SharedPreferences hourDataPreferences = ZHealthyApplication.getInstance().getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hourDataPreferences.edit();
        editor.putLong("hourData_closer_startTime", mCloserSportsInfo.startTime);
        editor.putInt("hourData_closer_sportsType", mCloserSportsInfo.type);
        editor.putInt("hourData_closer_auto", mCloserSportsInfo.auto);
        editor.putFloat("hourData_closer_stepCount", (float) mCloserSportsInfo.stepCount);
        editor.putString("hourData_closer_pace", mCloserSportsInfo.pace);
        editor.commit();
    }

    /**
     * The end time is read from the current slot's start key, because the window is contiguous and
     * closest ends where current begins.
     */
    private void getClosestSportsInfoFromSharedPreference() {
        mClosestSportsInfo = new SportsDataInfo();
        mClosestSportsInfo.startTime = ZhealthSportsUtils.getLongFromSharedPreferences("hourData_closest_startTime", 0);
        mClosestSportsInfo.endTime = ZhealthSportsUtils.getLongFromSharedPreferences("hourData_current_startTime", 0);
        mClosestSportsInfo.type = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_closest_sportsType", 1);
        mClosestSportsInfo.auto = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_closest_auto", 1);
        mClosestSportsInfo.stepCount = ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_closest_stepCount", 0);
        // The string "null" is the default pace when none is stored; the stationary handler also
        // stores that string.
        mClosestSportsInfo.pace = ZhealthSportsUtils.getStringFromSharedPreferences("hourData_closest_pace", "null");
        final float weight;
        final UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
        if (userInfo == null) {
            L.e(TAG, "getClosestSportsInfoFromSharedPreference :: userInfo = null");
            mClosestSportsInfo.distance = 0;
            weight = 0;
        } else {
            // Distance is step count times the user's stride. Without a user profile, distance and
            // weight fall back to 0.
            mClosestSportsInfo.distance = SportsUtils.BaseUtil.distanceStepCountXStride(userInfo.getStepWidthM(), (long) mClosestSportsInfo.stepCount);
            // The stored weight is divided by 1000; for example, 65000 becomes 65.0.
            weight = ((float) userInfo.weight) / 1000;
        }
        mClosestSportsInfo.avgVelocity = SportsUtils.BaseUtil.speedKmPerHour(mClosestSportsInfo.distance, (mClosestSportsInfo.endTime - mClosestSportsInfo.startTime));
        mClosestSportsInfo.calories = Pedometer.getInstance().getCurrentCalorie(mClosestSportsInfo.startTime, mClosestSportsInfo.endTime, mClosestSportsInfo.type, weight, mClosestSportsInfo.avgVelocity);
        // Set to 1 here, the same value handleCurrentRunWalkSportsData uses.
        mClosestSportsInfo.upHeight = 1;
    }

    /**
     * Only the fields saved at segment start are restored. End time, distance and calories are
     * filled in later by saveExercise.
     */
    private void getCurrentSportsInfoFromSharedPreferences() {
        mCurrentSportsDataInfo = new SportsDataInfo();
        mCurrentSportsDataInfo.startTime = ZhealthSportsUtils.getLongFromSharedPreferences("hourData_current_startTime", 0);
        mCurrentSportsDataInfo.type = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_current_sportsType", 1);
        mCurrentSportsDataInfo.auto = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_current_auto", 1);
        mCurrentSportsDataInfo.stepCount = ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_current_stepCount", 0);
        mCurrentSportsDataInfo.pace = ZhealthSportsUtils.getStringFromSharedPreferences("hourData_current_pace", "null");
    }

    private void getCloserSportsInfoFromSharedPreference() {
        mCloserSportsInfo = new SportsDataInfo();
        mCloserSportsInfo.startTime = ZhealthSportsUtils.getLongFromSharedPreferences("hourData_closer_startTime", 0);
        // The end time comes from the closest slot's start key, for the same contiguity reason as
        // in the closest getter.
        mCloserSportsInfo.endTime = ZhealthSportsUtils.getLongFromSharedPreferences("hourData_closest_startTime", 0);
        mCloserSportsInfo.type = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_closer_sportsType", 1);
        mCloserSportsInfo.auto = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_closer_auto", 1);
        mCloserSportsInfo.stepCount = ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_closer_stepCount", 0);
        mCloserSportsInfo.pace = ZhealthSportsUtils.getStringFromSharedPreferences("hourData_closer_pace", "null");
        final float weight;
        final UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
        if (userInfo == null) {
            L.e(TAG, "getCloserSportsInfoFromSharedPreference :: userInfo = null");
            mCloserSportsInfo.distance = 0;
            weight = 0;
        } else {
            mCloserSportsInfo.distance = SportsUtils.BaseUtil.distanceStepCountXStride(userInfo.getStepWidthM(), (long) mCloserSportsInfo.stepCount);
            weight = ((float) userInfo.weight) / 1000;
        }
        mCloserSportsInfo.avgVelocity = SportsUtils.BaseUtil.speedKmPerHour(mCloserSportsInfo.distance, (mCloserSportsInfo.endTime - mCloserSportsInfo.startTime));
        mCloserSportsInfo.calories = Pedometer.getInstance().getCurrentCalorie(mCloserSportsInfo.startTime, mCloserSportsInfo.endTime, mCloserSportsInfo.type, weight, mCloserSportsInfo.avgVelocity);
        mCloserSportsInfo.upHeight = 1;
    }

    /************************************************************
     * Description: 用closest的数据更新closer并保存
     ************************************************************/
    private void saveClosestDataToCloserData() {
        if (null == mCloserSportsInfo) {
            getCloserSportsInfoFromSharedPreference();
        }
        if (null == mClosestSportsInfo) {
            getClosestSportsInfoFromSharedPreference();
        }
        // This assigns a reference, so closer and closest share one object until
        // saveCurrentDataToClosestData gives closest a new one. mergeAutoData always calls the two
        // in that order.
        mCloserSportsInfo = mClosestSportsInfo;
        saveCloserDataToSharedPreferences();
    }

    private void saveCurrentDataToClosestData() {
        if (null == mClosestSportsInfo) {
            getClosestSportsInfoFromSharedPreference();
        }
        if (null == mCurrentSportsDataInfo) {
            getCurrentSportsInfoFromSharedPreferences();
        }
        // Closest now holds the current object. When saveExercise then sets the current field to
        // null, the segment survives in the closest slot.
        mClosestSportsInfo = mCurrentSportsDataInfo;
        saveClosestSportsInfoToSharedPreferences();
    }

    private void saveClosestSportsInfoToSharedPreferences() {
        SharedPreferences hourDataPreferences = ZHealthyApplication.getInstance().getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hourDataPreferences.edit();
        editor.putLong("hourData_closest_startTime", mClosestSportsInfo.startTime);
        editor.putInt("hourData_closest_sportsType", mClosestSportsInfo.type);
        editor.putInt("hourData_closest_auto", mClosestSportsInfo.auto);
        editor.putFloat("hourData_closest_stepCount", (float) mClosestSportsInfo.stepCount);
        editor.putString("hourData_closest_pace", mClosestSportsInfo.pace);
        editor.commit();
    }

    private void mergeDataToSharedPreferences() {//合并closer与current的自动运动数据到closest
        if (null == mCloserSportsInfo) {
            getCloserSportsInfoFromSharedPreference();
        }
        if (null == mCurrentSportsDataInfo) {
            getCurrentSportsInfoFromSharedPreferences();
        }
        if (null == mClosestSportsInfo) {
            getClosestSportsInfoFromSharedPreference();
        }
        // Example: closer walk 10:00–10:05 (400 steps) + closest stationary gap (30 steps) +
        // current walk ending at 10:12 (500 steps) gives a walk from 10:00 to 10:12 with 930
        // steps. Calories and distance come only from closer and current.
        mClosestSportsInfo.type = mCurrentSportsDataInfo.type;
        mClosestSportsInfo.startTime = mCloserSportsInfo.startTime;
        mClosestSportsInfo.endTime = mCurrentSportsDataInfo.endTime;
        mClosestSportsInfo.calories = mCloserSportsInfo.calories + mCurrentSportsDataInfo.calories;
        mClosestSportsInfo.distance = mCloserSportsInfo.distance + mCurrentSportsDataInfo.distance;
        // Speed and pace are computed again from the merged distance and total time, stationary
        // gap included.
        mClosestSportsInfo.avgVelocity = SportsUtils.BaseUtil.speedKmPerHour(mClosestSportsInfo.distance, mClosestSportsInfo.endTime - mClosestSportsInfo.startTime);
        mClosestSportsInfo.pace = SportsUtils.Formatter.formatPaceTimePerKM(mClosestSportsInfo.distance, mClosestSportsInfo.endTime - mClosestSportsInfo.startTime);
        mClosestSportsInfo.stepCount = mCloserSportsInfo.stepCount + mCurrentSportsDataInfo.stepCount + mClosestSportsInfo.stepCount;
        mClosestSportsInfo.upHeight = mCloserSportsInfo.upHeight + mCurrentSportsDataInfo.upHeight;
        saveClosestSportsInfoToSharedPreferences();
    }

    private void handleVehicle() {
        // Steps are kept from the pedometer, while speed and calories are set to zero; distance is
        // left unchanged.
        mCurrentSportsDataInfo.stepCount = Pedometer.getInstance().getCurrentStepCount();
        mCurrentSportsDataInfo.avgVelocity = 0;
        mCurrentSportsDataInfo.calories = 0;
        L.d(TAG, "handleVehicle:: mCurrentSportsDataInfo = " + mCurrentSportsDataInfo.toString());
    }


    private void handleStationaryData() {
        mCurrentSportsDataInfo.calories = 0;
        mCurrentSportsDataInfo.distance = 0;
        mCurrentSportsDataInfo.avgVelocity = 0;
        mCurrentSportsDataInfo.pace = "null";
        // The stationary slot still records steps, which mergeDataToSharedPreferences adds to the
        // merged total.
        mCurrentSportsDataInfo.stepCount = Pedometer.getInstance().getCurrentStepCount();
        mCurrentSportsDataInfo.upHeight = 0;
        L.d(TAG, "handleStationaryData:: mCurrentSportsDataInfo = " + mCurrentSportsDataInfo.toString());
    }

    private void handleCurrentRunWalkSportsData() {
        mCurrentSportsDataInfo.stepCount = Pedometer.getInstance().getCurrentStepCount();
        mCurrentSportsDataInfo.distance = Pedometer.getInstance().getCurrentDistance();
        mCurrentSportsDataInfo.avgVelocity = Pedometer.getInstance().getVelocity();
        // A speed of 2 or less gives zero calories, so no calorie formula runs for very slow
        // movement.
        if (mCurrentSportsDataInfo.avgVelocity <= 2) {
            mCurrentSportsDataInfo.calories = 0;
            L.e(TAG, "handleCurrentRunWalkSportsData :: too slow");
        } else {
            final float weight;
            final UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
            if (userInfo == null) {
                L.e(TAG, "handleCurrentRunWalkSportsData :: userInfo = null");
                // With no user profile, a weight of 0 is passed to the calorie calculation.
                weight = 0;
            } else {
                weight = ((float) userInfo.weight) / 1000;
            }
            mCurrentSportsDataInfo.calories = Pedometer.getInstance().getCurrentCalorie(mCurrentSportsDataInfo.startTime, mCurrentSportsDataInfo.endTime, mCurrentSportsDataInfo.type, weight, mCurrentSportsDataInfo.avgVelocity);
        }
        // Pace is formatted from distance and elapsed time.
        mCurrentSportsDataInfo.pace = SportsUtils.Formatter.formatPaceTimePerKM(mCurrentSportsDataInfo.distance, mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime);
        mCurrentSportsDataInfo.upHeight = 1;
        L.i(TAG, "handleCurrentRunWalkSportsData:: type = " + mCurrentSportsDataInfo.type + ", mCurrentSportsDataInfo = " + mCurrentSportsDataInfo.toString(), true);
    }

    private class MotionStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long startTime;
            final int sportsType;
            // Assumes every intent has an action; all three registered filters set one.
            switch (intent.getAction()) {
                case "com.syteza.zhealthy.motion.station.data":
                    // 查询当前是否是手动运动，若是手动运动需忽略此状态变化
                    int auto = ZhealthSportsUtils.getMotionStateAuto();
                    if (0 == auto) {
                        L.w(TAG, "onReceive :: manual movement, ignoring motion change");
                        break;
                    }
                    final int motionState = intent.getIntExtra("MOTION_STATE", 1);
                    L.d(TAG, String.format(Locale.US, "onReceive :: motion state change %1$d -> %2$d", lastMotionState, motionState), true);
                    // States 0 and -1 are skipped entirely; neither opens nor closes a segment.
                    if (motionState != 0 && motionState != -1) {
                        // If no segment is open, one is started with the previous state, so the
                        // change below always has a segment to close.
                        if (null == mCurrentSportsDataInfo || mCurrentSportsDataInfo.startTime == 0) {//空表示结束了运动，重新开始记载新的运动
                            L.d(TAG, "onReceive :: null == mCurrentSportsDataInfo", true);
                            startSportsInfo(lastMotionState, 1, System.currentTimeMillis());
                        }
                        // Example: walking (last state) to stationary. saveExercise closes the
                        // walk, lastMotionState becomes stationary, and a new stationary segment
                        // starts now.
                        if (motionState != lastMotionState) {
                            if (null != mCurrentSportsDataInfo) {
                                saveExercise();//最后 mCurrentSportsDataInfo = null
                                lastMotionState = motionState;
                            }
                            // The auto flag is read again before the new segment is opened, so
                            // none is opened while manual mode is on.
                            if (ZhealthSportsUtils.getMotionStateAuto() == 1) {
                                startSportsInfo(lastMotionState, 1, System.currentTimeMillis());
                            }
                        }
                    }
                    break;
                case "com.syteza.zhealthy.START_MANUAL_SPORT":
                    // Switches to manual mode first, so automatic motion broadcasts are ignored
                    // from this point on.
                    ZhealthSportsUtils.setMotionStateAuto(0);
                    startTime = intent.getLongExtra("start_time", 0);
                    sportsType = intent.getIntExtra(SportsService.SPORT_TYPE, 1);
                    L.i(TAG, "onReceive:: BROADCAST_START_MANUAL_SPORT, startTime = " + startTime + ", sportsType = " + sportsType);
                    mManualSportsHrStartTime = startTime;
                    mManualSportsHrCalorie = 0;
                    mManualSportsHrEndTime = System.currentTimeMillis();
                    // Starts the six-minute (360000 ms) heart-beat timeout, counted from now.
                    triggerAlarmManagerManualSportsHr(mManualSportsHrEndTime + 360000L);
                    // An open automatic window is flushed and a manual segment (auto = 0) is
                    // opened only when a valid start time and a non-stationary type arrive.
                    if (startTime > 0 && sportsType != 1) {
                        saveAllAutoDataToDB(sportsType);
                        startSportsInfo(sportsType, 0, startTime);
                    }
                    break;
                case "com.syteza.zhealthy.STOP_MANUAL_SPORT":
                    // Returns to automatic mode and stops the heart-beat timeout.
                    ZhealthSportsUtils.setMotionStateAuto(1);
                    cancelAlarmManagerWhenStopManualSports();
                    getCutOffData();//获取当前时间的午夜数据
                    long manualStartTime = intent.getLongExtra("start_time", 0);
                    double manualCalorie = intent.getDoubleExtra("calorie", 0);
                    long manualEndTime = intent.getLongExtra("stop_time", 0);
                    // The duration extra is multiplied by 1000, e.g. 600 becomes 600000 ms.
                    long manualActiveDuration = intent.getLongExtra("duration", 0) * 1000;
                    float manualStepCount = Pedometer.getInstance().getCurrentStepCount();
                    if (null == mCurrentSportsDataInfo) {
                        getCurrentSportsInfoFromSharedPreferences();
                    }
                    // Only the manual segment that START_MANUAL_SPORT opened with this start time
                    // is recorded. Otherwise only the pedometer is cleared.
                    if (mCurrentSportsDataInfo.startTime == manualStartTime) {
                        // Cut-off example: 300 cal with an 80 cal cut-off leaves 220 cal, and
                        // 1,500,000 ms of activity minus a 600,000 ms cut-off leaves 900,000 ms.
                        if (mCurrentSportsDataInfo.startTime == mCutOffStartTime) {
                            // 此时间段是午夜开始
                            mCurrentSportsDataInfo.calories = manualCalorie - mCutOffCalorie;
                            manualActiveDuration = manualActiveDuration - mCutOffDuration;
                            if (manualActiveDuration < 0) {
                                manualActiveDuration = 0;
                            }
                            mCurrentSportsDataInfo.stepCount = manualStepCount - mCutOffStepCount;
                            int active = ZhealthSportsUtils.getActiveToHourDataSharedPreferences();
                            if (active == Constants.NOT_ACTIVE && manualActiveDuration >= Constants.ACTIVE_TIME) {
                                ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(Constants.ACTIVE);
                            }
                            L.i(TAG, "手动数据截断 cutOff mCurrentSportsDataInfo.calories = " + mCurrentSportsDataInfo.calories + ", mCutOffCalorie = " + mCutOffCalorie + ", mCurrentSportsDataInfo.stepCount = " + mCurrentSportsDataInfo.stepCount + ", mCutOffStepCount = " + mCutOffStepCount);
                            ZhealthSportsUtils.clearHourCutOffData();
                        } else {
                            // mCurrentSportsDataInfo的开始时间和传过来时间相同，则记录运动
                            mCurrentSportsDataInfo.calories = manualCalorie;
                            mCurrentSportsDataInfo.endTime = manualEndTime;
                            mCurrentSportsDataInfo.stepCount = manualStepCount;
                            int active = ZhealthSportsUtils.getActiveToHourDataSharedPreferences();
                            if(mCurrentSportsDataInfo.endTime - mCurrentSportsDataInfo.startTime >= Constants.ACTIVE_TIME && active == Constants.NOT_ACTIVE){
                                ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(Constants.ACTIVE);
                            }
                        }
                        L.i(TAG, "onReceive:: BROADCAST_STOP_MANUAL_SPORT, manualStartTime = " + manualStartTime + ", manualCalorie = " + manualCalorie + ", manualEndTime = " + manualEndTime + ", manualActiveDuration = " + manualActiveDuration + ",manualStepCount = " + manualStepCount + ", mCurrentSportsDataInfo = " + mCurrentSportsDataInfo);
                        // The manual totals are added to the hour data and the slot is cleared.
                        // This branch inserts no database row.
                        ZhealthSportsUtils.saveAddSportToSharedPreferences(mCurrentSportsDataInfo.calories, mCurrentSportsDataInfo.stepCount, manualActiveDuration);
                        clearCurrentData();
                        lastMotionState = 1;
                    }
                    // Runs in every case, so the next automatic segment starts counting from zero.
                    Pedometer.getInstance().clearCurrentData();
                    break;
            }
        }
    };

    /************************************************************
     * Description:锁屏后处理UI界面的步数变化，将数据从hourData写入setting中去
     ************************************************************/
    public static final int MSG_WRITE_SETTING = 0;
    /**
     * Screen on starts the five-second refresh loop, and screen off or unlock stops it. The loop
     * therefore runs while the screen is on but the device is still locked.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(TAG, "onReceive :: intent = " + intent.toString());
            if (null == mLockScreenHandler) {
                L.e(TAG, "onReceive :: mLockScreenHandler = null");
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    mLockScreenHandler.sendEmptyMessage(MSG_WRITE_SETTING);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    mLockScreenHandler.removeMessages(MSG_WRITE_SETTING);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    mLockScreenHandler.removeMessages(MSG_WRITE_SETTING);
                    break;
            }
        }
    };

    private void registerLockScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the service context, unlike the other receivers, which is why
        // unregisterLockScreenReceiver calls the service's own unregisterReceiver.
        registerReceiver(mLockScreenReceiver, filter);
    }

    private void unregisterLockScreenReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and logged.
            unregisterReceiver(mLockScreenReceiver);
        } catch (Exception e) {
            L.w(TAG, "unregisterLockScreenReceiver :: " + e.toString());
        }
    }

    /**
     * The Handler is created in the field initializer on the thread that builds the service, so
     * messages run on that thread's Looper.
     */
    private Handler mLockScreenHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Today's hour rows are summed into one step count, written to settings, and the same
            // message is queued again five seconds later until it is removed.
            final List<HourDataInfo> list = ZhealthSportsUtils.queryHourData(SportsService.this, Utils.getCurrentDayStr());
            final int stepCount = ZhealthSportsUtils.calculateStepCount(list);
            SettingsDBUtil.updateStepCount(SportsService.this, stepCount);
            mLockScreenHandler.sendEmptyMessageDelayed(MSG_WRITE_SETTING, 5 * 1000);
            // Returning false lets the Handler's own handleMessage run afterwards; it adds nothing
            // here.
            return false;
        }
    });

    private void triggerAlarmManagerManualSportsHr(long triggerAtMillis) {
        L.i(TAG, "triggerAlarmManagerManualSportsHr:: triggerAtMillis = " + triggerAtMillis, true);
        if (null == mAlarmManager) {
            mAlarmManager = (AlarmManager) ZHealthyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        }
        Intent alarmIntent = new Intent(ZHealthyApplication.getInstance(), ManualSportsHrToStopReceiver.class);
        // Request code 2 with FLAG_UPDATE_CURRENT: each heart-beat replaces the pending alarm, so
        // it fires only after six minutes without one.
        mManualSportsHrPendingIntent = PendingIntent.getBroadcast(ZHealthyApplication.getInstance(), 2, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, mManualSportsHrPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, mManualSportsHrPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, mManualSportsHrPendingIntent);
        }
    }

    private class ManualSportsHrReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT".equals(intent.getAction())) {
                L.v("ManualSportsHrReceiver", "onReceive::");
                // Each heart-beat overwrites the static start time and calorie values and restarts
                // the six-minute timeout.
                mManualSportsHrStartTime = intent.getLongExtra("start_time", 0);
                mManualSportsHrCalorie = intent.getDoubleExtra("calorie", 0);
                mManualSportsHrEndTime = System.currentTimeMillis();
                // 开启6分钟闹钟
                triggerAlarmManagerManualSportsHr(mManualSportsHrEndTime + 360000L);
            }
        }
    }

    private class StationarySaveDataToDBReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STATIONARY_ACTION.equals(intent.getAction())) {
                L.i("StationarySaveDataToDBReceiver", "onReceive::");
                // Acts only if the current segment is still stationary and started more than
                // 120000 ms ago. A stale alarm for a segment that has already ended is ignored.
                if (mCurrentSportsDataInfo.type == 1 &&
                        (System.currentTimeMillis() - mCurrentSportsDataInfo.startTime) > 120000L) {// 当前是静止,从开始到触发时间已经超过2分钟
                    // Only automatic, non-stationary slots are written; insertSportsInfoToDB still
                    // rejects those of 30 s or less. Both older slots are then emptied, but the
                    // stationary current segment is kept.
                    if (mCloserSportsInfo.type != 1 && mCloserSportsInfo.auto == 1) {
                        saveCloserDataToDB();
                    }
                    if (mClosestSportsInfo.type != 1 && mClosestSportsInfo.auto == 1) {
                        saveClosestDataToDB();
                    }
                    clearCloserData();
                    clearClosestData();
                }
            }
        }
    }

    private class ClearAutoDataReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(CLEAR_AUTO_DATA_ACTION.equals(intent.getAction())){
                L.i("ClearAutoDataReceiver","onReceive");
                // All three slots are reset and saved to preferences without any database write.
                clearCloserData();
                clearClosestData();
                clearCurrentData();
            }
        }
    }

    private class LogOutReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LOG_OUT_ACTION.equals(intent.getAction())){
                final String status = intent.getStringExtra("status");
                // When the status extra equals the library's offline constant, stopSelf triggers
                // onDestroy, which flushes the window.
                if (LenovoIDApi.LENOVOUSER_OFFLINE.equals(status)){
                    stopSelf();
                }
            }
        }
    }

    private class ShutdownReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)){
                L.i(TAG,"ShutdownBroadcastReceiver onReceive::",true);
                // Closes the window with state 1 (stationary), clears the cut-off snapshot and
                // asks for hour data to be saved. Unlike onDestroy, it does not set the flag that
                // sends the completion broadcast.
                SportsService.this.saveAllAutoDataToDB(1);
                ZhealthSportsUtils.clearHourCutOffData();
                SportsService.SHUTDOWN = true;
                ZHealthyApplication.getInstance().sendBroadcast(new Intent("com.syteza.zhealthy.start.save.hour.data.to.db"));
            }
        }
    }
}
