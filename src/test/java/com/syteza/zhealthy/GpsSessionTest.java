/*
 * Drives live GPS walks, runs and rides: setUp stores a user, grants fine location and enables the
 * GPS provider on the shadow LocationManager. startSport resolves the start action to its screen,
 * taps start, lets the countdown pass and builds LPService from the intent the screen started,
 * keeping that controller in a field for later destruction. moveNorth advances the looper clock
 * and feeds fixes from the latitude field, so repeated calls keep extending the same northward
 * line. Tests check the shown distance, map polylines, saved records and tracks, the upload and
 * details intents, the GPS-off and short-run dialogs, the notification controls, the lock screen
 * and the Google Maps variant.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.syteza.zhealthy.controller.GoogleMapFragment;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.widget.SlidingLayout;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.location.LPService;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.sports.Pedometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

/** GPS walk, run and ride sessions, started by the app's own start action and fed with fixes. */
@RunWith(RobolectricTestRunner.class)
public class GpsSessionTest {

    private Application app;
    private ShadowLocationManager locations;
    /**
     * Replaced by each startSport call; the first test destroys it after each of its sessions.
     */
    private ServiceController<LPService> service;
    /**
     * Starts at 39.9 for each test instance and only grows, since moveNorth adds to it.
     */
    private double latitude = 39.9;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.alias = "me";
        user.height = 175;
        user.weight = 65000;
        UserInfoDao.getInstance().insert(user);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Without an enabled GPS provider the totals screen shows GPS as off and asks for it
        // instead of starting.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Sends the start action, taps start on the totals screen and lets the countdown run. */
    private ActivityController<? extends Activity> startSport(int sportType) throws Exception {
        Intent start = new Intent("com.syteza.zhealthy.ACTION_START_SPORT")
                .setPackage(app.getPackageName()).putExtra("sport_type", sportType);
        // Resolves the handling activity through the package manager, so the test follows whatever
        // the manifest maps the action to.
        Class<? extends Activity> screen = Class.forName(app.getPackageManager()
                .queryIntentActivities(start, 0).get(0).activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, start).setup();
        idle();
        controller.get().findViewById(R.id.total_sport_start_btn).performClick();
        // Four seconds of looper time let the countdown after start finish; only then is the
        // location service's start intent expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent startLocating = nextStartedService(LPService.ACTION_START_LOCATION_POSITIONING);
        // Creates the service and delivers the start command with flags 0 and start id 1.
        service = Robolectric.buildService(LPService.class, startLocating).create().startCommand(0, 1);
        return controller;
    }

    /** One GPS fix every 3 s, each about 11 m north of the last. */
    private void moveNorth(int fixes) {
        for (int i = 0; i < fixes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // 0.0001° of latitude is about 11.1 m; twenty fixes span 19 gaps, about 211 m, shown
            // as "0.21", and ten fixes give about 100 m, "0.10".
            latitude += 0.0001;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(116.3);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // Stamps the fix with both the wall clock and the elapsed-realtime clock the shadow
            // looper advanced.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // Delivers the fix to the listeners registered on the shadow LocationManager.
            locations.simulateLocation(fix);
            idle();
        }
    }

