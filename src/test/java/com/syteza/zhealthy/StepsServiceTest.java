/*
 * Drives the step service with fake sensors and alarms. Step-detector events become the current
 * hour's count; the hourly alarm writes that count to the hour table and rearms itself; motion
 * events open and close automatic records; and broadcasts start manual sports that a watchdog
 * alarm stops after the heartbeat goes silent. Setup registers both sensors, stores one user and a
 * default target, and collects every stop broadcast. Each test starts MainActivity, takes the
 * service start intent it queued, creates the service from it and feeds events while moving
 * Robolectric's clock. The last group checks the per-hour sums kept in shared preferences.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.receiver.ManualSportsHrToStopReceiver;
import com.syteza.zhealthy.receiver.SportsServiceReceiver;
import com.syteza.zhealthy.receiver.StationaryReceiver;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Background step counting, the hourly roll-up, automatic activity records, the step service and
 * the manual-sport watchdog. Steps and motion come in as sensor events, alarms are fired from
 * Robolectric's alarm manager. The classes that read the clock for these jobs run on
 * Robolectric's clock (set to now), so a test can let minutes pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {
        "com.syteza.zhealthy.service.SportsService",
        "com.syteza.zhealthy.sports.Pedometer",
        "com.syteza.zhealthy.receiver.ManualSportsHrToStopReceiver"})
public class StepsServiceTest {
    /** The phone's vendor motion sensor that MotionDetectorSensor listens to. */
    private static final int TYPE_MOTION_DETECTOR = 33171012;

    private Application app;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private Sensor motionSensor;
    // Collects every STOP_MANUAL_SPORT broadcast in the order it arrives; the watchdog tests count
    // these.
    private final List<Intent> stops = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The clock-reading classes above run on Robolectric's clock: start it at the wall time.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The events sent below go only to listeners of these two sensor objects, so the same
        // instances are used throughout.
        stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        motionSensor = ShadowSensor.newInstance(TYPE_MOTION_DETECTOR);
        shadowOf(sensorManager).addSensor(stepSensor);
        shadowOf(sensorManager).addSensor(motionSensor);

        UserInfo user = new UserInfo();
        user.alias = "walker";
        user.gender = 1;
        user.height = 175;
        user.weight = 70000;
        // Every test starts from this one user row and a target row with _id 1.
        UserInfoDao.getInstance().insert(Collections.singletonList(user));
        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = 8000;
        target.targetCalories = 300;
        target.activeDuration = 8;
        TargetDataDao.getInstance().insert(Collections.singletonList(target));

        // Registered on the application, so it catches STOP_MANUAL_SPORT broadcasts from any
        // sender.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter("com.syteza.zhealthy.STOP_MANUAL_SPORT"));
    }

    // ---- jobs ----

    @Test
    public void stepsFromTheSensorCountIntoTheCurrentHour() {
        startService();
        steps(30, 0);
        // Thirty events, each with value 1, yield a count of 30, so each event counts as one step.
        assertEquals(30, ZhealthSportsUtils.getCurrentStepCount());
    }

    @Test
    public void hourlyAlarmWritesTheHourAndArmsTheNext() {
        startService();
        steps(40, 0);
        final boolean[] told = {false};
        // The completion notice is a local broadcast, so the receiver is registered with
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter(Constants.SAVE_OR_RESTORE_HOURDATA_COMPLETED));

        // Fires the hourly alarm; the record it writes belongs to the hour just ended, which is
        // why it is looked up by the last hour's day and hour.
        fire(SportsServiceReceiver.class);

        HourDataInfo hour = HourDataDao.getInstance().findHourDataByDayAndHour(
                Utils.getLastHourDayString(), String.valueOf(Utils.getLastHour()));
        assertEquals(40, hour.currentHourStepCount);
        assertTrue(hour.currentHourCalorie > 0); // the resting calories of the hour
        // The running count is reset to 0 for the new hour.
        assertEquals(0, ZhealthSportsUtils.getCurrentStepCount());
        assertTrue(told[0]);
        ShadowAlarmManager.ScheduledAlarm next = alarmFor(SportsServiceReceiver.class);
        // The rearmed alarm must be set for the start of the next hour.
        assertEquals(Utils.getNextHourMillisecond(), next.getTriggerAtMs());
    }

    @Test
    public void aWalkBetweenStillPeriodsBecomesAnAutomaticRecord() {
        startService();
        motion(4); // walking
        steps(60, 1000);
        motion(1); // still
        // About two minutes of stillness pass before the stationary alarm is fired; the walk must
        // then be saved once, marked auto 1, with the 60 steps.
        idle(Duration.ofSeconds(121));
        fire(StationaryReceiver.class);

        List<SportsDataInfo> walks = SportsDataDao.getInstance().findSportsDataByType(10001);
        assertEquals(1, walks.size());
        assertEquals(1, walks.get(0).auto);
        assertEquals(60, (int) walks.get(0).stepCount);
        assertTrue(walks.get(0).calories > 0);
    }

    @Test
    public void stepServiceGivesTheTodayScreenTheHoursSteps() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Created after MainActivity is built, so the service's start intent is already queued.
        ServiceController<SportsService> service = createStartedService();
        steps(25, 0);
        Intent bind = new Intent("com.syteza.uhealth.SPORT").setClassName(app, SportsService.class.getName());
        // Robolectric performs no real binding, so the service's own binder is registered for that
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(
                bind.getComponent(), service.get().onBind(bind));

        // Going through resume again makes MainActivity show the count of 25 that it gets through
        // the binder.
        main.pause().resume();
        idle(Duration.ZERO);

        TextView steps = main.get().findViewById(R.id.tv_step);
        assertEquals("25", steps.getText().toString());
    }

    @Test
    public void watchdogStopsAManualSportWhoseHeartbeatStopped() {
        startService();
        // The uptime value is the start time that every broadcast carries; the stop broadcast must
        // echo it back.
        long start = SystemClock.uptimeMillis();
        manual("com.syteza.zhealthy.START_MANUAL_SPORT", start, 0);
        // Starting a manual sport sets the automatic-motion state to 0.
        assertEquals(0, ZhealthSportsUtils.getMotionStateAuto());
        idle(Duration.ofMinutes(5));
        // The heartbeat comes at 5 minutes with calorie 12.5, then 6 silent minutes pass before
        // the watchdog fires. The stop carries that last calorie, and the state returns to 1.
        manual("com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT", start, 12.5);
        idle(Duration.ofMinutes(6));
        fire(ManualSportsHrToStopReceiver.class);

        assertEquals(1, stops.size());
        assertEquals(start, stops.get(0).getLongExtra("start_time", 0));
        assertEquals(12.5, stops.get(0).getDoubleExtra("calorie", 0), 0);
        assertEquals(1, ZhealthSportsUtils.getMotionStateAuto());
    }

    // ---- rules the jobs rest on ----

    /** The watchdog counts from the last sign of life, so a sport that never beat is stopped too. */
    @Test
    public void watchdogStopsASportWhoseFirstHeartbeatNeverCame() {
        startService();
        // With no heartbeat at all, the watchdog still stops the sport six minutes after its
        // start.
        manual("com.syteza.zhealthy.START_MANUAL_SPORT", SystemClock.uptimeMillis(), 0);
        idle(Duration.ofMinutes(6));
        fire(ManualSportsHrToStopReceiver.class);
        assertEquals(1, stops.size());
    }

    /** A walk still going at the hour is split: what was counted by then stays in the old hour. */
    @Test
    public void aWalkAcrossTheHourIsCountedOnce() {
        startService();
        motion(4);
        steps(50, 1000);
        // The hourly alarm fires in the middle of the walk, so the 50 steps counted so far go into
        // the hour just ended.
        fire(SportsServiceReceiver.class);
        assertEquals(50, HourDataDao.getInstance().findHourDataByDayAndHour(
                Utils.getLastHourDayString(), String.valueOf(Utils.getLastHour())).currentHourStepCount);

        steps(20, 1000);
        // The new hour counts only the 20 steps taken after the alarm.
        assertEquals(20, ZhealthSportsUtils.getCurrentStepCount());
        motion(1);
        // Ending the walk must not carry the earlier 50 steps into the new hour.
        assertEquals(20, ZhealthSportsUtils.getCurrentStepCount());
    }

    /** Stopping the step service keeps the hour's steps for the next start within the hour. */
    @Test
    public void aRestartWithinTheHourKeepsTheHoursSteps() {
        ServiceController<SportsService> service = startService();
        motion(4);
        steps(30, 1000);
        // Destroy and idle let the service store its count before it is started again.
        service.destroy();
        idle(Duration.ZERO);
        startService();
        assertEquals(30, ZhealthSportsUtils.getCurrentStepCount());
    }

    /** A shutdown in the middle of a manual sport gives the phone its automatic records back. */
    @Test
    public void shutdownDuringAManualSportReturnsToAutomaticRecords() {
        startService();
        manual("com.syteza.zhealthy.START_MANUAL_SPORT", SystemClock.uptimeMillis(), 0);
        // Sends a system shutdown broadcast while the manual sport is running.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle(Duration.ZERO);
        assertEquals(1, ZhealthSportsUtils.getMotionStateAuto());
    }

    /** Deleting a sport of this hour takes its duration off the hour's active time. */
    @Test
    public void deletingASportTakesItsDurationOff() {
        SportsDataInfo sport = new SportsDataInfo();
        sport.startTime = 1000;
        sport.endTime = 1000 + 600000;
        sport.calories = 20;
        sport.stepCount = 300;
        // Adding and then removing the same 10-minute sport (600000 ms) must leave the duration
        // and step sums at 0. The -1 default shows the keys were written rather than left missing.
        ZhealthSportsUtils.saveAddSportToSharedPreferences(sport);
        ZhealthSportsUtils.saveMinusSportToSharedPreferences(sport);
        assertEquals(0, ZhealthSportsUtils.getLongFromSharedPreferences(
                ZhealthSportsUtils.HOUR_DATA_ACTIVE_DURATION, -1));
        assertEquals(0, ZhealthSportsUtils.getFloatFromSharedPreferences(
                ZhealthSportsUtils.HOUR_DATA_CURRENT_HOUR_STEP_COUNT, -1), 0);
    }

    /** Where a comma is the decimal separator, a sport's calories still count into the hour. */
    @Test
    public void aSportsCaloriesCountWithACommaDecimalSeparator() {
        Locale locale = Locale.getDefault();
        // The German locale writes 12.35 as "12,35", yet the read must return 12.35; the finally
        // block restores the default locale for the other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            SportsDataInfo sport = new SportsDataInfo();
            sport.startTime = 1000;
            sport.endTime = 1000 + 600000;
            sport.calories = 12.35;
            sport.stepCount = 300;
            ZhealthSportsUtils.saveAddSportToSharedPreferences(sport);
            assertEquals(12.35, ZhealthSportsUtils.getFloatFromSharedPreferences(
                    ZhealthSportsUtils.HOUR_DATA_CURRENT_HOUR_CALORIE, -1), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    // ---- helpers ----

    /** MainActivity starts the step service; it is left in the background (paused). */
    private ServiceController<SportsService> startService() {
        // The controller returned belongs to the service, not to the activity.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        return createStartedService();
    }

    /** Creates the step service from the start intent the app sent. */
    private ServiceController<SportsService> createStartedService() {
        Intent start;
        // Skips other services the app queued until the SportsService start turns up; fails if the
        // queue runs out first.
        do {
            start = shadowOf(app).getNextStartedService();
            assertNotNull("SportsService was not started", start);
        } while (!SportsService.class.getName().equals(start.getComponent().getClassName()));
        ServiceController<SportsService> service =
                Robolectric.buildService(SportsService.class, start).create().startCommand(0, 1);
        idle(Duration.ZERO);
        return service;
    }

    private void steps(int count, long everyMs) {
        for (int i = 0; i < count; i++) {
            // Each step first waits everyMs on the clock, so 60 steps at 1000 ms span a minute.
            idle(Duration.ofMillis(everyMs));
            // The timestamp comes from elapsedRealtimeNanos, so each event carries the advanced
            // clock.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(stepSensor).setValues(new float[] {1f})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), stepSensor);
        }
        idle(Duration.ZERO);
    }

    private void motion(int rawState) {
        // The raw state goes first in the values array, followed by a fixed 0.9.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(motionSensor).setValues(new float[] {rawState, 0.9f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), motionSensor);
        idle(Duration.ZERO);
    }

    private void manual(String action, long start, double calorie) {
        // Every manual broadcast carries the same sport type together with the start time and the
        // calorie so far.
        app.sendBroadcast(new Intent(action).putExtra(SportsService.SPORT_TYPE, 10002)
                .putExtra("start_time", start).putExtra("calorie", calorie));
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        // idleFor advances the looper clock by the duration and runs everything due by then;
        // Duration.ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Matches alarms on the component of the PendingIntent's saved intent and returns the
        // first match, or null if none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the scheduled alarm whose PendingIntent targets the receiver. */
    private void fire(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(receiver);
        assertNotNull(receiver.getSimpleName() + " alarm", alarm);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // fireAlarm delivers the alarm's intent, and the idle that follows runs whatever the
        // receiver posted.
        shadowOf(alarms).fireAlarm(alarm);
        idle(Duration.ZERO);
    }
}