    private Intent nextStartedService(String action) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String distanceShown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.run_tv_distance)).getText().toString();
    }

    @Test
    public void walkRunAndRideEachSaveTheirRecordAndOpenItsDetails() throws Exception {
        int[] sportTypes = {10001, 10002, 10000};
        // Records pile up across the loop, so the count is i + 1 and records.get(i) assumes
        // findAll returns them in insertion order.
        for (int i = 0; i < sportTypes.length; i++) {
            ActivityController<? extends Activity> controller = startSport(sportTypes[i]);
            Activity activity = controller.get();
            moveNorth(20);
            assertEquals("0.21", distanceShown(activity));
            // the track is drawn on the map layer
            MapView map = activity.findViewById(R.id.fragment_map);
            // Every one of the 20 fixes is a point of the first polyline.
            assertEquals(20, map.getMap().getPolylines().get(0).getPoints().size());

            // Pauses before finishing, the order a user's taps follow.
            activity.findViewById(R.id.run_btn_pause).performClick();
            idle();
            activity.findViewById(R.id.run_btn_finish).performClick();
            idle();

            List<SportsDataInfo> records = SportsDataDao.getInstance().findAll();
            assertEquals(i + 1, records.size());
            SportsDataInfo record = records.get(i);
            assertEquals(sportTypes[i], record.type);
            // 0 marks a session-recorded run; saveRun uses 1 for runs from the background counter.
            assertEquals(0, record.auto);
            assertEquals(0.21, record.distance, 0.01);
            // Twenty fixes 3 s apart are 60 s of looper time; 57 leaves slack for where timing
            // starts.
            assertTrue(record.duration >= 57);
            // km/h from the session's own distance and time, not from the pedometer
            assertEquals(record.distance * 3600 / record.duration, record.avgVelocity, 0.01);
            LocationDataInfo track = LocationDataDao.getInstance(app).getLocationDataInfoByStartTime(record.startTime);
            assertEquals(sportTypes[i], track.getSportType());
            // One '#'-separated coordinate per fix.
            assertEquals(20, track.getCoordinates().split("#").length);

            // Skips other started services until the upload request appears.
            Intent upload = nextStartedService("com.zhealthy.uploaddata");
            assertEquals(TransferDataService.class.getName(), upload.getComponent().getClassName());
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(RunningDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(record.startTime, ((SportsDataInfo) details.getSerializableExtra("baseData")).startTime);
            assertTrue(activity.isFinishing());

            // Destroying both screen and service lets the next sport start fresh in the same test.
            controller.destroy();
            service.destroy();
            // background step counting goes on after the session
            assertTrue(Pedometer.getInstance().isRegister());
        }
    }

    private static void saveRun(double km, long seconds, int auto) {
        SportsDataInfo run = new SportsDataInfo();
        // Offsetting by the duration gives each saved run its own start time and _id.
        run.startTime = 1_700_000_000_000L + seconds;
        run._id = run.startTime;
        run.type = 10002;
        run.auto = auto;
        run.distance = km;
        run.duration = seconds;
        SportsDataDao.getInstance().insert(run);
    }

    @Test
    public void totalsCountOwnRunsAndStartingWithGpsOffAsksForIt() {
        saveRun(1.2, 439, 0);
        saveRun(3.0, 1000, 0);
        saveRun(5.0, 3000, 1); // recorded by the background counter, not by a session
        // Turned off before the screen is built, so the signal text reads GPS off from the start.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity activity = Robolectric.buildActivity(SportsBaseActivity.class,
                new Intent(SportsBaseActivity.ACTION_SPORT).putExtra("sport_type", 10002)).setup().get();
        idle();
        // Only auto 0 runs count: 1.2 + 3.0 = 4.20 km.
        assertEquals("4.20", ((TextView) activity.findViewById(R.id.total_distance)).getText().toString());
        // 439 + 1000 = 1439 s, 0.3997 h, shown as 0.40.
        assertEquals("0.40", ((TextView) activity.findViewById(R.id.total_duration)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_count)).getText().toString());
        assertEquals(app.getString(R.string.gps_off),
                ((TextView) activity.findViewById(R.id.total_sport_signal_text)).getText().toString());

        activity.findViewById(R.id.total_sport_start_btn).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gps_invalid_dialog_message), shadowOf(dialog).getMessage().toString());
        // The neutral button closes the screen without starting location tracking.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(nextStartedService(LPService.ACTION_START_LOCATION_POSITIONING));
    }

    @Test
    public void shortRunIsStoppedWithoutSavingAfterAsking() throws Exception {
        Activity activity = startSport(10002).get();
        // Three fixes, about 22 m, fall short enough to trigger the short-distance dialog.
        moveNorth(3);

        activity.findViewById(R.id.run_btn_finish).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.distance_is_short_msg),
                shadowOf(dialog).getMessage().toString());
        // Confirming stops the run; findAll and the upload query then return null rather than
        // empty lists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(SportsDataDao.getInstance().findAll());
        assertNull(LocationDataDao.getInstance(app).getLocationDataByUploadStatus(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPausesContinuesAndFinishesAndScreenOffShowsTheLockScreen() throws Exception {
        ActivityController<? extends Activity> controller = startSport(10002);
        Activity activity = controller.get();
        moveNorth(10);
        // Pausing and stopping puts the session in the background, where it shows one
        // notification.
        controller.pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The screen-off broadcast makes the running session start the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(SportingLockScreen.class.getName(), lock.getComponent().getClassName());
        Activity lockScreen = Robolectric.buildActivity(SportingLockScreen.class, lock).setup().get();
        assertEquals("0.10", ((TextView) lockScreen.findViewById(R.id.lockscreen_distance)).getText().toString());

        app.sendBroadcast(new Intent(SportsBaseActivity.BROADCAST_NOTIFICTATION_PAUSE));
        idle();
        // These fixes only move the latitude; they must not add distance.
        moveNorth(10); // walked while paused: not counted
        app.sendBroadcast(new Intent(SportsBaseActivity.BROADCAST_NOTIFICTATION_CONTINUE));
        idle();
        moveNorth(10);
        // Two stretches of 10 fixes, about 100 m each, give 0.20; the jump made while paused is
        // not counted.
        assertEquals("0.20", distanceShown(activity));

        // the watchdog hears a heartbeat every five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        boolean heartbeat = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Scans every broadcast sent so far, not just the latest.
            heartbeat |= SportsBaseActivity.BROADCAST_MANUAL_SPORT_HEART_BEAT.equals(sent.getAction());
        }
        assertTrue(heartbeat);

        // Finish arrives as a new intent to the running screen, as the notification would deliver
        // it.
        controller.newIntent(new Intent(app, SportsBaseActivity.class)
                .setAction(SportsBaseActivity.BROADCAST_NOTIFICTATION_FINISH));
        idle();
        assertEquals(1, SportsDataDao.getInstance().findAll().size());
        // Finishing the session also closes the lock screen opened earlier.
        assertTrue(lockScreen.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenSlideMeasuresTheHeartRate() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(1602));
        Activity lockScreen = Robolectric.buildActivity(SportingLockScreen.class,
                new Intent(app, SportingLockScreen.class).putExtra("data_duration", 90L)).setup().get();
        SlidingLayout slider = lockScreen.findViewById(R.id.lockscreen_slidinglayout);
        assertEquals(View.VISIBLE, slider.getVisibility());

        View knob = slider.getChildAt(0);
        float x = knob.getLeft() + knob.getWidth() / 2f;
        float y = knob.getTop() + knob.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drags from the knob's centre by the slider's full width over 100 ms, then releases.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + slider.getWidth(), y, 0));
        TextView description = lockScreen.findViewById(R.id.lockscreen_description);
        assertEquals(app.getString(R.string.lock_screen_description), description.getText().toString());

        Intent reading = new Intent(HeartRateMeasure.HEART_DATA_ACTION)
                .putExtra("HR", 128f).putExtra("PPG", 20000f).putExtra("SS", 1.5f);
        LocalBroadcastManager.getInstance(app).sendBroadcast(reading);
        idle();
        assertEquals("128", ((TextView) lockScreen.findViewById(R.id.lockscreen_detecting)).getText().toString());
        // A single reading of 128 also becomes the stored maximum heart rate.
        assertEquals(128, LocationSharePreference.getInstance(app).getMaxHeartRate());
    }

    @Test
    public void rowRegionSessionDrawsOnGoogleMaps() throws Exception {
        ShadowSystemProperties.override("ro.config.zuk.region", "row");
        ActivityController<? extends Activity> controller = startSport(10001);
        Fragment mapLayer = ((FragmentActivity) controller.get()).getSupportFragmentManager()
                .findFragmentById(R.id.sports_map);
        // With the "row" region the session's map layer is GoogleMapFragment rather than the AMap
        // view.
        assertEquals(GoogleMapFragment.class, mapLayer.getClass());
        moveNorth(5);
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) mapLayer.getChildFragmentManager().findFragmentById(R.id.layout_gmap))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap ready) {
                        googleMap[0] = ready;
                    }
                });
        // The callback runs on the looper; idling makes googleMap[0] set before it is read.
        idle();
        assertEquals(5, googleMap[0].getPolylines().get(0).getPoints().size());
    }

    @Test
    public void unknownSportTypeClosesTheScreen() {
        // 4 is not one of the sport types 10000, 10001 or 10002 used above; the screen finishes
        // instead of showing.
        Intent start = new Intent(SportsBaseActivity.ACTION_SPORT).putExtra("sport_type", 4);
        Activity activity = Robolectric.buildActivity(SportsBaseActivity.class, start).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }
}
